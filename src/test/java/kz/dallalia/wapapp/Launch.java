/*
 * Drives the app once under Robolectric and writes the visible text of each screen to standard
 * output. launch() starts the app and prints the first screen; when an email property is set, it
 * fills the login form, waits for the map screen and prints that too. The two print overloads walk
 * each screen's view tree depth first.
 */
package kz.dallalia.wapapp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.concurrent.Callable;

import kz.dallalia.wapapp.activities.MainActivity;

/**
 * Starts the app here: the backend stand-in from stubs/ and the launcher under Robolectric, and
 * prints what each screen shows. With -Dlaunch.email and -Dlaunch.password it logs in too.
 * Run by the README's start command only; it asserts nothing.
 */
public class Launch extends AppTest {

    @Test
    public void launch() {
        Activity screen = startApp();
        print(screen);
        String email = System.getProperty("launch.email");
        if (email != null) {
            type(screen, R.id.edt_email, email);
            type(screen, R.id.edt_pass, System.getProperty("launch.password", ""));
            click(screen, R.id.btn_login);
            final Activity map = next(MainActivity.class);
            // Waits until the map container has at least one child, so the second dump shows the
            // laid-out map and not an empty frame.
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return ((ViewGroup) map.findViewById(R.id.map)).getChildCount() > 0;
                }
            });
            screen = map;
            print(screen);
        }
    }

    private static void print(Activity screen) {
        idle();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        // An invisible or gone view is skipped along with its whole subtree, so hidden children
        // never print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text takes priority over the content description. An empty TextView falls through and
        // prints its description in brackets, if it has one.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("[" + view.getContentDescription() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
