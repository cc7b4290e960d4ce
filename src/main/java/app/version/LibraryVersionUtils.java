package app.version;

/** Utility for getting a library version string; null when that library is absent. */
public final class LibraryVersionUtils {

    public static String getVersionString() {
        // If the referenced class is missing at runtime, the lookup error becomes null.
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError failedClassLookup) {
            return null;
        }
    }
}
