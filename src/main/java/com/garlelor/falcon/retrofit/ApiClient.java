package com.garlelor.falcon.retrofit;

import com.garlelor.falcon.retrofit.api.FalconApi;

/**
 * The API client under the name some screens use: the same service as RetrofitClient.getApi().
 */
public class ApiClient {

    public static FalconApi getService() {
        return RetrofitClient.getApi();
    }
}
