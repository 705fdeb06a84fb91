/*
 * Delivers events to handlers registered per event class, each handler running on the executor
 * stored with it. Until dispatchPending is called, post only queues events. dispatchPending then
 * switches the bus to direct delivery and replays the queue in arrival order. Subscriptions live
 * in a map guarded by the bus monitor, with a concurrent map of handlers per type.
 */
package app.di;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import app.events.Event;
import app.events.EventHandler;
import app.events.EventPoster;
import app.events.EventRegistrar;

class EventBus implements EventRegistrar, EventPoster {
  private final Executor executor;
  // Subscribers and their executors, keyed by event type
  private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribers = new HashMap<>();

  EventBus(Executor executorToUse) {
    this.executor = executorToUse;
  }

  /**
   * Lookup uses event.getType(); the returned entry set is the live view of a ConcurrentHashMap,
   * so iterating it tolerates a concurrent subscribe.
   */
  private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getSubscribers(Event<?> event) {
    Map<EventHandler<Object>, Executor> map = subscribers.get(event.getType());
    return map != null? map.entrySet() : Collections.emptySet();
  }

  @Override
  public <T> void register(Class<T> cls, EventHandler<? super T> eventHandler) {
    subscribe(cls, executor, eventHandler);
  }

  /**
   * Non-null until dispatchPending runs; once it is null, post delivers immediately.
   */
  private Queue<Event<?>> pending = new ArrayDeque<>();

  /**
   * The queue is swapped out under the lock and replayed outside it. Because pending is already
   * null, the replayed posts deliver directly, and a second call finds null and does nothing.
   */
  void dispatchPending() {
    Queue <Event <?>>  pendingEvents;
    synchronized (this) {
      pendingEvents = pending;
      if (pendingEvents != null) {
        this.pending = null;
      } else {
        pendingEvents = null;
      }
    }
    if (pendingEvents != null) {
      Iterator<Event<?>> event = pendingEvents.iterator();
      while (event.hasNext()) {
        post(event.next());
      }
    }
  }

  /**
   * Each handler runs through the executor stored with its subscription, not necessarily the bus
   * default.
   */
  public void post(Event<?> event) {
    Preconditions.checkNotNull(event);
    synchronized (this) {
      Queue<Event<?>> queuedEvents = pending;
      if (queuedEvents != null) {
        queuedEvents.add(event);
        return;
      }
    }
    Set<Map.Entry<EventHandler<Object>, Executor>> subscribers = getSubscribers(event);
    Iterator<Map.Entry<EventHandler<Object>, Executor>> iterator = subscribers.iterator();
    while (iterator.hasNext()) {
      Map.Entry<EventHandler<Object>, Executor> next = iterator.next();
      ((Executor) next.getValue()).execute(SubscriberTask.create(next, event));
    }
  }

  /**
   * Subscribing the same handler again for a type replaces its executor, because the handler is
   * the map key.
   */
  public synchronized <T> void subscribe(Class<T> eventType, Executor executor, EventHandler<? super T> eventHandler) {
    Preconditions.checkNotNull(eventType);
    Preconditions.checkNotNull(eventHandler);
    Preconditions.checkNotNull(executor);
    if (!subscribers.containsKey(eventType)) {
      subscribers.put(eventType, new ConcurrentHashMap<>());
    }
    subscribers.get(eventType).put(eventHandler, executor);
  }
}
