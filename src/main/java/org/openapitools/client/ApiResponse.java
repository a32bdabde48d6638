/*
 * Immutable result that ApiClient.execute builds only after a 2xx answer: the status code, the
 * headers as name-to-values lists, and the body decoded to T. T is null when the body was empty or
 * no return type was given.
 */
package org.openapitools.client;

import java.util.List;
import java.util.Map;

/**
 * A decoded answer with its HTTP status code and headers.
 */
public class ApiResponse<T> {
    private final int statusCode;
    private final Map<String, List<String>> headers;
    private final T data;

    public ApiResponse(int statusCode, Map<String, List<String>> headers, T data) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.data = data;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return this.headers;
    }

    public T getData() {
        return this.data;
    }
}
