/*
 * Draws one region of the common atlas as an actor, stretched to its size and turned by its
 * origin, scale and rotation.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

import ru.bratatra.game.utils.GetTexture;

/**
 * The main menu's backdrop.
 */
public class Room extends Actor {

    /**
     * Read when the actor is created, so GetTexture.load must already have run.
     */
    Sprite sprite = new Sprite(GetTexture.atlas_common.findRegion("room"));

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(sprite, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
