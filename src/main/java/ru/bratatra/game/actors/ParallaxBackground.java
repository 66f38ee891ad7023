/*
 * A background actor that draws one of four backgrounds from GetTexture.atlas_parallax, stretched
 * to the actor's bounds. switchParallax maps 0 to 3 onto background1 to background4 and falls back
 * to background1 for any other value. draw tints the sprite with the actor color.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import ru.bratatra.game.utils.GetTexture;

public class ParallaxBackground extends Actor {

    /**
     * It starts on background1, so draw has a sprite before switchParallax is ever called.
     */
    Sprite sprite = new Sprite(GetTexture.atlas_parallax.findRegion("background1"));

    public ParallaxBackground() {
    }

    /**
     * Each call builds a new Sprite, so nothing set on the previous sprite carries over. draw uses
     * only the actor's bounds.
     */
    public void switchParallax(int i) {
        switch (i) {
            case 0:
                sprite = new Sprite(GetTexture.atlas_parallax.findRegion("background1"));
                break;
            case 1:
                sprite = new Sprite(GetTexture.atlas_parallax.findRegion("background2"));
                break;
            case 2:
                sprite = new Sprite(GetTexture.atlas_parallax.findRegion("background3"));
                break;
            case 3:
                sprite = new Sprite(GetTexture.atlas_parallax.findRegion("background4"));
                break;
            default:
                sprite = new Sprite(GetTexture.atlas_parallax.findRegion("background1"));
                break;
        }
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < this.getWidth() && y >= 0 && y < this.getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float alpha) {
        super.draw(batch, alpha);

        Color color = getColor();
        // Alpha combines the actor color with the parent's, so 1.0 and 0.5 draw at half opacity.
        batch.setColor(color.r, color.g, color.b, color.a * alpha);
        batch.draw(sprite, getX(), getY(),
                getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

    }
}
