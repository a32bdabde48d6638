/*
 * Gson model of a room record whose JSON keys room_id, user_id and name map to camelCase fields
 * through SerializedName. Each field has a getter, a setter and a fluent method that returns this,
 * so a Room can be built in one chain. equals, hashCode and toString all cover the same three
 * fields.
 */
package org.openapitools.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * JSON model of a room that belongs to one user.
 */
public class Room {
    /**
     * The JSON key text is public so other code can use the same key without repeating the string.
     */
    public static final String SERIALIZED_NAME_ROOM_ID = "room_id";
    @SerializedName(SERIALIZED_NAME_ROOM_ID)
    private BigDecimal roomId;
    public static final String SERIALIZED_NAME_USER_ID = "user_id";
    @SerializedName(SERIALIZED_NAME_USER_ID)
    private BigDecimal userId;
    public static final String SERIALIZED_NAME_NAME = "name";
    @SerializedName(SERIALIZED_NAME_NAME)
    private String name;

    public Room roomId(BigDecimal roomId) {
        this.roomId = roomId;
        return this;
    }

    @ApiModelProperty("")
    @Nullable
    public BigDecimal getRoomId() {
        return this.roomId;
    }

    public void setRoomId(BigDecimal roomId) {
        this.roomId = roomId;
    }

    public Room userId(BigDecimal userId) {
        this.userId = userId;
        return this;
    }

    @ApiModelProperty("")
    @Nullable
    public BigDecimal getUserId() {
        return this.userId;
    }

    public void setUserId(BigDecimal userId) {
        this.userId = userId;
    }

    public Room name(String name) {
        this.name = name;
        return this;
    }

    @ApiModelProperty(required = true, value = "")
    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Room room = (Room) o;
        // All three fields must match. The ids are BigDecimal and compare with scale, so ids 7 and
        // 7.0 differ.
        return Objects.equals(this.roomId, room.roomId) && Objects.equals(this.userId, room.userId) && Objects.equals(this.name, room.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal rooms give equal hash codes.
        return Objects.hash(new Object[]{this.roomId, this.userId, this.name});
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Room {\n");
        sb.append("    roomId: ").append(toIndentedString(this.roomId)).append("\n");
        sb.append("    userId: ").append(toIndentedString(this.userId)).append("\n");
        sb.append("    name: ").append(toIndentedString(this.name)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        // Indents continuation lines of a multi-line value by four spaces; null fields print as
        // null.
        return obj.toString().replace("\n", "\n    ");
    }
}
