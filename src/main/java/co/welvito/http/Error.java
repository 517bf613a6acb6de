/*
 * Holds a failed request's outcome as an optional throwable and an optional message, either of
 * which may be null.
 */
package co.welvito.http;

import androidx.annotation.Nullable;

public class Error {

    @Nullable
    private Throwable exception;

    @Nullable
    private String message;

    Error(@Nullable Throwable exception, @Nullable String message) {
        this.exception = exception;
        this.message = message;
    }

    /**
     * Leaves message null, so a caller that wants the text passes it explicitly; SimpleHttpClient
     * does this with e.getMessage().
     */
    Error(@Nullable Throwable exception) {
        this.exception = exception;
    }

    Error(@Nullable String message) {
        this.message = message;
    }

    @Nullable
    public Throwable getException() {
        return exception;
    }

    @Nullable
    public String getMessage() {
        return message;
    }
}
