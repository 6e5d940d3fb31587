package com.jalravia.asuper.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

/**
 * The README's start command, not a test: starts the app at SplashScreen with the folder named by
 * -Dgpx.dir standing as the device's storage, and prints what the main screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("gpx.dir", ".")).toAbsolutePath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        TestSupport.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MapsActivity main = Robolectric.buildActivity(MapsActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        TestSupport.waitForTrackList(main);

        StringBuilder screen = new StringBuilder("\n").append(main.adapter.listTitle.getText()).append('\n');
        for (int i = 0; i < main.adapter.getCount(); i++) {
            View row = main.adapter.getView(i, null, null);
            for (int id : new int[]{R.id.list_item_string2, R.id.list_item_string, R.id.list_item_string1}) {
                screen.append(id == R.id.list_item_string2 ? "  " : " ").append(((TextView) row.findViewById(id)).getText());
            }
            screen.append('\n');
        }
        System.out.println(screen);
    }
}
