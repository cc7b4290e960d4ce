/*
 * Checks the image screens for the gallery and banner types against the backend. It covers
 * uploading a file returned by the chooser, showing the stored picture, deleting it, and setting a
 * banner as current. open waits for the screen's first load, pick answers the chooser with a small
 * JPEG written to a temporary folder, and tap returns the dialog a row opens. server.imageCount
 * confirms each change on the backend side.
 */
package com.solsaren.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pksenterprises.partner.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Images through ImagesActivity and the image-picker stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest extends BackendTestBase {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private ImagesActivity open(String type, String title) {
        ImagesActivity activity = Robolectric.buildActivity(ImagesActivity.class,
                new Intent().putExtra("type", type).putExtra("title", title)).setup().get();
        // The screen loads its stored images first; the test starts only after the progress view
        // has gone.
        waitFor(() -> activity.findViewById(R.id.setting_progress).getVisibility() == View.GONE);
        return activity;
    }

    /** Taps upload; the chooser hands back a small JPEG file. */
    private void pick(ImagesActivity activity, int resultCode) throws Exception {
        activity.findViewById(R.id.upload_image).performClick();
        // The upload button starts a chooser for a result, and the same intent is used to deliver
        // the answer.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        File jpeg = new File(tmp.getRoot(), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            // An 8 by 8 bitmap compressed as JPEG at quality 90 gives a real file that the screen
            // can read and that the later width check can recognise.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries the file's Uri whether the code is OK or cancelled, so a cancelled
        // pick differs only in its code.
        shadowOf(activity).receiveResult(chooser, resultCode, new Intent().setData(Uri.fromFile(jpeg)));
    }

    private static RecyclerView list(Activity activity) {
        return HomePageTest.layOut(activity.findViewById(R.id.my_recycler_view));
    }

    /** Taps a row (down/up at its centre); returns the dialog it opens. */
    private static AlertDialog tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart make a click, and the dialog it opens is then the latest one
        // shown.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickedFileIsUploadedShownAndDeletedFromGallery() throws Exception {
        loginDemo();
        ImagesActivity activity = open("gallery", "Images & Gallery");
        RecyclerView list = list(activity);
        pick(activity, Activity.RESULT_CANCELED);
        // A cancelled pick shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        pick(activity, Activity.RESULT_OK);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, server.imageCount(DEMO_USER, "gallery"));
        // the row shows the stored 8x8 JPEG (ImageLoader delivers after 100 ms)
        ImageView shown = list(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image);
        // Each poll advances the main looper by 100 ms so the delayed image delivery can run.
        // Polling stops once the drawable's bitmap is the 8-pixel-wide upload.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 8;
        });

        // The positive button of a gallery row's dialog deletes the image, both from the list and
        // on the backend.
        tap(list(activity), 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, server.imageCount(DEMO_USER, "gallery"));
    }

    @Test
    public void bannerTapDialogSetsAsCurrentOrDeletes() throws Exception {
        String token = loginDemo();
        for (int i = 0; i < 2; i++) {
            // Two banners are stored directly through the image endpoint before the screen opens,
            // so its list starts with two rows.
            post("/app/v1/business-image", "action=upload&type=background&name=b.jpg&image=AQID&token=" + token);
        }
        ImagesActivity activity = open("background", "Business Banner");
        RecyclerView list = list(activity);
        // On a banner row, the dialog's default choice confirmed with the positive button sets
        // that image as the current banner.
        tap(list, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Image set as current banner".equals(ShadowToast.getTextOfLatestToast()));

        AlertDialog dialog = tap(list(activity), 1);
        // Checking the second choice turns the same button into a delete for row 1.
        dialog.getListView().setItemChecked(1, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, server.imageCount(DEMO_USER, "background"));
        // the first is current, so a banner is left
        assertEquals(1, new JSONObject(get("/app/v1/business-status?token=" + token))
                .getJSONArray("status").getJSONObject(7).getInt("status"));
    }
}
