/*
 * Runnable that delivers one event to the handler held as the key of a subscriber map entry; the
 * entry's value is not used here.
 */
package app.di;

import java.util.Map;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

final class SubscriberTask implements Runnable {
  private final Map.Entry entry;
  private final Event event;
  
  private SubscriberTask(Map.Entry entry, Event event) {
    this.entry = entry;
    this.event = event;
  }

  public static Runnable create(Map.Entry entry, Event event) {
    return new SubscriberTask(entry, event);
  }

  @Override
  public void run() {
    ((EventHandler) entry.getKey()).handle(event);
  }
}
