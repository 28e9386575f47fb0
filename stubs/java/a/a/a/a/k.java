// Stand-in for the Apache HTTP client's response body (HttpEntity, shrunk to a.a.a.a.k).
package a.a.a.a;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * A response body, read from the connection.
 */
public class k {
    private final HttpURLConnection connection;

    k(HttpURLConnection connection) {
        this.connection = connection;
    }

    /** The body's stream; for an error status, the error body. */
    public InputStream f() throws IOException {
        return connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
    }
}
