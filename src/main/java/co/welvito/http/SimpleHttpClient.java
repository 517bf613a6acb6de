/*
 * Runs requests over HttpURLConnection. execute opens a connection for the request's method and
 * URL, sets headers, writes any body, then reads the status and, for codes 200 to 399, the body
 * text into a Response, and disconnects afterward. The async methods wrap that same path in a task
 * on an executor and report to the callback. By default they use one single-thread executor,
 * created lazily and kept in a field. Synchronous calls throw IOException directly, while
 * asynchronous calls turn it into an Error.
 */
package co.welvito.http;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleHttpClient implements HttpClient {

    private ExecutorService executorService;

    @Override
    public Response executeSync(Request request) throws IOException {
        return execute(request);
    }

    /**
     * Synchronized so that concurrent first calls create only one executor; later calls reuse it,
     * so default async requests run one at a time in submission order.
     */
    private synchronized ExecutorService getDefaultExecutorService() {
        if (executorService == null) {
            executorService = Executors.newSingleThreadExecutor();
        }
        return executorService;
    }

    @Override
    public void executeAsync(final Request request) {
        executeAsync(request, null);
    }

    @Override
    public void executeAsync(final Request request, final Callback callback) {
        executeAsync(request, callback, getDefaultExecutorService());
    }

    @Override
    public void executeAsync(
            final Request request,
            final Callback callback,
            ExecutorService executorService
    ) {
        // Returns immediately; the request runs later on the executor thread, so the callback
        // methods are invoked on that thread.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                executeSync(request, callback);
            }
        });
    }

    /**
     * Any status, including 4xx or 5xx, goes to onSuccess; only an IOException reaches onError.
     * For example, a 404 arrives through onSuccess with code 404 and a null body.
     */
    private void executeSync(Request request, Callback callback) {
        try {
            Response response = executeSync(request);
            if (callback != null) {
                callback.onSuccess(response);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onError(new Error(e, e.getMessage()));
            }
        }
    }

    private HttpURLConnection prepareConnection(String method, String url) throws IOException {
        URL urlInstance = new URL(url);
        HttpURLConnection urlConnection = (HttpURLConnection) urlInstance.openConnection();
        urlConnection.setRequestMethod(method);
        return urlConnection;
    }

    /**
     * A null map sets nothing; each entry replaces any earlier value for that header name.
     */
    private void prepareHeaders(HttpURLConnection urlConnection, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            urlConnection.setRequestProperty(header.getKey(), header.getValue());
        }
    }

    /**
     * setDoOutput must come before getOutputStream. The writer is closed after writing, so the
     * body is sent before processResponse asks for the status.
     */
    private void prepareBody(HttpURLConnection urlConnection, String body) throws IOException {
        if (body == null) {
            return;
        }
        urlConnection.setDoOutput(true);
        try (
                OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream())
        ) {
            out.write(body);
        }
    }

    private String getStringFromStream(InputStream inStream) throws IOException {
        StringBuilder responseText = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inStream))) {
            String inputLine;
            // readLine strips line terminators, so multi-line bodies are joined with no
            // separators: "a\nb" becomes "ab".
            while ((inputLine = reader.readLine()) != null) {
                responseText.append(inputLine);
            }
        }

        return responseText.toString();
    }

    private Response processResponse(HttpURLConnection urlConnection) throws IOException {
        int responseCode = urlConnection.getResponseCode();
        String responseString = null;
        // Only 200–399 bodies are read; any other code leaves the body null.
        if (responseCode >= 200 && responseCode < 400) {
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            responseString = getStringFromStream(in);
        }
        return new Response(responseCode, responseString);
    }

    private Response execute(Request request) throws IOException {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = prepareConnection(request.getMethod().name(), request.getUrl());
            prepareHeaders(urlConnection, request.getHeaders());
            prepareBody(urlConnection, request.getBody());
            return processResponse(urlConnection);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }
}
