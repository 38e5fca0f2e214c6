/*
 * Builds entities in memory and checks three helpers. SessionHelper sorts sessions by start time,
 * ConnectionHelper matches a search text against a connection built from a user, and FilterHelper
 * stores a favorite flag per component id.
 */
package com.zalviren.carbon.provider.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalviren.carbon.model.entity.Connection;
import com.zalviren.carbon.model.entity.Profile;
import com.zalviren.carbon.model.entity.Session;
import com.zalviren.carbon.model.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The helper rules the agenda, the connections list and the filter popups rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void sessionsAreOrderedByStartTimeAndTheReverseFlagTurnsTheOrder() {
        // Start times 300, 100 and 200 for ids 1, 2 and 3 sort ascending to 2, 3, 1 and, reversed,
        // to 1, 3, 2.
        List<Session> sessions = new ArrayList<>(Arrays.asList(session(1, 300), session(2, 100), session(3, 200)));

        // The same list is checked after each call, so orderSessionList sorts in place; that is
        // why the test passes a mutable ArrayList copy.
        SessionHelper.orderSessionList(sessions);
        assertEquals(Arrays.asList(2L, 3L, 1L), ids(sessions));

        SessionHelper.orderSessionList(sessions, true);
        assertEquals(Arrays.asList(1L, 3L, 2L), ids(sessions));
    }

    @Test
    public void aConnectionMatchesTheSearchOnItsCompanyAndNotOnOtherText() {
        Profile profile = new Profile();
        profile.setFirstName("Dana");
        profile.setCompany("Acme Robotics");
        User user = new User();
        user.setId(7);
        user.setProfile(profile);
        User me = new User();
        me.setId(1);
        // The profile has first name Dana and company Acme Robotics. "Robotics" matches part of
        // the company, while "Zeppelin" appears in none of the profile's text.
        Connection connection = Connection.fromUser(user, me, false);

        assertTrue(ConnectionHelper.checkSearchCondition(connection, "Robotics"));
        assertFalse(ConnectionHelper.checkSearchCondition(connection, "Zeppelin"));
    }

    @Test
    public void theFavoriteFilterOfAComponentIsStoredAndCleared() {
        // Component 1002 is expected to start unselected, so no earlier flag may be stored for
        // that id.
        assertFalse(FilterHelper.checkIfFavoriteSelected(1002L));

        FilterHelper.setFavoriteSelected(1002L, true);
        assertTrue(FilterHelper.checkIfFavoriteSelected(1002L));

        FilterHelper.setFavoriteSelected(1002L, false);
        assertFalse(FilterHelper.checkIfFavoriteSelected(1002L));
    }

    private static Session session(long id, int startTime) {
        Session session = new Session();
        session.setId(id);
        session.setStartTime(startTime);
        return session;
    }

    /**
     * Ids are collected in list order, so the sorted order can be compared as one list.
     */
    private static List<Long> ids(List<Session> sessions) {
        List<Long> ids = new ArrayList<>();
        for (Session session : sessions) {
            ids.add(session.getId());
        }
        return ids;
    }
}
