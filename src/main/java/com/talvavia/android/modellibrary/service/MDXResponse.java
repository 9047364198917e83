/*
 * Generic envelope that Gson fills from every API response body: a success flag, the typed data
 * payload and a list of Error entries. It also carries an httpCode, which ApiSubscriber sets on
 * error responses.
 */
package com.talvavia.android.modellibrary.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MDXResponse<R> {

    public int httpCode;

    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public R data;

    @SerializedName("errors")
    public List<Error> errors;

    @Override
    public String toString() {
        return "MDXResponse{" +
                "success=" + success +
                ", data=" + data +
                ", errors=" + errors +
                '}';
    }

    public static class Error {

        @SerializedName("code")
        public String code;

        @SerializedName("message")
        public String message;

        @SerializedName("info")
        public String info;

        @Override
        public String toString() {
            return "Error{" +
                    "code='" + code + '\'' +
                    ", message='" + message + '\'' +
                    ", info='" + info + '\'' +
                    '}';
        }
    }
}
