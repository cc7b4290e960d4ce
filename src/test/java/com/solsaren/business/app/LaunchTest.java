/*
 * Finds the activity the manifest registers for MAIN with the launcher category and starts it with
 * that intent. It checks that this is the login form. It then checks that a login tap with only a
 * password entered sends no request, shows no dialog, keeps the screen open and puts focus on the
 * username.
 */
package com.solsaren.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.pksenterprises.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** The start: the activity the manifest marks as the launcher opens on the login form. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherShowsLoginFormAndEmptyUsernameSendsNothing() throws Exception {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolving through the package manager reads the launcher from the manifest instead of
        // naming it, so the class is loaded by name afterwards.
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(app, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(info.activityInfo.name);

        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class, activity.getClass());
        EditText username = activity.findViewById(R.id.username);
        EditText password = activity.findViewById(R.id.password);
        assertEquals(View.VISIBLE, username.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());

        password.setText("secret");
        activity.findViewById(R.id.login).performClick();
        // Idling runs anything the click posted before the request queue is inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        AtomicInteger queued = new AtomicInteger();
        // The filter returns false for every request, so cancelAll cancels nothing and only counts
        // what is queued. Zero means no login request is waiting.
        app.getRequestQueue().cancelAll(request -> {
            queued.incrementAndGet();
            return false;
        });
        assertEquals(0, queued.get());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The username field takes focus.
        assertTrue(username.hasFocus());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
