package com.pelrilia.app.view.player3;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Builds DefaultHttpDataSource from its fields. No setters exist here, so the timeouts are the
 * library defaults and redirects are off unless the fields are set elsewhere.
 */
public class PlayerFactory extends HttpDataSource.BaseFactory {
    private boolean allowCrossProtocolRedirects;
    private int connectTimeoutMillis = DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS;
    private int readTimeoutMillis = DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS;
    private String userAgent;
    private TransferListener transferListener;

    @Override
    protected DefaultHttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        return new DefaultHttpDataSource(this.userAgent, this.connectTimeoutMillis, this.readTimeoutMillis, this.allowCrossProtocolRedirects, defaultRequestProperties);
    }
}
