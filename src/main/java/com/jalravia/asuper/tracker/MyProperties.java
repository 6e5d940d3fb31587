package com.jalravia.asuper.tracker;

import java.util.HashMap;

/**
 * App-wide state shared by the screens and tasks.
 */
public class MyProperties {
    private static MyProperties instance;

    public int units = 0; // 0 km, 1 miles
    public boolean msm = true; // set: not subscribed
    public boolean canShowEmoji = false;
    public String gpxFilePath; // the track being recorded, left out of the lists
    public HashMap<String, String> gpxFilesDescrMap = new HashMap<String, String>(); // row text by file path
    public String GroupsToSubscribe = "";
    public boolean propInitialization = false;

    public static synchronized MyProperties getInstance() {
        if (instance == null) {
            instance = new MyProperties();
        }
        return instance;
    }
}
