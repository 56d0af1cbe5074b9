/*
 * Static helpers shared by the screens: an MD5 hex digest, keyboard hiding, input checks, link
 * fixing, lookups in Constants.CATEGORIES and number formatting. The category lookups scan the
 * list in order and find nothing until SplashScreenActivity has filled it.
 */
package kz.dallalia.wapapp.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import kz.dallalia.wapapp.models.Category;

public class Utils {

    /**
     * Returns 32 lowercase hex digits, two per digest byte; b & 0xff makes a byte such as -1 print
     * as "ff" instead of a sign-extended value. MD5 and UTF-8 are required on every Java platform,
     * so the checked exceptions are rethrown unchecked.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean checkEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isPasswordValid(String password) {
        // Only the length counts: "abcd" fails and "abcde" passes.
        return password.length() > 4;
    }

    // Adds a scheme to a link typed without one, so a browser can open it
    public static String getCorrectLink(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        }
        return url;
    }

    /**
     * Returns the value of the first category with this id, or "" when none matches.
     */
    public static String categoryName(String id) {
        for (Category category : Constants.CATEGORIES) {
            if (category.getId().equals(id)) {
                return category.getValue();
            }
        }
        return "";
    }

    // The colour of a category in lower case, as the map's filters name them; null when unknown
    public static String colorName(String id) {
        for (Category category : Constants.CATEGORIES) {
            if (category.getId().equals(id)) {
                return category.getColor().toLowerCase(Locale.ENGLISH);
            }
        }
        return null;
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /**
     * Rounds half up to one decimal, so "3.25" gives "3.3"; Locale.ENGLISH keeps a dot as
     * separator, and non-numeric input throws NumberFormatException.
     */
    public static String roundOneDecimals(String number) {
        return String.format(Locale.ENGLISH, "%.1f", Double.parseDouble(number));
    }
}
