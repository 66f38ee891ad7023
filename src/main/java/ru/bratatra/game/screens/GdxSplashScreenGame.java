/*
 * Shows a centred logo for one frame, then builds either a game level or the map screen and
 * switches to it. A caller picks the target with downloadGameSceen or downloadMapSceen, which set
 * toGame and make this the current screen. render draws the stage and creates the next screen on
 * the frame after the first. Leaving the screen disposes the stage, so it cannot be shown again
 * afterwards.
 */
package ru.bratatra.game.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import ru.bratatra.game.actors.Logo;
import ru.bratatra.game.utils.MyGame;
import ru.bratatra.game.utils.MySkin;

/**
 * Shows the logo while the map or a level is built, then hands over to it.
 */
public class GdxSplashScreenGame implements Screen {

    MyGame myGame;
    MySkin mySkin;
    /**
     * Passed on to GameScreen; the two-argument constructor leaves it 0, which only the map path
     * uses.
     */
    int level;
    boolean toGame;
    boolean shown;
    Stage stage;

    public GdxSplashScreenGame(MyGame myGame, MySkin mySkin) {
        this(myGame, mySkin, 0);
    }

    public GdxSplashScreenGame(MyGame myGame, MySkin mySkin, int level) {
        this.myGame = myGame;
        this.mySkin = mySkin;
        this.level = level;
        stage = new Stage(new ExtendViewport(MyGame.CAMERA_WIDTH, MyGame.CAMERA_HEIGHT), myGame.polygonSpriteBatch);
        Logo logo = new Logo();
        logo.setPosition(stage.getWidth() / 2, stage.getHeight() / 2);
        stage.addActor(logo);
    }

    public void downloadMapSceen() {
        toGame = false;
        myGame.setScreen(this);
    }

    public void downloadGameSceen() {
        toGame = true;
        myGame.setScreen(this);
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act();
        stage.draw();
        // The splash is drawn once before the next screen is built on the following frame.
        if (shown) {
            // setScreen hides this screen, which disposes the stage; the stage was already drawn
            // above, so nothing touches it after this call.
            myGame.setScreen(toGame ? new GameScreen(myGame, mySkin, level) : new MapScreen(myGame, mySkin));
        }
        shown = true;
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
