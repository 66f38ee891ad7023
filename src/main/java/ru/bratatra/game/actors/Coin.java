/*
 * Coin sprite actor with two ways to build it. The screen constructor starts the coin at a given
 * point and animates it toward the top-right corner of the camera view, then removes it from the
 * stage. The no-argument constructor only loads the sprite, so the caller sets everything else.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ru.bratatra.game.screens.GameScreen;
import ru.bratatra.game.utils.GetTexture;
import ru.bratatra.game.utils.MyGame;

public class Coin extends Actor {

    Sprite sprite;

    GameScreen gameScreen;

    public Coin(GameScreen gameScreen, float x, float y) {
        this.gameScreen = gameScreen;
        sprite = new Sprite(GetTexture.atlas_common.findRegion("coin"));
        setPosition(x, y);
        // The target is the camera center plus half the view, which is the top-right corner, read
        // once at construction; with the camera at (400,240) and an 800×480 view, the coin moves
        // to (800,480) over 2 seconds and is then removed. The actions run only while something
        // calls act on the coin.
        addAction(Actions.sequence(Actions.moveTo(gameScreen.stage.getCamera().position.x + MyGame.CAMERA_WIDTH / 2f, gameScreen.stage.getCamera().position.y +
                MyGame.CAMERA_HEIGHT / 2f, 2), Actions.removeActor()));
    }

    /**
     * No position, size or action is set, and the actor size defaults to zero, so hit returns null
     * and draw shows nothing until a size is set.
     */
    public Coin() {
        sprite = new Sprite(GetTexture.atlas_common.findRegion("coin"));
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        // A hit counts only when 0 <= x < width and 0 <= y < height in local coordinates.
        return x >= 0 && x < this.getWidth() && y >= 0 && y < this.getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());



    }
}
