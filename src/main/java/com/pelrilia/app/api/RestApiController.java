/*
 * Builds Retrofit instances on three differently configured OkHttp clients. The API client checks
 * certificates with its own trust manager and adds fixed app headers. The auth client adds
 * bearer-token headers through HttpInterceptor, which handles a 401 by refreshing the token once
 * under a shared lock and retrying. The plain client adds headers without a token, and that
 * refresh path uses it so it does not call itself. All clients read their hosts, keys and tokens
 * from Preferences, and each getter builds a new client per call, returning null if anything
 * fails.
 */
package com.pelrilia.app.api;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.pelrilia.app.config.Config;
import com.pelrilia.app.model.oauth.ErrorMessageLogin;
import com.pelrilia.app.model.oauth.OauthAccountModel;
import com.pelrilia.app.util.Angry;
import com.pelrilia.app.util.Preferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Route;
import okhttp3.TlsVersion;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestApiController {

    /**
     * Set only by createAuthClientBuilder to the builder it last created; null until that method
     * has run.
     */
    OkHttpClient.Builder clientBuilder;
    private final int maxRetries = 3;
    /**
     * Connect and read timeout for the API and plain clients; the auth client uses three minutes
     * instead.
     */
    private final int timeoutSeconds = 30;

    private Preferences preferences;
    private SSLContext sslContext;
    private Cache cache;
    private Context context;
    /**
     * Stays "notSet" if the constructor fails before the preference read; sent as the DeviceId
     * header by every client.
     */
    private String deviceId = "notSet";

    /**
     * Every step sits in one try block, so a failure leaves the later fields at their defaults,
     * for example preferences null or cache null, and the object is still returned.
     */
    public RestApiController(Context context) {
        try {
            this.context = context;
            preferences = new Preferences(context);
            // 10 * 1024 * 1024 * 2 = 20,971,520 bytes (20 MiB), computed in int and then widened;
            // only the auth client attaches this cache.
            cache = new Cache(context.getCacheDir(),
                    (long) (10 * 1024 * 1024 * 2));
            // Read once here, so later changes to the stored value do not reach this instance's
            // headers.
            deviceId = preferences.readText37();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Validates against the default trust store and additionally rejects self-signed server certificates.
    TrustManager[] trustManagers = new TrustManager[]{
            new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                // The platform check runs first and throws for an untrusted chain. Only a chain it
                // accepts reaches the subject-equals-issuer test. Any exception from either step
                // is wrapped in a new CertificateException, so callers see a single exception
                // type.
                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    try {
                        // A factory initialised with a null KeyStore uses the platform's default
                        // CA set, and a new one is built for every server check.
                        TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        trustFactory.init((KeyStore) null);
                        X509TrustManager x509TrustManager = (X509TrustManager) trustFactory.getTrustManagers()[0];
                        x509TrustManager.checkServerTrusted(chain, authType);
                        // chain[0] is the server's own certificate; a subject DN equal to its
                        // issuer DN marks it as issued by itself.
                        X509Certificate cert = chain[0];
                        if (cert.getSubjectDN().equals(cert.getIssuerDN())) {
                            throw new CertificateException("Self-signed SSL certificate is not allowed");
                        }
                    } catch (Exception e) {
                        throw new CertificateException(e);
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }
    };

    {
        // Instance initialisers run in textual order before the constructor body, so trustManagers
        // above is already set here. If this step fails, sslContext stays null,
        // createApiClientBuilder catches the resulting exception and returns null, and
        // createRetrofit then returns null.
        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessors that the inner interceptor and authenticator call as
     * getPreferences(RestApiController.this) and similar.
     */
    static String getDeviceId(RestApiController controller) {
        return controller.deviceId;
    }

    static Context getContext(RestApiController controller) {
        return controller.context;
    }

    static Preferences getPreferences(RestApiController controller) {
        return controller.preferences;
    }

    /**
     * Produces the client behind createRetrofit: both modern and compatible TLS specs, the
     * self-signed-rejecting trust manager, host pinning to the stored URL, and an interceptor that
     * adds fixed headers. The method returns null instead of throwing when setup fails.
     */
    private OkHttpClient.Builder createApiClientBuilder() {
        OkHttpClient.Builder clientBuilder = null;
        try {
            Angry angry = new Angry();
            clientBuilder = new OkHttpClient.Builder()
                    .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
                    .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0])
                    .hostnameVerifier((hostname, session) -> {
                        // A host passes only if it equals the session's peer host and the host
                        // parsed from readText07, and the platform verifier then also accepts it.
                        // For example, with a stored URL on host A, any request to host B is
                        // refused during the handshake. The stored value is read on every check.
                        if (hostname.equals(session.getPeerHost())){
                            String preferredHost = Uri.parse(preferences.readText07()).getHost();
                            if (hostname.equals(preferredHost)){
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        }
                        return false;
                    })
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS);

            // Interceptor to add headers
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Request originalRequest = chain.request();
                    Request newRequest;
                    try {
                        // header() replaces any value the caller already set under the same name;
                        // the header named by Config.getMe() carries the http.agent system
                        // property.
                        newRequest = originalRequest.newBuilder()
                                .header("ApiKey", angry.decrypt("fJMDL3d0W3XpHIYHV2FtIvr9HnspM2KJB/3Gz0jrvbxJVlktmbsMSTLq6tHd0HMZ", Angry.keyPart(12,16)))
                                .header("version_name", "1.2")
                                .header("version_code", String.valueOf(20))
                                .header(Config.getMe(), System.getProperty("http.agent"))
                                .header("Os_version","Android "+Build.VERSION.RELEASE)
                                .header("DeviceId",deviceId)
                                .method(originalRequest.method(), originalRequest.body())
                                .build();
                    } catch (Exception e) {
                        // Reached when decryption or header building throws. The failure is
                        // printed, then reported to Crashlytics with request and device details.
                        // Each custom key has its own try, so one failing key does not stop the
                        // rest. The request is then sent without the added headers.
                        Throwable exception = e;
                        exception.printStackTrace();
                        try {
                            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
                            crashlytics.log("Interceptor Exception on ConfigOkHttpBuilder:");
                            crashlytics.log("Message: " + exception.getMessage());
                            crashlytics.log("Cause: " + exception.getCause());
                            crashlytics.log("StackTrace: " + Arrays.toString(exception.getStackTrace()));
                            try {
                                crashlytics.setCustomKey("Request URL", String.valueOf(originalRequest.url()));
                            } catch (Throwable ignored) {}
                            try {
                                crashlytics.setCustomKey("DeviceId", deviceId);
                            } catch (Throwable ignored) {}
                            try {
                                crashlytics.setCustomKey("version_name", "1.2");
                            } catch (Throwable ignored) {}
                            try {
                                crashlytics.setCustomKey("version_code", String.valueOf(20));
                            } catch (Throwable ignored) {}
                            try {
                                crashlytics.setCustomKey("ua", System.getProperty("http.agent"));
                            } catch (Throwable ignored) {}
                            try {
                                crashlytics.setCustomKey("Os_version","Android "+Build.VERSION.RELEASE);
                            } catch (Throwable ignored) {}
                            try {
                                // Only record whether the key can be decrypted, never the key itself
                                new Angry().decrypt("fJMDL3d0W3XpHIYHV2FtIvr9HnspM2KJB/3Gz0jrvbxJVlktmbsMSTLq6tHd0HMZ", Angry.keyPart(12,16));
                                crashlytics.setCustomKey("ApiKey", "angry.decrypt ok");
                            } catch (Throwable t) {
                                crashlytics.setCustomKey("ApiKey", "angry.decrypt error");
                            }
                            // The custom keys are set before this call so they accompany the
                            // recorded exception.
                            crashlytics.recordException(exception);
                        } catch (Throwable fe) {
                            // ফায়ারবেস লগ ব্যর্থ হলে যেন ক্রাশ না করে–নিরাপদভাবে চালিয়ে যাবে
                            fe.printStackTrace();
                        }
                        // নেটওয়ার্ক কলটি এগিয়ে যেতে দাও
                        newRequest = originalRequest.newBuilder()
                                .build();
                    }
                    // When the catch ran, newRequest is an unchanged copy of the original, so the
                    // server receives none of the app headers.
                    return chain.proceed(newRequest);
                }
            });


        }catch (Exception e){
            // Any setup failure falls through to return null.
            e.printStackTrace();
        }
        return clientBuilder;
    }



    /**
     * Produces the client behind getAuthRetrofit: the platform trust manager, TLS 1.2 and 1.3
     * only, three-minute timeouts, host pinning to readText32, the response cache, an
     * authenticator and HttpInterceptor. Setup failures are rethrown as RuntimeException, which
     * the Retrofit getters catch.
     */
    private OkHttpClient.Builder createAuthClientBuilder() {

        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Index 0 of the default factory is the platform X509 manager; unlike the API client,
            // this client does not add the self-signed check.
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

            ConnectionSpec secureSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3) // Only TLS 1.2 and 1.3
                    .build();

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .connectionSpecs(Collections.singletonList(secureSpec))
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .hostnameVerifier((hostname, session) -> {
                        if (hostname.equals(session.getPeerHost())){
                            // Pins to the host of the same readText32 value that getAuthRetrofit
                            // uses as its base URL, so requests to that base pass the check.
                            String preferredHost = Uri.parse(preferences.readText32()).getHost();
                            if (hostname.equals(preferredHost)){
                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                            }
                        }
                        return false;
                    })
                    .cache(cache)
                    .authenticator(new Authenticator() {

                        // OkHttp calls this when a response demands authentication. A request that
                        // already carries Authorization gets null, which makes OkHttp return the
                        // challenge response as is. Otherwise a copy is built with the same token
                        // headers that HttpInterceptor adds.
                        @Override
                        public Request authenticate(Route route, Response response) {

                            // Check if we have already tried to authenticate this request
                            if (response.request().header("Authorization") != null) {
                                return null; // Avoid retry loops
                            }

                            // The token is read when the challenge arrives, not when the request
                            // was first built.
                            String accessToken = getPreferences(RestApiController.this).readText18();
                            Angry angry = new Angry();
                            String apiSecurityKey = "";
                            try {
                                // If decryption fails, the ApiSecretKey header is sent as an empty
                                // string.
                                apiSecurityKey = angry.decrypt("WPaWc5SQTCBHJqYzCWu7pTKzII3PgFm753Nu0sd9gNWdUjbw6CyUasASnBmmAxSj", Angry.keyPart(12,17));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Log.d("emi", "Authenticating for response: " + response);
                            Log.d("emi", "Challenges: " + response.challenges());

                            Request.Builder requestBuilder = response.request().newBuilder();
                            requestBuilder.header("Authorization", "Bearer " + accessToken);
                            requestBuilder.header("ApiKey",getPreferences(RestApiController.this).readText38());
                            requestBuilder.header("ApiSecretKey", apiSecurityKey);
                            requestBuilder.header(Config.getMe(), System.getProperty("http.agent"));
                            requestBuilder.header("version_code",String.valueOf(20));
                            requestBuilder.header("version_name","1.2");
                            requestBuilder.header("Os_version","Android "+Build.VERSION.RELEASE);
                            requestBuilder.header("DeviceId", deviceId);

                            return requestBuilder.build();
                        }
                    });

            // The same builder object is kept in the field and handed to HttpInterceptor. It is
            // added before build() runs in getAuthRetrofit, so the built client includes it.
            this.clientBuilder = clientBuilder;
            clientBuilder.addInterceptor(new HttpInterceptor(clientBuilder));

            return clientBuilder;
        } catch (Exception e) {
            // Throw a specific exception for client creation failure
            throw new RuntimeException("Failed to create secure OkHttpClient", e);
        }
    }

    /**
     * Produces the client behind getPlainRetrofit: default trust and OkHttp's own hostname check,
     * 30-second timeouts, no cache and no authenticator. Its interceptor adds ApiKey and device
     * headers but no Authorization, which lets refreshAccessToken use it without looping back into
     * HttpInterceptor.
     */
    private OkHttpClient.Builder createPlainClientBuilder() {

        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

            ConnectionSpec secureSpec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_3) // Only TLS 1.2 and 1.3
                    .build();

            return new OkHttpClient.Builder()
                    .connectionSpecs(Collections.singletonList(secureSpec))
                    .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            Request originalRequest = chain.request();
                            Request modifiedRequest;
                            try {
                                // ApiKey here comes from preferences (readText38), not from
                                // decryption as in the API client.
                                modifiedRequest = originalRequest.newBuilder()
                                        .header("ApiKey",getPreferences(RestApiController.this).readText38())
                                        .header(Config.getMe(), System.getProperty("http.agent"))
                                        .header("version_code",String.valueOf(20))
                                        .header("version_name","1.2")
                                        .header("Os_version","Android "+Build.VERSION.RELEASE)
                                        .header("DeviceId", deviceId)
                                        .method(originalRequest.method(), originalRequest.body())
                                        .build();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Unlike the API client, a header failure here fails the call
                                // instead of sending the bare request.
                                throw new IOException("Error adding headers", e); // Propagate exception
                            }
                            return chain.proceed(modifiedRequest); // Proceed with modified request
                        }
                    });

        } catch (Exception e) {
            // Throw a specific exception for client creation failure
            throw new RuntimeException("Failed to create secure OkHttpClient", e);
        }
    }




    /**
     * Appends "api/" to baseUrl, so baseUrl must end in "/": for example ".../" becomes
     * ".../api/". Retrofit rejects a base URL without a trailing slash, and that exception, like a
     * null client builder, ends in a null return.
     */
    public Retrofit createRetrofit(String baseUrl) {
        try{

            String AppUrl = baseUrl+"api/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(createApiClientBuilder().build())
                    .build();

            return retrofit;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Same shape as createRetrofit, but the base URL is readText32 plus "api/" and the client is
     * the auth client; a RuntimeException from the builder becomes a null return.
     */
    public Retrofit getAuthRetrofit() {
        try{
            String AppUrl = preferences.readText32()+"api/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(createAuthClientBuilder().build())
                    .build();

            return retrofit;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Body identical to getAuthRetrofit, so each call also builds a separate auth client.
     */
    public Retrofit getAuthRetrofitAlt() {
        try{
            String AppUrl = preferences.readText32()+"api/";
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(createAuthClientBuilder().build())
                    .build();

            return retrofit;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * No "api/" suffix, so the stored readText32 value is used as the base URL and must itself end
     * in "/".
     */
    public Retrofit getPlainRetrofit() {
        try{
            String AppUrl = preferences.readText32();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(createPlainClientBuilder().build())
                    .build();

            return retrofit;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Adds bearer-token headers to every auth request. On a 401, and only while a refresh token is
     * stored, it refreshes the token under Config.SYNCER and retries the request once.
     */
    private class HttpInterceptor implements Interceptor {

        OkHttpClient.Builder clientBuilder;

        public HttpInterceptor(OkHttpClient.Builder clientBuilder) {
            this.clientBuilder = clientBuilder;
        }

        /**
         * Sends a synchronous refresh-token call through a new controller's plain client. It
         * returns 200 only for HTTP 200, after storing the new refresh token, access token and
         * expiry. A 4xx clears both tokens and returns 400. Any other status, such as 201 or 503,
         * and any exception return 400 and leave the tokens untouched.
         */
        public int refreshAccessToken(String fullPath) {

            try{
                Angry angry = new Angry();
                RestApiController apiController = new RestApiController(getContext(RestApiController.this));
                Preferences preferences = new Preferences(getContext(RestApiController.this));
                Retrofit retrofit = apiController.getPlainRetrofit();
                IApiService plainService = retrofit.create(IApiService.class);

                // Synchronous token refresh request
                Call<OauthAccountModel> call_refreshToken = plainService.refreshAccessToken("refresh_token", preferences.readText27(),
                        angry.decrypt("fJMDL3d0W3XpHIYHV2FtIvr9HnspM2KJB/3Gz0jrvbxJVlktmbsMSTLq6tHd0HMZ", Angry.keyPart(12,16)),
                        angry.decrypt("WPaWc5SQTCBHJqYzCWu7pTKzII3PgFm753Nu0sd9gNWdUjbw6CyUasASnBmmAxSj", Angry.keyPart(12,17))
                );
                Log.d("emiToken", "refreshToken request ready > "+fullPath);

                // execute() blocks the current OkHttp thread, which in intercept is holding the
                // SYNCER lock.
                retrofit2.Response<OauthAccountModel> response2 = call_refreshToken.execute();
                Log.d("emiToken", "refreshToken:"+response2.code() + " successful: "+response2.isSuccessful()+" "+fullPath);
                // A 200 with a null body throws at getRefresh_token(); the catch below then yields
                // 400 with nothing written.
                if (response2.code()==200){
                    preferences.writeText50(response2.body().getRefresh_token());
                    preferences.writeText49(response2.body().getAccess_token());
                    preferences.writeIntAndExpire(response2.body().getExpires_in());

                    call_refreshToken.cancel();
                    return 200;
                }else if (response2.code()>=400 && response2.code()<500){//means 4xx
                    // Only 4xx status codes take this branch and clear both tokens; 5xx keeps
                    // them.
                    Converter<ResponseBody, ErrorMessageLogin> converter = apiController.getPlainRetrofit().responseBodyConverter(ErrorMessageLogin.class, new Annotation[0]);
                    // If parsing the error body throws, the tokens are not cleared and the catch
                    // returns 400.
                    ErrorMessageLogin error = converter.convert(response2.errorBody());
                    Log.d("emiToken", "Refresh_error_400 :  " + error.getError() + "\n :: " + error.getError_description());

                    // Refresh rejected: clear both tokens
                    preferences.writeText49("notSet");
                    preferences.writeText50("notSet");
                    call_refreshToken.cancel();
                    return 400;

                }
            }catch (Exception e){
                e.printStackTrace();
            }

            return 400;
        }

        /**
         * Reads the access token once, sends the request with token and app headers, and returns
         * the response unless it is a 401 while a refresh token is stored. A sole 401 or a refresh
         * by another thread leads to one retry with the current token; a failed refresh returns
         * the first 401.
         */
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            String accessToken = getPreferences(RestApiController.this).readText18();
            Angry angry = new Angry();
            String apiSecurityKey = "";
            try {
                apiSecurityKey = angry.decrypt("WPaWc5SQTCBHJqYzCWu7pTKzII3PgFm753Nu0sd9gNWdUjbw6CyUasASnBmmAxSj", Angry.keyPart(12,17));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Request.Builder requestBuilder = originalRequest.newBuilder();
            requestBuilder.header("Authorization", "Bearer " + accessToken);
            requestBuilder.header("ApiKey", getPreferences(RestApiController.this).readText38());
            requestBuilder.header("ApiSecretKey", apiSecurityKey);
            requestBuilder.header(Config.getMe(), System.getProperty("http.agent"));
            requestBuilder.header("version_code",String.valueOf(20));
            requestBuilder.header("version_name","1.2");
            requestBuilder.header("Os_version","Android "+Build.VERSION.RELEASE);
            requestBuilder.header("DeviceId", deviceId);


            Response response = chain.proceed(requestBuilder.build());
            Log.d("emi", "response Headers: "+response.code()+" "+response.request().url());

            // Refresh is attempted only when the refresh token (readText27) is not "notSet".
            // Otherwise the 401 is returned as is.
            if (!getPreferences(RestApiController.this).readText27().equals("notSet")) {
                if (response.code() == 401) {

                    // fullPath keeps the last two URL path segments for the log lines, for example
                    // ".../api/user/profile" gives "user/profile".
                    List<String> pathSegments = response.request().url().pathSegments();
                    String fullPath = pathSegments.get(pathSegments.size() - 2) + "/" + pathSegments.get(pathSegments.size() - 1);
                    Log.d("emiToken", "response Headers: "+response.code()+" "+fullPath);

                    Log.d("emiToken", "A:synchronized " + fullPath);

                    // All auth interceptors share one lock, so only one refresh runs at a time and
                    // waiting requests re-check the token after it.
                    Object syncer = Config.SYNCER;
                    synchronized (syncer) {

                        Log.d("emiToken", "B:synchronized " + fullPath);

                        // Compared with the token this request was sent with. For example, two
                        // threads both get a 401 with token X. The first refreshes to Y. The
                        // second then sees Y not equal to X, skips the refresh and retries with Y.
                        String accessTokenCheck = getPreferences(RestApiController.this).readText18();

                        // Refresh only if no other request has replaced the token in the meantime
                        if (!getPreferences(RestApiController.this).readText18().equals("notSet") &&
                                accessTokenCheck != null && accessTokenCheck.equals(accessToken)) {

                            // Marked "notSet" before the refresh; a successful refresh overwrites
                            // it, and a failure restores it below while a refresh token remains.
                            getPreferences(RestApiController.this).writeText49("notSet");

                            // Attempt to refresh the token
                            int refreshResponse = this.refreshAccessToken(fullPath);

                            // If the refresh fails, the caller gets the 401 response obtained
                            // before the refresh; a kept refresh token gets its access token back.
                            if (refreshResponse / 100 != 2) { // Only proceed if 2xx
                                if (!getPreferences(RestApiController.this).readText27().equals("notSet"))
                                    getPreferences(RestApiController.this).writeText49(accessToken);
                                return response;
                            }
                        }

                        if (!getPreferences(RestApiController.this).readText27().equals("notSet")) {//here it would be true if either token already fresh or just got refreshed
                            Log.d("emiToken", "refreshTokenTask return true > " + fullPath);
                            // The retry reuses requestBuilder, so the other headers stay as first
                            // sent and only Authorization and ApiKey are read again.
                            requestBuilder.header("Authorization", "Bearer " + getPreferences(RestApiController.this).readText18());
                            requestBuilder.header("ApiKey", getPreferences(RestApiController.this).readText38());

                            // Only one retry is made: its result, even another 401, goes straight
                            // to the caller without a second refresh.
                            response.close(); // Close the current response
                            // Retry the request with the new token
                            return chain.proceed(requestBuilder.build());
                        }
                    }
                }
            }
            // Return the original response for any other error codes or if no retry is needed
            return response;
        }
    }
}
