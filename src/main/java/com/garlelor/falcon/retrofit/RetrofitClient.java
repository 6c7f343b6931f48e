package com.garlelor.falcon.retrofit;

import com.garlelor.falcon.retrofit.api.FalconApi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hands out the one FalconApi service. The server is FalconApi.BASE_URL unless the system property
 * {@value #BASE_URL_PROPERTY} names another, such as the stand-in server on this machine.
 */
public class RetrofitClient {

    public static final String BASE_URL_PROPERTY = "falcon.baseUrl";

    private static String baseUrl;
    private static FalconApi api;

    public static synchronized FalconApi getApi() {
        String url = System.getProperty(BASE_URL_PROPERTY, FalconApi.BASE_URL);
        if (api == null || !url.equals(baseUrl)) {
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(FalconApi.class);
            baseUrl = url;
        }
        return api;
    }

    public static FalconApi getApiService() {
        return getApi();
    }
}
