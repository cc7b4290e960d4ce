/*
 * Abstract value type that pairs a library name with its version; create always returns a
 * LibraryVersionValue.
 */
package app.version;

abstract class LibraryVersion {

    public abstract String getLibraryName();

    public abstract String getVersion();

    static LibraryVersion create(
            String libraryName, String version) {
        return new LibraryVersionValue(libraryName, version);
    }
}
