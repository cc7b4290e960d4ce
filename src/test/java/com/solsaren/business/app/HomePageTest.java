/*
 * Checks the home screen's grid of ten tiles. It covers the status icon each tile shows for the
 * demo account, the publish prompt while the account is not published, and that a refused status
 * reply still leaves all ten tiles in place. layOut and statusIcon are shared with the other
 * tests; statusIcon reads which drawable resource a tile's status image was built from.
 */
package com.solsaren.business.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.session.SessionManager;

import com.pksenterprises.partner.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page's tiles show the statuses the backend stand-in computes. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends BackendTestBase {

    /** Lays the list out tall enough that every row is bound, and returns its rows. */
    static RecyclerView layOut(RecyclerView list) {
        // Both specs are EXACTLY, so the list gets 1080 by 10000 pixels whatever its own layout
        // parameters say. layout then binds a view holder for every row that fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list;
    }

    static int statusIcon(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return shadowOf(((ImageView) row.findViewById(R.id.status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tilesShowComputedStatusesAndPublishShowsWhenNotPublished() throws Exception {
        loginDemo();
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        View publish = activity.findViewById(R.id.publish);
        waitFor(() -> publish.getVisibility() == View.VISIBLE);

        RecyclerView tiles = layOut(activity.findViewById(R.id.CategoryRecyclerview));
        assertEquals(10, tiles.getAdapter().getItemCount());
        for (int i = 0; i < 10; i++) {
            // For the demo account, tiles 0 and 1 are complete and the other eight show a warning.
            int expected = i < 2 ? R.drawable.status_ok : R.drawable.status_warning;
            assertEquals("tile " + i, expected, statusIcon(tiles, i));
        }
        assertEquals("Basic Details", ((TextView) tiles.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.title)).getText().toString());
        // The stored published flag is 0, matching the visible publish prompt.
        assertEquals("0", new SessionManager().get("published"));
    }

    @Test
    public void aRefusedStatusReplyKeepsTheTenTiles() {
        new SessionManager().put("token", "expired");
        // finished counts completed business-status requests, so the test can wait for exactly one
        // reply to the expired token.
        AtomicInteger replies = finished("business-status");
        HomePageActivity activity = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        waitFor(() -> replies.get() == 1);
        RecyclerView tiles = layOut(activity.findViewById(R.id.CategoryRecyclerview));
        assertEquals(10, tiles.getAdapter().getItemCount());
        // All ten rows are still laid out, so the refused reply removed no tile, and the last tile
        // keeps its warning icon.
        assertEquals(10, tiles.getChildCount());
        assertEquals(R.drawable.status_warning, statusIcon(tiles, 9));
    }
}
