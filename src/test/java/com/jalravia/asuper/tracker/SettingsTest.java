package com.jalravia.asuper.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void unpaid() {
        TestSupport.resetBilling();
    }

    @Test
    public void summariesFollowValuesAndMilesReachTheTrackListAfterUp() throws Exception {
        TestSupport.writeGpx("run.gpx", TestSupport.stats(60000, 2000, 10, 5), 1000);
        ActivityController<MapsActivity> main = TestSupport.startMainScreen();
        PreferenceFragment fragment = TestSupport.openSettings(main.get());
        SettingsActivity settings = (SettingsActivity) fragment.getActivity();

        ListPreference units = (ListPreference) fragment.findPreference("meas_units");
        assertEquals("Kilometers", units.getSummary());
        assertEquals("Normal", fragment.findPreference("map_type").getSummary());
        assertEquals("5", fragment.findPreference("update_gps_delay").getSummary());

        assertTrue(units.getOnPreferenceChangeListener().onPreferenceChange(units, "1"));
        units.setValue("1");
        assertEquals("Miles", units.getSummary());

        assertTrue((settings.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
        assertTrue(settings.isFinishing());

        main.pause().stop().restart().start().resume();
        TestSupport.waitForTrackList(main.get());
        String text = ((TextView) TestSupport.row(main.get(), 0).findViewById(R.id.list_item_string1)).getText().toString();
        assertTrue(text, text.contains("1.24mi"));
    }

    @Test
    public void badGroupNamesShowInTheErrorRowAndGoodOnesClearIt() {
        BillingClient.setSubscribedForTest(true);
        PreferenceFragment fragment = TestSupport.openSettings(TestSupport.startMainScreen().get());
        Preference groups = fragment.findPreference("groups_to_subscribe");
        Preference error = fragment.findPreference("validation_error");

        groups.getOnPreferenceChangeListener().onPreferenceChange(groups, "ok, bad name,x!");
        assertEquals(fragment.getString(R.string.notValidGroupName, "bad name,x!"), error.getSummary());
        assertEquals("ok, bad name,x!", MyProperties.getInstance().GroupsToSubscribe);
        assertEquals("ok, bad name,x!", groups.getSummary());

        groups.getOnPreferenceChangeListener().onPreferenceChange(groups, "a,b,c,d,e,not checked!");
        assertEquals("", error.getSummary());
    }

    @Test
    public void folderPickerStoresAWritableFolderOnly() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        TestSupport.writeGpx("tracks/run.gpx", null, 1000);
        MapsActivity main = TestSupport.startMainScreen().get();
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("gpx_folder", storage.getPath()).commit();
        PreferenceFragment fragment = TestSupport.openSettings(main);
        Preference folder = fragment.findPreference("gpx_folder");

        folder.getOnPreferenceClickListener().onPreferenceClick(folder);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String[] items = Arrays.toString(shadowOf(dialog).getItems()).replaceAll("[\\[\\]]", "").split(", ");
        assertEquals("..", items[0]);
        shadowOf(dialog).clickOnItem(Arrays.asList(items).indexOf("tracks"));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(new File(storage, "tracks").getPath(), shadowOf(dialog).getTitle());
        assertEquals("[.., run.gpx]", Arrays.toString(shadowOf(dialog).getItems()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String tracks = new File(storage, "tracks").getPath();
        assertEquals(tracks, folder.getSummary());
        assertEquals(tracks, PreferenceManager.getDefaultSharedPreferences(main).getString("gpx_folder", ""));

        String missing = new File(storage, "missing").getPath();
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("gpx_folder", missing).commit();
        folder.getOnPreferenceClickListener().onPreferenceClick(folder);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.wrong_folder), ShadowToast.getTextOfLatestToast());
        assertEquals(missing, PreferenceManager.getDefaultSharedPreferences(main).getString("gpx_folder", ""));
    }
}
