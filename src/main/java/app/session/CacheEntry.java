/*
 * Holds a cached response: its body stream, its Expiry and its headers.
 */
package app.session;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CacheEntry {
  private final InputStream stream;
  private final Expiry expiry;
  private final Map<String, String> headers;


  public CacheEntry(InputStream stream, Expiry expiry, Map<String, String> headers) {
    this.stream = stream;
    this.expiry = expiry;
    // Copies the headers into a new map and turns a null map into an empty one, so getHeaders
    // never returns null.
    this.headers = headers == null ? new HashMap<String, String>() : new HashMap<String, String>(headers);
  }

  public InputStream getStream() {
    return stream;
  }

  public Expiry getExpiry() {
    return expiry;
  }

  public Map<String, String> getHeaders() {
    return headers;
  }
}
