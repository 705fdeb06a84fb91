/*
 * Gives a fetched response's body stream and headers.
 */
package app.session;

import java.io.InputStream;
import java.util.Map;

public interface Response {
  InputStream getStream();

  Map<String, String> getHeaders();
}
