package com.pelrilia.app.view.player3;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Builds DefaultHttpDataSource from its fields. No setters exist here, so the timeouts are 0 and
 * redirects are off unless the fields are set elsewhere.
 */
public class PlayerFactory extends HttpDataSource.BaseFactory {
    private boolean allowCrossProtocolRedirects;
    private int connectTimeoutMillis;
    private int readTimeoutMillis;
    private String userAgent;
    private TransferListener transferListener;

    @Override
    protected DefaultHttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        return new DefaultHttpDataSource(this.userAgent, this.connectTimeoutMillis, this.readTimeoutMillis, this.allowCrossProtocolRedirects, defaultRequestProperties);
    }
}
