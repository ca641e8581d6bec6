package com.pelrilia.app.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelrilia.app.model.AppConfig;
import com.pelrilia.app.support.LocalServer;
import com.pelrilia.app.util.Angry;
import com.pelrilia.app.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ServerRouteTest {

    @Test
    public void theConfigClientReadsTheLocalServersConfig() throws Exception {
        LocalServer server = LocalServer.start();
        Context context = RuntimeEnvironment.getApplication();
        server.applySettings(context);
        IApiService api = new RestApiController(context).createRetrofit(new Preferences(context).getBaseUrl()).create(IApiService.class);

        Response<List<String>> hashes = api.getConfigHashCodes().execute();
        assertEquals(200, hashes.code());
        assertEquals(2, hashes.body().size());

        Response<AppConfig> config = api.getConfig().execute();
        assertEquals(200, config.code());
        String key = Angry.keyPart(18, 21).substring(9, 17);
        key = key.substring(0, 7) + key.substring(7).toUpperCase();
        assertEquals(server.baseUrl(), new Angry().decrypt(config.body().getFN_BaseUrl(), key));
    }
}
