/*
 * Taps the main menu's buttons against seeded preferences and checks both the screen and the saved
 * values. It covers the starting bomb and box counts, the sound toggle and its persistence, the
 * shop, rewarded-video coins, and equipping or unlocking items in the picker. Each test seeds
 * preferences, runs two frames so the menu exists, then acts inside a then step. prefs reads the
 * same store the game writes to, so each assertion checks what was actually flushed.
 */
package ru.bratatra.game.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ru.bratatra.game.GameRun.tap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Consumer;

import ru.bratatra.game.GameRun;
import ru.bratatra.game.actors.Item;
import ru.bratatra.game.desktop.DesktopLauncher;
import ru.bratatra.game.utils.Toast;

public class MainScreenTest {

    /**
     * The preferences name must match the one the game saves under, or every saved-value assertion
     * would read an empty store.
     */
    private static Preferences prefs() {
        return Gdx.app.getPreferences("MyDataWW1");
    }

    private static MainScreen menu(GameRun run) {
        return (MainScreen) run.game.getScreen();
    }

    /**
     * An empty seed, as in several tests, leaves every key at its default, which is how a new
     * install starts.
     */
    private static GameRun run(Consumer<Preferences> seed) {
        return new GameRun().prefs(seed).frames(2);
    }

    /**
     * Throws an AssertionError naming the missing number, so a wrong item list fails clearly
     * instead of with a NullPointerException.
     */
    private static Item item(MainScreen menu, int number) {
        for (Item item : menu.arrayItem) if (item.itemNumber == number) return item;
        throw new AssertionError("no item " + number);
    }

    /**
     * The toasts list is private, so it is read by reflection with setAccessible; the unchecked
     * cast assumes the field holds Toast elements.
     */
    @SuppressWarnings("unchecked")
    private static List<Toast> toasts(MainScreen menu) throws Exception {
        Field field = MainScreen.class.getDeclaredField("toasts");
        field.setAccessible(true);
        return (List<Toast>) field.get(menu);
    }

    @Test
    public void newInstallHasTheBombsAndBoxesALevelStartsWith() throws Throwable {
        // With nothing saved, the menu shows 3 bombs and 3 boxes.
        GameRun run = run(p -> { });
        run.then(() -> {
            assertEquals("3", menu(run).labelBombs.getText().toString());
            assertEquals("3", menu(run).labelBoxes.getText().toString());
        }).run();
    }

    @Test
    public void soundButtonTurnsSoundAndMusicOffAndOnAndTheNextMenuKeepsIt() throws Throwable {
        GameRun run = run(p -> { });
        run.then(() -> {
            assertTrue(run.game.musicMainScreen.isPlaying());
            tap(menu(run).buttonSound);
            assertTrue(run.game.soundOff);
            assertFalse(run.game.musicMainScreen.isPlaying());
            // The toggle is saved under "soundOff". The later check passes true as the default, so
            // a missing key would make it fail.
            assertTrue(prefs().getBoolean("soundOff"));
            tap(menu(run).buttonSound);
            assertFalse(run.game.soundOff);
            assertTrue(run.game.musicMainScreen.isPlaying());
            assertFalse(prefs().getBoolean("soundOff", true));
            // This third tap turns sound off again and saves it. The next two lines restart only
            // the in-memory state, so the new MainScreen has to restore soundOff from preferences
            // and must not start the music.
            tap(menu(run).buttonSound);
            run.game.musicMainScreen.stop();
            run.game.soundOff = false;
            run.game.setScreen(new MainScreen(run.game, menu(run).mySkin));
            assertTrue(run.game.soundOff);
            assertFalse(run.game.musicMainScreen.isPlaying());
        }).run();
    }

    @Test
    public void shopSellsForFifteenCoinsWhileFewerThanNineAreHeld() throws Throwable {
        // Worked case: with 35 coins and 8 bombs, one bomb costs 15 (35 to 20, 8 to 9). A second
        // bomb tap at 9 changes nothing. A box then takes 20 to 5 and 3 to 4. A second box tap is
        // refused, because 5 coins is less than 15.
        GameRun run = run(p -> p.putInteger("coins", 35).putInteger("bombs", 8).putInteger("boxes", 3));
        run.then(() -> {
            MainScreen menu = menu(run);
            tap(menu.buttonBomb);
            assertEquals(9, prefs().getInteger("bombs"));
            assertEquals(20, prefs().getInteger("coins"));
            assertEquals("9", menu.labelBombs.getText().toString());
            assertEquals("20", menu.labelCoins.getText().toString());
            tap(menu.buttonBomb);
            assertEquals(9, menu.bombs);
            assertEquals(20, menu.coins);
            tap(menu.buttonBox);
            assertEquals(4, prefs().getInteger("boxes"));
            assertEquals("4", menu.labelBoxes.getText().toString());
            assertEquals("5", menu.labelCoins.getText().toString());
            tap(menu.buttonBox);
            assertEquals(4, menu.boxes);
            assertEquals(5, prefs().getInteger("coins"));
        }).run();
    }

    @Test
    public void adButtonsShowTheVideoAndTheRewardAddsFiveCoins() throws Throwable {
        // Worked case: 1 coin plus the ad reward gives 6. Opening the cap picker and using its own
        // ad button gives 11. Both rewards show up in preferences and the label right after the
        // tap.
        GameRun run = run(p -> p.putInteger("coins", 1));
        run.then(() -> {
            tap(menu(run).buttonAds);
            assertEquals(6, prefs().getInteger("coins"));
            assertEquals("6", menu(run).labelCoins.getText().toString());
            tap(menu(run).buttonCap);
            tap(menu(run).buttonAdsShop);
            assertEquals(11, prefs().getInteger("coins"));
            assertEquals("11", menu(run).labelCoins.getText().toString());
        }).run();
    }

    @Test
    public void withoutAVideoTheAdButtonSaysSo() throws Throwable {
        // The services object reports that no video is loaded, so the ad tap must show a toast and
        // leave coins at the default 0.
        GameRun run = new GameRun().services(new DesktopLauncher() {
            @Override
            public boolean hasVideoLoaded() {
                return false;
            }
        }).frames(2);
        run.then(() -> {
            tap(menu(run).buttonAds);
            assertEquals("No video to show :(", toasts(menu(run)).get(0).text);
            assertEquals(0, prefs().getInteger("coins"));
        }).frames(3).then(() -> assertEquals(1, toasts(menu(run)).size())).run();
    }

    @Test
    public void anOwnedItemIsEquippedSavedAndPulses() throws Throwable {
        // Saved cap 0 is the starting equipment.
        GameRun run = run(p -> p.putInteger("cap", 0));
        run.then(() -> {
            MainScreen menu = menu(run);
            tap(menu.buttonCap);
            // setFirstStartItemPrice followed by writing and flushing "cap4" as 0 marks cap 4 as
            // owned. Reopening the picker rebuilds the items, so item 4 then reads price 0.
            menu.setFirstStartItemPrice();
            prefs().putInteger("cap4", 0).flush();
            tap(menu.buttonExitShop);
            tap(menu.buttonCap);
            Item cap = item(menu, 4);
            assertEquals(0, cap.itemPrice);
            // Tapping an owned item equips it on the hero and saves cap 4. It also gives that item
            // one action, while item 0 keeps none. On exit the cap button shows 4.
            tap(cap);
            assertEquals("cap4", menu.hero.skeleton.findSlot("cap").getAttachment().getName());
            assertEquals(4, prefs().getInteger("cap"));
            assertEquals(1, cap.getActions().size);
            assertEquals(0, item(menu, 0).getActions().size);
            tap(menu.buttonExitShop);
            assertEquals(4, menu.buttonCap.itemNumber);
        }).run();
    }

    @Test
    public void unlockingWithEnoughCoinsPaysAndEquips() throws Throwable {
        // Worked case: 30 coins against gun 1's price of 25. Yes leaves 5 coins, saves "gun1" as 0
        // to mark it owned, equips and saves gun 1, and takes the Yes button off the stage.
        GameRun run = run(p -> p.putInteger("coins", 30));
        run.then(() -> {
            MainScreen menu = menu(run);
            tap(menu.buttonGun);
            Item gun = item(menu, 1);
            tap(gun);
            assertEquals("Unlock this item for 25 coins?", menu.labelBuy.getText().toString());
            tap(menu.buttonYes);
            assertEquals(5, prefs().getInteger("coins"));
            // trim lets the label text carry surrounding whitespace.
            assertEquals("5", menu.labelCoins.getText().toString().trim());
            assertEquals(0, prefs().getInteger("gun1", -1));
            assertEquals(1, prefs().getInteger("gun"));
            assertEquals("gun1", menu.hero.skeleton.findSlot("gun").getAttachment().getName());
            assertNull(menu.buttonYes.getStage());
            tap(menu.buttonExitShop);
            assertEquals(1, menu.buttonGun.itemNumber);
            assertEquals(1, menu.gun);
        }).run();
    }

    @Test
    public void withTooFewCoinsThePromptOffersTheAdAndNoClosesThePicker() throws Throwable {
        // Worked case: 10 coins against hero 2's price of 50.
        GameRun run = run(p -> p.putInteger("coins", 10));
        run.then(() -> {
            MainScreen menu = menu(run);
            tap(menu.buttonHero);
            tap(item(menu, 2));
            assertEquals("Unlock this item for 50 coins?", menu.labelBuy.getText().toString());
            float yesX = menu.buttonYes.getX();
            // With too few coins, Yes swaps the prompt text and removes itself. The ad button is
            // put on stage at Yes's x position, and the hero keeps the "sausage" skin.
            tap(menu.buttonYes);
            assertEquals("You don't have enough coins!", menu.labelBuy.getText().toString());
            assertNull(menu.buttonYes.getStage());
            assertNotNull(menu.buttonAds.getStage());
            assertEquals(yesX, menu.buttonAds.getX(), 0.01f);
            assertEquals("sausage", menu.hero.skeleton.getSkin().getName());
            // No closes the picker: item 2 leaves the stage and the hero button is back on
            // stageUI. Coins stay at 10 and no hero is saved.
            tap(menu.buttonNo);
            assertNull(item(menu, 2).getStage());
            assertSame(menu.stageUI, menu.buttonHero.getStage());
            assertEquals(10, prefs().getInteger("coins"));
            assertEquals(0, prefs().getInteger("hero", 0));
        }).run();
    }

    @Test
    public void openingAPickerKeepsTheMenuMusic() throws Throwable {
        // Opening and closing a picker must not stop the menu music.
        GameRun run = run(p -> { });
        run.then(() -> {
            tap(menu(run).buttonGun);
            assertTrue(run.game.musicMainScreen.isPlaying());
            tap(menu(run).buttonExitShop);
            assertTrue(run.game.musicMainScreen.isPlaying());
        }).run();
    }
}
