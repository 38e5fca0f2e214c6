/*
 * Inflates a layout and reads a string and an integer from the application's resources, to check
 * that the ids in R, R2 and the frame's R lead to the expected views and values.
 */
package com.zalviren.carbon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource package that aapt writes and the R, R2 and frame R classes agree. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void layoutAndStringResolveThroughGeneratedIds() {
        Context context = RuntimeEnvironment.getApplication();
        View splash = LayoutInflater.from(context).inflate(R.layout.activity_splash, null);
        // The view is found with an R2 id inside a layout inflated with an R id, so both classes
        // must hold the same int for it.
        assertNotNull(splash.findViewById(R2.id.imageSplash));
        assertEquals("Carbon", context.getString(com.drarerex.frame.R.string.app_name));
        assertEquals(2, context.getResources().getInteger(R.integer.splash_delay));
    }
}
