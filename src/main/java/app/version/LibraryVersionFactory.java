/*
 * Builds a VersionInfoImpl from the container's set of LibraryVersion components and the shared
 * registry. The factory holds no state, so one instance is created eagerly and getInstance hands
 * it out.
 */
package app.version;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/** Factory that creates the {@link VersionInfo} component. */
final class LibraryVersionFactory implements ComponentFactory {

    private static final LibraryVersionFactory INSTANCE = new LibraryVersionFactory();

    private LibraryVersionFactory() {
    }

    public static ComponentFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object create(ComponentContainer container) {
        // container.setOf collects every LibraryVersion contributed through intoSet.
        return new VersionInfoImpl(
                container.setOf(LibraryVersion.class),
                LibraryVersionRegistry.getInstance());
    }
}
