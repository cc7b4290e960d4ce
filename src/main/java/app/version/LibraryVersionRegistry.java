package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** In Memory storage of {@link LibraryVersion} components. */
public class LibraryVersionRegistry {

    private final Set<LibraryVersion> libraries = new HashSet<>();
    private static volatile LibraryVersionRegistry instance;

    LibraryVersionRegistry() {
        // Make constructor package private
    }

    /** Gets a singleton {@link LibraryVersionRegistry} instance.  */
    public static LibraryVersionRegistry getInstance() {
        // The volatile field plus the second read under the lock mean only one instance is ever
        // created.
        LibraryVersionRegistry result = instance;
        if (result == null) {
            synchronized (LibraryVersionRegistry.class) {
                // Read again under the lock, because another thread may have created the instance
                // after the first check.
                result = instance;
                if (result == null) {
                    instance = result = new LibraryVersionRegistry();
                }
            }
        }
        return result;
    }

    /** Get an unmodifiable view of the libraries in the current registry. */
    Set<LibraryVersion> getLibraries() {
        synchronized (libraries) {
            // The view is live and reflects later changes to the set. The lock covers only
            // creating the view, not later reads through it.
            return Collections.unmodifiableSet(this.libraries);
        }
    }
}
