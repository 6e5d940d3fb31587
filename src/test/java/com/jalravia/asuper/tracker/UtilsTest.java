/*
 * Checks Utils formatting at the edges. 500 m shows as metres below one unit, or as 1640.42ft (500
 * / 0.3048) when the flag is true. Durations leave out zero parts, so 86401000 ms is 1d 1s.
 */
package com.jalravia.asuper.tracker;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void distancesBelowOneUnitAndDurationsWithoutSomeParts() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("500.00m", Utils.distanceText(500, false, context));
        assertEquals("1640.42ft", Utils.distanceText(500, true, context));
        assertEquals("0s", Utils.GetDuration(0, context));
        assertEquals("1d 1s", Utils.GetDuration(86401000, context));
    }
}
