/*
 * Marks when a cache entry stops being valid.
 */
package app.session;

import java.util.Date;

public class Expiry {
  private final Date date;

  private Expiry(final Date date) {
    this.date = date;
  }

  public static Expiry of(final Date date) {
    return new Expiry(date);
  }

  public static Expiry never() {
    return new Expiry(null);
  }

  public final Date getDate() {
    return date;
  }

  /**
   * A null date from never() never expires; otherwise the entry is expired once the clock reaches
   * the date.
   */
  public boolean isExpired() {
    return date != null && System.currentTimeMillis() >= date.getTime();
  }
}
