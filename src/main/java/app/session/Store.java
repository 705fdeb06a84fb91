/*
 * Fetches a Response and saves a CacheEntry, both keyed by URL and session ID.
 */
package app.session;

public interface Store {
  Response fetch(String url, String sessionId);

  boolean save(String url, String sessionId, CacheEntry value);
}
