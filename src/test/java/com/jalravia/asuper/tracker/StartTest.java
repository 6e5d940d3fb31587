package com.jalravia.asuper.tracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOnFirstStartOnlyThenMainScreen() {
        SplashScreen first = Robolectric.setupActivity(SplashScreen.class);
        ViewGroup content = (ViewGroup) first.findViewById(android.R.id.content);
        assertEquals(first.getString(R.string.app_name), ((TextView) content.getChildAt(0)).getText());

        ShadowActivity shadow = shadowOf(first);
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(MapsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        TestSupport.startMainScreen();

        SplashScreen later = Robolectric.setupActivity(SplashScreen.class);
        assertEquals(0, ((ViewGroup) later.findViewById(android.R.id.content)).getChildCount());
        assertEquals(MapsActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
