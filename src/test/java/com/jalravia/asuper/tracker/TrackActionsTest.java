package com.jalravia.asuper.tracker;

import static com.jalravia.asuper.tracker.TestSupport.row;
import static com.jalravia.asuper.tracker.TestSupport.writeGpx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackActionsTest {

    @After
    public void unpaid() {
        TestSupport.resetBilling();
    }

    @Test
    public void tapOnRowDrawsTheTrackAndEmptyTrackDrawsNothing() throws Exception {
        writeGpx("run.gpx", null, 2000, 47.1, 8.5, 47.2, 8.6, 47.3, 8.4);
        writeGpx("empty.gpx", null, 1000);
        MapsActivity activity = TestSupport.startMainScreen().get();

        row(activity, 0).performClick();
        TestSupport.waitFor(() -> !activity.mMap.polylines.isEmpty());
        List<LatLng> points = activity.mMap.polylines.get(0).getPoints();
        assertEquals(3, points.size());
        assertEquals(47.1, points.get(0).latitude, 0);
        assertEquals(8.6, points.get(1).longitude, 0);
        assertEquals(47.3, points.get(2).latitude, 0);
        assertEquals(47.1, activity.mMap.getCameraPosition().target.latitude, 0);
        TestSupport.waitFor(() -> row(activity, 0).findViewById(R.id.pbProcessing).getVisibility() == View.INVISIBLE);

        row(activity, 1).performClick();
        TestSupport.waitFor(() -> row(activity, 1).findViewById(R.id.pbProcessing).getVisibility() == View.INVISIBLE
                && row(activity, 1).findViewById(R.id.shareTrack).isEnabled());
        assertEquals(1, activity.mMap.polylines.size());
        assertEquals(3, activity.mMap.polylines.get(0).getPoints().size());
    }

    @Test
    public void rowViewReusedWhileItsTrackLoadsShowsNoProgress() throws Exception {
        for (int i = 0; i < 20; i++) writeGpx("t" + i + ".gpx", null, 1000 + i, 47.1, 8.5);
        MapsActivity activity = TestSupport.startMainScreen().get();
        ListView list = (ListView) activity.findViewById(R.id.trackList);
        View loadingRow = row(activity, 0);

        loadingRow.performClick();
        // Scrolled on by two rows before the load ends, so the list hands the loading row's view
        // to another entry.
        for (int top = 1; top <= 2; top++) {
            list.setSelection(top);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        }
        assertTrue(loadingRow.getParent() == list);
        TestSupport.waitFor(() -> !activity.mMap.polylines.isEmpty());

        assertEquals(View.INVISIBLE, loadingRow.findViewById(R.id.pbProcessing).getVisibility());
        assertTrue(loadingRow.findViewById(R.id.shareTrack).isEnabled());
    }

    @Test
    public void shareSendsTheFileThroughTheFileProvider() throws Exception {
        writeGpx("tracks/run.gpx", null, 1000, 47.1, 8.5);
        MapsActivity activity = TestSupport.startMainScreen().get();

        row(activity, 0).findViewById(R.id.shareTrack).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.jalravia.asuper.tracker.fileprovider/storage/tracks/run.gpx", uri.toString());
    }

    @Test
    public void deleteRemovesFileAndRow() throws Exception {
        File kept = writeGpx("kept.gpx", null, 1000);
        File gone = writeGpx("gone.gpx", null, 2000);
        MapsActivity activity = TestSupport.startMainScreen().get();

        row(activity, 0).findViewById(R.id.removeTrackBtn).performClick();

        assertFalse(gone.exists());
        assertTrue(kept.exists());
        assertEquals(1, activity.adapter.getCount());
        assertEquals("kept.gpx", ((TextView) row(activity, 0).findViewById(R.id.list_item_string)).getText());
        assertFalse(MyProperties.getInstance().gpxFilesDescrMap.containsKey(gone.getPath()));
    }

    @Test
    public void renameFromThePopupMenuRenamesFileAndRow() throws Exception {
        BillingClient.setSubscribedForTest(true);
        File old = writeGpx("old.gpx", null, 1000);
        MapsActivity activity = TestSupport.startMainScreen().get();

        row(activity, 0).findViewById(R.id.moreBtn).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews();
        ListView menu = (ListView) find(windows.get(windows.size() - 1), ListView.class);
        TestSupport.waitFor(() -> menu.getChildCount() > 0 || menu.getAdapter().getCount() > 0);
        menu.performItemClick(null, 0, 0);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((AutoCompleteTextView) find(dialog.getWindow().getDecorView(), AutoCompleteTextView.class)).setText("new");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !old.exists());

        assertTrue(new File(old.getParentFile(), "new.gpx").exists());
        assertEquals("new.gpx", ((TextView) row(activity, 0).findViewById(R.id.list_item_string)).getText());
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
