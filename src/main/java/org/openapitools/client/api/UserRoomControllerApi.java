/*
 * Wraps four HTTP operations on one user's rooms, all at /users/{user_id}/rooms: POST creates a
 * Room, GET lists Rooms, and PATCH and DELETE act on matching rooms and return a LoopbackCount.
 * Each operation has one chain of methods. The public blocking method unwraps the data from the
 * WithHttpInfo method. That method and the Async method both go through a private
 * ValidateBeforeCall check that rejects a null userId and then calls the public ...Call builder.
 * The builder fills in the path, query, headers and body and passes them to the shared ApiClient's
 * buildCall. The blocking path passes the built Call to execute with a Gson type, and the async
 * path passes it with the callback to executeAsync.
 */
package org.openapitools.client.api;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.openapitools.client.ApiCallback;
import org.openapitools.client.ApiClient;
import org.openapitools.client.ApiException;
import org.openapitools.client.ApiResponse;
import org.openapitools.client.Configuration;
import org.openapitools.client.Pair;
import org.openapitools.client.model.LoopbackCount;
import org.openapitools.client.model.NewRoomInUser;
import org.openapitools.client.model.Room;
import org.openapitools.client.model.UpdateRoomInUser;

public class UserRoomControllerApi {
    /**
     * The one client every builder in this class uses; replacing it through setApiClient affects
     * only requests built afterward.
     */
    private ApiClient localVarApiClient;

    /**
     * Stores whatever Configuration.getDefaultApiClient() returns at construction time; a later
     * swap of the default client does not reach this instance unless setApiClient is called.
     */
    public UserRoomControllerApi() {
        this(Configuration.getDefaultApiClient());
    }

    public UserRoomControllerApi(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return this.localVarApiClient;
    }

    public void setApiClient(ApiClient apiClient) {
        this.localVarApiClient = apiClient;
    }

    /**
     * Builds the POST request and returns the Call that execute or executeAsync later receive.
     * Called directly with a null userId, it fails at userId.toString() with a
     * NullPointerException, not with the ApiException the validating wrapper throws.
     */
    public Call userRoomControllerCreateCall(BigDecimal userId, NewRoomInUser newRoomInUser, ApiCallback apiCallback) throws ApiException {
        // The braces are escaped because replaceAll takes a regex. BigDecimal.toString may use
        // exponent form: userId 42 gives /users/42/rooms, but new BigDecimal("1E+2") hands the
        // string 1E+2 to escapeString.
        String path = "/users/{user_id}/rooms".replaceAll("\\{user_id\\}", this.localVarApiClient.escapeString(userId.toString()));
        List<Pair> localVarQueryParams = new ArrayList<>();
        List<Pair> localVarCollectionQueryParams = new ArrayList<>();
        Map<String, String> localVarHeaderParams = new HashMap<>();
        Map<String, String> localVarCookieParams = new HashMap<>();
        Map<String, Object> localVarFormParams = new HashMap<>();
        String[] localVarAccepts = {"application/json"};
        String localVarAccept = this.localVarApiClient.selectHeaderAccept(localVarAccepts);
        // Accept is set only when the client picks a value from the candidates; a null result
        // leaves the header out.
        if (localVarAccept != null) {
            localVarHeaderParams.put("Accept", localVarAccept);
        }
        String[] localVarContentTypes = {"application/json"};
        // The body is sent as JSON, so application/json is the only content type offered.
        localVarHeaderParams.put("Content-Type", this.localVarApiClient.selectHeaderContentType(localVarContentTypes));
        // Passed to buildCall as the list of auth names for this request.
        String[] localVarAuthNames = {"zhuque"};
        // newRoomInUser goes in as the request body without a null check, so a null body reaches
        // buildCall unchanged.
        return this.localVarApiClient.buildCall(path, "POST", localVarQueryParams, localVarCollectionQueryParams, newRoomInUser, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAuthNames, apiCallback);
    }

    /**
     * The only guard in the create chain: userId is required, newRoomInUser is not, and
     * apiCallback is forwarded as given, which is null on the blocking path.
     */
    private Call userRoomControllerCreateValidateBeforeCall(BigDecimal userId, NewRoomInUser newRoomInUser, ApiCallback apiCallback) throws ApiException {
        if (userId == null) {
            throw new ApiException("Missing the required parameter 'userId' when calling userRoomControllerCreate(Async)");
        }
        return userRoomControllerCreateCall(userId, newRoomInUser, apiCallback);
    }

    /**
     * Blocking create; returns only the deserialized Room and drops the status and headers that
     * the WithHttpInfo form keeps.
     */
    public Room userRoomControllerCreate(BigDecimal userId, NewRoomInUser newRoomInUser) throws ApiException {
        return userRoomControllerCreateWithHttpInfo(userId, newRoomInUser).getData();
    }

    public ApiResponse<Room> userRoomControllerCreateWithHttpInfo(BigDecimal userId, NewRoomInUser newRoomInUser) throws ApiException {
        // The anonymous TypeToken subclass keeps the target type Room for deserialization; the
        // callback is null because this path blocks.
        return this.localVarApiClient.execute(userRoomControllerCreateValidateBeforeCall(userId, newRoomInUser, null), new TypeToken<Room>() {
        }.getType());
    }

    /**
     * Validation runs before anything is handed off, so a null userId throws ApiException here,
     * synchronously, and never reaches the callback.
     */
    public Call userRoomControllerCreateAsync(BigDecimal userId, NewRoomInUser newRoomInUser, ApiCallback<Room> apiCallback) throws ApiException {
        Call validateBeforeCall = userRoomControllerCreateValidateBeforeCall(userId, newRoomInUser, apiCallback);
        Type type = new TypeToken<Room>() {
        }.getType();
        this.localVarApiClient.executeAsync(validateBeforeCall, type, apiCallback);
        // Returns the same Call given to executeAsync, so the caller holds the request's OkHttp
        // Call and can, for example, cancel it.
        return validateBeforeCall;
    }

    /**
     * Builds the DELETE request, which has no body; where is the only filter on which rooms are
     * targeted.
     */
    public Call userRoomControllerDeleteCall(BigDecimal userId, String where, ApiCallback apiCallback) throws ApiException {
        String path = "/users/{user_id}/rooms".replaceAll("\\{user_id\\}", this.localVarApiClient.escapeString(userId.toString()));
        List<Pair> localVarQueryParams = new ArrayList<>();
        List<Pair> localVarCollectionQueryParams = new ArrayList<>();
        // where is sent as a query pair only when it is non-null. A null omits it entirely, while
        // an empty string is still passed to parameterToPair.
        if (where != null) {
            localVarQueryParams.addAll(this.localVarApiClient.parameterToPair("where", where));
        }
        Map<String, String> localVarHeaderParams = new HashMap<>();
        Map<String, String> localVarCookieParams = new HashMap<>();
        Map<String, Object> localVarFormParams = new HashMap<>();
        String[] localVarAccepts = {"application/json"};
        String localVarAccept = this.localVarApiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            localVarHeaderParams.put("Accept", localVarAccept);
        }
        // With no body, no content types are offered. Unlike Accept, whatever
        // selectHeaderContentType returns is put into the header map without a null check.
        String[] localVarContentTypes = new String[0];
        localVarHeaderParams.put("Content-Type", this.localVarApiClient.selectHeaderContentType(localVarContentTypes));
        String[] localVarAuthNames = {"zhuque"};
        // null is passed in the body position, so the DELETE carries no payload.
        return this.localVarApiClient.buildCall(path, "DELETE", localVarQueryParams, localVarCollectionQueryParams, null, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAuthNames, apiCallback);
    }

    private Call userRoomControllerDeleteValidateBeforeCall(BigDecimal userId, String where, ApiCallback apiCallback) throws ApiException {
        if (userId == null) {
            throw new ApiException("Missing the required parameter 'userId' when calling userRoomControllerDelete(Async)");
        }
        return userRoomControllerDeleteCall(userId, where, apiCallback);
    }

    /**
     * Returns the LoopbackCount from the DELETE response.
     */
    public LoopbackCount userRoomControllerDelete(BigDecimal userId, String where) throws ApiException {
        return userRoomControllerDeleteWithHttpInfo(userId, where).getData();
    }

    public ApiResponse<LoopbackCount> userRoomControllerDeleteWithHttpInfo(BigDecimal userId, String where) throws ApiException {
        return this.localVarApiClient.execute(userRoomControllerDeleteValidateBeforeCall(userId, where, null), new TypeToken<LoopbackCount>() {
        }.getType());
    }

    public Call userRoomControllerDeleteAsync(BigDecimal userId, String where, ApiCallback<LoopbackCount> apiCallback) throws ApiException {
        Call validateBeforeCall = userRoomControllerDeleteValidateBeforeCall(userId, where, apiCallback);
        Type type = new TypeToken<LoopbackCount>() {
        }.getType();
        this.localVarApiClient.executeAsync(validateBeforeCall, type, apiCallback);
        return validateBeforeCall;
    }

    /**
     * Builds the GET that lists one user's rooms; it takes no filter, no query parameters and no
     * body.
     */
    public Call userRoomControllerFindCall(BigDecimal userId, ApiCallback apiCallback) throws ApiException {
        String path = "/users/{user_id}/rooms".replaceAll("\\{user_id\\}", this.localVarApiClient.escapeString(userId.toString()));
        List<Pair> localVarQueryParams = new ArrayList<>();
        List<Pair> localVarCollectionQueryParams = new ArrayList<>();
        Map<String, String> localVarHeaderParams = new HashMap<>();
        Map<String, String> localVarCookieParams = new HashMap<>();
        Map<String, Object> localVarFormParams = new HashMap<>();
        String[] localVarAccepts = {"application/json"};
        String localVarAccept = this.localVarApiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            localVarHeaderParams.put("Accept", localVarAccept);
        }
        String[] localVarContentTypes = new String[0];
        localVarHeaderParams.put("Content-Type", this.localVarApiClient.selectHeaderContentType(localVarContentTypes));
        String[] localVarAuthNames = {"zhuque"};
        return this.localVarApiClient.buildCall(path, "GET", localVarQueryParams, localVarCollectionQueryParams, null, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAuthNames, apiCallback);
    }

    private Call userRoomControllerFindValidateBeforeCall(BigDecimal userId, ApiCallback apiCallback) throws ApiException {
        if (userId == null) {
            throw new ApiException("Missing the required parameter 'userId' when calling userRoomControllerFind(Async)");
        }
        return userRoomControllerFindCall(userId, apiCallback);
    }

    /**
     * Blocking list; yields the List<Room> through the same execute path as the other operations.
     */
    public List<Room> userRoomControllerFind(BigDecimal userId) throws ApiException {
        return userRoomControllerFindWithHttpInfo(userId).getData();
    }

    /**
     * TypeToken<List<Room>> keeps the element type, which List.class would lose to erasure, so
     * Gson can build Room elements rather than generic maps.
     */
    public ApiResponse<List<Room>> userRoomControllerFindWithHttpInfo(BigDecimal userId) throws ApiException {
        return this.localVarApiClient.execute(userRoomControllerFindValidateBeforeCall(userId, null), new TypeToken<List<Room>>() {
        }.getType());
    }

    public Call userRoomControllerFindAsync(BigDecimal userId, ApiCallback<List<Room>> apiCallback) throws ApiException {
        Call validateBeforeCall = userRoomControllerFindValidateBeforeCall(userId, apiCallback);
        Type type = new TypeToken<List<Room>>() {
        }.getType();
        this.localVarApiClient.executeAsync(validateBeforeCall, type, apiCallback);
        return validateBeforeCall;
    }

    /**
     * Builds the PATCH: where selects the rooms and updateRoomInUser is the JSON body. Neither is
     * checked for null here.
     */
    public Call userRoomControllerPatchCall(BigDecimal userId, String where, UpdateRoomInUser updateRoomInUser, ApiCallback apiCallback) throws ApiException {
        String path = "/users/{user_id}/rooms".replaceAll("\\{user_id\\}", this.localVarApiClient.escapeString(userId.toString()));
        List<Pair> localVarQueryParams = new ArrayList<>();
        List<Pair> localVarCollectionQueryParams = new ArrayList<>();
        if (where != null) {
            localVarQueryParams.addAll(this.localVarApiClient.parameterToPair("where", where));
        }
        Map<String, String> localVarHeaderParams = new HashMap<>();
        Map<String, String> localVarCookieParams = new HashMap<>();
        Map<String, Object> localVarFormParams = new HashMap<>();
        String[] localVarAccepts = {"application/json"};
        String localVarAccept = this.localVarApiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            localVarHeaderParams.put("Accept", localVarAccept);
        }
        String[] localVarContentTypes = {"application/json"};
        localVarHeaderParams.put("Content-Type", this.localVarApiClient.selectHeaderContentType(localVarContentTypes));
        String[] localVarAuthNames = {"zhuque"};
        return this.localVarApiClient.buildCall(path, "PATCH", localVarQueryParams, localVarCollectionQueryParams, updateRoomInUser, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAuthNames, apiCallback);
    }

    /**
     * As in the other operations, only userId is validated; where and updateRoomInUser may both be
     * null.
     */
    private Call userRoomControllerPatchValidateBeforeCall(BigDecimal userId, String where, UpdateRoomInUser updateRoomInUser, ApiCallback apiCallback) throws ApiException {
        if (userId == null) {
            throw new ApiException("Missing the required parameter 'userId' when calling userRoomControllerPatch(Async)");
        }
        return userRoomControllerPatchCall(userId, where, updateRoomInUser, apiCallback);
    }

    /**
     * Returns the LoopbackCount from the PATCH response.
     */
    public LoopbackCount userRoomControllerPatch(BigDecimal userId, String where, UpdateRoomInUser updateRoomInUser) throws ApiException {
        return userRoomControllerPatchWithHttpInfo(userId, where, updateRoomInUser).getData();
    }

    public ApiResponse<LoopbackCount> userRoomControllerPatchWithHttpInfo(BigDecimal userId, String where, UpdateRoomInUser updateRoomInUser) throws ApiException {
        return this.localVarApiClient.execute(userRoomControllerPatchValidateBeforeCall(userId, where, updateRoomInUser, null), new TypeToken<LoopbackCount>() {
        }.getType());
    }

    /**
     * Same flow as the other Async methods: validate, build, pass to executeAsync with the
     * LoopbackCount type, then return the Call.
     */
    public Call userRoomControllerPatchAsync(BigDecimal userId, String where, UpdateRoomInUser updateRoomInUser, ApiCallback<LoopbackCount> apiCallback) throws ApiException {
        Call validateBeforeCall = userRoomControllerPatchValidateBeforeCall(userId, where, updateRoomInUser, apiCallback);
        Type type = new TypeToken<LoopbackCount>() {
        }.getType();
        this.localVarApiClient.executeAsync(validateBeforeCall, type, apiCallback);
        return validateBeforeCall;
    }
}
