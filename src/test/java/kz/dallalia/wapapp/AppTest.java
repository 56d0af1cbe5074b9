/*
 * Serves as the base for Robolectric tests that drive the real screens against a local
 * BackendServer seeded from stubs/seed.json. The port is chosen once per JVM. Each test then
 * starts a new server on it, grants location permission and puts the device at LAT, LNG before any
 * screen runs. The helpers follow the app's own flow: startApp runs the splash screen and the
 * location service, login types credentials, and next picks up each started activity by polling.
 * Polling also advances the paused main looper, so replies posted to the main thread are
 * delivered.
 */
package kz.dallalia.wapapp;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;
import kz.dallalia.wapapp.activities.LoginActivity;
import kz.dallalia.wapapp.activities.MainActivity;
import kz.dallalia.wapapp.activities.SplashScreenActivity;
import kz.dallalia.wapapp.utils.LocationListenerService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in from stubs/, started on a loopback
 * port that Constants reads from the wap.api.url setting. The device is in Almaty, next to the
 * seed's place 101.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final double LAT = 43.2380, LNG = 76.9450;
    /**
     * Static, so the port is fixed once when the class loads and every test in the JVM shares it.
     */
    private static final int PORT = port();

    protected BackendServer server;
    protected Application app;

    /**
     * A preset wap.api.url wins, and only its port is used. Otherwise port 0 has the OS pick a
     * free port, which is released when the socket closes so the server can bind it.
     */
    private static int port() {
        if (System.getProperty("wap.api.url") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("wap.api.url", "http://127.0.0.1:" + socket.getLocalPort() + "/wapproject/ws/");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Each test starts a fresh server: no pooled connection may outlive it
            System.setProperty("http.keepAlive", "false");
        }
        return URI.create(System.getProperty("wap.api.url")).getPort();
    }

    @Before
    public void startServer() throws Exception {
        // Each test gets a new server built from the same seed file.
        server = new BackendServer(PORT, new File("stubs/seed.json"));
        server.start();
        app = RuntimeEnvironment.getApplication();
        // Permission is granted before moveTo and before any screen starts, so the location
        // service can register for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        moveTo(LAT, LNG);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Gives the device a GPS position, as the device would. */
    protected void moveTo(double lat, double lng) {
        // The fix is stamped with the current time, and idle runs the queued main-thread work so
        // listeners receive it before moveTo returns.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** The launcher: splash starts the location service and loads the categories, then login opens. */
    protected LoginActivity startApp() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Robolectric only records the start request, so the test builds the service itself and
        // calls onStartCommand with flags 0 and startId 1.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationListenerService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(LocationListenerService.class, service).create().startCommand(0, 1);
        return next(LoginActivity.class);
    }

    /** Logs in from the launcher and returns the map. */
    protected MainActivity login(String email, String password) {
        LoginActivity login = startApp();
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_pass, password);
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    /** Waits for the next screen the app starts, checks its class and opens it with its intent. */
    protected <T extends Activity> T next(Class<T> type) {
        // A one-element array lets the anonymous Callable store the intent it found where this
        // method can read it, because captured locals must be final.
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = shadowOf(app).getNextStartedActivity();
                return started[0] != null;
            }
        });
        // The activity is built with the intent the app started it with, so its extras reach
        // onCreate; setup runs create, start and resume.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    protected void waitUntil(Callable<Boolean> condition) {
        // Ten-second limit. Each pass sleeps 20 ms of real time so the server and Volley threads
        // can progress, then advances the looper clock by the same 20 ms.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                Thread.sleep(20);
                // Time passes on the paused clock too, for the work the app posts with a delay
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        } catch (Exception e) {
            // Exceptions thrown by the condition or the sleep become test failures; the
            // AssertionError from fail is an Error, so it passes through uncaught.
            throw new AssertionError(e);
        }
    }

    /** Waits until the screen shows the given toast. */
    protected void waitForToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast counts; an earlier toast with this text no longer matches
                // once another one has replaced it.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected void waitForText(final Activity activity, final int id, final String text) {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events.
     */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * A missing view fails the assertion here instead of causing a NullPointerException; idle then
     * runs the work the click posted.
     */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idle();
    }
}
