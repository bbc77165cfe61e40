// The start command: runs MainActivity under Robolectric (the Android host here) from settings
// it writes itself, drives frames and prints the screen it reached. Run it with
//   mvn -q test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
package stubs.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Writes a returning player's settings before the host starts, then runs 60 frames on a 480 by 800
 * dp medium-density screen and prints the class name of the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartGame {

    /** An Intro scenario with level values of its own (the shipped values stay hidden). */
    public static final String SCENARIOS = "{\"scenariosList\":[{\"name\":\"Intro\",\"author\":\"Example Games\","
            + "\"description1\":\"An introduction to the game's features.\",\"levels\":["
            + "{\"author\":\"Host\",\"name\":\"Enter the Diamond Cave\",\"aiejsdkslkd\":\"5000\"},"
            + "{\"author\":\"Host\",\"name\":\"Easy Monster\",\"aiejsdkslkd\":\"5000\"},"
            + "{\"author\":\"Host\",\"name\":\"Find the Key!\",\"aiejsdkslkd\":\"5000\"},"
            + "{\"author\":\"Host\",\"name\":\"Rock On\",\"aiejsdkslkd\":\"5000\"},"
            + "{\"author\":\"Host\",\"name\":\"Look Before You Leap\",\"aiejsdkslkd\":\"5000\"}]}]}";

    public static final String ADD_ONS = "{\"scenariosList\":["
            + "{\"name\":\"Mega Bundle\",\"author\":\"Example Games\",\"description1\":\"Every scenario.\","
            + "\"productID\":\"repton1_mega_bundle\",\"price\":8.95},"
            + "{\"name\":\"Starter\",\"author\":\"Example Games\",\"description1\":\"Warm-up levels.\","
            + "\"productID\":\"repton1_scenario_starter\",\"price\":1.49,\"levels\":["
            + "{\"author\":\"Host\",\"name\":\"Oyster\",\"aiejsdkslkd\":\"4000\"}]},"
            + "{\"name\":\"Restore In-App Purchases\",\"author\":\"\",\"description1\":\"Restore.\",\"productID\":\"RESTORE\"}]}";

    /** Settings of a player who has run the game before. */
    public static void writeSettings() {
        GameHost.settings().edit().putBoolean("firstTimeUse", false).putString("scenarioData", SCENARIOS)
                .putString("addOnsData", ADD_ONS).commit();
    }

    @Test
    public void start() {
        writeSettings();
        GameHost host = GameHost.start();
        host.frames(60);
        System.out.println("Screen reached: " + host.screen().getClass().getSimpleName());
    }
}
