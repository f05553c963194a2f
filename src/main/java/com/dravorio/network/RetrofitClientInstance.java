/*
 * Builds Retrofit instances against App.rootURL with a Gson converter, for service interfaces such
 * as GetDataService. With addHeaders true, an OkHttp client with an interceptor stamps auth, child
 * and language headers onto every request and logs full bodies. The false branch and the login
 * method use Retrofit's default client with no added headers. Every call builds a fresh instance
 * and stores it in the shared static field before returning it.
 */
package com.dravorio.network;

import com.dravorio.App;
import com.dravorio.managers.DataManager;
import com.dravorio.managers.SettingsManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClientInstance {

    /**
     * Overwritten by each builder method, so it holds whichever instance was built last; no
     * earlier instance is reused.
     */
    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance(boolean addHeaders) {


        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies, so only the two token headers are
        // masked.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // keep auth tokens out of the request log
        httpLoggingInterceptor.redactHeader("AuthToken");
        httpLoggingInterceptor.redactHeader("accesstoken");

        if (addHeaders) {

            OkHttpClient client = null;

            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            // The connect and read timeouts set here are replaced later by 20 seconds, leaving
            // only the call and write timeouts at 100 seconds.
            clientBuilder.callTimeout(100L, TimeUnit.SECONDS);
            clientBuilder.readTimeout(100L, TimeUnit.SECONDS);
            clientBuilder.connectTimeout(100L, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(100L, TimeUnit.SECONDS);

            // adds the session and current child headers to every request
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {

                    // The values are read from DataManager and SettingsManager on every request,
                    // so a later token or child change applies to calls already queued. OkHttp's
                    // addHeader rejects null values, so the token, the current child's fields and
                    // the culture must all be set first.
                    Request request = chain.request().newBuilder()
                            .addHeader("AuthToken", DataManager.token)
                            .addHeader("accesstoken", DataManager.token)
                            .addHeader("UserId", DataManager.currentChild.UserGuid)
                            .addHeader("username", DataManager.currentChild.UserName)
                            .addHeader("StudentId", DataManager.currentChild.StudentId)
                            .addHeader("device", "android")
                            .addHeader("platform", "android")
                            .addHeader("lang", SettingsManager.culture)
                            .build();
                    return chain.proceed(request);
                }
            });
            // Interceptors run in the order added, so the logger sees the request after the header
            // interceptor has run. The logged auth headers are therefore redacted values.
            client = clientBuilder.connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .addInterceptor(httpLoggingInterceptor)
                    .build();


            retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(App.rootURL)
                    .client(client)
                    .build();
        } else


            retrofit = new Retrofit.Builder()
                    .baseUrl(App.rootURL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        return retrofit;

    }


    /**
     * Points at the "/api/" path instead of "/mobile2/", e.g. a root ending "/mobile2/" becomes
     * one ending "/api/". A root URL without "/mobile2/" is used unchanged.
     */
    public static Retrofit getRetrofitInstanceForLogin() {

            retrofit = new Retrofit.Builder()
                    .baseUrl(App.rootURL.replace("/mobile2/", "/api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        return retrofit;
    }


}
