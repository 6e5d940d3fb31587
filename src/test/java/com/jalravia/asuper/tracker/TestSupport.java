package com.jalravia.asuper.tracker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceFragment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;


import com.android.billingclient.api.BillingClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** Writes tracks onto the device's storage and runs the app's screens as a user starts them. */
final class TestSupport {
    /** Stats JSON as the app writes it into a track's metadata desc. */
    static String stats(long durationMillis, float meters, float maxSpeed, float avgSpeed) {
        return "{\"d\":" + durationMillis + ",\"dm\":" + meters + ",\"ms\":" + maxSpeed + ",\"avs\":" + avgSpeed + "}";
    }

    /** A GPX file under the storage folder, with an optional desc and points given as lat, lon pairs. */
    static File writeGpx(String path, String desc, long modified, double... latLon) throws Exception {
        StringBuilder gpx = new StringBuilder("<?xml version=\"1.0\"?><gpx version=\"1.1\">");
        if (desc != null) gpx.append("<metadata><desc>").append(desc).append("</desc></metadata>");
        gpx.append("<trk><trkseg>");
        for (int i = 0; i < latLon.length; i += 2) {
            gpx.append("<trkpt lat=\"").append(latLon[i]).append("\" lon=\"").append(latLon[i + 1]).append("\"/>");
        }
        return write(path, gpx.append("</trkseg></trk></gpx>").toString(), modified);
    }

    static File write(String path, String content, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        file.setLastModified(modified);
        return file;
    }

    /** The main screen as SplashScreen opens it once storage access is granted, its list filled. */
    static ActivityController<MapsActivity> startMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyProperties.getInstance().gpxFilesDescrMap.clear();
        ActivityController<MapsActivity> controller =
                Robolectric.buildActivity(MapsActivity.class, new Intent(app, MapsActivity.class)).setup();
        waitForTrackList(controller.get());
        return controller;
    }

    static void waitForTrackList(final MapsActivity activity) {
        waitFor(() -> activity.adapter.listTitle.getText().toString().equals(activity.getString(R.string.trackList)));
    }

    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Row pos as the list shows it. */
    static View row(MapsActivity activity, int pos) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView listView = (ListView) activity.findViewById(R.id.trackList);
        return listView.getChildAt(pos - listView.getFirstVisiblePosition());
    }

    /** SettingsActivity as the main screen's options menu opens it. */
    static PreferenceFragment openSettings(MapsActivity main) {
        assertTrue(shadowOf(main).clickMenuItem(R.id.settings));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
    }

    static void resetBilling() {
        BillingClient.setSubscribedForTest(false);
    }
}
