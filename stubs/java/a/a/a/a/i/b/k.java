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

    /** Sends the GET and returns the response. */
    public s a(h request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setRequestMethod("GET");
        connection.connect();
        return new s(connection);
    }
}
