/*
 * Holds one colour list for the whole process. getColorsList hands out the live list, so a change
 * made by any caller is seen by all.
 */
package kz.dallalia.wapapp.utils;

import java.util.ArrayList;
import java.util.Arrays;

public class Application extends android.app.Application {

    // The colours the map shows; MainActivity's filters add and remove them
    private ArrayList<String> colorsList = new ArrayList<>(Arrays.asList(Constants.BLUE, Constants.ORANGE, Constants.PURPLE));

    public ArrayList<String> getColorsList() {
        return colorsList;
    }
}
