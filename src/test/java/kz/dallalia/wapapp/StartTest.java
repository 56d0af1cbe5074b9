package kz.dallalia.wapapp;

import org.junit.Test;

import kz.dallalia.wapapp.activities.MainActivity;
import kz.dallalia.wapapp.utils.Constants;

import static org.junit.Assert.assertEquals;

public class StartTest extends AppTest {

    @Test
    public void launcherLoadsCategoriesAndOpensLogin() {
        startApp();
        assertEquals(6, Constants.CATEGORIES.size());
    }

    @Test
    public void userLogsInToTheMap() {
        MainActivity main = login("anna@example.com", "secret1");
    }
}
