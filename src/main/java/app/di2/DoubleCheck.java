package app.di2;

/**
 * A {@link h5.a_2} that calls the delegate's {@code get()} only once and caches the result,
 * using double-checked locking.
 */
public final class DoubleCheck<T> implements h5.a_2<T> {

  private static final Object UNINITIALIZED = new Object();

  private volatile h5.a_2<T> delegate;
  /**
   * The private sentinel lets a null result from the delegate be cached like any other value.
   */
  private volatile Object instance = UNINITIALIZED;

  private DoubleCheck(h5.a_2<T> delegate) {
    this.delegate = delegate;
  }

  /** Returns a {@link h5.a_2} that caches the value from the given delegate provider. */
  public static <P extends h5.a_2<T>, T> h5.a_2<T> provider(P delegate) {
    Preconditions.checkNotNull(delegate);
    if (delegate instanceof DoubleCheck) {
      /* Already caching; don't wrap it again. */
      return delegate;
    }
    return new DoubleCheck<T>(delegate);
  }

  /** Returns {@code newInstance} if {@code currentInstance} is UNINITIALIZED or the same, else throws. */
  public static Object checkRecursion(Object currentInstance, Object newInstance) {
    if (currentInstance != UNINITIALIZED && currentInstance != newInstance) {
      throw new IllegalStateException(
          "Scoped provider was invoked recursively returning "
              + "different results: "
              + currentInstance
              + " & "
              + newInstance
              + ". This is likely "
              + "due to a circular dependency.");
    }
    return newInstance;
  }

  @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
  @Override
  public T get() {
    // The volatile field is read once into a local, so the check and the return see the same
    // value.
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        // Read again under the lock, because another thread may have stored the value while this
        // one waited.
        result = instance;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          // The lock is reentrant, so delegate.get() may call back into get() and store a value
          // first; both results must be the same object.
          instance = checkRecursion(instance, result);
          /* Null out the reference to the provider. We are never going to need it again, so we can make it eligible for GC. */
          delegate = null;
        }
      }
    }
    return (T) result;
  }
}
