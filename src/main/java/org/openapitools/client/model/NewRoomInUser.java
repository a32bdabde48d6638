/*
 * Gson model for the body of a room-creation request; its one field is the JSON name, and the
 * fluent name method returns this for chaining. The required flag on getName is annotation
 * metadata, and nothing here checks it. With ApiClient's default Gson, a null name is left out of
 * the JSON.
 */
package org.openapitools.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Body that creates a room for a user; the user comes from the path.
 */
public class NewRoomInUser {
    public static final String SERIALIZED_NAME_NAME = "name";
    @SerializedName(SERIALIZED_NAME_NAME)
    private String name;

    public NewRoomInUser name(String name) {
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
        NewRoomInUser newRoomInUser = (NewRoomInUser) o;
        // Two null names compare equal through Objects.equals. hashCode hashes the same field, so
        // equal objects hash alike.
        return Objects.equals(this.name, newRoomInUser.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.name});
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class NewRoomInUser {\n");
        sb.append("    name: ").append(toIndentedString(this.name)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        // Continuation lines of a multi-line value get four spaces of indent so they line up
        // inside the braces.
        return obj.toString().replace("\n", "\n    ");
    }
}
