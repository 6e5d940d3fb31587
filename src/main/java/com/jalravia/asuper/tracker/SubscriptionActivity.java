/*
 * Shows the subscription layout and reports to its caller whether subscribe was pressed.
 * RESULT_CANCELED is set at creation, so any other exit reports a cancel.
 */
package com.jalravia.asuper.tracker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class SubscriptionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscription);

        setResult(RESULT_CANCELED);
    }

    public void subscribe(View view)
    {
        setResult(RESULT_OK);
        finish();
    }
}
