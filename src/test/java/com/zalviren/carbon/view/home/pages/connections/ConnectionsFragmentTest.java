package com.zalviren.carbon.view.home.pages.connections;

import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.view.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * The connections tab, from HomeActivity with the real application, signed in as alice against the
 * backend stand-in (alice is connected to Carol Chen; Dave Diaz asked to connect).
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsFragmentTest {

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
    public void theConnectionsTabListsMyAcceptedConnectionAndLightsTheBell() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.navigation_connections).performClick();

        View page = home.findViewById(R.id.frame_home_connections);
        waitUntil(() -> rowCount(page) == 1);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = page.findViewById(R.id.recycler_view);
        TextView name = list.getChildAt(0).findViewById(R.id.text_name);
        assertEquals("Carol Chen", name.getText().toString());

        ImageView bell = page.findViewById(R.id.imageNotification);
        waitUntil(bell::isEnabled);
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void aConnectionsDetailShowsTheirAccountsAndOurSharedEventWhichOpensItsLanding() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.navigation_connections).performClick();
        ViewGroup page = home.findViewById(R.id.frame_home_connections);
        waitUntil(() -> rowCount(page) == 1);

        ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        waitUntil(() -> findText(page, "carol@example.com") != null && findText(page, "Carbon Summit 2027") != null);
        assertEquals(View.VISIBLE, findText(page, "Events together with Carol").getVisibility());

        ((View) findText(page, "Carbon Summit 2027").getParent()).performClick();
        waitUntil(() -> {
            RecyclerView components = home.findViewById(R.id.recycler_event_landing_components);
            return components != null && components.getAdapter() != null && components.getAdapter().getItemCount() == 8;
        });
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int rowCount(View page) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

}
