/*
 * Checks the order in which DataCollectionState decides whether data collection is on. A boolean
 * stored under KEY in the preferences file for the instance name wins; otherwise the same key in
 * the application's manifest metadata is used; otherwise the answer is true. Each step adds one
 * source and asks a fresh instance.
 */
package com.solsaren.business.app;

import app.datacollection.DataCollectionState;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app.datacollection package: the stored preference, else the manifest flag, else true. */
@RunWith(RobolectricTestRunner.class)
public class DataCollectionStateTest {

    private static final String KEY = "firebase_data_collection_default_enabled";

    @Test
    public void preferenceThenManifestFlagThenTrue() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(new DataCollectionState(context, "app", null).isDataCollectionEnabled());

        Bundle metaData = new Bundle();
        metaData.putBoolean(KEY, false);
        // Sets the manifest metadata to false through the package manager shadow, so the second
        // answer falls through to it.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        assertFalse(new DataCollectionState(context, "app", null).isDataCollectionEnabled());

        // the preference lives in device protected storage
        context.createDeviceProtectedStorageContext()
                .getSharedPreferences("com.google.firebase.common.prefs:app", 0).edit()
                .putBoolean(KEY, true).commit();
        assertTrue(new DataCollectionState(context, "app", null).isDataCollectionEnabled());
        // The preferences file name ends with the instance name. A name other than app finds no
        // preference and falls back to the manifest's false.
        assertFalse(new DataCollectionState(context, "other", null).isDataCollectionEnabled());
    }
}
