/*
 * Tests BusinessServices, where typing into a filtered AutoCompleteTextView offers matches, each
 * picked match becomes an AutoLabelUI label, and saving sends the labels to the server. The helper
 * choose retypes until the filter has published the expected number of matches, then picks one
 * through the input's item listener. labels reads the label texts, and savedServices reads back
 * what the server holds. Tests cover duplicates, removal and re-adding, reloading on restart,
 * saving with no labels, the walkthrough save opening home, and counts changing only when filter
 * results are published.
 */
package com.solsaren.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.Adapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.pksenterprises.partner.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/** Services through BusinessServices, its filtered input and labels. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends BackendTestBase {

    /**
     * With walkthrough true, saving is expected to open HomePageActivity; with false, the screen
     * is expected to finish.
     */
    private static BusinessServices open(boolean walkthrough) {
        return Robolectric.buildActivity(BusinessServices.class,
                new Intent().putExtra("walkthrough", walkthrough)).setup().get();
    }

    /** Types, waits for the filter to publish n matches, taps the match at position. */
    private static void choose(BusinessServices activity, String typed, int n, int position) {
        AutoCompleteTextView input = activity.findViewById(R.id.autocomplete_country);
        // A one-element array lets the anonymous observer set a flag that the lambdas below can
        // read and reset.
        boolean[] published = {false};
        DataSetObserver observer = new DataSetObserver() {
            public void onChanged() { published[0] = true; }
            public void onInvalidated() { published[0] = true; }
        };
        input.getAdapter().registerDataSetObserver(observer);
        // Each round resets the flag and sets the text again, which starts a new filtering pass.
        // If the full service list has not arrived yet, the count is wrong and the outer wait
        // tries again.
        waitFor(() -> {   // retyped until the list of all services has come
            published[0] = false;
            input.setText(typed);
            // Filter results are published asynchronously. onChanged or onInvalidated marks that a
            // publish happened, so the count is read only afterwards.
            waitFor(() -> published[0]);
            return input.getAdapter().getCount() == n;
        });
        input.getAdapter().unregisterDataSetObserver(observer);
        // The listener is called directly with null views and id 0, so only the position matters;
        // picking a match must clear the input.
        input.getOnItemClickListener().onItemClick(null, null, position, 0);
        assertEquals("", input.getText().toString());
    }

    private static List<String> labels(BusinessServices activity) {
        return ((AutoLabelUI) activity.findViewById(R.id.label_view)).getLabels().stream()
                .map(AutoLabelUI.Label::getText).collect(Collectors.toList());
    }

    /** The services the stand-in holds for the account, as JSON. */
    private String savedServices(String token) throws Exception {
        return new JSONObject(get("/app/v1/business-services?action=get&token=" + token))
                .getJSONArray("services").toString();
    }

    @Test
    public void chosenServicesAreSavedAndLoadBackAsLabels() throws Exception {
        String token = loginDemo();
        BusinessServices activity = open(false);
        View empty = activity.findViewById(R.id.nobookmark);
        choose(activity, "pipe", 1, 0);
        // The same service typed in another case still leaves a single label, so both matching and
        // the duplicate check ignore case.
        choose(activity, "PIPE", 1, 0);           // a second time is ignored
        choose(activity, "clean", 2, 1);
        assertEquals(List.of("Pipe Repair", "Water Tank Cleaning"), labels(activity));
        assertEquals(View.GONE, empty.getVisibility());

        activity.findViewById(R.id.email_booking_button).performClick();
        waitFor(activity::isFinishing);
        // The saved list follows the label order, with ids from the server's service list.
        assertEquals("[{\"id\":5,\"name\":\"Pipe Repair\"},{\"id\":10,\"name\":\"Water Tank Cleaning\"}]",
                savedServices(token));

        BusinessServices again = open(false);
        waitFor(() -> labels(again).equals(List.of("Pipe Repair", "Water Tank Cleaning")));
        assertEquals(View.GONE, again.findViewById(R.id.nobookmark).getVisibility());
    }

    @Test
    public void noLabelSendsNothingAndWalkthroughSaveOpensHome() throws Exception {
        loginDemo();
        BusinessServices activity = open(true);
        choose(activity, "wiring", 1, 0);
        ((AutoLabelUI) activity.findViewById(R.id.label_view)).getLabel(0).performClick();
        assertTrue(labels(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nobookmark).getVisibility());

        // nothing is sent: no sequence number is taken between these reads
        int before = AppController.getInstance().getRequestQueue().getSequenceNumber();
        activity.findViewById(R.id.email_booking_button).performClick();
        // Volley's getSequenceNumber takes a number itself, so two reads with no request between
        // them differ by exactly one.
        assertEquals(before + 1, AppController.getInstance().getRequestQueue().getSequenceNumber());

        choose(activity, "wiring", 1, 0);
        activity.findViewById(R.id.email_booking_button).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        // The walkthrough flag is passed on to HomePageActivity.
        assertTrue(home.getBooleanExtra("walkthrough", false));
    }

    @Test
    public void aRestartShowsSavedServicesOnceAndASaveKeepsThem() throws Exception {
        String token = loginDemo();
        // Stores services 5 and 9 on the server first, so the screen has labels to load.
        post("/app/v1/business-services", "action=save&services=5,9&token=" + token);
        // Counts completed get requests. The restart must load a second time, yet each saved
        // service must appear once, not twice.
        AtomicInteger loads = finished("action=get");
        ActivityController<BusinessServices> c = Robolectric.buildActivity(BusinessServices.class).setup();
        waitFor(() -> loads.get() == 1);
        c.pause().stop().restart().resume();
        waitFor(() -> loads.get() == 2);
        assertEquals(List.of("Pipe Repair", "Deep Cleaning"), labels(c.get()));
        c.get().findViewById(R.id.email_booking_button).performClick();
        waitFor(c.get()::isFinishing);
        assertEquals("[{\"id\":5,\"name\":\"Pipe Repair\"},{\"id\":9,\"name\":\"Deep Cleaning\"}]",
                savedServices(token));
    }

    @Test
    public void aLabelRemovedAndChosenAgainIsSavedWithTheOthers() throws Exception {
        String token = loginDemo();
        BusinessServices activity = open(false);
        choose(activity, "wiring", 1, 0);
        choose(activity, "deep", 1, 0);
        ((AutoLabelUI) activity.findViewById(R.id.label_view)).getLabel(1).performClick();
        choose(activity, "deep", 1, 0);
        assertEquals(List.of("House Wiring", "Deep Cleaning"), labels(activity));
        activity.findViewById(R.id.email_booking_button).performClick();
        waitFor(activity::isFinishing);
        assertEquals("[{\"id\":6,\"name\":\"House Wiring\"},{\"id\":9,\"name\":\"Deep Cleaning\"}]",
                savedServices(token));
    }

    @Test
    public void theShownMatchesChangeOnlyWhenTheFilterPublishes() throws Exception {
        loginDemo();
        BusinessServices activity = open(false);
        choose(activity, "pipe", 1, 0);
        Adapter adapter = ((AutoCompleteTextView) activity.findViewById(R.id.autocomplete_country)).getAdapter();
        Filter filter = ((Filterable) adapter).getFilter();
        filter.filter("pipe");
        waitFor(() -> adapter.getCount() == 1);
        // performFiltering and publishResults are protected, so reflection lets the test run the
        // two halves of filtering separately.
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        perform.setAccessible(true);
        // Android runs this part on a worker thread, while the list may be drawn from the adapter
        Object results = perform.invoke(filter, "clean");
        // The results computed for "clean" are not applied yet, so the adapter must still report
        // the single "pipe" match until publishResults runs.
        assertEquals(1, adapter.getCount());
        Method publish = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, results.getClass());
        publish.setAccessible(true);
        publish.invoke(filter, "clean", results);
        assertEquals(2, adapter.getCount());
    }
}
