/*
 * Gson model of a JSON object with one numeric count field, filled through the fluent count method
 * or setCount. equals and hashCode both use only count, so two instances match exactly when their
 * counts match.
 */
package org.openapitools.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Number of records a bulk update or delete touched.
 */
public class LoopbackCount {
    public static final String SERIALIZED_NAME_COUNT = "count";
    @SerializedName(SERIALIZED_NAME_COUNT)
    private BigDecimal count;

    public LoopbackCount count(BigDecimal count) {
        this.count = count;
        return this;
    }

    @ApiModelProperty("")
    @Nullable
    public BigDecimal getCount() {
        return this.count;
    }

    public void setCount(BigDecimal count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LoopbackCount loopbackCount = (LoopbackCount) o;
        // BigDecimal equality includes scale, so counts of 1 and 1.0 make unequal objects even
        // though the numbers are the same.
        return Objects.equals(this.count, loopbackCount.count);
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.count});
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LoopbackCount {\n");
        sb.append("    count: ").append(toIndentedString(this.count)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object obj) {
        if (obj == null) {
            return "null";
        }
        // Indents each line after the first by four spaces so that a multi-line value stays nested
        // inside the braces; a null count prints as null.
        return obj.toString().replace("\n", "\n    ");
    }
}
