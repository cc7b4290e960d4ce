package app.provider;

/** Supplies an instance of {@code T} on demand. */
public interface Provider<T> {

    /**
     * The interface does not say whether repeated calls return the same instance or a new one.
     */
    T get();
}
