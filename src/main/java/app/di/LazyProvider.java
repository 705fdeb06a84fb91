/*
 * Lazy provider using double-checked locking: the first get calls the delegate once under lock,
 * caches the value and drops the delegate, and later calls read the volatile value without
 * locking. The sentinel lets a null result be cached like any other value.
 */
package app.di;

import com.google.firebase.inject.Provider;

public class LazyProvider<T> implements Provider<T> {
  private final static Object UNINITIALIZED = new Object();
  private volatile Provider<T> delegate;
  private volatile Object value = UNINITIALIZED;

  public LazyProvider(Provider<T> delegate) {
    this.delegate = delegate;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    Object obj = value;
    if (obj == UNINITIALIZED) {
      Provider<T> delegate = this.delegate;
      synchronized (this) {
        Object obj3 = value;
        if (obj3 == UNINITIALIZED) {
          value = delegate.get();
          obj = value;
          this.delegate = null;
        } else {
          obj = obj3;
        }
      }
    }
    return (T) obj;
  }
}
