/*
 * Declares how requests run: synchronously, returning a Response or throwing IOException, or
 * asynchronously with an optional callback and an optional caller-supplied executor.
 */
package co.welvito.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

public interface HttpClient {

    @NonNull
    Response executeSync(@NonNull Request request) throws IOException;

    void executeAsync(@NonNull Request request);

    void executeAsync(@NonNull Request request, @Nullable Callback callback);

    void executeAsync(
            @NonNull Request request, @Nullable Callback callback,
            @NonNull ExecutorService executorService
    );
}
