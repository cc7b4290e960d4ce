/*
 * Decides once, when the object is built, whether data collection is enabled for a named app. It
 * first reads a boolean from a per-app SharedPreferences file, then falls back to a manifest
 * meta-data entry with the same key, and otherwise returns true. On Android N and later the
 * preferences are opened from device-protected storage. The result is cached in an AtomicBoolean,
 * so isDataCollectionEnabled does not see later changes to the preferences or the manifest.
 */
package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import app.platform.core.settings.ComponentSettings;

import java.util.concurrent.atomic.AtomicBoolean;

public class DataCollectionState {

    private static final String FDC_PREFS =
            "com.google.firebase.common.prefs:"; //$NON-NLS-1$
    private static final String PREF_DATA_COLLECTION_DEFAULT_ENABLED =
            "firebase_data_collection_default_enabled";

    private final Context context;
    private final SharedPreferences prefs;
    private final AtomicBoolean enabled;

    public DataCollectionState(Context context, String appName,
                               ComponentSettings settings) {
        this.context = getStorageContext(context);
        // The file name is the fixed prefix followed by the app name, which gives each app its own
        // file.
        this.prefs = this.context.getSharedPreferences(FDC_PREFS + appName, Context.MODE_PRIVATE);
        // Read once here; context and prefs must be set before this call.
        this.enabled = new AtomicBoolean(readDataCollectionEnabled());
    }

    /**
     * Return a context for storage access.
     *
     * <p>From N on, a context that is not yet device protected storage is replaced by a
     * device protected storage context.
     */
    private static Context getStorageContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !ContextCompat.isDeviceProtectedStorage(context)) {
            return ContextCompat.createDeviceProtectedStorageContext(context);
        }

        return context;
    }

    private boolean readDataCollectionEnabled() {
        // contains is checked first, so a stored false is kept and only a missing key falls
        // through to the manifest.
        if (prefs.contains(PREF_DATA_COLLECTION_DEFAULT_ENABLED)) {
            return prefs.getBoolean(PREF_DATA_COLLECTION_DEFAULT_ENABLED, true);
        }
        // Default to enabled if there is no settings metadata.
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo =
                        packageManager.getApplicationInfo(
                                context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null
                        && applicationInfo.metaData != null
                        && applicationInfo.metaData.containsKey(
                        PREF_DATA_COLLECTION_DEFAULT_ENABLED)) {
                    // Bundle.getBoolean returns false if the entry holds a value that is not a
                    // boolean.
                    return applicationInfo.metaData.getBoolean(
                            PREF_DATA_COLLECTION_DEFAULT_ENABLED);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Fall through to the default.
        }
        // Reached when neither source has the key or the package lookup fails.
        return true;
    }

    public boolean isDataCollectionEnabled() {
        return enabled.get();
    }
}
