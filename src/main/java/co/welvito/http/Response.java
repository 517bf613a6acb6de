/*
 * Holds the status code and optional body of one reply; the package-private constructor means only
 * code in co.welvito.http creates one.
 */
package co.welvito.http;

import androidx.annotation.Nullable;

/**
 * The body is null from status 400 up.
 */
public class Response {

    private int code;

    @Nullable
    private String body;

    Response(int code, @Nullable String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public String getBody() {
        return body;
    }
}
