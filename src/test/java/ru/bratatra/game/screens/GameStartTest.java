/*
 * Checks that a returning player's saved choices reach the menu. With saved hero 2, cap 3, gun 4
 * and 42 coins, and the first-start flag off, the game shows a MainScreen after a few frames. That
 * screen shows the hero skin "cow", the cap3 and gun4 attachments, the coins label "42" and the
 * cap button set to item 3. Resizing the game also resizes the menu stage's viewport.
 */
package ru.bratatra.game.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.bratatra.game.GameRun;

public class GameStartTest {

    @Test
    public void startsOnTheMenuWithTheSavedHeroAndCoins() throws Throwable {
        GameRun run = new GameRun().prefs(p -> p.putBoolean("firstStart", false).putInteger("hero", 2)
                .putInteger("cap", 3).putInteger("gun", 4).putInteger("coins", 42));
        run.frames(3).then(() -> {
            assertTrue(run.game.getScreen() instanceof MainScreen);
            MainScreen menu = (MainScreen) run.game.getScreen();
            // Saved hero number 2 is expected to select the skin named "cow".
            assertEquals("cow", menu.hero.skeleton.getSkin().getName());
            assertEquals("cap3", menu.hero.skeleton.findSlot("cap").getAttachment().getName());
            assertEquals("gun4", menu.hero.skeleton.findSlot("gun").getAttachment().getName());
            assertEquals("42", menu.labelCoins.getText().toString());
            assertEquals(3, menu.buttonCap.itemNumber);
            // resize on the game must reach the current screen's stage, so the viewport takes the
            // new 640 pixel width.
            run.game.resize(640, 360);
            assertEquals(640, menu.stage.getViewport().getScreenWidth());
        }).run();
    }
}
