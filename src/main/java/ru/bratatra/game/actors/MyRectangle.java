/*
 * A solid-color rectangle actor. The constructor fills a Pixmap of the given size with one color,
 * uploads it as a texture and places the actor. draw stretches that texture over the actor's
 * bounds, and remove frees it.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class MyRectangle extends Actor {
    private Texture texture;

    public MyRectangle(float x, float y, float width, float height, Color color) {
        // The texture size is truncated to whole pixels, so 10.7 becomes 10. The actor keeps 10.7,
        // and draw stretches the texture to fit.
        createTexture((int) width, (int) height, color);
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
    }

    private void createTexture(int width, int height, Color color) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fillRectangle(0, 0, width, height);

        texture = new Texture(pixmap);
        // The pixmap is freed right after the texture has been built from it.
        pixmap.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public boolean remove() {
        // Once removed, the texture is gone, so this actor must not be added to a stage again.
        texture.dispose();
        return super.remove();
    }
}
