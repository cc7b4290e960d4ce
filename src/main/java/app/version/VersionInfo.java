package app.version;

/** Internal interface for accessing the version info of registered components. */
public interface VersionInfo {

    /** Get the current version info for all registered libraries. */
    String getVersionInfo();
}
