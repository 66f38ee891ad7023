/*
 * Tests the settings screen where on-screen controls are moved and resized. It checks that the new
 * layout is saved and then used by MapScreen and GameScreen. It also checks that reset restores
 * the default layout and that the back button saves and returns to the menu. toSettings opens the
 * menu, taps its settings button and runs two frames so the settings screen is ready.
 */
package ru.bratatra.game.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ru.bratatra.game.GameRun.press;
import static ru.bratatra.game.GameRun.screenPoint;
import static ru.bratatra.game.GameRun.tap;
import static ru.bratatra.game.GameRun.touchpad;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

import ru.bratatra.game.GameRun;
import ru.bratatra.game.utils.MyGame;

public class SettingScreenTest {

    private static Preferences prefs() {
        return Gdx.app.getPreferences("MyDataWW1");
    }

    private static SettingScreen settings(GameRun run) {
        return (SettingScreen) run.game.getScreen();
    }

    /** Menu -> settings, as a user gets there. */
    private static GameRun toSettings() {
        GameRun run = new GameRun().frames(2);
        return run.then(() -> tap(((MainScreen) run.game.getScreen()).buttonSettings)).frames(2);
    }

    @Test
    public void aDraggedAndEnlargedControlIsSavedAndTheMapAndLevelsPlaceItThere() throws Throwable {
        GameRun run = toSettings();
        run.then(() -> {
            SettingScreen settings = settings(run);
            // The drag goes in two moves, first along x at the pressed height and then to the
            // target point below the label.
            Vector2 from = press(settings.buttonJump);
            Vector2 to = screenPoint(settings.label, 0.5f, -3);
            Gdx.input.getInputProcessor().touchDragged((int) to.x, (int) from.y, 0);
            Gdx.input.getInputProcessor().touchDragged((int) to.x, (int) to.y, 0);
            Gdx.input.getInputProcessor().touchUp((int) to.x, (int) to.y, 0, 0);
            // Plus scales the button by 1.1, so its default side of 6 × HEIGHTUI30 becomes 6 ×
            // HEIGHTUI30 × 1.1. Dividing the width by 1.1 recovers the pre-enlarge size. The drag
            // left the button centred on the finger's x (within 1 pixel), and enlarging kept its
            // x.
            tap(settings.buttonPlusJump);
            tap(settings.buttonOK);
            assertEquals("saved", settings.label.getText().toString());
            float x = settings.buttonJump.getX(), y = settings.buttonJump.getY(), size = settings.buttonJump.getWidth();
            assertEquals(MyGame.HEIGHTUI30 * 6 * 1.1f, size, 0.01f);
            assertEquals(to.x, x + size / 1.1f / 2, 1);
            // The saved position and size keys must hold exactly what the screen shows.
            assertEquals(x, prefs().getFloat("buttonJumpPosX"), 0.01f);
            assertEquals(y, prefs().getFloat("buttonJumpPosY"), 0.01f);
            assertEquals(size, prefs().getFloat("buttonJumpWH"), 0.01f);
            // New map and level screens built with the same skin must place and size their jump
            // button from the saved values.
            MapScreen map = new MapScreen(run.game, settings.mySkin);
            assertEquals(x, map.buttonJump.getX(), 0.01f);
            assertEquals(y, map.buttonJump.getY(), 0.01f);
            assertEquals(size, map.buttonJump.getWidth(), 0.01f);
            GameScreen level = new GameScreen(run.game, settings.mySkin, 1);
            assertEquals(x, level.buttonJump.getX(), 0.01f);
            assertEquals(size, level.buttonJump.getHeight(), 0.01f);
        }).run();
    }

    @Test
    public void resetRestoresTheDefaultsAndHomeSavesAndReturnsToTheMenu() throws Throwable {
        GameRun run = toSettings();
        run.then(() -> {
            SettingScreen settings = settings(run);
            int textures = Texture.getNumManagedTextures();
            // The touchpad's default x and size are taken before it is shrunk and dragged 200
            // pixels right, so reset can be checked against them.
            float x = touchpad(settings.stageUI).getX(), size = touchpad(settings.stageUI).getWidth();
            tap(settings.buttonMinusTouchpad);
            Vector2 from = press(touchpad(settings.stageUI));
            // In screen coordinates y grows downward, so from.y - 50 moves the finger up.
            Gdx.input.getInputProcessor().touchDragged((int) from.x + 200, (int) from.y - 50, 0);
            Gdx.input.getInputProcessor().touchUp((int) from.x + 200, (int) from.y - 50, 0, 0);
            assertTrue(touchpad(settings.stageUI).getX() > x + 150);
            tap(settings.buttonReset);
            assertEquals("resetted", settings.label.getText().toString());
            assertEquals(x, touchpad(settings.stageUI).getX(), 0.01f);
            assertEquals(size, touchpad(settings.stageUI).getWidth(), 0.01f);
            // Reset also puts the fire button back at its default x: the stage width minus 16 ×
            // HEIGHTUI30.
            assertEquals(settings.stageUI.getWidth() - MyGame.HEIGHTUI30 * 16, settings.buttonTarget.getX(), 0.01f);
            // Worked case: a default fire button side of 8 × HEIGHTUI30, shrunk once by minus, is
            // saved as 8 × HEIGHTUI30 / 1.1 when back is tapped. The touchpad is saved at its
            // reset size.
            tap(settings.buttonMinusTarget);
            tap(settings.buttonBack);
            assertTrue(run.game.getScreen() instanceof MainScreen);
            assertEquals(MyGame.HEIGHTUI30 * 8 / 1.1f, prefs().getFloat("buttonTargetWH"), 0.01f);
            assertEquals(size, prefs().getFloat("touchpadWH"), 0.01f);
            tap(((MainScreen) run.game.getScreen()).buttonSettings);
            // After going back to the menu and into settings again, the managed texture count must
            // equal the one taken on the first settings screen.
            assertEquals(textures, Texture.getNumManagedTextures());
        }).run();
    }
}
