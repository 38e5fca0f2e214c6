/*
 * Verifies what SegmentManager sends to Segment. Before each test the Analytics singleton is
 * cleared by reflection. It is replaced by a client whose source middleware copies every payload
 * into a shared list and whose connection factory always throws. Each test calls a SegmentManager
 * method and blocks on its Completable. awaitPayload then polls the list for the first payload of
 * the expected type, whose fields are checked.
 */
package com.zalviren.carbon.provider.manager.segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.segment.analytics.Analytics;
import com.segment.analytics.ConnectionFactory;
import com.segment.analytics.Traits;
import com.segment.analytics.integrations.BasePayload;
import com.segment.analytics.integrations.IdentifyPayload;
import com.segment.analytics.integrations.TrackPayload;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.model.entity.Profile;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SegmentManagerTest {

    /**
     * A CopyOnWriteArrayList lets the middleware add from Segment's executor while the test thread
     * iterates, and lets the test clear it between calls.
     */
    private final List<BasePayload> payloads = new CopyOnWriteArrayList<>();

    /**
     * The app set up its Segment client in CarbonApp.onCreate; the test puts in its place a client
     * of the same kind whose source middleware records every payload and which opens no connection.
     */
    @Before
    public void recordSegmentPayloads() throws Exception {
        // The private field is set to null first so that setSingletonInstance accepts the new
        // client in place of the one the app built.
        Field singleton = Analytics.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Analytics analytics = new Analytics.Builder(CarbonApp.getInstance(), "test-write-key")
                .tag("segment-manager-test")
                .connectionFactory(new ConnectionFactory() {
                    @Override
                    protected HttpURLConnection openConnection(String url) throws IOException {
                        // Every upload attempt fails with an IOException, so queued payloads never
                        // reach the network.
                        throw new IOException("offline: " + url);
                    }
                })
                .useSourceMiddleware(chain -> {
                    // The payload is recorded before the chain proceeds, so it is in the list even
                    // though the later upload fails.
                    payloads.add(chain.payload());
                    chain.proceed(chain.payload());
                })
                .build();
        Analytics.setSingletonInstance(analytics);
    }

    @Test
    public void identifySendsTheProfileTraits() throws Exception {
        Profile profile = new Profile(7L);
        profile.setUserId(42L);
        profile.setFirstName("Ada");
        profile.setLastName("Lovelace");

        SegmentManager.instance.identifyAsync(profile).blockingAwait();

        IdentifyPayload identify = (IdentifyPayload) awaitPayload(BasePayload.Type.identify);
        // The user id sent is the profile's user id, 42, as a string, not the profile id 7.
        assertEquals("42", identify.userId());
        Traits traits = identify.traits();
        assertEquals("Ada", traits.getString("first_name"));
        assertEquals("Lovelace", traits.getString("last_name"));
        // The name trait must equal getFullName, which comes from the first and last name set
        // above.
        assertEquals(profile.getFullName(), traits.name());
        assertEquals("Carbon", traits.getString("app_name"));
        assertEquals("android", traits.getString("platform"));
    }

    @Test
    public void trackSendsTheBuiltProperties() throws Exception {
        SegmentManager.instance.trackAppRateAsync(5L, true, "Loved it").blockingAwait();

        TrackPayload rated = (TrackPayload) awaitPayload(BasePayload.Type.track);
        assertEquals("App Rated", rated.event());
        assertEquals("app.rate", rated.properties().getString("action_key"));
        assertEquals(5L, rated.properties().getLong("event_id", 0));
        assertTrue(rated.properties().getBoolean("is_enjoying", false));
        assertEquals("Loved it", rated.properties().getString("feedback"));

        // awaitPayload returns the first payload of a type. Clearing the list here keeps it from
        // handing back the App Rated track a second time.
        payloads.clear();
        Profile contact = new Profile(8L);
        contact.setUserId(43L);
        contact.setFirstName("Grace");
        contact.setLastName("Hopper");
        SegmentManager.instance.trackAddContactAsync(contact).blockingAwait();

        TrackPayload added = (TrackPayload) awaitPayload(BasePayload.Type.track);
        assertEquals("Contact Added", added.event());
        assertEquals("connection.contact.add", added.properties().getString("action_key"));
        assertEquals("User", added.properties().getString("type"));
        // The id property is the contact's user id, 43, not its profile id 8.
        assertEquals(43L, added.properties().getLong("id", 0));
        assertEquals(contact.getFullName(), added.properties().getString("name"));
    }

    /**
     * Segment hands each call to its own executor, so the payload reaches the middleware a moment later.
     */
    private BasePayload awaitPayload(BasePayload.Type type) throws InterruptedException {
        // 100 rounds of 50 ms give about five seconds before the test fails.
        for (int i = 0; i < 100; i++) {
            for (BasePayload payload : payloads) {
                if (payload.type() == type) {
                    return payload;
                }
            }
            Thread.sleep(50);
        }
        // Reached only on timeout. assertNotNull on null always fails, with a message naming the
        // missing type, so the return below is never reached.
        assertNotNull("no " + type + " payload reached Segment", null);
        return null;
    }
}
