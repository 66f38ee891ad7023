/*
 * Drives the level map from the menu: the route through the splash screen, portal locks, walking
 * into portals, jumping, firing, grenades and pause. toMap seeds the reached level and gun 1 and
 * taps Play. It then waits for the MapScreen and for the hero to be standing below a height of
 * 0.8, so every test starts with the hero on the ground. portals and portal find Portal actors by
 * scanning the map stage's actors.
 */
package ru.bratatra.game.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.bratatra.game.GameRun.knob;
import static ru.bratatra.game.GameRun.press;
import static ru.bratatra.game.GameRun.release;
import static ru.bratatra.game.GameRun.tap;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ru.bratatra.game.GameRun;
import ru.bratatra.game.actors.Boom;
import ru.bratatra.game.actors.Portal;
import ru.bratatra.game.enums.State;

public class MapScreenTest {

    private static MapScreen map(GameRun run) {
        return (MapScreen) run.game.getScreen();
    }

    static List<Portal> portals(MapScreen map) {
        List<Portal> portals = new ArrayList<>();
        for (Actor actor : map.stage.getActors()) if (actor instanceof Portal) portals.add((Portal) actor);
        return portals;
    }

    static Portal portal(MapScreen map, int level) {
        for (Portal portal : portals(map)) if (portal.level == level) return portal;
        // Throws an AssertionError naming the level, so a missing portal fails clearly.
        throw new AssertionError("no portal " + level);
    }

    /** The menu's Play, the splash, then the map, with the saved level. */
    private static GameRun toMap(int level) {
        // Gun 1 is the gun under which the burst test expects 4 bullets per burst.
        GameRun run = new GameRun().prefs(p -> p.putInteger("level", level).putInteger("gun", 1)).frames(2);
        return run.then(() -> {
            tap(((MainScreen) run.game.getScreen()).buttonPlay);
            // The splash screen must appear at once after Play, before the map.
            assertTrue(run.game.getScreen() instanceof GdxSplashScreenGame);
        }).until(() -> run.game.getScreen() instanceof MapScreen)
                .until(() -> map(run).hero.currentState == State.STANDING && map(run).hero.body.getPosition().y < 0.8f);
    }

    @Test
    public void playLeadsThroughTheSplashToTheMapWithThePortalsUpToTheSavedLevelOpen() throws Throwable {
        // Worked case: with level 3 saved there are 20 portals. Levels 1 to 3 are open with no
        // lock attachment, and 4 to 20 are locked. Each portal's number attachment is named after
        // its level, and the hero stands 0.6 left of portal 3 (within 0.05).
        GameRun run = toMap(3);
        run.then(() -> {
            List<Portal> portals = portals(map(run));
            assertEquals(20, portals.size());
            for (Portal portal : portals) {
                assertEquals(portal.level > 3, portal.isLocked);
                assertEquals(portal.level > 3, portal.skeleton.findSlot("lock").getAttachment() != null);
                assertEquals("" + portal.level, portal.skeleton.findSlot("number").getAttachment().getName());
            }
            Portal third = portal(map(run), 3);
            assertEquals(third.body.getPosition().x - 0.6f, map(run).hero.body.getPosition().x, 0.05f);
        }).run();
    }

    @Test
    public void walkingIntoAnOpenPortalStartsItsLevelAndALockedOneDoesNothing() throws Throwable {
        GameRun run = toMap(1);
        // One-element arrays let the lambdas pass values between steps, because captured locals
        // must be effectively final.
        Vector2[] finger = new Vector2[1];
        run.then(() -> {
            Portal second = portal(map(run), 2);
            // With level 1 saved, portal 2 is locked. The hero is placed 0.6 left of it and the
            // touchpad is pushed right for 1.5 seconds. The map stays, and the hero runs right
            // past the portal without starting a level.
            map(run).hero.body.setTransform(second.body.getPosition().x - 0.6f, map(run).hero.body.getPosition().y, 0);
            finger[0] = knob(map(run).stageUI, 1, 0);
        }).seconds(1.5f).then(() -> {
            assertTrue(run.game.getScreen() instanceof MapScreen);
            assertEquals(State.RUNNING_RIGHT, map(run).hero.currentState);
            assertTrue(map(run).hero.body.getPosition().x > portal(map(run), 2).body.getPosition().x);
            release(finger[0]);
            // Pushing left toward portal 1, which is open, must end on a GameScreen for level 1.
            finger[0] = knob(map(run).stageUI, -1, 0);
        }).until(() -> run.game.getScreen() instanceof GameScreen).then(() -> {
            assertEquals(1, ((GameScreen) run.game.getScreen()).level);
            release(finger[0]);
        }).run();
    }

    @Test
    public void theHeroJumpsFiresBurstsOfItsGunAndThrowsGrenadesThatExplode() throws Throwable {
        GameRun run = toMap(1);
        float[] ground = new float[1];
        Vector2[] finger = new Vector2[1];
        run.then(() -> {
            // The standing height is recorded so the jump can be checked. After 0.3 seconds the
            // hero must be jumping and more than 0.5 higher, and it must land back within 0.02 of
            // that height.
            ground[0] = map(run).hero.body.getPosition().y;
            tap(map(run).buttonJump);
        }).seconds(0.3f).then(() -> {
            assertEquals(State.JUMPING, map(run).hero.currentState);
            assertTrue(map(run).hero.body.getPosition().y > ground[0] + 0.5f);
        }).until(() -> map(run).hero.currentState == State.STANDING).then(() -> {
            assertEquals(ground[0], map(run).hero.body.getPosition().y, 0.02f);
            assertEquals(4, map(run).bulletHeroRepeatTimes);
            // Holding the fire button must produce a burst of exactly 4 bullets moving right. The
            // count is still 4 after a further 0.3 seconds of holding.
            finger[0] = press(map(run).buttonTarget);
        }).until(() -> map(run).activeBulletsHero.size == 4).seconds(0.3f).then(() -> {
            assertEquals(4, map(run).activeBulletsHero.size);
            assertTrue(map(run).activeBulletsHero.get(0).body.getLinearVelocity().x > 0);
            release(finger[0]);
            tap(map(run).buttonGrenade);
            // One tap gives one active grenade. Two frames after a Boom actor appears, no grenades
            // remain active, and the test then waits until all bullets are gone.
            assertEquals(1, map(run).activeGrenades.size);
        }).until(() -> {
            for (Actor actor : map(run).stage.getActors()) if (actor instanceof Boom) return true;
            return false;
        }).frames(2).then(() -> assertEquals(0, map(run).activeGrenades.size))
                .until(() -> map(run).activeBulletsHero.size == 0).run();
    }

    @Test
    public void pauseStopsTheMapContinueResumesAndHomeLeadsToTheMenu() throws Throwable {
        GameRun run = toMap(1);
        float[] x = new float[1];
        int[] textures = new int[1];
        Vector2[] finger = new Vector2[1];
        run.then(() -> {
            // The managed texture count is taken now, so leaving to the menu and returning can be
            // checked for extra textures.
            textures[0] = Texture.getNumManagedTextures();
            // Movement and fire are held down while pausing. For the next 0.5 seconds the hero's x
            // must not change and no bullets may appear.
            finger[0] = knob(map(run).stageUI, 1, 0);
            press(map(run).buttonTarget);
            tap(map(run).buttonPause, 1);
            assertTrue(map(run).paused);
            assertNotNull(map(run).buttonContinue.getStage());
            x[0] = map(run).hero.body.getPosition().x;
        }).seconds(0.5f).then(() -> {
            assertEquals(x[0], map(run).hero.body.getPosition().x, 0.0001f);
            assertEquals(0, map(run).activeBulletsHero.size);
            release(finger[0]);
            // Continue clears paused and removes its own button from the stage.
            tap(map(run).buttonContinue);
            assertFalse(map(run).paused);
            assertNull(map(run).buttonContinue.getStage());
            tap(map(run).buttonPause);
            // Exit from the pause menu goes straight to MainScreen. Play then returns to a new map
            // with the same managed texture count.
            tap(map(run).buttonExit);
            assertTrue(run.game.getScreen() instanceof MainScreen);
            tap(((MainScreen) run.game.getScreen()).buttonPlay);
        }).until(() -> run.game.getScreen() instanceof MapScreen)
                .then(() -> assertEquals(textures[0], Texture.getNumManagedTextures())).run();
    }
}
