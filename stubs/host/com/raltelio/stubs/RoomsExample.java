/*
 * Example of the rooms client: given the API base path, it creates two rooms for a user, lists
 * them, renames one through `where`, deletes one, lists again, and prints each answer.
 * Run by stubs/rooms-example against the API server stand-in.
 */
package com.raltelio.stubs;

import org.openapitools.client.ApiClient;
import org.openapitools.client.api.UserRoomControllerApi;
import org.openapitools.client.model.NewRoomInUser;
import org.openapitools.client.model.UpdateRoomInUser;

import java.math.BigDecimal;

public final class RoomsExample {
    public static void main(String[] args) throws Exception {
        UserRoomControllerApi rooms = new UserRoomControllerApi(new ApiClient().setBasePath(args[0]));
        BigDecimal user = new BigDecimal(7);
        System.out.println("create: " + rooms.userRoomControllerCreate(user, new NewRoomInUser().name("客厅")));
        System.out.println("create: " + rooms.userRoomControllerCreate(user, new NewRoomInUser().name("卧室")));
        System.out.println("find: " + rooms.userRoomControllerFind(user));
        System.out.println("patch where name=客厅: " + rooms.userRoomControllerPatch(user, "{\"name\":\"客厅\"}", new UpdateRoomInUser().name("大客厅")));
        System.out.println("delete where name=卧室: " + rooms.userRoomControllerDelete(user, "{\"name\":\"卧室\"}"));
        System.out.println("find: " + rooms.userRoomControllerFind(user));
    }
}
