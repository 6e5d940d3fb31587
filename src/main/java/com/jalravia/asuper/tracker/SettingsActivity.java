/*
 * Shows the app's settings as one preference fragment and keeps each preference's summary text
 * matched to its stored value. A shared change listener sets the summary. Outside the
 * initialization phase, it also copies the measurement units and the subscribed groups into the
 * MyProperties singleton. The fragment's onCreate raises propInitialization, binds each preference
 * (which fires the listener once with the stored value), then lowers the flag, so startup binding
 * never writes into the singleton. When properties.msm is set, several preferences are disabled
 * and restyled. Group names entered for notifications are checked, and any problems are reported
 * in the validation_error preference's summary.
 */
package com.jalravia.asuper.tracker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class SettingsActivity extends AppCompatPreferenceActivity {
    /**
     * Listener attached to every preference whose summary follows its value.
     */
    public static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // Every value passed in becomes text: a checkbox value becomes "true" or "false", and
            // a stored string passes unchanged.
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                // A list shows the entry of its value.
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue gives -1 when the stored value matches no entry value, and the
                // summary is then cleared to null rather than showing the raw value.
                int index = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
            } else {
                preference.setSummary(stringValue);
            }

            MyProperties properties = MyProperties.getInstance();
            // The fragment's onCreate sets this flag while it fires the listener for each binding,
            // so only changes made after that phase reach the singleton.
            if (!properties.propInitialization) {
                if ("meas_units".equals(preference.getKey())) {
                    // Integer.parseInt throws NumberFormatException on non-numeric text, so the
                    // meas_units entry values must be integer strings.
                    properties.units = Integer.parseInt(stringValue);
                    // The track list's texts are redone in the new units.
                    properties.gpxFilesDescrMap.clear();
                } else if ("groups_to_subscribe".equals(preference.getKey())) {
                    properties.GroupsToSubscribe = stringValue;
                }
            }
            // Returning true lets the preference framework store the new value.
            return true;
        }
    };

    /**
     * Helper method to determine if the device has an extra-large screen. For
     * example, 10" tablets are extra-large.
     */
    private static boolean isXLargeTablet(Context context) {
        // The size bits of screenLayout are masked out and compared with the xlarge constant; the
        // size constants rise with screen size, so only xlarge screens pass.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Binds a preference's summary to its integer value. The listener is
     * attached and immediately triggered with the current stored value.
     *
     * @see #sBindPreferenceSummaryToValueListener
     */
    private static void bindPreferenceSummaryToIntValue(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        // Trigger the listener immediately with the preference's
        // current value.
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, PreferenceManager
                .getDefaultSharedPreferences(preference.getContext())
                .getInt(preference.getKey(), 0));
    }


    /**
     * Attaches the shared listener and fires it once with the stored boolean, read with a default
     * of true when the key is absent. The summary therefore reads "true" or "false".
     */
    private static void bindPreferenceSummaryToValue(Preference preference) {
        if (preference == null || sBindPreferenceSummaryToValueListener == null) return;

        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.

        Context context = preference.getContext();
        String key = preference.getKey();

        // The listener is already attached at this point, so a preference with no context or key
        // still reacts to later changes but gets no initial summary.
        if (context == null || key == null || key.isEmpty()) return;

        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean(key, true));
    }

    /**
     * Binds a preference's summary to its string value. The listener is
     * attached and immediately triggered with the current stored value.
     *
     * @see #sBindPreferenceSummaryToValueListener
     */
    private static void bindPreferenceSummaryToValueString(Preference preference) {
        // String variant: a missing key yields "", which leaves plain preferences with an empty
        // summary and list preferences with none.
        if (preference == null || sBindPreferenceSummaryToValueListener == null) return;

        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's
        // current value.

        Context context = preference.getContext();
        String key = preference.getKey();

        if (context == null || key == null || key.isEmpty()) return;

        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(key, ""));
    }

    /**
     * Only defers to the superclass.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        // The fragment is handed this activity directly because its folder picker needs an
        // Activity to open FileDialog.
        GeneralPreferenceFragment f = new GeneralPreferenceFragment();
        f.setActivity(this);
        // Replacing the window's content root shows the fragment full screen, in place of a header
        // list.
        getFragmentManager().beginTransaction().replace(android.R.id.content, f).commit();
    }

    /**
     * Set up the action bar, if it is available.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Show the Up button in the action bar.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * For the Up button, if the superclass does not handle it, NavUtils returns to the parent
     * activity declared for this one.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (!super.onMenuItemSelected(featureId, item)) {
                NavUtils.navigateUpFromSameTask(this);
            }
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onIsMultiPane() {
        // Two panes are used only on extra-large screens.
        return isXLargeTablet(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {
    }

    /**
     * This method stops fragment injection in malicious applications.
     * Make sure to deny any unknown fragments here.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only these two fragment class names may be injected; any other name is refused.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || GeneralPreferenceFragment.class.getName().equals(fragmentName);
    }

    /**
     * This fragment shows the general preferences.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        /**
         * Owner for the folder picker dialog; it must be set through setActivity before the
         * gpx_folder preference is clicked.
         */
        private Activity activity;

        public void setActivity(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every findPreference key used below must exist in this XML.
            addPreferencesFromResource(R.xml.pref_general);

            MyProperties properties = MyProperties.getInstance();
            properties.propInitialization = true;
            // Bind the summaries of the preferences to their values.
            bindPreferenceSummaryToValueString(findPreference("example_text"));
            bindPreferenceSummaryToValueString(findPreference("groupid_text"));
            bindPreferenceSummaryToValueString(findPreference("update_gps_delay"));
            bindPreferenceSummaryToValueString(findPreference("map_type"));
            bindPreferenceSummaryToValueString(findPreference("meas_units"));
            bindPreferenceSummaryToValueString(findPreference("gpx_folder"));
            bindPreferenceSummaryToValue(findPreference("autostart_switch"));
            bindPreferenceSummaryToValue(findPreference("keepscron_switch"));
            bindPreferenceSummaryToValueString(findPreference("icon_text_color"));
            bindPreferenceSummaryToValue(findPreference("autorecord_switch"));
            // The cast requires the ga_notification_switch preference to be a CheckBoxPreference.
            CheckBoxPreference gaNotPreference = ((CheckBoxPreference) findPreference("ga_notification_switch"));
            bindPreferenceSummaryToValue(gaNotPreference);

            // Validating the stored groups here means an error summary is visible as soon as the
            // screen opens.
            ValidateGroupNamesForNotifications(properties.GroupsToSubscribe);

            // When msm is set, the switch is disabled, given the premium icon and custom layout,
            // and unchecked.
            if(properties.msm) {
                gaNotPreference.setEnabled(false);
                gaNotPreference.setIcon(R.mipmap.ic_premium_g);
                gaNotPreference.setLayoutResource(R.layout.prop_layout);
                gaNotPreference.setChecked(false);
            }

            Preference notPrefGroups = findPreference("groups_to_subscribe");
            // Binding first sets the summary from the stored value. The listener set next replaces
            // the shared one, so that one must delegate to it.
            bindPreferenceSummaryToValueString(notPrefGroups);

            notPrefGroups.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // Validation only updates the validation_error summary. The change is never
                    // rejected, because true is returned after the shared listener has updated the
                    // summary and GroupsToSubscribe.
                    ValidateGroupNamesForNotifications(newValue.toString());

                    sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, newValue);
                    return true;
                }
            });

            if(properties.msm) {
                notPrefGroups.setEnabled(false);
                notPrefGroups.setIcon(R.mipmap.ic_premium_g);
                notPrefGroups.setLayoutResource(R.layout.prop_layout);
            }

            // Same bind-then-lock pattern as above: bind the summary, then disable and restyle
            // when msm is set.
            Preference markerTypePref = findPreference("marker_type");
            bindPreferenceSummaryToValueString(markerTypePref);

            if(properties.msm) {
                markerTypePref.setEnabled(false);
                markerTypePref.setIcon(R.mipmap.ic_premium_g);
                markerTypePref.setLayoutResource(R.layout.prop_layout);
            }

            Preference iconColorPref = findPreference("icon_color");
            bindPreferenceSummaryToValueString(iconColorPref);

            if(properties.msm) {
                iconColorPref.setEnabled(false);
                iconColorPref.setIcon(R.mipmap.ic_premium_g);
                iconColorPref.setLayoutResource(R.layout.prop_layout);
            }

            Preference hoursToShowPref = findPreference("hours_to_show");
            bindPreferenceSummaryToValueString(hoursToShowPref);

            if(properties.msm) {
                hoursToShowPref.setEnabled(false);
                hoursToShowPref.setIcon(R.mipmap.ic_premium_g);
                hoursToShowPref.setLayoutResource(R.layout.prop_layout);
            }

            Preference relAccPref = findPreference("rel_acc");
            bindPreferenceSummaryToValueString(relAccPref);

            if(properties.msm) {
                relAccPref.setEnabled(false);
                relAccPref.setIcon(R.mipmap.ic_premium_g);
                relAccPref.setLayoutResource(R.layout.prop_layout);
            }


            // gpx_folder was already bound above for its summary; this adds a click that opens a
            // directory picker instead of a text editor.
            Preference gpxFolderPref = findPreference("gpx_folder");
            gpxFolderPref.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {

                        public boolean onPreferenceClick(Preference preference) {

                            Context context = preference.getContext();

                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

                            // When no folder is saved, the picker starts in the public Downloads
                            // directory.
                            String folder = sp.getString("gpx_folder", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString());

                            File gpxFolder = new File(folder);
                            FileDialog fileDialog = new FileDialog(activity, gpxFolder);

                            fileDialog.setSelectDirectoryOption(true);
                            fileDialog.addDirectoryListener(new FileDialog.DirectorySelectedListener() {
                                public void directorySelected(
                                        File directory) {
                                    // Only a writable directory is stored; otherwise a toast is
                                    // shown and the setting keeps its old value.
                                    if (directory.canWrite()) {
                                        SharedPreferences.Editor editor = preference.getEditor();
                                        editor.putString("gpx_folder", directory.toString());
                                        preference.setSummary(directory.toString());
                                        // commit writes synchronously, so the read just below
                                        // returns the new path when the listener sets the summary
                                        // again.
                                        editor.commit();
                                        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference, PreferenceManager
                                                .getDefaultSharedPreferences(preference.getContext())
                                                .getString(preference.getKey(), ""));
                                    }
                                    else
                                    {
                                        Context context = preference.getContext();
                                        Toast.makeText(context, R.string.wrong_folder, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                            fileDialog.showDialog();
                            return true;
                        }
                    });

            // From here on, user changes to meas_units and groups_to_subscribe are copied into
            // MyProperties.
            properties.propInitialization = false;
        }

        /**
         * Splits the comma list, trims each name, and checks at most the first five against
         * letters, digits and - _ . ~ %; empty pieces are skipped. For example, "team1, bad
         * name,x" reports "bad name". When msm is set or the input is empty, it returns without
         * touching the summary.
         */
        private void ValidateGroupNamesForNotifications(String groupsToSubscribe)
        {
            MyProperties properties = MyProperties.getInstance();

            if(properties.msm || groupsToSubscribe.isEmpty()) return;

            String [] groupNames = groupsToSubscribe.split(",");
            String invalidNames = "";
           for(int i = 0; i < groupNames.length; ++i)
            {
                try
                {
                    String gName = groupNames[i].trim();
                    if(!gName.isEmpty() && !gName.matches("[a-zA-Z0-9-_.~%]+"))
                        invalidNames += gName + ",";
                }
                catch (Exception e)
                {
                }

               // The break after index 4 means five names are checked.
               if(i >= 4) break; // check at most the first five names
            }

            Preference p = findPreference("validation_error");

            if(!invalidNames.isEmpty()) {
                // substring drops the trailing comma: "a b,c d," is shown as "a b,c d".
                p.setSummary(getString(R.string.notValidGroupName, invalidNames.substring(0, invalidNames.length() - 1)));
            }
            else
                p.setSummary("");
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            if (id == android.R.id.home) {
                // Home in the fragment starts a new SettingsActivity instead of navigating up.
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            }
            return super.onOptionsItemSelected(item);
        }
    }
}
