// Stand-in for the Apache HTTP client's response (HttpResponse, shrunk to a.a.a.a.s).
package a.a.a.a;

import java.net.HttpURLConnection;

/**
 * The response to a request.
 */
public class s {
    private final k body;

    /** Made by the client in another package. */
    public s(HttpURLConnection connection) {
        body = new k(connection);
    }

    /** The body. */
    public k b() {
        return body;
    }
}
