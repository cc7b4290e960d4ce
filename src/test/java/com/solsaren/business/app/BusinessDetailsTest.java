/*
 * Drives the three business-detail forms (basic details, contact details and about) on Robolectric
 * against the backend that BackendTestBase logs into. For each form it checks what the form
 * refuses to send, what it stores and what it loads back. Stored data is confirmed by reading it
 * back with get and the login token. The static helpers here are shared with the other tests. open
 * builds a screen with a walkthrough extra, pick works a list-picker fragment, and
 * assertNothingSent takes a hidden message line as proof that no request went out.
 */
package com.solsaren.business.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.SelectListFragment;

import com.pksenterprises.partner.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Basic details with its pickers, contact details, about. */
@RunWith(RobolectricTestRunner.class)
public class BusinessDetailsTest extends BackendTestBase {

    /** Opens a picker by tapping its label, taps a row of the loaded list, then done. */
    static void pick(FragmentActivity activity, int labelId, int row) {
        // The label tap adds a SelectListFragment. After idle, the loop keeps the last one that is
        // not hidden, so an earlier picker that is only hidden is passed over.
        activity.findViewById(labelId).performClick();
        idle();
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SelectListFragment && !f.isHidden()) shown = f;
        }
        RecyclerView list = shown.getView().findViewById(R.id.selectList);
        // The rows arrive asynchronously, so the tap waits until the adapter holds more than row
        // items; for row 2 that means at least three.
        waitFor(() -> list.getAdapter().getItemCount() > row);
        HomeNavigationTest.tap(list, row);
        // Done closes the picker and hands the choice back. idle lets the screen update its label
        // before the caller reads it.
        shown.getView().findViewById(R.id.done).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    static void save(Activity activity) {
        activity.findViewById(R.id.save).performClick();
    }

    /** A form that sends shows its message line. */
    static void assertNothingSent(Activity activity) {
        assertEquals(View.GONE, activity.findViewById(R.id.message).getVisibility());
    }

    /**
     * The walkthrough extra decides whether a successful save moves on. The first test passes true
     * and expects the contact form to be started with the same extra.
     */
    static <T extends Activity> T open(Class<T> screen, boolean walkthrough) {
        return Robolectric.buildActivity(screen,
                new Intent().putExtra("walkthrough", walkthrough)).setup().get();
    }

    @Test
    public void basicDetailsPickersFillLabelsAndSaveOpensContact() throws Exception {
        String token = loginDemo();
        BusinessBasicDetail activity = open(BusinessBasicDetail.class, true);
        // The form is filled from the demo account's stored details, and nothing is asserted until
        // the name has arrived.
        waitFor(() -> text(activity, R.id.name).equals("Demo Plumbing Works"));
        assertEquals("Pune", text(activity, R.id.city));

        pick(activity, R.id.category, 2);
        assertEquals("Carpentry", text(activity, R.id.category));
        pick(activity, R.id.state, 1);
        assertEquals("Karnataka", text(activity, R.id.state));
        // Choosing a new state clears the city label back to its prompt.
        assertEquals("Select City", text(activity, R.id.city));
        save(activity);   // the loaded city, Pune, is not one of the new state's
        assertNothingSent(activity);
        pick(activity, R.id.city, 1);
        assertEquals("Mysuru", text(activity, R.id.city));

        // An empty name is refused even when every list is chosen.
        type(activity, R.id.name, "");
        save(activity);
        assertNothingSent(activity);
        type(activity, R.id.name, "Mysuru Carpenters");
        save(activity);
        waitFor(() -> text(activity, R.id.message).equals("Basic details saved"));
        JSONObject saved = new JSONObject(get("/app/v1/business-basic-detail?token=" + token));
        assertEquals("Mysuru Carpenters", saved.getString("name"));
        // Row 2 of the category list is Carpentry, which the backend stores as id 3. Row 1 of
        // Karnataka's cities is Mysuru, stored as id 82.
        assertEquals(3, saved.getJSONObject("category").getInt("id"));
        assertEquals(82, saved.getJSONObject("city").getInt("id"));
        // On success the basic form starts the contact form and forwards walkthrough=true.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BusinessContactDetail.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("walkthrough", false));
    }

    @Test
    public void basicDetailsWithAnUnchosenListSendsNothing() throws Exception {
        // A fresh account has no business details, so the state and city lists start unchosen;
        // only the category is picked before saving.
        post("/app/v1/signup", "name=N&mobile=9000000001&email=n@x.in&password=pass");
        String token = new JSONObject(post("/app/v1/login", "username=9000000001&password=pass"))
                .getString("token");
        new app.session.SessionManager().put("token", token);
        BusinessBasicDetail activity = open(BusinessBasicDetail.class, true);
        pick(activity, R.id.category, 0);
        type(activity, R.id.name, "New Works");
        save(activity);
        assertNothingSent(activity);
        // The backend still answers error for this account, showing that nothing was stored.
        assertEquals("error", new JSONObject(get("/app/v1/business-basic-detail?token=" + token))
                .getString("response"));
    }

    @Test
    public void contactNumbersAreValidatedThenSavedAndLoadedBack() throws Exception {
        loginDemo();
        BusinessContactDetail activity = open(BusinessContactDetail.class, false);
        waitFor(() -> text(activity, R.id.pincode).equals("411005"));
        int[] numbers = {R.id.mobile, R.id.phone, R.id.whatsapp};
        // Each number field is tried in turn. A ten-digit value starting with 5 is refused and
        // focus goes to that field. A value starting with 7 is then put in, so the next round has
        // only its own field failing.
        for (int field : numbers) {
            type(activity, field, "5876543210");
            save(activity);
            assertTrue(activity.findViewById(field).isFocused());
            assertNothingSent(activity);
            type(activity, field, "7000000000");
        }
        type(activity, R.id.contact_person, "Asha Rao");
        save(activity);
        waitFor(() -> text(activity, R.id.message).equals("Contact details saved"));

        // A second instance loads from the backend, proving the values were stored rather than
        // kept in the first screen.
        BusinessContactDetail again = open(BusinessContactDetail.class, false);
        waitFor(() -> text(again, R.id.contact_person).equals("Asha Rao"));
        assertEquals("7000000000", text(again, R.id.whatsapp));
    }

    @Test
    public void aboutBlocksEmptyTextThenSavesAndLoadsBack() throws Exception {
        loginDemo();
        BusinessAbout activity = open(BusinessAbout.class, false);
        // Saving with the about text empty sends nothing.
        save(activity);
        assertNothingSent(activity);
        type(activity, R.id.about, "Plumbers since 1990");
        save(activity);
        waitFor(() -> text(activity, R.id.message).equals("About saved"));

        BusinessAbout again = open(BusinessAbout.class, false);
        waitFor(() -> text(again, R.id.about).equals("Plumbers since 1990"));
    }

    @Test
    public void anUnreadableSaveReplyGivesTheSaveButtonBack() throws Exception {
        loginDemo();
        // The next reply says success but carries nothing else, which the screen treats as
        // unexpected. The save button and progress bar must be put back as they were before
        // sending.
        replyWith("{\"response\":\"success\"}");
        BusinessAbout activity = open(BusinessAbout.class, false);
        type(activity, R.id.about, "Plumbers since 1990");
        save(activity);
        waitFor(() -> activity.findViewById(R.id.save).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.save).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        assertEquals(activity.getString(R.string.unexpected_reply), text(activity, R.id.message));
    }
}
