// Stand-in for the Apache HTTP client (DefaultHttpClient, shrunk to a.a.a.a.i.b.k).
package a.a.a.a.i.b;

import a.a.a.a.b.c.h;
import a.a.a.a.s;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Executes requests with java.net's HttpURLConnection.
 */
public class k {

    /** Opens a GET connection to the request's address; it is sent when the body is read. */
    public s a(h request) throws IOException {
        return new s((HttpURLConnection) new URL(request.getUrl()).openConnection());
    }
}
