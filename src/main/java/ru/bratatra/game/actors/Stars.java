/*
 * Draws the stars region from the common atlas as a scene2d actor, tinted by the actor colour
 * times the parent alpha and placed with the actor's position, origin, size, scale and rotation;
 * touches are tested against the actor's own rectangle.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import ru.bratatra.game.utils.GetTexture;

public class Stars extends Actor {

    TextureRegion texstureRegion[] = new TextureRegion[100];
    Sprite sprite;

    public Stars(){
        texstureRegion[0] = GetTexture.atlas_common.findRegion("stars");
        sprite = new Sprite(texstureRegion[0]);
    }

    /**
     * Builds a new sprite from the same stars region, dropping any changes made to the old sprite.
     */
    public void stars(){
        sprite = new Sprite(texstureRegion[0]);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() != Touchable.enabled) return null;
        // Accepts local points with 0 <= x < width and 0 <= y < height, so the right and top edges
        // miss.
        return x >= 0 && x < getWidth() && y >= 0 && y < getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(),getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
