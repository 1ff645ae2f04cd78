/*
 * Builds the app's one NetApi client and sends every call through a single OkHttp interceptor.
 * init must run before getInstance, which otherwise returns null. For each request the interceptor
 * reads the current token from UserManager and numbers the request from a shared counter, so its
 * request and response log lines can be matched. It also posts a NoLoginEvent when a successful
 * response carries header code 110.
 */
package com.sybetec.paiqian.client.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.sybetec.paiqian.client.event.NoLoginEvent;
import com.sybetec.paiqian.client.util.UserManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetManager {


    private static final String TAG = "NetManager";

    /**
     * Shared across threads; AtomicLong keeps request numbers unique without locking.
     */
    private static AtomicLong atomicLong = new AtomicLong(0);

    /**
     * Logs only sizes and URLs and never reads either body, so the stream stays unconsumed for the
     * Gson converter.
     */
    private static Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            long requestBodyLength = 0;
            RequestBody requestBody = request.body();
            if (requestBody != null) {
                // contentLength returns -1 when the size is unknown, so a logged size of -1 means
                // unknown, not empty.
                requestBodyLength = requestBody.contentLength();
            }

            // The copy keeps the original method, body and headers, and addHeader appends
            // Authorization rather than replacing one already present.
            Request.Builder requestBuilder = request.newBuilder();
            requestBuilder.method(request.method(), request.body());
            requestBuilder.headers(request.headers());

            //添加token
            String token = UserManager.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                requestBuilder.addHeader("Authorization", token);
            }

            // The first request gets 0, then 1, and so on; %6d pads it to six characters, for
            // example "     0".
            long requestCode = atomicLong.getAndIncrement();
            Request newRequest = requestBuilder.build();
            Log.i(TAG, String.format("%6d Sending request url: %s ", requestCode, newRequest.url().toString()));
            // body contents may hold passwords or personal data, so only the size is logged
            Log.i(TAG, String.format("%6d with body of %d bytes", requestCode, requestBodyLength));
            // the auth token is kept out of the log
            Log.i(TAG, String.format("%6d with headers %s method: %s", requestCode,
                    newRequest.headers().newBuilder().removeAll("Authorization").build().toString(), newRequest.method()));

            // proceed modified request
            Response response = chain.proceed(newRequest);
            // Only 2xx responses are checked, and the code is read from a response header, not
            // from the JSON body.
            if (response.isSuccessful()) {
                String code = response.header("code");
                if ("110".equals(code)) {
                    //需要重新登录
                    EventBus.getDefault().post(new NoLoginEvent());
                }
            }
            Log.i(TAG, String.format("%6d Received response from %s", requestCode, response.request().url().toString()));
            Log.i(TAG, String.format("%6d with headers %s", requestCode, response.headers()));
            // A null body is logged as 0 bytes; -1 again means the length is unknown.
            long responseBodyLength = response.body() != null ? response.body().contentLength() : 0;
            Log.i(TAG, String.format("%6d with body of %d bytes", requestCode, responseBodyLength));
            return response;
        }
    };

    /**
     * Null until init runs; each later init replaces it.
     */
    private static NetApi netInstance = null;

    public static void init(String apiHost) {
        netInstance = createApi(apiHost);
    }

    /**
     * Retrofit rejects a base URL whose path does not end in a slash.
     */
    private static NetApi createApi(String host) {

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.addInterceptor(interceptor);

        // A connection must open within 30 seconds, and each read or write may wait up to 60.
        httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(60, TimeUnit.SECONDS);
        httpClientBuilder.writeTimeout(60, TimeUnit.SECONDS);

        // The plain GsonBuilder does not exclude fields that lack @Expose, so every field of the
        // request and response beans is serialized.
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClientBuilder.build())
                .baseUrl(host)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .build();
        return retrofit.create(NetApi.class);
    }

    public static NetApi getInstance() {
        return netInstance;
    }

}
