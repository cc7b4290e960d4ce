/*
 * Immutable name and version pair whose fields are checked for null at construction. As a result,
 * equals and hashCode can call methods on both fields without null checks.
 */
package app.version;

/**
 * Internal representation of a library version.
 *
 * @see LibraryVersion
 */
final class LibraryVersionValue extends LibraryVersion {

    private final String libraryName;
    private final String version;

    LibraryVersionValue(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    @Override
    public String getLibraryName() {
        return libraryName;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares by value against any LibraryVersion, not only against this class.
        if (o instanceof LibraryVersion) {
            LibraryVersion that = (LibraryVersion) o;
            return libraryName.equals(that.getLibraryName())
                    && version.equals(that.getVersion());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the two hashes with the multiplier 1000003 so that name and version contribute
        // unevenly; equal pairs always give equal hashes.
        return (libraryName.hashCode() ^ 1000003) * 1000003 ^ version.hashCode();
    }

    @Override
    public String toString() {
        return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
    }
}
