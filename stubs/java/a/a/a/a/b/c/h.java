// Stand-in for the Apache HTTP client's GET request (HttpGet, shrunk to a.a.a.a.b.c.h).
package a.a.a.a.b.c;

/**
 * An HTTP GET for one address.
 */
public class h {
    private final String url;

    public h(String url) {
        this.url = url;
    }

    /** The address, for the client in another package. */
    public String getUrl() {
        return url;
    }
}
