package com.zalviren.carbon.view.home.pages.events.map;

import static com.zalviren.carbon.TestSession.findText;
import static com.zalviren.carbon.TestSession.openEvent;
import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.tapComponent;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.view.home.HomeActivity;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;

/**
 * The event's map component, from HomeActivity with uid-alice signed in, against the backend
 * stand-in: map list, map detail (its WebView page and JS bridge played by the test), region detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        signIn("uid-alice");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void theMapListOpensTheMapAndATappedRegionOpensItsItemsAndSessions() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = openEvent(home, "Carbon Summit 2027");
        // the banner carousel appears once the whole event (its maps too) is stored
        waitUntil(() -> findText(eventsPage, "Visit Helix") != null, 30000);
        tapComponent(home, "Venue maps", 4);
        waitUntil(() -> findText(eventsPage, "Ground floor") != null);
        findText(eventsPage, "Ground floor").performClick();

        waitUntil(() -> home.findViewById(R.id.webView_map) != null);
        WebView webView = home.findViewById(R.id.webView_map);
        ShadowWebView web = shadowOf(webView);
        assertTrue(web.getLastLoadedUrl().endsWith("leaflet_template.html"));
        try (java.io.InputStream page = home.getAssets().open("leaflet_template.html")) {
            assertTrue(new String(page.readAllBytes()).contains("function setupMapWithBounds("));
        }
        // the page finishes loading: the map's list comes into the spinner and the map is drawn
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        waitUntil(() -> web.getLastEvaluatedJavascript() != null
                && web.getLastEvaluatedJavascript().startsWith("setupMapWithBounds("));

        // the page reports the map loaded: each region is drawn from JSON the page can read
        Object bridge = web.getJavascriptInterface("android");
        java.lang.reflect.Method mapLoaded = bridge.getClass().getMethod("mapLoaded");
        mapLoaded.setAccessible(true);
        mapLoaded.invoke(bridge);
        waitUntil(() -> web.getLastEvaluatedJavascript().startsWith("addToGeoJSONToMap("));
        JSONTokener script = new JSONTokener(web.getLastEvaluatedJavascript().substring("addToGeoJSONToMap(".length()));
        Object[] arguments = new Object[4];
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = script.nextValue();
            script.nextClean(); // the comma, or the closing parenthesis
        }
        assertEquals("Polygon", new JSONObject((String) arguments[0]).getString("type"));
        assertEquals("The \"Forge\" workshop", new JSONObject((String) arguments[3]).getString("name"));

        // the page reports a tap on region 901 through the bridge
        java.lang.reflect.Method regionSelected = bridge.getClass().getMethod("regionSelected", long.class);
        regionSelected.setAccessible(true);
        regionSelected.invoke(bridge, 901L);
        waitUntil(() -> findText(eventsPage, "Main hall") != null && findText(eventsPage, "Helix Robotics") != null);

        // back leaves the region for the map
        home.onBackPressed();
        waitUntil(() -> home.findViewById(R.id.linear_list) == null);
        assertNotNull(home.findViewById(R.id.webView_map));

        // back leaves the map for the list, and one more back the list for the landing
        home.onBackPressed();
        waitUntil(() -> home.findViewById(R.id.webView_map) == null && findText(eventsPage, "Ground floor") != null);
        home.onBackPressed();
        waitUntil(() -> home.findViewById(R.id.frame_map_list) == null);
    }
}
