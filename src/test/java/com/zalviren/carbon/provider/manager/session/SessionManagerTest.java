/*
 * Round-trips a session through SessionManager. setUserAsyncV2 saves a user with its token and
 * linked profile. loadSession reads them back into the static current user and profile.
 * clearSessionTask, given an event bus, a review manager, the session and the Segment manager,
 * wipes it all again.
 */
package com.zalviren.carbon.provider.manager.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarerex.frame.provider.event.EventBusManager;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.User;
import com.zalviren.carbon.provider.manager.review.CarbonReviewManager;
import com.zalviren.carbon.provider.manager.segment.SegmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stored session: saved with its user and profile, read back, and cleared on sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {

    @Test
    public void sessionIsSavedReadBackAndCleared() {
        User user = User.getRawUser(7L);
        user.setToken("token-7");
        Profile profile = Profile.getRawProfile(3L);
        profile.setUserId(7L);
        // The profile's user id matches the user's, 7, and the profile is attached before saving
        // so both are stored together.
        user.setProfile(profile);

        SessionManager session = new SessionManager();
        // andThen subscribes to loadSession only after the save completes, so the read always sees
        // the saved user.
        session.setUserAsyncV2(user).ignoreElement().andThen(session.loadSession()).blockingAwait();

        assertEquals("token-7", session.getToken());
        assertEquals(7L, SessionManager.getCurrentUser().getId());
        assertEquals(3L, SessionManager.getCurrentProfile().getId());

        SessionManager.clearSessionTask(new EventBusManager(), new CarbonReviewManager(RuntimeEnvironment.getApplication()),
                session, SegmentManager.instance).blockingAwait();

        assertNull(session.getToken());
        // After clearing, getCurrentUser still returns a user object, but with id -1 rather than
        // null.
        assertEquals(-1L, SessionManager.getCurrentUser().getId());
    }
}
