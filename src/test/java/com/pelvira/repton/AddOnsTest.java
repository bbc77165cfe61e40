/*
 * Runs the game under Robolectric with a store manager, a content server and a game host, and
 * drives the add-ons shop by taps. openShop seeds the preferences, starts the host, marks owned
 * products, sets the free disk space and opens the shop. selectRowAndBuy taps a row and then the
 * point that starts its purchase. The tests check the dialog text, both lists in GameSettings and
 * the stored preferences, and the files in local storage. Servers started by a test are closed
 * after it.
 */
package com.pelvira.repton;

import android.app.AlertDialog;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.utils.Json;
import com.pelvira.repton.b.PurchaseHelper;
import com.pelvira.repton.model.ScenarioJSON;
import com.pelvira.repton.model.ScenariosListJSON;
import com.pelvira.repton.screens.AddOnsScreen;
import com.pelvira.repton.screens.LevelSelectScreen;
import com.pelvira.repton.screens.ScrollScreenBase;
import com.pelvira.repton.settings.GameSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.billing.StandInPurchaseManager;
import stubs.content.ContentServer;
import stubs.host.GameHost;
import stubs.host.StartGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The shop, buying and delivery from the content server, restore. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AddOnsTest {
    /**
     * Four add-ons, in row order 0 to 3: the bundle, Starter, Mystic priced 0, and the restore
     * entry. Only Starter and Mystic carry a level, which delivery copies into the scenario list.
     */
    private static final String STARTER = GameConfig.starterScenarioId, MYSTIC = GameConfig.mysticScenarioId;
    private static final String ADD_ONS = "{\"scenariosList\":["
            + "{\"name\":\"Mega Bundle\",\"author\":\"Shop\",\"description1\":\"All of them.\",\"productID\":\"repton1_mega_bundle\",\"price\":8.95},"
            + "{\"name\":\"Starter\",\"author\":\"Shop\",\"description1\":\"Warm-up levels.\",\"productID\":\"" + STARTER + "\",\"price\":1.49,"
            + "\"levels\":[{\"author\":\"A\",\"name\":\"Oyster\",\"aiejsdkslkd\":\"4000\"}]},"
            + "{\"name\":\"Mystic\",\"author\":\"Shop\",\"description1\":\"Stylish designs.\",\"productID\":\"" + MYSTIC + "\",\"price\":0,"
            + "\"levels\":[{\"author\":\"A\",\"name\":\"Mystic Moons\",\"aiejsdkslkd\":\"4000\"}]},"
            + "{\"name\":\"Restore In-App Purchases\",\"author\":\"\",\"description1\":\"Restore.\",\"productID\":\"RESTORE\"}]}";

    private final List<ContentServer> servers = new ArrayList<>();

    @After
    public void stopServers() {
        servers.forEach(ContentServer::close);
    }

    /** The content server with one-level packs for Starter and Mystic. */
    private String serveLevelPacks() throws IOException {
        // Each pack is a zip named after its product id. It holds a three-row map and the game's
        // tile sheet, both under replevels/, where delivery writes them into local storage.
        Path folder = Files.createTempDirectory("content");
        for (String[] pack : new String[][]{{STARTER, "Starter"}, {MYSTIC, "Mystic"}}) {
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(folder.resolve(pack[0] + ".zip")))) {
                zip.putNextEntry(new ZipEntry("replevels/" + pack[1] + "1.tmx"));
                zip.write(Levels.tmx("####", "#PD#", "####").getBytes("UTF-8"));
                zip.putNextEntry(new ZipEntry("replevels/1.png"));
                zip.write(Files.readAllBytes(new File("src/main/assets/data/1.png").toPath()));
            }
        }
        // A fresh temp folder per call keeps each test's packs apart.
        ContentServer server = new ContentServer(folder);
        servers.add(server);
        return server.address();
    }

    private GameHost openShop(long freeBytes, String... owned) throws IOException {
        // The preferences are written before the host starts, so the game reads these lists and
        // this server address.
        GameHost.settings().edit().putBoolean("firstTimeUse", false).putString("scenarioData", StartGame.SCENARIOS)
                .putString("addOnsData", ADD_ONS).putString("contentServer", serveLevelPacks()).commit();
        GameHost host = GameHost.start();
        for (String id : owned) {
            // store() reads the manager PurchaseSystem holds, which is why owned products are
            // marked only after the host has started.
            store().markOwnedForTest(id);
        }
        // Only Starter gets a store price; the first test checks that Mystic has none.
        store().setPriceForTest(STARTER, "\u00a30.99");
        // Free blocks are freeBytes / 4096: 10L << 20 (10 MB) gives 2560 blocks, and 100 * 1024
        // gives 25.
        ShadowStatFs.registerStats(Gdx.files.getLocalStoragePath(), 1000, (int) (freeBytes / 4096), (int) (freeBytes / 4096));
        // Gives the main menu frames before its more-levels area is tapped.
        host.framesFor(400);
        Levels.tap(host, Fields.get(host.screen(), "moreLevelsBounds"));
        // Fifteen frames let the shop panel come in; the assert checks that its shown state has
        // been reached.
        host.frames(15);
        assertEquals(GameConfig.stateAddOns, (int) Fields.get(host.screen(), "state"));
        return host;
    }

    private static StandInPurchaseManager store() {
        return (StandInPurchaseManager) PurchaseSystem.getManager();
    }

    private static void selectRowAndBuy(GameHost host, int row) {
        int rowHeight = Fields.get(AddOnsScreen.getInstance(), "rowHeight");
        // Taps 5 pixels into the row's band, for example row 1 at listBottom + rowHeight + 5. The
        // assert checks that the tap selected the row before (360, 780) is tapped to start the
        // purchase.
        host.tap(100, ScrollScreenBase.listBottom + row * rowHeight + 5);
        assertEquals(row, AddOnsScreen.getInstance().selectedIndex);
        host.tap(360, 780);
    }

    private static String lastMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Parses stored JSON the way ReptonUtils does and keeps only the names, in stored order.
     */
    private static List<String> names(String json) {
        return names(new Json().fromJson(ScenariosListJSON.class, json));
    }

    private static List<String> names(ScenariosListJSON list) {
        List<String> names = new ArrayList<>();
        for (ScenarioJSON scenario : list.getScenariosList()) {
            names.add(scenario.getName());
        }
        return names;
    }

    @Test
    public void theShopListsTheAddOnsWithStorePricesAndTheSelectedRow() throws IOException {
        // 10L << 20 is 10485760 bytes, room for any product here.
        GameHost host = openShop(10L << 20);
        assertEquals("\u00a30.99", PurchaseHelper.getInstance().localPrices.get(STARTER));
        assertFalse(PurchaseHelper.getInstance().localPrices.containsKey(MYSTIC));
        // With nothing owned, the shop lists all four add-ons.
        assertEquals(4, AddOnsScreen.getInstance().scenarios.getScenariosList().size());
        int rowHeight = Fields.get(AddOnsScreen.getInstance(), "rowHeight");
        host.tap(100, ScrollScreenBase.listBottom + rowHeight + 5);
        host.frames(1);
        assertEquals("Starter", Fields.get(AddOnsScreen.getInstance(), "selectedName"));
        assertEquals("Warm-up levels.", Fields.get(AddOnsScreen.getInstance(), "selectedDescription"));
        assertEquals(STARTER, AddOnsScreen.getInstance().selectedProductId);
        // back
        host.tap(120, 780);
        host.frames(15);
        assertEquals(GameConfig.stateMenu, (int) Fields.get(host.screen(), "state"));
    }

    @Test
    public void buyingUnpaidShowsThePurchaseErrorAndDeliversNothing() throws IOException {
        // Nothing is marked owned, so the purchase fails and both lists keep their contents.
        GameHost host = openShop(10L << 20);
        selectRowAndBuy(host, 1);
        assertTrue(lastMessage().startsWith("There has been a problem with your purchase."));
        assertEquals(4, names(GameSettings.getInstance().getAddOnsData()).size());
        assertFalse(names(GameSettings.getInstance().getScenarioData()).contains("Starter"));
    }

    @Test
    public void aPaidScenarioIsDeliveredLeavesTheShopWithTheBundleAndPlays() throws IOException {
        // Starter is owned and row 1 is bought. Starter moves into the scenario list, and the
        // bundle leaves the add-on list too, which leaves Mystic and Restore.
        GameHost host = openShop(10L << 20, STARTER);
        selectRowAndBuy(host, 1);
        assertEquals("Thank you for purchasing the Starter Level. Enjoy!", lastMessage());
        assertTrue(Gdx.files.local("replevels/Starter1.tmx").exists());
        assertEquals(List.of("Intro", "Starter"), names(GameSettings.getInstance().getScenarioData()));
        assertEquals(List.of("Mystic", "Restore In-App Purchases"), names(GameSettings.getInstance().getAddOnsData()));
        assertEquals(2, AddOnsScreen.getInstance().scenarios.getScenariosList().size());
        // its first level plays from local storage
        LevelScreen level = new LevelScreen((com.badlogic.gdx.Game) Gdx.app.getApplicationListener(), 1, 1, 4000, host.activity);
        // Scenario 1, level 1 is Starter's first level, because Intro sorts first. The map read
        // from the delivered file has one diamond left.
        assertEquals("Oyster", level.levelName);
        assertEquals(1, level.level.diamondsLeft);
    }

    @Test
    public void theBundleDeliversEveryScenarioAndLeavesTheShop() throws IOException {
        // The bundle delivers both packs; the stored scenario list keeps delivery order, Starter
        // before Mystic.
        GameHost host = openShop(10L << 20, GameConfig.megaBundleProductId);
        selectRowAndBuy(host, 0);
        assertEquals("Thank you for purchasing the Mega Package. Enjoy!", lastMessage());
        assertEquals(List.of("Intro", "Starter", "Mystic"), names(GameSettings.getInstance().getScenarioData()));
        assertEquals(List.of("Restore In-App Purchases"), names(GameSettings.getInstance().getAddOnsData()));
        // Reading the preferences directly, not through GameSettings, shows that the lists were
        // flushed to storage.
        assertTrue(GameHost.settings().getString("scenarioData", "").contains("Mystic Moons"));
        // The level-select list is in comparator order, so Mystic comes before Starter by name.
        assertEquals(List.of("Intro", "Mystic", "Starter"), names(LevelSelectScreen.getInstance().scenarios));
    }

    @Test
    public void lowDiskSpaceStopsTheBuyWithItsMessage() throws IOException {
        // 100 * 1024 is 102400 bytes (100 KB), too little for each product, so every buy stops at
        // the space check with its own message. 2.5 MB is formatSize of 2621440 bytes.
        GameHost host = openShop(100 * 1024);
        selectRowAndBuy(host, 1);
        assertTrue(lastMessage().contains("running low on internal Disk Space"));
        selectRowAndBuy(host, 0);
        assertTrue(lastMessage().contains("2.5 MB is needed to purchase the Mega Bundle"));
        selectRowAndBuy(host, 3);
        assertTrue(lastMessage().contains("to Restore In-App Purchases"));
    }

    @Test
    public void purchaseErrorsAndAnUnknownProductGiveTheirMessages() throws IOException {
        GameHost host = openShop(10L << 20);
        // Errors go straight to the observer. An already-owned error gets its own text, while the
        // connection error's text is shown as given.
        PurchaseHelper.getInstance().observer.handlePurchaseError(new Exception("Item Already Owned"));
        assertEquals("You have already purchased this item.", lastMessage());
        PurchaseHelper.getInstance().observer.handlePurchaseError(
                new Exception("There has been a Problem with your Internet connection. Please try again later"));
        assertEquals("There has been a Problem with your Internet connection. Please try again later", lastMessage());
        // An id the store does not know gives a message naming that id, and the add-on list stays
        // at four.
        PurchaseSystem.purchase("no_such_product");
        assertTrue(lastMessage().contains("Unknown product: no_such_product"));
        assertEquals(4, names(GameSettings.getInstance().getAddOnsData()).size());
    }

    @Test
    public void restoreDeliversEveryOwnedItemThenSaysFinished() throws IOException {
        // Starter and Mystic are owned, and row 3 is the restore entry. Restore delivers both,
        // then closes the progress dialog, which leaves the field null.
        GameHost host = openShop(10L << 20, STARTER, MYSTIC);
        selectRowAndBuy(host, 3);
        assertEquals("Finished restoring In-App purchases", lastMessage());
        assertNull(host.activity.progressDialog);
        assertEquals(List.of("Intro", "Starter", "Mystic"), names(GameSettings.getInstance().getScenarioData()));
        // A restore error is shown as the prefix "Restore Error: " followed by the exception's
        // message.
        PurchaseHelper.getInstance().observer.handleRestoreError(new Exception("no connection"));
        assertEquals("Restore Error: no connection", lastMessage());
    }
}
