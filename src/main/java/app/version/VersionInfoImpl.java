package app.version;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Implementation of {@link VersionInfo} that uses the {@link LibraryVersion} components provided
 * by the container and those held in the {@link LibraryVersionRegistry}.
 *
 */
public class VersionInfoImpl implements VersionInfo {

    private final String versions;
    private final LibraryVersionRegistry registry;

    VersionInfoImpl(Set<LibraryVersion> libraries,
                    LibraryVersionRegistry registry) {
        // Container libraries are formatted once here. Registry entries are formatted again on
        // every getVersionInfo call.
        this.versions = buildVersionString(libraries);
        this.registry = registry;
    }

    /** Build the version string in the format lib_id/version lib2_id/version etc. */
    private static String buildVersionString(Set<LibraryVersion> libraries) {
        // For a set holding a/1.0 and b/2.1 this gives "a/1.0 b/2.1", in the set's iteration
        // order. An empty set gives "".
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> i = libraries.iterator();
        while (i.hasNext()) {
            LibraryVersion library = i.next();
            sb.append(library.getLibraryName())
                    .append('/')
                    .append(library.getVersion());
            // A space goes only between entries, so there is no trailing space.
            if (i.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    public static Component<VersionInfo> getComponent() {
        // LibraryVersionFactory reads the LibraryVersion components from the container through
        // setOf.
        return Component.builder(VersionInfo.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(LibraryVersionFactory.getInstance())
                .build();
    }

    /**
     * Get the version info of the component libraries, followed by the libraries in the
     * registry if there are any. The format is: '[lib_id]/[version] [lib2_id]/[version] etc'.
     */
    @Override
    public String getVersionInfo() {
        if (registry.getLibraries().isEmpty()) {
            return versions;
        }
        // When the container set was empty, the result starts with a single space.
        return versions + ' ' + buildVersionString(registry.getLibraries());
    }
}
