import co.welvito.http.Callback;
import co.welvito.http.Error;
import co.welvito.http.Method;
import co.welvito.http.Request;
import co.welvito.http.Response;
import co.welvito.http.SimpleHttpClient;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes a synchronous and an asynchronous GET to the URL given on the command line.
 */
public class Example {

    public static void main(String[] args) {
        SimpleHttpClient client = new SimpleHttpClient();
        Request request = new Request(Method.GET, args[0], null, null);

        try {
            Response response = client.executeSync(request);
            System.out.println("sync: " + response.getCode() + " " + response.getBody());
        } catch (IOException e) {
            System.out.println("sync error: " + e.getMessage());
        }

        // An executor of our own, shut down after the request, so the program ends by itself.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        client.executeAsync(request, new Callback() {
            @Override
            public void onSuccess(Response response) {
                System.out.println("async: " + response.getCode() + " " + response.getBody());
            }

            @Override
            public void onError(Error error) {
                System.out.println("async error: " + error.getMessage());
            }
        }, executor);
        executor.shutdown();
    }
}
