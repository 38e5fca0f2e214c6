package com.zalviren.carbon.provider.network;

import com.zalviren.carbon.R;
import com.zalviren.carbon.provider.manager.session.SessionManager;
import com.zalviren.carbon.provider.network.helper.MoshiHelper;
import com.zalviren.carbon.provider.network.interceptor.MockClient;
import com.drarerex.frame.provider.helper.ResourceHelper;
import com.drarerex.frame.provider.manager.OfflineErrorManager;
import com.drarerex.frame.provider.utils.TextUtilsFrame;
import com.drarerex.frame.provider.utils.exception.AuthException;

import android.os.HandlerThread;
import android.os.Looper;

import java.io.IOException;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * Builds the REST client (Retrofit over OkHttp, JSON:API documents read and written with the app's
 * Moshi) and hands out its services. Every request carries the session's token. A 401 answer fails
 * the call with AuthException; any other 4xx answer carrying a JSON:API document is handed on as
 * that document, whose errors the callers read (getError, getFirstErrorMetaJsonApi); 5xx and other
 * answers come out as retrofit2.HttpException (InternalServerErrorManager); no connection comes out
 * as the IOException OfflineErrorManager knows.
 * The base URL is R.string.base_url unless the system property "carbon.baseUrl" is set.
 * Calls run on one background thread with a looper, so the Realm transactions the answers lead to
 * can deliver their callbacks there.
 */
public class CarbonNetworkManager {

    public static final String BASE_URL_PROPERTY = "carbon.baseUrl";
    private static final String AUTHORIZATION_HEADER = "Authorization";
    private static final String JSON_API_MEDIA_TYPE = "application/vnd.api+json";

    private final SessionManager sessionManager;
    private final Retrofit retrofit;
    private final Map<Class<?>, Object> services = new HashMap<>();

    public CarbonNetworkManager(SessionManager sessionManager) {
        this.sessionManager = sessionManager;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(this::authorize)
                .addInterceptor(new MockClient())
                .build();
        this.retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(MoshiHelper.getInstance().getMoshi()))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.createWithScheduler(AndroidSchedulers.from(networkLooper())))
                .build();
    }

    private static Looper networkLooper() {
        HandlerThread thread = new HandlerThread("carbon-network");
        thread.start();
        return thread.getLooper();
    }

    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        return TextUtilsFrame.isNotEmpty(url) ? url : ResourceHelper.getString(R.string.base_url);
    }

    /**
     * The service built on first use and kept; the Single resolves it when subscribed.
     */
    @SuppressWarnings("unchecked")
    public <T> Single<T> getService(Class<T> serviceClass) {
        return Single.fromCallable(() -> {
            synchronized (services) {
                Object service = services.get(serviceClass);
                if (service == null) {
                    service = retrofit.create(serviceClass);
                    services.put(serviceClass, service);
                }
                return (T) service;
            }
        });
    }

    private static boolean isJsonApi(Response response) {
        String contentType = response.header("Content-Type");
        return contentType != null && contentType.startsWith(JSON_API_MEDIA_TYPE);
    }

    private Response authorize(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String token = sessionManager != null ? sessionManager.getToken() : null;
        if (TextUtilsFrame.isNotEmpty(token)) {
            request = request.newBuilder().header(AUTHORIZATION_HEADER, "Bearer " + token).build();
        }
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // A connection dropped or reset on the way counts as being offline, like one that
            // could not be made.
            if (OfflineErrorManager.isOfflineError(e)) throw e;
            ConnectException offline = new ConnectException(e.getMessage());
            offline.initCause(e);
            throw offline;
        }
        if (response.code() == 401) {
            response.close();
            throw new AuthException("HTTP 401 " + request.url().encodedPath());
        }
        if (response.code() >= 400 && response.code() < 500 && isJsonApi(response)) {
            return response.newBuilder().code(200).build();
        }
        return response;
    }
}
