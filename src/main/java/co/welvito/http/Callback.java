/*
 * Declares how a client reports the outcome of an asynchronous request: a response or an error.
 */
package co.welvito.http;

import androidx.annotation.NonNull;

public interface Callback {

    void onSuccess(@NonNull Response response);

    void onError(@NonNull Error error);
}
