/*
 * Wraps a name and version into a component that is added to the container's set of LibraryVersion
 * values.
 */
package app.version;

import com.google.firebase.components.Component;

/** Library version factories for the ComponentSystem. */
public class LibraryVersionComponent {

    public static Component<?> createComponent(
            String name, String version) {
        return Component.intoSet(LibraryVersion.create(name, version), LibraryVersion.class);
    }
}
