package org.openapitools.client;

import java.util.List;
import java.util.Map;

/**
 * Receives the outcome of an Async call on OkHttp's dispatcher thread.
 */
public interface ApiCallback<T> {
    void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders);

    void onSuccess(T result, int statusCode, Map<String, List<String>> responseHeaders);
}
