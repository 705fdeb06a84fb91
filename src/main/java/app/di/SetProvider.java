package app.di;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.firebase.inject.Provider;

/**
 * Gathers the contributors' values into one set on the first get; contributors added later go
 * straight into that set.
 */
class SetProvider<T> implements Provider<Set<T>> {
  private volatile Set<T> result = null;
  private volatile Set<Provider<T>> contributors;

  SetProvider(Collection<Provider<T>> collection) {
    // Set-backed, so the same provider object given twice is kept once.
    this.contributors = Collections.newSetFromMap(new ConcurrentHashMap<>());
    contributors.addAll(collection);
  }

  @SuppressWarnings("unchecked")
  static SetProvider<?> fromCollection(Collection<Provider<?>> collection) {
    // Callers must pass a Set; the raw cast only bridges the wildcard types.
    return new SetProvider((Set) collection);
  }

  /**
   * Creates result once filled; contributors is nulled so they are resolved only once.
   */
  private synchronized void resolveContributors() {
    // Equal values from different contributors collapse into one entry.
    Set<T> set = Collections.newSetFromMap(new ConcurrentHashMap<>());
    Iterator<Provider<T>> it = this.contributors.iterator();

    while(it.hasNext()) {
      set.add(it.next().get());
    }

    contributors = null;
    result = set;
  }

  /**
   * Synchronized like the first get, so a contributor is either resolved there or added straight
   * to the result.
   */
  synchronized void addContributor(Provider<T> contributor) {
    if (result == null) {
      this.contributors.add(contributor);
    } else {
      // If this code is reached, .get() has already been called on this obj.
      result.add(contributor.get());
    }
  }

  @Override
  public Set<T> get() {
    if (result == null) {
      synchronized (this) {
        if (result == null) {
          resolveContributors();
        }
      }
    }
    // Return an unmodifiable view of the result.
    return Collections.unmodifiableSet(result);
  }
}
