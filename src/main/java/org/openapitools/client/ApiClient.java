package org.openapitools.client;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Builds and runs the HTTP calls of the API classes: OkHttp for transport, Gson for JSON. A
 * non-2xx answer becomes an ApiException that keeps the code, headers and body.
 */
public class ApiClient {
    private String basePath = "http://localhost";
    private OkHttpClient httpClient = new OkHttpClient();
    private Gson json = new Gson();

    public String getBasePath() {
        return this.basePath;
    }

    public ApiClient setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    /**
     * Escapes a path segment; spaces become %20, not +.
     */
    public String escapeString(String str) {
        return URLEncoder.encode(str, StandardCharsets.UTF_8).replaceAll("\\+", "%20");
    }

    /**
     * JSON if offered, else the first one; null when none is offered.
     */
    public String selectHeaderAccept(String[] accepts) {
        if (accepts.length == 0) {
            return null;
        }
        for (String accept : accepts) {
            if (accept.toLowerCase().startsWith("application/json")) {
                return accept;
            }
        }
        return accepts[0];
    }

    /**
     * JSON if offered or if none is offered, else the first one.
     */
    public String selectHeaderContentType(String[] contentTypes) {
        if (contentTypes.length == 0 || contentTypes[0].equals("*/*")) {
            return "application/json";
        }
        for (String contentType : contentTypes) {
            if (contentType.toLowerCase().startsWith("application/json")) {
                return contentType;
            }
        }
        return contentTypes[0];
    }

    /**
     * A null or empty name, or a null value, gives no pair.
     */
    public List<Pair> parameterToPair(String name, Object value) {
        if (name == null || name.isEmpty() || value == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new Pair(name, value.toString()));
    }

    /**
     * Builds the request; a body is sent as JSON for every method but GET and HEAD. No
     * authentication is configured here, so the auth names are not applied. Cookies, form fields
     * and the callback are not used by the JSON endpoints.
     */
    public Call buildCall(String path, String method, List<Pair> queryParams, List<Pair> collectionQueryParams, Object body, Map<String, String> headerParams, Map<String, String> cookieParams, Map<String, Object> formParams, String[] authNames, ApiCallback callback) throws ApiException {
        HttpUrl parsed = HttpUrl.parse(this.basePath + path);
        if (parsed == null) {
            throw new ApiException("Invalid URL: " + this.basePath + path);
        }
        HttpUrl.Builder url = parsed.newBuilder();
        for (Pair pair : queryParams) {
            url.addQueryParameter(pair.getName(), pair.getValue());
        }
        for (Pair pair : collectionQueryParams) {
            url.addQueryParameter(pair.getName(), pair.getValue());
        }
        Request.Builder request = new Request.Builder().url(url.build());
        for (Map.Entry<String, String> header : headerParams.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        RequestBody requestBody = null;
        if (!method.equals("GET") && !method.equals("HEAD")) {
            String contentType = headerParams.get("Content-Type");
            requestBody = RequestBody.create(body == null ? "" : this.json.toJson(body), MediaType.parse(contentType == null ? "application/json" : contentType));
        }
        return this.httpClient.newCall(request.method(method, requestBody).build());
    }

    public <T> ApiResponse<T> execute(Call call, Type returnType) throws ApiException {
        try (Response response = call.execute()) {
            return new ApiResponse<>(response.code(), response.headers().toMultimap(), handleResponse(response, returnType));
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    public <T> void executeAsync(Call call, final Type returnType, final ApiCallback<T> callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(new ApiException(e), 0, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    T result = handleResponse(response, returnType);
                    callback.onSuccess(result, response.code(), response.headers().toMultimap());
                } catch (ApiException e) {
                    callback.onFailure(e, response.code(), response.headers().toMultimap());
                }
            }
        });
    }

    /**
     * Reads the whole body, which closes the response.
     */
    private <T> T handleResponse(Response response, Type returnType) throws ApiException {
        String body;
        try {
            body = response.body() == null ? null : response.body().string();
        } catch (IOException e) {
            throw new ApiException(e);
        }
        if (!response.isSuccessful()) {
            throw new ApiException(response.message(), response.code(), response.headers().toMultimap(), body);
        }
        if (returnType == null || body == null || body.isEmpty()) {
            return null;
        }
        try {
            return this.json.fromJson(body, returnType);
        } catch (RuntimeException e) {
            throw new ApiException(e.getMessage(), response.code(), response.headers().toMultimap(), body);
        }
    }
}
