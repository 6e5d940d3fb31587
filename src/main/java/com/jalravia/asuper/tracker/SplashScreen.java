/*
 * Opens the map screen, after a 300 ms splash layout when the "started" flag in the private
 * "startInfo" preferences is false, and at once otherwise. The launching intent's action and type
 * are passed on to MapsActivity, and the splash finishes itself on pause so it does not remain
 * behind the map.
 */
package com.jalravia.asuper.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

public class SplashScreen extends Activity {

    @Override
    protected void onCreate(Bundle icicle) {

        super.onCreate(icicle);

        SharedPreferences prefs = getSharedPreferences("startInfo", Context.MODE_PRIVATE);
        boolean started = prefs.getBoolean("started", false);
        if (!started) {
            setContentView(R.layout.splash);

            Thread splashTread = new Thread() {
                @Override
                public void run() {
                    try {
                        // The finally block starts the map even if the sleep is interrupted.
                        sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        RunMapsActivity();
                    }
                }
            };

            splashTread.start();
        } else {
            RunMapsActivity();
        }
    }


    private void RunMapsActivity() {
        Intent intent = getIntent();

        Intent myIntent = new Intent(SplashScreen.this, MapsActivity.class);
        // Only the action and MIME type are copied, so the map screen sees how the app was
        // launched.
        myIntent.setAction(intent.getAction());
        myIntent.setType(intent.getType());

        startActivity(myIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving this screen for any reason ends it.
        finish();
    }
}
