/*
 * Checks text helpers under Robolectric, which lets a TextView be created without a device: null
 * and blank input, case and null handling in a search, field joining, version comparison and
 * showing or hiding a view by its text.
 */
package com.drarerex.frame.provider.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextUtilsFrameTest {

    @Test
    public void emptyAndBlankTexts() {
        assertFalse(TextUtilsFrame.isNotEmpty(null));
        assertFalse(TextUtilsFrame.n(""));
        assertTrue(TextUtilsFrame.n(" "));
        assertFalse(TextUtilsFrame.p(" "));
        assertTrue(TextUtilsFrame.p("a"));
    }

    @Test
    public void searchIgnoresCaseAndNulls() {
        assertTrue(TextUtilsFrame.x("Jane Doe", "DOE"));
        assertFalse(TextUtilsFrame.x(null, "doe"));
        assertFalse(TextUtilsFrame.x("Jane", null));
    }

    @Test
    public void joinsAndComparesVersions() {
        // concatFields accepts mixed types, here a long between two strings, and puts the
        // separator only between values.
        assertEquals("a/1/b", TextUtilsFrame.concatFields("/", "a", 1L, "b"));
        // Parts compare as numbers, not as text: 10 is greater than 9, so 1.10 is the newer
        // version.
        assertEquals(1, TextUtilsFrame.compareVersions("1.10", "1.9"));
        // 2.0 and 2 compare equal, so a version is not smaller just because it has fewer parts.
        assertEquals(0, TextUtilsFrame.compareVersions("2.0", "2"));
        // The second part decides here: 1 is less than 2, so the third part of 6.1.0 is never
        // reached.
        assertEquals(-1, TextUtilsFrame.compareVersions("6.1.0", "6.2"));
        assertEquals("abcd-<br>ef", TextUtilsFrame.s("abcdef", 4, "-<br>"));
    }

    @Test
    public void setTextOrHideHidesEmptyText() {
        // The Robolectric application serves as the view's context.
        TextView textView = new TextView(RuntimeEnvironment.getApplication());
        TextUtilsFrame.z("", textView);
        assertEquals(View.GONE, textView.getVisibility());
        TextUtilsFrame.z("Title", textView);
        assertEquals(View.VISIBLE, textView.getVisibility());
        assertEquals("Title", textView.getText().toString());
    }
}
