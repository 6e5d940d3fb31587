/*
 * Shared static helpers for the tracker. Track stats stored as JSON in a GPX description are
 * parsed into `StatsValue` with Gson. Duration, distance and speed are formatted with localized
 * unit strings, and `MyProperties.units` equal to 1 selects miles. Other helpers list a
 * directory's files newest first, build the device name, and check whether emoji can be shown.
 */
package com.jalravia.asuper.tracker;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class Utils {
    /**
     * Keeps at most one decimal and drops a trailing zero: 12.34 becomes "12.3" and 12.0 becomes
     * "12".
     */
    public static DecimalFormat stdf = new DecimalFormat("###.#");

    /**
     * Null or empty input gives an empty string. Only the first character is uppercased and the
     * rest is left as it is.
     */
    public static String capitalize(String string) {
        if (string == null || string.length() == 0) {
            return "";
        }
        char first = string.charAt(0);
        if (Character.isUpperCase(first)) {
            return string;
        } else {
            return Character.toUpperCase(first) + string.substring(1);
        }
    }

    public static String getCurrrentDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive. It avoids repeating the manufacturer when the model
        // name already starts with it.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    /**
     * Any JSON parse failure gives null, which callers treat as "no stats".
     */
    public static StatsValue TrackDescrToStatVals(String trackFileDescr){
        try {
            return new Gson().fromJson(trackFileDescr, new TypeToken<StatsValue>() {
            }.getType());
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Builds "duration | distance | maxSpeed(avgSpeed)", putting the trophy before each value
     * whose flag is set. For example, with `isMaxSpeed` set: "1h | 5.00km | 🏆36km/h(12km/h)".
     */
    public static String TrackDescrToText(StatsValue statsVals, Context context, String trophyEmoji, boolean isMillisDuration,
                                          boolean isDistanceInMeters, boolean isMaxSpeed, boolean isAvgSpeed){
        String res = "";

        if (isMillisDuration){
            res = trophyEmoji + GetDuration(statsVals.d, context) + " | ";
        } else {
            res = GetDuration(statsVals.d, context) + " | ";
        }

        if (isDistanceInMeters){
            res = res + trophyEmoji + distanceText(statsVals.dm, (MyProperties.getInstance().units == 1), context) + " | ";
        } else {
            res = res + distanceText(statsVals.dm, (MyProperties.getInstance().units == 1), context) + " | ";
        }

        if (isMaxSpeed){
            res = res + trophyEmoji + speedText(statsVals.ms, (MyProperties.getInstance().units == 1), context) + "(";
        } else {
            res = res + speedText(statsVals.ms, (MyProperties.getInstance().units == 1), context) + "(";
        }

        if (isAvgSpeed){
            res = res + trophyEmoji + speedText(statsVals.avs, (MyProperties.getInstance().units == 1), context) + ")";
        } else {
            res = res + speedText(statsVals.avs, (MyProperties.getInstance().units == 1), context) + ")";
        }

        return res;
    }

    public static String GetDuration(long millis, Context context) {
        // Splits the milliseconds into fields, and days wrap at 365. For example, 3723000 ms gives
        // 1 hour, 2 min and 3 sec. Zero fields are left out and the rest are joined with single
        // spaces.
        int sec = (int) (millis / 1000) % 60;
        int min = (int) ((millis / (1000*60)) % 60);
        int hours   = (int) ((millis / (1000*60*60)) % 24);
        int days   = (int) ((millis / (1000*60*60*24)) % 365);

        ArrayList<String> parts = new ArrayList<String>();

        if (days > 0){
            parts.add(String.valueOf(days) + context.getResources().getString(R.string.days));
        }

        if (hours > 0){
            parts.add(String.valueOf(hours) + context.getResources().getString(R.string.hours));
        }

        if (min > 0){
            parts.add(String.valueOf(min) + context.getResources().getString(R.string.min));
        }

        if (sec > 0){
            parts.add(String.valueOf(sec) + context.getResources().getString(R.string.sec_));
        }

        String result = "";
        for (int i = 0; i < parts.size(); i++) {
            result += parts.get(i);
            if (i != parts.size() - 1) {
                result += " ";
            }
        }

        // Reached when every field is zero, for example for less than one second. The result is
        // then reported as zero seconds.
        if (result == "") {
            return "0" + context.getResources().getString(R.string.sec_);
        }

        return result;
    }

    public static String speedText(float metersPerSecond, boolean units_is_miles, Context context) {
        // convert meter/sec to milles/hour
        return units_is_miles ? stdf.format(metersPerSecond * 3600.0 / 1000 * 0.6213712096214294) + context.getResources().getString(R.string.milesh) :
                stdf.format(metersPerSecond * 3600.0 / 1000) + context.getResources().getString(R.string.kmh);
    }

    public static String distanceText(double meter, boolean units_is_miles, Context context) {
        if (units_is_miles) {
            // 1609.344 metres make one mile. Below one mile the value is shown in feet: 500 m
            // gives 1640.42 feet.
            double miles = meter / 1609.344;
            if (meter >= 1609.344) {
                return String.format("%.2f", miles) + context.getResources().getString(R.string.miles);
            } else {
                double feet = meter * 3.2808399;
                return String.format("%.2f", feet) + context.getResources().getString(R.string.feet);
            }
        } else {
            // Metric: 1500 m gives "1.50" km and 800 m gives "800.00" m. `String.format` uses the
            // default locale, so the decimal separator may be a comma.
            if (meter >= 1000) {
                return String.format("%.2f", meter / 1000) + context.getResources().getString(R.string.kilometers);
            } else {
                return String.format("%.2f", meter) + context.getResources().getString(R.string.meters);
            }
        }
    }

    /**
     * Returns bare file names, not paths, sorted newest first. It returns null when the directory
     * does not exist or cannot be listed. With a null or empty suffix array every readable entry
     * is accepted, except the file at `gpxFilePath`.
     */
    public static String[] LoadFileList(final File dir, final String[] fileEndsWith) {
        if (dir.exists()) {
            String[] fileList = dir.list( new FilenameFilter() {
                public boolean accept(File dir, String filenameWithoutPath) {
                    File sel = new File(dir, filenameWithoutPath);
                    if (!sel.canRead()) {
                        return false;
                    }

                    if (sel.getPath().equals(MyProperties.getInstance().gpxFilePath)){
                        return false;
                    }

                    boolean res = true;
                    if (fileEndsWith != null && fileEndsWith.length > 0) {
                        // An empty first suffix leaves `res` true, so everything passes and the
                        // second suffix is never checked. For example, {"", ".kml"} accepts every
                        // readable file.
                        if (!fileEndsWith[0].isEmpty()) {
                            res = filenameWithoutPath.toLowerCase().endsWith(fileEndsWith[0]);
                        }
                    }

                    if (!res && fileEndsWith != null && fileEndsWith.length > 1) {
                        if (!fileEndsWith[1].isEmpty()) {
                            res = filenameWithoutPath.toLowerCase().endsWith(fileEndsWith[1]);
                        }
                    }

                    // Directories pass even without a matching suffix, so they stay in the
                    // listing.
                    if (res || sel.isDirectory()){
                        return true;
                    }

                    return false;
                }
            });

            if (fileList != null) {
                Arrays.sort(fileList, new Comparator() {
                    public int compare(Object o1, Object o2) {

                        File f1 = new File(dir, (String) o1);
                        File f2 = new File(dir, (String) o2);
                        if (f1.lastModified() > f2.lastModified()) {
                            return -1;
                        } else if (f1.lastModified() < f2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            }

            return fileList;
        }
        return null;
    }

    public static boolean canShowFlagEmoji() {
        try {
            // Checks whether the default `Paint` has a glyph for this fixed surrogate-pair
            // sequence. On platforms where `hasGlyph` does not exist the call throws
            // `NoSuchMethodError`, and the result is false.
            return (new Paint()).hasGlyph("\uD83C\uDDE8\uD83C\uDDED");
        } catch (NoSuchMethodError e) {
            return false;
        }
    }

    public static String getEmojiByUnicode(int unicode){
        // Returns an empty string when emoji are turned off in `MyProperties`, or when
        // `Character.toChars` rejects the code point. Callers such as the description task treat
        // an empty string as the cue to use a fallback.
        if (MyProperties.getInstance().canShowEmoji){
            String str  = "";
            try{
                str = new String(Character.toChars(unicode));
            } catch (Exception e){
            }
            return str;
        }

        return "";
    }
}
