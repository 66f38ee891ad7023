/*
 * End-to-end tests of the level screen, run in a real desktop window through GameRun. Each run
 * seeds Preferences, starts from the main menu, goes through the splash into a level and waits
 * until the hero stands on the ground. Steps then drive the touchpad and buttons with simulated
 * touches and move the hero's body onto mines, enemies or boxes. They check the screen's fields,
 * the actors on its two stages and the values saved to Preferences. Some tests run two GameRuns
 * one after the other, each with a fresh window and Preferences folder.
 */
package ru.bratatra.game.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ru.bratatra.game.GameRun.actors;
import static ru.bratatra.game.GameRun.knob;
import static ru.bratatra.game.GameRun.press;
import static ru.bratatra.game.GameRun.release;
import static ru.bratatra.game.GameRun.tap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;

import org.junit.Test;

import java.util.function.Consumer;

import ru.bratatra.game.GameRun;
import ru.bratatra.game.actors.BloodRect;
import ru.bratatra.game.actors.Boom;
import ru.bratatra.game.actors.Box;
import ru.bratatra.game.actors.Enemy;
import ru.bratatra.game.actors.EnemyBoss;
import ru.bratatra.game.actors.Ez;
import ru.bratatra.game.actors.Mine;
import ru.bratatra.game.actors.Stars;
import ru.bratatra.game.desktop.DesktopLauncher;
import ru.bratatra.game.enums.State;
import ru.bratatra.game.utils.BlinkAction;

public class GameScreenTest {

    /**
     * Uses the same Preferences name that GameRun seeds, so reads here see what the screen saved
     * during the run.
     */
    private static Preferences prefs() {
        return Gdx.app.getPreferences("MyDataWW1");
    }

    /**
     * Valid only while a GameScreen is current; during the splash or on the map the cast throws.
     */
    static GameScreen level(GameRun run) {
        return (GameScreen) run.game.getScreen();
    }

    /** Starts a level from the menu as the map does, through the splash; waits for the hero to land on the ground. */
    static GameRun toLevel(GameRun run, int number) {
        // Two frames let the main menu settle, then a splash is built directly and the map is
        // skipped. The wait ends only when the state is STANDING and the body is below 0.8 world
        // units.
        return run.frames(2).then(() -> new GdxSplashScreenGame(run.game, ((MainScreen) run.game.getScreen()).mySkin, number).downloadGameSceen())
                .until(() -> run.game.getScreen() instanceof GameScreen && level(run).hero.currentState == State.STANDING
                        && level(run).hero.body.getPosition().y < 0.8f);
    }

    /**
     * Each call makes a new GameRun, so a new window and Preferences holding nothing but the seed.
     */
    static GameRun toLevel(int number, Consumer<Preferences> seed) {
        return toLevel(new GameRun().prefs(seed), number);
    }

    static void moveHero(GameScreen level, float x) {
        // Sets only the body's x and keeps its height, with angle 0; physics carries on from the
        // new place.
        level.hero.body.setTransform(x, level.hero.body.getPosition().y, 0);
    }

    @Test
    public void theTouchpadRunsAndAimsTheHeroWhoJumpsFiresBurstsAndThrowsFiveGrenades() throws Throwable {
        // With gun stored as 4, the screen is expected to fire bursts of three.
        GameRun run = toLevel(1, p -> p.putInteger("gun", 4));
        Vector2[] finger = new Vector2[1];
        float[] ground = new float[1];
        // knob(stage, 1, 0) pulls the knob to its right edge, so the hero should run right at 1
        // unit per second. Each knob is released before the next one, since both use pointer 0.
        run.then(() -> finger[0] = knob(level(run).stageUI, 1, 0)).frames(3).then(() -> {
            assertEquals(State.RUNNING_RIGHT, level(run).hero.currentState);
            assertEquals(1, level(run).hero.body.getLinearVelocity().x, 0.01f);
            release(finger[0]);
            finger[0] = knob(level(run).stageUI, 0.7f, 0.5f);
        }).frames(3).then(() -> {
            assertEquals(State.RUNNING_RIGHT_AND_UP, level(run).hero.currentState);
            release(finger[0]);
            // Negative x and y aim down and to the left: the skeleton flips and the speed becomes
            // -1. Straight up (0, 1) then stops the hero in State.UP.
            finger[0] = knob(level(run).stageUI, -0.7f, -0.5f);
        }).frames(3).then(() -> {
            assertEquals(State.RUNNING_LEFT_AND_DOWN, level(run).hero.currentState);
            assertTrue(level(run).hero.skeleton.getFlipX());
            assertEquals(-1, level(run).hero.body.getLinearVelocity().x, 0.01f);
            release(finger[0]);
            finger[0] = knob(level(run).stageUI, 0, 1);
        }).frames(3).then(() -> {
            assertEquals(State.UP, level(run).hero.currentState);
            assertEquals(0, level(run).hero.body.getLinearVelocity().x, 0.01f);
            release(finger[0]);
        }).until(() -> level(run).hero.currentState == State.STANDING).then(() -> {
            ground[0] = level(run).hero.body.getPosition().y;
            tap(level(run).buttonJump);
        }).seconds(0.3f).then(() -> {
            assertEquals(State.JUMPING, level(run).hero.currentState);
            assertTrue(level(run).hero.body.getPosition().y > ground[0] + 0.5f);
        }).until(() -> level(run).hero.currentState == State.STANDING).then(() -> {
            assertEquals(3, level(run).bulletHeroRepeatTimes);
            finger[0] = press(level(run).buttonTarget);
        }).until(() -> level(run).activeBulletsHero.size == 3).seconds(0.2f).then(() -> {
            assertEquals(3, level(run).activeBulletsHero.size);
            release(finger[0]);
            // Six taps with five grenades: the sixth is refused, so the count stays at 0 and five
            // grenades are in flight. The label text is trimmed before comparing.
            for (int i = 0; i < 6; i++) tap(level(run).buttonGrenade);
            assertEquals(0, level(run).grenade);
            assertEquals("0", level(run).labelGrenade.getText().toString().trim());
            assertEquals(5, level(run).activeGrenades.size);
        }).until(() -> level(run).activeGrenades.size == 0).then(() -> assertFalse(actors(level(run).stage, Boom.class).isEmpty())).run();
    }

    @Test
    public void theHerosPlaneDropsBombsAndABoxThatRestoresTheHero() throws Throwable {
        GameRun run = toLevel(1, p -> { });
        run.then(() -> {
            // With default Preferences the bomb tap leaves 2 and starts the plane's bombing run,
            // and the box tap leaves 3.
            tap(level(run).buttonBomb);
            assertEquals(2, level(run).bombs);
            assertEquals("2", level(run).labelBombs.getText().toString().trim());
            assertTrue(level(run).planeHero.bombing);
            tap(level(run).buttonBox);
            assertEquals(3, level(run).boxes);
        }).until(() -> level(run).activeBombs.size > 0).until(() -> !level(run).planeHero.bombing).then(() -> {
            // A second box after the run, a grenade thrown (5 to 4) and one hit on the hero, so
            // the box has something to restore.
            tap(level(run).buttonBox);
            assertEquals(2, level(run).boxes);
            tap(level(run).buttonGrenade);
            level(run).hero.hit();
        }).until(() -> !actors(level(run).stage, Box.class).isEmpty()).then(() -> {
            assertEquals(1, level(run).hero.hit);
            assertEquals(4, level(run).grenade);
            Box box = actors(level(run).stage, Box.class).get(0);
            // Putting the hero on the dropped box picks it up: hit goes back to 0 and the grenade
            // label to 5.
            moveHero(level(run), box.body.getPosition().x);
        }).until(() -> actors(level(run).stage, Box.class).isEmpty()).then(() -> {
            assertEquals(0, level(run).hero.hit);
            assertEquals("5", level(run).labelGrenade.getText().toString().trim());
            // Pausing saves the counts, read back as 2 bombs and 2 boxes.
            tap(level(run).buttonPause);
            assertEquals(2, prefs().getInteger("bombs"));
            assertEquals(2, prefs().getInteger("boxes"));
        }).run();
    }

    @Test
    public void minesEzAndEnemyPlanesHurtTheHeroWithARedFlash() throws Throwable {
        GameRun run = toLevel(3, p -> { });
        boolean[] bombed = {false};
        // After the first mine's hit, exactly one Mine is left on the stage and an explosion is
        // shown.
        run.then(() -> moveHero(level(run), actors(level(run).stage, Mine.class).get(0).body.getPosition().x))
                .until(() -> level(run).hero.hit == 1).then(() -> {
            assertEquals(1, actors(level(run).stageUI, BloodRect.class).size());
            assertEquals(1, actors(level(run).stage, Mine.class).size());
            assertFalse(actors(level(run).stage, Boom.class).isEmpty());
        }).until(() -> level(run).hero.getActions().size == 0).then(() -> moveHero(level(run), actors(level(run).stage, Ez.class).get(0).getX()))
                .until(() -> level(run).hero.hit == 2).then(() -> moveHero(level(run), 4.8f)).until(() -> {
            // Updated on every frame, so a bomb seen once still counts after it has gone.
            bombed[0] |= level(run).activeBombs.size > 0;
            return level(run).hero.hit == 3;
        }).then(() -> assertTrue(bombed[0])).run();
    }

    @Test
    public void enemiesAndTanksShootTheHero() throws Throwable {
        // Two runs, one per level; each moves the hero to a fixed x and waits for the first hit
        // and its red flash.
        GameRun run = toLevel(2, p -> { });
        run.then(() -> moveHero(level(run), 2.5f)).until(() -> level(run).hero.hit > 0)
                .then(() -> assertFalse(actors(level(run).stageUI, BloodRect.class).isEmpty())).run();
        GameRun run1 = toLevel(1, p -> { });
        run1.then(() -> moveHero(level(run1), 3)).until(() -> level(run1).hero.hit > 0)
                .then(() -> assertFalse(actors(level(run1).stageUI, BloodRect.class).isEmpty())).run();
    }

    @Test
    public void theHerosFireKillsEnemiesForCoinsAndMakesEzBlink() throws Throwable {
        // Coins start at 7, and killing the first enemy is expected to add one, so the wait ends
        // at 8.
        GameRun run = toLevel(1, p -> p.putInteger("coins", 7));
        Vector2[] finger = new Vector2[1];
        run.then(() -> {
            moveHero(level(run), actors(level(run).stage, Enemy.class).get(0).body.getPosition().x - 1.5f);
            finger[0] = press(level(run).buttonTarget);
        }).until(() -> level(run).coins == 8).then(() -> {
            release(finger[0]);
            assertEquals("8", level(run).labelCoins.getText().toString().trim());
            // The dead enemy stays on the stage marked isAlreadyDead; the run ends once one Enemy
            // is left.
            assertTrue(actors(level(run).stage, Enemy.class).get(0).isAlreadyDead);
        }).until(() -> actors(level(run).stage, Enemy.class).size() == 1).run();
        GameRun run3 = toLevel(3, p -> { });
        Color[] seen = new Color[1];
        run3.then(() -> {
            moveHero(level(run3), actors(level(run3).stage, Ez.class).get(0).getX() - 0.8f);
            finger[0] = press(level(run3).buttonTarget);
        }).until(() -> {
            // Copies Ez's colour on a frame where a BlinkAction is on it, because the action keeps
            // changing the same Color object. BlinkAction shows blinkColor while (int)(time /
            // blinkTime) is even, so during its first interval Ez is red.
            for (Action action : actors(level(run3).stage, Ez.class).get(0).getActions())
                if (action instanceof BlinkAction) seen[0] = new Color(actors(level(run3).stage, Ez.class).get(0).getColor());
            return seen[0] != null;
        }).then(() -> {
            release(finger[0]);
            assertEquals(Color.RED, seen[0]);
        }).run();
    }

    @Test
    public void theBossesDeathOpensTheFinishWhereTheLevelIsCompletedAndSaved() throws Throwable {
        GameRun run = toLevel(1, p -> p.putInteger("coins", 4).putInteger("level", 1));
        Vector2[] finger = new Vector2[1];
        run.then(() -> {
            assertTrue(level(run).portalFinish.isLocked);
            EnemyBoss boss = actors(level(run).stage, EnemyBoss.class).get(0);
            moveHero(level(run), boss.getX() - 1.2f);
            // The boss's hit is set straight to 30 before fire is held; 14 coins are expected once
            // the finish opens.
            boss.hit = 30;
            tap(level(run).buttonBox);
            finger[0] = press(level(run).buttonTarget);
        }).until(() -> !level(run).portalFinish.isLocked).then(() -> {
            release(finger[0]);
            // Unlocking also clears the lock slot's attachment on the portal's skeleton.
            assertNull(level(run).portalFinish.skeleton.findSlot("lock").getAttachment());
            assertEquals(14, level(run).coins);
        }).until(() -> actors(level(run).stage, EnemyBoss.class).isEmpty()).then(() -> finger[0] = knob(level(run).stageUI, 1, 0))
                .until(() -> level(run).levelComplited).then(() -> {
            release(finger[0]);
            // The finish saves the next level, 2, and the coins.
            assertEquals(2, prefs().getInteger("level"));
            assertEquals(14, prefs().getInteger("coins"));
            assertEquals(2, prefs().getInteger("boxes"));
            assertEquals(1, actors(level(run).stageUI, Stars.class).size());
            tap(level(run).buttonContinue);
        }).until(() -> run.game.getScreen() instanceof MapScreen).then(() -> {
            MapScreen map = (MapScreen) run.game.getScreen();
            // On the map, the portal of level 2 is now open and level 3 stays locked.
            assertFalse(MapScreenTest.portal(map, 2).isLocked);
            assertTrue(MapScreenTest.portal(map, 3).isLocked);
        }).run();
    }

    @Test
    public void completingALevelBelowTheSavedOneOrTheLastKeepsTheSavedLevel() throws Throwable {
        // The saved level only moves forward: finishing level 2 with 5 saved keeps 5, and
        // finishing level 20 with 20 saved keeps 20 rather than 21.
        GameRun run = toLevel(2, p -> p.putInteger("level", 5));
        run.then(() -> {
            level(run).levelComplited();
            assertEquals(5, prefs().getInteger("level"));
        }).run();
        GameRun last = toLevel(20, p -> p.putInteger("level", 20));
        last.then(() -> {
            level(last).levelComplited();
            assertEquals(20, prefs().getInteger("level"));
        }).run();
    }

    @Test
    public void deathShowsGameOverTheInterstitialAfterASecondThenReplayAndHome() throws Throwable {
        int[] interstitials = {0};
        // Desktop services that count interstitial calls.
        GameRun run = toLevel(new GameRun().services(new DesktopLauncher() {
            @Override
            public void showInterstitialAd() {
                interstitials[0]++;
            }
        }).prefs(p -> p.putInteger("coins", 7)), 3);
        GameScreen[] first = new GameScreen[1];
        long[] over = new long[1];
        run.then(() -> {
            first[0] = level(run);
            level(run).coins = 9;
            // hit is raised to 4, so the mine's hit is expected to end the game.
            level(run).hero.hit = 4;
            moveHero(level(run), actors(level(run).stage, Mine.class).get(0).body.getPosition().x);
        }).until(() -> level(run).gameOver).then(() -> {
            over[0] = System.currentTimeMillis();
            assertTrue(level(run).hero.isAlreadyDead);
            assertEquals("game over", level(run).labelGameOver.getText().toString());
            assertSame(level(run).stageUI, level(run).labelContinue.getStage());
            tap(level(run).buttonContinue);
            assertEquals(14, prefs().getInteger("coins"));
        }).until(() -> interstitials[0] == 1).then(() -> {
            // The interstitial must come about a second after game over; 950 ms leaves slack for
            // frame timing.
            assertTrue(System.currentTimeMillis() - over[0] >= 950);
            tap(level(run).buttonReplay);
        }).until(() -> run.game.getScreen() instanceof GameScreen && level(run) != first[0]).then(() -> {
            // Replay builds a new GameScreen for the same level, told apart from the first by
            // identity.
            assertEquals(3, level(run).level);
            level(run).hero.hit = 5;
            // A second game over is forced through hit 5 and death(); Exit then shows the main
            // menu at once, with no splash.
            level(run).hero.death();
        }).until(() -> level(run).gameOver).then(() -> tap(level(run).buttonExit))
                .then(() -> assertTrue(run.game.getScreen() instanceof MainScreen)).run();
    }

    @Test
    public void pauseContinueReplayHomeAndTheSoundButton() throws Throwable {
        GameRun run = toLevel(1, p -> { });
        GameScreen[] first = new GameScreen[1];
        int[] textures = new int[1];
        Vector2[] finger = new Vector2[1];
        run.then(() -> {
            first[0] = level(run);
            // The managed texture count is saved so the replayed level can be checked for the same
            // count.
            textures[0] = Texture.getNumManagedTextures();
            tap(level(run).buttonSound);
            assertTrue(run.game.soundOff);
            // GameRun's silent audio tracks play and stop, so isPlaying shows what the sound
            // button did.
            assertFalse(run.game.music.isPlaying());
            assertTrue(prefs().getBoolean("soundOff"));
            tap(level(run).buttonSound);
            assertTrue(run.game.music.isPlaying());
            assertFalse(prefs().getBoolean("soundOff"));
            // Game.pause forwards to the current screen, as when the app is paused, and the level
            // shows "paused".
            run.game.pause();
            assertTrue(level(run).paused);
            assertEquals("paused", level(run).labelGameOver.getText().toString());
            tap(level(run).buttonContinue);
            assertFalse(level(run).paused);
            finger[0] = press(level(run).buttonTarget);
            // Pause is tapped with a second finger while the first holds fire; 0.5 seconds later
            // no hero bullet may be in flight.
            tap(level(run).buttonPause, 1);
            assertTrue(level(run).paused);
        }).seconds(0.5f).then(() -> {
            assertEquals(0, level(run).activeBulletsHero.size);
            release(finger[0]);
            tap(level(run).buttonReplay);
        }).until(() -> run.game.getScreen() instanceof GameScreen && level(run) != first[0]).then(() -> {
            assertEquals(textures[0], Texture.getNumManagedTextures());
            assertEquals(1, level(run).level);
            tap(level(run).buttonPause);
            tap(level(run).buttonExit);
            assertTrue(run.game.getScreen() instanceof MainScreen);
        }).run();
    }
}
