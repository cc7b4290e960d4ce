/*
 * Drives the login, routing, sign up, forgot password and web page screens against a fresh backend
 * test server from BackendTestBase. Activities within one test share the session preferences, so
 * state left by one screen, such as a token or remembered credentials, shapes the next. The
 * helpers run the main looper until a reply has been handled, so each assertion sees the state
 * after the server's answer.
 */
package com.solsaren.business.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import app.session.SessionManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pksenterprises.partner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Remember, routing, sign up, forgot password and the web pages from the forms. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends BackendTestBase {

    /**
     * Sets the text directly, so the screens see only the final value.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper until the activity has started another, then consumes that intent and
     * returns its class name; waitFor fails after ten seconds.
     */
    static String started(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Requires Verify as the next started activity, which happens only after the server accepted
     * the login.
     */
    private LoginActivity login(String user, String password, boolean remember) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.username, user);
        type(a, R.id.password, password);
        ((CheckBox) a.findViewById(R.id.remember)).setChecked(remember);
        a.findViewById(R.id.login).performClick();
        assertEquals(Verify.class.getName(), started(a));
        return a;
    }

    @Test
    public void rememberFillsTheNextStartAndAStoredTokenGoesStraightToVerify() {
        SessionManager session = new SessionManager();
        // With remember checked, the next LoginActivity prefills both fields and, as a token is
        // stored, forwards straight to Verify and finishes.
        login(DEMO_USER, DEMO_PASSWORD, true);
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(DEMO_USER, text(next, R.id.username));
        assertEquals(DEMO_PASSWORD, text(next, R.id.password));
        assertEquals(Verify.class.getName(), started(next));
        assertTrue(next.isFinishing());

        // A null token empties the login, so the next form is not forwarded before the credentials
        // are checked.
        session.put("token", null);
        // Logging in with remember unchecked leaves the next form empty, and without a token that
        // form starts nothing.
        login(DEMO_USER, DEMO_PASSWORD, false);
        session.put("token", null);
        next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", text(next, R.id.username));
        assertEquals("", text(next, R.id.password));
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void signOutFromTheProfileTabKeepsTheRememberedLogin() {
        login(DEMO_USER, DEMO_PASSWORD, true);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.profile);
        // The profile page appears only after the navigation change is processed, so the looper
        // runs until sign_out exists.
        waitFor(() -> home.findViewById(R.id.sign_out) != null);
        home.findViewById(R.id.sign_out).performClick();
        // Sign out removes the token while the remembered username and password survive, so the
        // next login form is still filled.
        assertNull(new SessionManager().getToken());
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(DEMO_USER, text(form, R.id.username));
        assertEquals(DEMO_PASSWORD, text(form, R.id.password));
    }

    @Test
    public void verifyRoutesToHomeOrLoginAndCloses() throws Exception {
        // With an empty session Verify routes to LoginActivity; after loginDemo stores a token it
        // routes to HomePageActivity; both times it finishes.
        Verify verify = Robolectric.buildActivity(Verify.class).setup().get();
        assertEquals(LoginActivity.class.getName(), started(verify));
        assertTrue(verify.isFinishing());
        loginDemo();
        verify = Robolectric.buildActivity(Verify.class).setup().get();
        assertEquals(HomePageActivity.class.getName(), started(verify));
        assertTrue(verify.isFinishing());
    }

    @Test
    public void signUpBlocksBadFieldsCreatesAnAccountAndRejectsATakenMobile() {
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Opens sign up through LoginActivity's button so the real intent is used.
        start.findViewById(R.id.signup).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class, intent).setup().get();
        type(a, R.id.name, "Asha Rao");
        type(a, R.id.mobile, "5123456789");
        type(a, R.id.email, "asha@example.com");
        type(a, R.id.password, "pass99");
        a.findViewById(R.id.signup).performClick();
        idle();
        assertTrue(a.findViewById(R.id.mobile).hasFocus());
        type(a, R.id.mobile, "7123456789");
        type(a, R.id.email, "");
        a.findViewById(R.id.signup).performClick();
        idle();
        assertTrue(a.findViewById(R.id.email).hasFocus());
        // No dialog means validation returned before anything was sent.
        assertNull(dialogMessage());

        type(a, R.id.email, "asha@example.com");
        a.findViewById(R.id.signup).performClick();
        // Only a success reply finishes the activity; the account then exists on the server and
        // its credentials log in.
        waitFor(a::isFinishing);
        assertEquals("Account created, please log in", dialogMessage());
        assertTrue(server.hasAccount("7123456789"));
        login("7123456789", "pass99", false);

        SignUpActivity again = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(again, R.id.name, "Other");
        // DEMO_USER is already registered on the test server, so the reply rejects the mobile and
        // the screen stays open.
        type(again, R.id.mobile, DEMO_USER);
        type(again, R.id.email, "o@example.com");
        type(again, R.id.password, "pass99");
        again.findViewById(R.id.signup).performClick();
        waitFor(() -> "Mobile number already registered".equals(dialogMessage()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void forgotPasswordBlocksEmptyAndShowsTheStandInsReplies() {
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        start.findViewById(R.id.forgot).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        ForgotPasswordActivity a = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
        // An empty username only moves focus and shows no dialog; a known user then gets the reset
        // message and an unknown number the not-found message.
        a.findViewById(R.id.login).performClick();
        idle();
        assertNull(dialogMessage());
        assertTrue(a.findViewById(R.id.username).hasFocus());

        type(a, R.id.username, DEMO_USER);
        a.findViewById(R.id.login).performClick();
        waitFor(() -> "Password reset link sent to your registered email".equals(dialogMessage()));
        type(a, R.id.username, "9000000000");
        a.findViewById(R.id.login).performClick();
        waitFor(() -> "No account found for this username".equals(dialogMessage()));
    }

    @Test
    public void termsAndPrivacyFromLoginAndForgotPasswordOpenTheStandInsPages() throws Exception {
        // Both forms open WebViewActivity for terms and privacy; assertPage checks the mapped URL
        // on the test server and that the page has a heading.
        Activity[] forms = {Robolectric.buildActivity(LoginActivity.class).setup().get(),
                Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get()};
        for (Activity form : forms) {
            form.findViewById(R.id.terms).performClick();
            assertPage(shadowOf(form).getNextStartedActivity(), "/terms-conditions");
            form.findViewById(R.id.privacy).performClick();
            assertPage(shadowOf(form).getNextStartedActivity(), "/privacy-policy");
        }
    }
}
