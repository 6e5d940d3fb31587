/*
 * Tests the main screen's track list under Robolectric. Each test writes files with set
 * modification times into external storage, starts MapsActivity and reads every adapter row back
 * as text. The first test checks the row order, which files are listed and how best values are
 * marked. The second deletes files and checks that the list drops them once the screen comes back.
 */
package com.jalravia.asuper.tracker;

import static com.jalravia.asuper.tracker.TestSupport.stats;
import static com.jalravia.asuper.tracker.TestSupport.writeGpx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackListTest {
    private static final long T0 = 1_700_000_000_000L;

    /**
     * Turns each adapter row into folder|name|stats, read from its three text views in adapter
     * order, so one assertEquals compares the whole list.
     */
    static List<String> rows(MapsActivity activity) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            View row = TestSupport.row(activity, i);
            rows.add(((TextView) row.findViewById(R.id.list_item_string2)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.list_item_string)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.list_item_string1)).getText());
        }
        return rows;
    }

    @Test
    public void listsTracksNewestFirstWithStatsAndBestValuesMarked() throws Exception {
        String root = Environment.getExternalStorageDirectory().getPath();
        // The stats come back in the rows like this: 3661000 ms shows as 1h 1min 1s, 1000 as
        // 1.00km, and 10 and 5 become 36km/h and 18km/h (each times 3.6).
        writeGpx("a.gpx", stats(3661000, 1000, 10, 5), T0);
        writeGpx("sub/b.gpx", stats(60000, 2500, 8, 6), T0 + 1000);
        // c.gpx without stats and the broken bad.gpx stay in the list with only a size, and
        // notes.txt is left out. Rows run newest first, across subfolders.
        writeGpx("c.gpx", null, T0 + 2000);
        TestSupport.write("bad.gpx", "<gpx><metadata><desc>", T0 + 3000);
        TestSupport.write("notes.txt", "not a track", T0 + 4000);

        MapsActivity activity = TestSupport.startMainScreen().get();

        // The higher value of each stat across the rows gets this mark: a's duration and 36km/h,
        // and b's distance and 21.6km/h.
        String m = MyProperties.getInstance().canShowEmoji ? "\uD83C\uDFC6" : "*";
        assertEquals(activity.getString(R.string.trackList), activity.adapter.listTitle.getText().toString());
        assertEquals(Arrays.asList(
                root + "/|bad.gpx|0Kb",
                root + "/|c.gpx|0Kb",
                root + "/sub/|b.gpx|0Kb | 1min | " + m + "2.50km | 28.8km/h(" + m + "21.6km/h)",
                root + "/|a.gpx|0Kb | " + m + "1h 1min 1s | 1.00km | " + m + "36km/h(18km/h)"),
                rows(activity));
    }

    @Test
    public void deletedFilesLeaveTheListWhenTheMainScreenComesBack() throws Exception {
        writeGpx("a.gpx", null, T0);
        writeGpx("b.gpx", null, T0 + 1000);
        writeGpx("c.gpx", null, T0 + 2000);
        writeGpx("d.gpx", null, T0 + 3000);
        ActivityController<MapsActivity> controller = TestSupport.startMainScreen();
        assertEquals(4, controller.get().adapter.getCount());

        assertTrue(new java.io.File(Environment.getExternalStorageDirectory(), "b.gpx").delete());
        assertTrue(new java.io.File(Environment.getExternalStorageDirectory(), "c.gpx").delete());
        // A full background and foreground cycle makes the screen scan again, and the wait lets
        // the new list fill before the rows are read.
        controller.pause().stop().restart().start().resume();
        TestSupport.waitForTrackList(controller.get());

        List<String> rows = rows(controller.get());
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).contains("|d.gpx|"));
        assertTrue(rows.get(1).contains("|a.gpx|"));
    }
}
