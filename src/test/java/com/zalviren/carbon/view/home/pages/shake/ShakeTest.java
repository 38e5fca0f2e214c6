/*
 * Exercises the shake flow end to end with shadowed device state: a granted fine-location
 * permission, an enabled GPS provider with a last known location, and an accelerometer, all set
 * before HomeActivity is built. After the shake tab is opened, one accelerometer event must start
 * LocationActivity. That activity is built from the captured intent, must list exactly one nearby
 * user from BackendServer, and tapping add must create a connection that the test reads back
 * through ConnectionService until its status is pending.
 */
package com.zalviren.carbon.view.home.pages.shake;

import static com.zalviren.carbon.TestSession.signIn;
import static com.zalviren.carbon.TestSession.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalviren.carbon.R;
import com.zalviren.carbon.core.CarbonApp;
import com.zalviren.carbon.provider.network.service.ConnectionService;
import com.zalviren.carbon.view.home.HomeActivity;
import com.zalviren.carbon.view.home.pages.shake.location.LocationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import backend.BackendServer;

/**
 * The shake tab, from HomeActivity signed in as alice against the backend stand-in (Frank Fischer
 * shook in Lisbon); the place and the accelerometer come from Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.startForApp();
        // The session must be loaded before HomeActivity is built.
        signIn("uid-alice").sessionManager().loadSession().blockingAwait();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void aShakeInLisbonFindsFrankAndAddingHimSendsARequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All of this shadow setup comes before the activity exists, so it is in place from the
        // tab's first use.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location lisbon = new Location(LocationManager.GPS_PROVIDER);
        lisbon.setLatitude(38.7226);
        lisbon.setLongitude(-9.1395);
        lisbon.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, lisbon);
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Adding the sensor to the shadow SensorManager lets listeners registered for it receive
        // the event sent below.
        shadowOf(sensorManager).addSensor(accelerometer);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.navigation_shake).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // a hard shake: about 4 g
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 0f, 40f}).build());
        // No looper idle comes between the event and this read, so the start must already be
        // recorded when the event is delivered.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());

        // Built from the captured intent so it receives the same extras.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, next).setup().get();
        waitUntil(() -> {
            RecyclerView list = location.findViewById(R.id.recyclerView);
            // Exactly one row must appear.
            return list != null && list.getChildCount() == 1;
        });
        RecyclerView list = location.findViewById(R.id.recyclerView);
        assertEquals("Frank Fischer", ((TextView) list.getChildAt(0).findViewById(R.id.text_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.text_add_check).performClick();

        // Reads the backend through the app's own ConnectionService.
        ConnectionService connections = CarbonApp.getInstance().getAppComponent().carbonNetworkManager()
                .flatMap(manager -> manager.getService(ConnectionService.class)).blockingGet();
        // The read throws a RuntimeException until the connection exists; that counts as not yet,
        // so the wait keeps polling instead of failing.
        waitUntil(() -> {
            try {
                return "pending".equals(connections.getConnectionJsonApi(6L).blockingFirst().get().getStatus());
            } catch (RuntimeException notYet) {
                return false;
            }
        });
    }
}
