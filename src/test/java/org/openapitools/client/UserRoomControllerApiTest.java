/*
 * Checks the generated room client against the local HTTPS server that is started once for the
 * whole class. Rooms are created, listed, patched and deleted through both the blocking and the
 * callback calls, and the model classes are mapped to and from their JSON keys. Room state on the
 * server lasts until stopServer, so each test uses its own user ids (11 and 12, 21, 31) to keep
 * rooms left by one test out of another's lists.
 */
package org.openapitools.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.raltelio.stubs.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openapitools.client.api.UserRoomControllerApi;
import org.openapitools.client.model.AppVersion;
import org.openapitools.client.model.Captcha;
import org.openapitools.client.model.DeviceFirmware;
import org.openapitools.client.model.LoopbackCount;
import org.openapitools.client.model.NewRoomInUser;
import org.openapitools.client.model.Room;
import org.openapitools.client.model.UpdateRoomInUser;

import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class UserRoomControllerApiTest {
    private static ApiServer server;
    /**
     * Every request goes to this host name, so a test passes only if the server started in
     * startServer answers there.
     */
    private final UserRoomControllerApi api = new UserRoomControllerApi(new ApiClient().setBasePath("https://api.portal.example"));

    @BeforeClass
    public static void startServer() throws Exception {
        // The room tests use neither the versions file nor the APK folder, but start needs both.
        server = ApiServer.start(Paths.get("stubs/app_versions.json"), Paths.get("target"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private List<String> names(BigDecimal userId) throws ApiException {
        // Names come back in the server's list order, and the assertions compare ordered lists, so
        // they depend on rooms keeping their creation order.
        return api.userRoomControllerFind(userId).stream().map(Room::getName).collect(Collectors.toList());
    }

    @Test
    public void createFindPatchDeleteRoomsOfOneUser() throws Exception {
        BigDecimal user = new BigDecimal(11);
        Room kitchen = api.userRoomControllerCreate(user, new NewRoomInUser().name("厨房"));
        api.userRoomControllerCreate(user, new NewRoomInUser().name("卧室"));
        api.userRoomControllerCreate(new BigDecimal(12), new NewRoomInUser().name("别人的房间"));
        assertEquals("厨房", kitchen.getName());
        // Compared with compareTo because BigDecimal.equals also compares scale, so 11 and 11.0
        // would count as different.
        assertEquals(0, user.compareTo(kitchen.getUserId()));
        assertEquals(List.of("厨房", "卧室"), names(user));

        // The filter is JSON text built from the created id, e.g. {"room_id":1}, and the returned
        // count is the number of rooms it matched.
        LoopbackCount patched = api.userRoomControllerPatch(user, "{\"room_id\":" + kitchen.getRoomId() + "}", new UpdateRoomInUser().name("大厨房"));
        assertEquals(1, patched.getCount().intValue());
        assertEquals(List.of("大厨房", "卧室"), names(user));

        assertEquals(1, api.userRoomControllerDelete(user, "{\"name\":\"卧室\"}").getCount().intValue());
        assertEquals(List.of("大厨房"), names(user));
        // A null filter matches every room of this user; only one is left, so the count is 1.
        assertEquals(1, api.userRoomControllerDelete(user, null).getCount().intValue());
        assertEquals(List.of(), names(user));
        assertEquals(List.of("别人的房间"), names(new BigDecimal(12)));
    }

    @Test
    public void asyncReportsTheDecodedValueOrTheErrorAnswer() throws Exception {
        // The future carries the callback's outcome to the test thread; get with a 10-second limit
        // makes a callback that never fires fail the test instead of hanging it.
        CompletableFuture<Object> outcome = new CompletableFuture<>();
        ApiCallback<Room> callback = new ApiCallback<Room>() {
            @Override
            public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                outcome.complete(e);
            }

            @Override
            public void onSuccess(Room result, int statusCode, Map<String, List<String>> responseHeaders) {
                outcome.complete(result);
            }
        };
        api.userRoomControllerCreateAsync(new BigDecimal(21), new NewRoomInUser().name("客厅"), callback);
        // If onFailure fired instead, the future holds an ApiException and this cast throws, which
        // fails the test.
        assertEquals("客厅", ((Room) outcome.get(10, TimeUnit.SECONDS)).getName());

        CompletableFuture<ApiException> failure = new CompletableFuture<>();
        // "not json" is not a JSON object, so the server answers 400 and onFailure should run.
        api.userRoomControllerDeleteAsync(new BigDecimal(21), "not json", new ApiCallback<LoopbackCount>() {
            @Override
            public void onFailure(ApiException e, int statusCode, Map<String, List<String>> responseHeaders) {
                failure.complete(e);
            }

            @Override
            public void onSuccess(LoopbackCount result, int statusCode, Map<String, List<String>> responseHeaders) {
                failure.completeExceptionally(new AssertionError("no failure"));
            }
        });
        assertEquals(400, failure.get(10, TimeUnit.SECONDS).getCode());
        // The rejected delete removed nothing.
        assertEquals(List.of("客厅"), names(new BigDecimal(21)));
    }

    @Test
    public void missingUserIdAndErrorAnswersThrowApiException() throws Exception {
        try {
            // A null userId is expected to be rejected before any request is sent, which is why
            // the test expects code 0 (no HTTP status) and a message naming the parameter.
            api.userRoomControllerPatch(null, null, new UpdateRoomInUser().name("x"));
            fail();
        } catch (ApiException e) {
            assertEquals(0, e.getCode());
            assertTrue(e.getMessage().contains("'userId'"));
        }
        try {
            // The truncated JSON filter gets a 400; the response body is passed as the assertion
            // message so a failure shows what the server said.
            api.userRoomControllerPatchWithHttpInfo(new BigDecimal(31), "{\"name\":", new UpdateRoomInUser().name("x"));
            fail();
        } catch (ApiException e) {
            assertEquals(400, e.getCode());
            assertTrue(e.getResponseBody(), e.getResponseBody().contains("not a JSON object"));
        }
    }

    @Test
    public void modelsMapTheirJsonKeys() {
        // A plain Gson without any client setup, so the key mapping must come from the model
        // classes themselves.
        Gson gson = new Gson();
        Captcha captcha = gson.fromJson("{\"captchaId\":\"c1\",\"svgData\":\"<svg/>\"}", Captcha.class);
        assertEquals(new Captcha().captchaId("c1").svgData("<svg/>"), captcha);
        // Compared as JSON trees, so key order in the serialized output does not matter.
        assertEquals(JsonParser.parseString("{\"captchaId\":\"c1\",\"svgData\":\"<svg/>\"}"), gson.toJsonTree(captcha));

        String firmwareJson = "{\"device_firmware_id\":3,\"image_file_url\":\"u\",\"version\":7,\"major_version\":1,\"device_type_id\":4}";
        DeviceFirmware firmware = gson.fromJson(firmwareJson, DeviceFirmware.class);
        assertEquals(new DeviceFirmware().deviceFirmwareId(new BigDecimal(3)).imageFileUrl("u").version(new BigDecimal(7))
                .majorVersion(BigDecimal.ONE).deviceTypeId(new BigDecimal(4)), firmware);
        assertEquals(JsonParser.parseString(firmwareJson), gson.toJsonTree(firmware));

        String versionJson = "{\"app_version_id\":1,\"bundle\":\"b\",\"build\":201,\"install_url\":\"i\",\"version_short\":\"2.0.1\",\"popup_image_url\":\"p\",\"change_log\":\"c\"}";
        AppVersion version = gson.fromJson(versionJson, AppVersion.class);
        assertEquals("2.0.1", version.getVersionShort());
        assertEquals(201, version.getBuild().intValue());
        assertEquals(JsonParser.parseString(versionJson), gson.toJsonTree(version));
        // A key that is missing leaves its field null.
        assertNull(gson.fromJson("{}", AppVersion.class).getInstallUrl());
    }
}
