/*
 * Fetches the latest app version record for a bundle name. userControllerGetLatestAppVersion
 * blocks: it rejects a null bundle in the validate step, builds a GET call through the ApiClient,
 * executes it and decodes the JSON into AppVersion. A transport failure or a non-2xx answer
 * surfaces as ApiException. setApiClient swaps the client for calls built after it.
 */
package org.openapitools.client.api;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.openapitools.client.ApiCallback;
import org.openapitools.client.ApiClient;
import org.openapitools.client.ApiException;
import org.openapitools.client.Configuration;
import org.openapitools.client.Pair;
import org.openapitools.client.model.AppVersion;

/**
 * Client for the user endpoints the app uses: the latest version of an app bundle.
 */
public class UserControllerApi {
    private ApiClient localVarApiClient;

    public UserControllerApi() {
        // Without an explicit client this uses the process-wide default from Configuration, so a
        // base path set there applies here too.
        this(Configuration.getDefaultApiClient());
    }

    public UserControllerApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    public void setApiClient(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    public Call userControllerGetLatestAppVersionCall(String bundle, ApiCallback apiCallback) throws ApiException {
        String path = "/app_versions/latest";
        List<Pair> localVarQueryParams = new ArrayList<>();
        List<Pair> localVarCollectionQueryParams = new ArrayList<>();
        // For example, bundle com.a gives /app_versions/latest?bundle=com.a. A null bundle gives
        // no pair, so a caller that uses this builder directly without validation sends no bundle
        // parameter.
        localVarQueryParams.addAll(this.localVarApiClient.parameterToPair("bundle", bundle));
        Map<String, String> localVarHeaderParams = new HashMap<>();
        Map<String, String> localVarCookieParams = new HashMap<>();
        Map<String, Object> localVarFormParams = new HashMap<>();
        String[] localVarAccepts = {"application/json"};
        String localVarAccept = this.localVarApiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            localVarHeaderParams.put("Accept", localVarAccept);
        }
        String[] localVarContentTypes = new String[0];
        // With no content types listed, this header becomes application/json, although buildCall
        // attaches no body to a GET.
        localVarHeaderParams.put("Content-Type", this.localVarApiClient.selectHeaderContentType(localVarContentTypes));
        String[] localVarAuthNames = {"zhuque"};
        return this.localVarApiClient.buildCall(path, "GET", localVarQueryParams, localVarCollectionQueryParams, null, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAuthNames, apiCallback);
    }

    private Call userControllerGetLatestAppVersionValidateBeforeCall(String bundle, ApiCallback apiCallback) throws ApiException {
        if (bundle == null) {
            throw new ApiException("Missing the required parameter 'bundle' when calling userControllerGetLatestAppVersion(Async)");
        }
        return userControllerGetLatestAppVersionCall(bundle, apiCallback);
    }

    public AppVersion userControllerGetLatestAppVersion(String bundle) throws ApiException {
        // The anonymous TypeToken subclass gives Gson AppVersion as a runtime Type. An empty 2xx
        // body makes this return null rather than throw.
        return this.localVarApiClient.<AppVersion>execute(userControllerGetLatestAppVersionValidateBeforeCall(bundle, null), new TypeToken<AppVersion>() {
        }.getType()).getData();
    }
}
