/*
 * Drives LoginActivity through its real layout under Robolectric. The helper typeAndLogin fills
 * the username, password and remember fields and clicks login. Each test then uses waitFor for the
 * asynchronous outcome before checking the SessionManager token and any started activity. A demo
 * login must store the token and username, then start Verify with the walkthrough extra; Verify
 * forwards it to BusinessBasicDetail and finishes. A rejected password or a refused connection
 * must leave no token and show the error text in the dialog.
 */
package com.solsaren.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import app.session.SessionManager;

import com.pksenterprises.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Logging in through LoginActivity against the backend stand-in, then Verify. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackendTestBase {

    private LoginActivity typeAndLogin(String username, String password, boolean remember) {
        // setup() runs create, start and resume, so the views exist before findViewById; the click
        // only starts the login, so callers must wait before asserting.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.remember)).setChecked(remember);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void demoLoginStoresTokenAndVerifyOpensTheWalkthrough() {
        LoginActivity activity = typeAndLogin(DEMO_USER, DEMO_PASSWORD, true);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still take it once the asynchronous login reply has been handled.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        SessionManager session = new SessionManager();
        assertNotNull(session.getToken());
        assertEquals(DEMO_USER, session.get("username"));
        Intent verifyIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Verify.class.getName(), verifyIntent.getComponent().getClassName());
        assertTrue(verifyIntent.getBooleanExtra("walkthrough", false));

        // Verify is built from the exact intent LoginActivity produced, so the walkthrough flag it
        // forwards must have come through login.
        Verify verify = Robolectric.buildActivity(Verify.class, verifyIntent).setup().get();
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(BusinessBasicDetail.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("walkthrough", false));
        assertTrue(verify.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity activity = typeAndLogin(DEMO_USER, "wrong", false);
        // The expected text is the server's own error message, so the dialog must show the reply's
        // message rather than a fixed local string.
        waitFor(() -> "Invalid username or password".equals(dialogMessage()));
        assertNull(new SessionManager().getToken());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anUnreachableServerEndsTheLoggingOnDialogWithTheError() throws Exception {
        serverDown();
        typeAndLogin(DEMO_USER, DEMO_PASSWORD, false);
        waitFor(() -> dialogMessage() != null && dialogMessage().contains("Connection refused"));
        assertNull(new SessionManager().getToken());
    }
}
