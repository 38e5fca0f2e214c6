/*
 * Starts one activity from another through a builder and checks the fired intent: it names the
 * target class, carries the clear-task flags, and once the target is built from it, initExtras
 * sees the builder's values. ProfileActivity serves as both launcher and target; its Builder adds
 * typed setters and copies those fields into the intent after the base builder's own extras.
 */
package com.drarerex.frame.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.drarerex.frame.R;
import com.drarerex.frame.core.FrameApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A CoreBuilder's extras reach the initExtras of the activity it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameApp.class)
public class CoreBuilderTest {

    public static class ProfileActivity extends SimpleActivity {
        String name;
        long profileId;

        @Override
        protected int initLayoutId() {
            // Borrows the frame library's multi-state layout so setup has a layout to inflate.
            return R.layout.layout_multi_state;
        }

        @Override
        protected void initExtras(@NonNull Bundle extras) {
            super.initExtras(extras);
            name = extras.getString("name");
            profileId = extras.getLong("profileId");
        }

        /**
         * Builder passes itself and the activity class as type arguments; initClass names the
         * activity to start and addExtras fills the intent.
         */
        public static class Builder extends BaseActivity.CoreBuilder<Builder, ProfileActivity> {
            private String name;
            private long profileId;

            Builder name(String name) {
                this.name = name;
                return this;
            }

            Builder profileId(long profileId) {
                this.profileId = profileId;
                return this;
            }

            @Override
            protected Class<ProfileActivity> initClass() {
                return ProfileActivity.class;
            }

            @Override
            protected Intent addExtras(Intent intent) {
                // Calling super first keeps the base builder's extras, and putExtra returns the
                // same intent, so the chain adds to it.
                return super.addExtras(intent).putExtra("name", name).putExtra("profileId", profileId);
            }
        }
    }

    @Test
    public void extrasRoundTripIntoStartedActivity() {
        // setup drives the launcher through create, start and resume, so it is able to start
        // another activity.
        ProfileActivity launcher = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        new ProfileActivity.Builder().name("Ada").profileId(7).clearTask(true).start(launcher);

        // Robolectric records started intents instead of launching them; this takes the first one
        // recorded.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), started.getComponent().getClassName());
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that each is set, whatever other flags the builder adds.
        assertEquals(clearTask, started.getFlags() & clearTask);
        // A second activity built from the recorded intent runs initExtras with that intent's
        // extras.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, started).setup().get();
        assertEquals("Ada", profile.name);
        // 7 went through the long setter and was stored as a long, so getLong reads it back.
        assertEquals(7, profile.profileId);
    }
}
