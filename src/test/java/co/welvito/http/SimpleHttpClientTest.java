/*
 * Tests SimpleHttpClient against a local HttpServer that is started before each test and stopped
 * after it. The handler records every request as one line in received and answers with a fixed
 * two-line body: status 201 by default, 404 for /missing, and a chunked reply that is dropped
 * partway for /cut. The async tests read what the shared callback puts into results. They poll
 * with a timeout, so a callback that never runs fails the test rather than hanging it.
 */
package co.welvito.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class SimpleHttpClientTest {

    /**
     * Each entry is the method, URI, X-Token header (or null) and body, joined by single spaces.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * Callbacks run on other threads, so a blocking queue lets the test thread wait for what they
     * add.
     */
    private final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private final SimpleHttpClient client = new SimpleHttpClient();
    private HttpServer server;
    private String base;

    /** Puts the Response or Error it gets, then the name of the thread it ran on. */
    private final Callback callback = new Callback() {
        @Override
        public void onSuccess(Response response) {
            results.add(response);
            results.add(Thread.currentThread().getName());
        }

        @Override
        public void onError(Error error) {
            results.add(error);
            results.add(Thread.currentThread().getName());
        }
    };

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port; base is built from the port actually bound
        // once the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The pattern (?s).* with horizon 0 reads the whole body, newlines included. The
            // DELETE test expects an empty body here, which leaves a trailing space in the
            // recorded line.
            String body = new Scanner(exchange.getRequestBody(), "UTF-8").findWithinHorizon("(?s).*", 0);
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-Token") + " " + body);
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            byte[] reply = "line one\nline two".getBytes("UTF-8");
            if (exchange.getRequestURI().getPath().equals("/cut")) {
                // Chunked, and the connection drops after the first chunk.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(reply);
                exchange.getResponseBody().flush();
                // Throwing after the first chunk ends the exchange without the closing chunk, so
                // the client's read breaks off partway.
                throw new IOException("dropped");
            }
            // A non-zero length sends a fixed-length body, whereas the 0 above selects chunked
            // encoding.
            exchange.sendResponseHeaders(missing ? 404 : 201, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void executeSyncSendsHeadersAndBodyAndReturnsCodeAndJoinedLines() throws IOException {
        Response response = client.executeSync(new Request(Method.POST, base + "/items",
                Collections.singletonMap("X-Token", "abc"), "name=one"));

        // Polling without a timeout is enough here, because the handler records the request before
        // replying and executeSync returns only after the reply.
        assertEquals("POST /items abc name=one", received.poll());
        assertEquals(201, response.getCode());
        // The server sent "line one\nline two", so the expected body shows the lines joined with
        // no separator.
        assertEquals("line oneline two", response.getBody());
    }

    @Test(expected = IOException.class)
    public void executeSyncThrowsWhenBodyCannotBeSent() throws IOException {
        // A TRACE request that carries a body is expected to fail with IOException.
        client.executeSync(new Request(Method.TRACE, base + "/items", null, "name=one"));
    }

    @Test(expected = IOException.class)
    public void executeSyncThrowsWhenResponseIsCutOff() throws IOException {
        client.executeSync(new Request(Method.GET, base + "/cut", null, null));
    }

    @Test
    public void statusFrom400UpReturnsCodeWithoutBody() throws IOException {
        Response response = client.executeSync(new Request(Method.GET, base + "/missing", null, null));

        assertEquals(404, response.getCode());
        // The server still sent a body with the 404; the test expects it to be dropped.
        assertNull(response.getBody());
    }

    @Test
    public void executeAsyncHandsResponseToCallback() throws InterruptedException {
        client.executeAsync(new Request(Method.GET, base + "/items", null, null), callback);

        // If no result arrives within five seconds, poll returns null and getCode throws, which
        // fails the test.
        Response response = (Response) results.poll(5, TimeUnit.SECONDS);
        assertEquals(201, response.getCode());
        assertEquals("line oneline two", response.getBody());
    }

    @Test
    public void executeAsyncHandsIOExceptionToCallbackAsError() throws InterruptedException {
        // An unparsable URL makes the request fail, and the IOException is expected inside the
        // Error passed to onError.
        client.executeAsync(new Request(Method.GET, "not a url", null, null), callback);

        Error error = (Error) results.poll(5, TimeUnit.SECONDS);
        assertTrue(error.getException() instanceof IOException);
        assertNotNull(error.getMessage());
    }

    @Test
    public void executeAsyncWithoutCallbackStillSendsRequest() throws InterruptedException {
        // Without a callback, the only sign the request was sent is the server's record.
        client.executeAsync(new Request(Method.DELETE, base + "/items/1", null, null));

        // null is the absent X-Token header, and the trailing space comes from the empty body.
        assertEquals("DELETE /items/1 null ", received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void executeAsyncRunsOnGivenExecutor() throws InterruptedException {
        // Giving the thread a name lets the test check where the callback ran.
        ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "given"));
        client.executeAsync(new Request(Method.GET, base + "/items", null, null), callback, executor);

        assertEquals(201, ((Response) results.poll(5, TimeUnit.SECONDS)).getCode());
        // The second item the callback adds is its thread name, showing it ran on the given
        // executor.
        assertEquals("given", results.poll(5, TimeUnit.SECONDS));
        executor.shutdown();
    }
}
