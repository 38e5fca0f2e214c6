/*
 * Drives one MultiStateFrameLayout through its view states in a Robolectric application and
 * checks, by resource id, which of its own progress, message and retry views and which added child
 * are visible after each change. All states are set one after another on the same layout, so each
 * check also depends on what the earlier state left behind.
 */
package com.drarerex.frame.view.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.drarerex.frame.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layout shows its content, loading, no-data and error states, and error offers retry. */
@RunWith(RobolectricTestRunner.class)
public class MultiStateFrameLayoutTest {

    @Test
    public void switchesBetweenStates() {
        // The layout is built in code with only a context, so the progress, message and retry
        // views come from the layout itself, and the one child added next is the content whose
        // visibility is checked.
        MultiStateFrameLayout layout = new MultiStateFrameLayout(RuntimeEnvironment.getApplication());
        View content = new View(layout.getContext());
        layout.addView(content);
        // A one-element array lets the lambda record the click, since a captured local must be
        // effectively final.
        boolean[] retried = {false};
        layout.setRetryListener(() -> retried[0] = true);

        // Loading makes the content INVISIBLE rather than GONE, so it keeps its place in the
        // layout, while load-more below leaves it VISIBLE; both show the same progress view.
        layout.setViewState(MultiStateFrameLayout.STATE_LOAD);
        assertEquals(View.INVISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.progress_multi_state).getVisibility());

        layout.setViewState(MultiStateFrameLayout.STATE_LOAD_MORE);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.progress_multi_state).getVisibility());

        // The text is set before the switch and shows up in the message view once the no-data
        // state applies; in that state neither progress nor retry is shown.
        layout.setNoDataText("No sessions");
        layout.setViewState(MultiStateFrameLayout.STATE_NO_DATA);
        TextView message = layout.findViewById(R.id.text_multi_state);
        assertEquals("No sessions", message.getText().toString());
        assertEquals(View.GONE, layout.findViewById(R.id.progress_multi_state).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.text_multi_state_retry).getVisibility());

        layout.setViewState(MultiStateFrameLayout.STATE_ERROR);
        assertEquals(View.VISIBLE, layout.findViewById(R.id.text_multi_state_retry).getVisibility());
        // performClick runs the click listener synchronously, so the flag is already set when the
        // next line checks it.
        layout.findViewById(R.id.text_multi_state_retry).performClick();
        assertTrue(retried[0]);

        // Returning to content hides the progress that the earlier states showed, and getViewState
        // reports the last state set.
        layout.setViewState(MultiStateFrameLayout.STATE_CONTENT);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.progress_multi_state).getVisibility());
        assertEquals(MultiStateFrameLayout.STATE_CONTENT, layout.getViewState());
    }
}
