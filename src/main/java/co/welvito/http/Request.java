/*
 * Holds the method, URL, optional headers and optional body of one HTTP request. The fields are
 * set only in the constructor and only read through getters, so one Request can be sent more than
 * once.
 */
package co.welvito.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Null headers send no extra headers; a null body sends nothing.
 */
public class Request {

    @NonNull
    private Method method;

    @NonNull
    private String url;

    @Nullable
    private Map<String, String> headers;

    @Nullable
    private String body;

    public Request(
            @NonNull Method method, @NonNull String url,
            @Nullable Map<String, String> headers, @Nullable String body
    ) {
        this.method = method;
        this.url = url;
        // The map is stored as passed, not copied, so later changes the caller makes to it show
        // through getHeaders.
        this.headers = headers;
        this.body = body;
    }

    @NonNull
    public Method getMethod() {
        return method;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Nullable
    public String getBody() {
        return body;
    }
}
