package com.zalviren.carbon.view.home.pages.events.map;

import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.dagger.app.AppComponent;
import com.zalviren.carbon.dagger.controller.home.DaggerHomeControllerComponent;
import com.zalviren.carbon.view.home.HomeActivity;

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
    private AppComponent app;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        app = signIn("uid-alice");
        // the map component's maps (with their regions) as loading the event stores them
        Object[] loaded = new Object[1];
        DaggerHomeControllerComponent.builder().appComponent(app).build().eventInteractor()
                .getMaps(100L, 1005L).subscribe(maps -> loaded[0] = maps, e -> loaded[0] = e);
        waitUntil(() -> loaded[0] != null);
        assertFalse(String.valueOf(loaded[0]), loaded[0] instanceof Throwable);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void theMapListOpensTheMapAndATappedRegionOpensItsItemsAndSessions() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup eventsPage = home.findViewById(R.id.frame_home_events);
        waitUntil(() -> findText(eventsPage, "Carbon Summit 2027") != null);
        findText(eventsPage, "Carbon Summit 2027").performClick();
        waitUntil(() -> findText(eventsPage, "Venue maps") != null);

        findText(eventsPage, "Venue maps").performClick();
        waitUntil(() -> findText(eventsPage, "Ground floor") != null);
        findText(eventsPage, "Ground floor").performClick();

        waitUntil(() -> home.findViewById(R.id.webView_map) != null);
        WebView webView = home.findViewById(R.id.webView_map);
        ShadowWebView web = shadowOf(webView);
        assertTrue(web.getLastLoadedUrl().endsWith("leaflet_template.html"));
        // the page finishes loading: the map's list comes into the spinner and the map is drawn
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        waitUntil(() -> web.getLastEvaluatedJavascript() != null
                && web.getLastEvaluatedJavascript().startsWith("setupMapWithBounds("));

        // the page reports a tap on region 901 through the bridge
        Object bridge = web.getJavascriptInterface("android");
        java.lang.reflect.Method regionSelected = bridge.getClass().getMethod("regionSelected", long.class);
        regionSelected.setAccessible(true);
        regionSelected.invoke(bridge, 901L);
        waitUntil(() -> findText(eventsPage, "Main hall") != null && findText(eventsPage, "Helix Robotics") != null);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
