/*
 * Draws a centred text on a translucent dark box near the bottom of the screen for a set time. A
 * ToastFactory, made by a Builder that sets the font, creates each Toast. The caller then calls
 * render every frame until it returns false. The batch and a one-pixel white texture for the box
 * are made on the first drawn frame and freed on the first frame after the time is up.
 */
package ru.bratatra.game.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A short message on a plain box near the bottom of the screen, drawn with its own batch, as
 * Android's toasts are shown.
 */
public class Toast {

    public enum Length {
        SHORT(2f), LONG(3.5f);

        final float seconds;

        Length(float seconds) {
            this.seconds = seconds;
        }
    }

    public final String text;
    private final Length length;
    private final BitmapFont font;
    private float time;
    private SpriteBatch batch;
    private Texture box;

    private Toast(String text, Length length, BitmapFont font) {
        this.text = text;
        this.length = length;
        this.font = font;
    }

    /**
     * Draws the toast; returns false once its time is up.
     */
    public boolean render(float delta) {
        time += delta;
        // Strictly greater, so a SHORT toast still draws on a frame where the summed time is
        // exactly 2 seconds.
        if (time > length.seconds) {
            if (batch != null) {
                batch.dispose();
                box.dispose();
                // Only batch is cleared, and the test above checks batch, so later calls after
                // expiry free nothing twice.
                batch = null;
            }
            return false;
        }
        if (batch == null) {
            batch = new SpriteBatch();
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            box = new Texture(pixmap);
            pixmap.dispose();
        }
        GlyphLayout layout = new GlyphLayout(font, text);
        float pad = font.getLineHeight() / 2;
        float x = (Gdx.graphics.getWidth() - layout.width) / 2;
        // y is the text's top, as font.draw expects. With a 720-pixel-high screen the text top
        // sits at 90 plus the text height, so the box's bottom edge is one pad below 90.
        float y = Gdx.graphics.getHeight() / 8f + layout.height;
        batch.begin();
        batch.setColor(0.2f, 0.2f, 0.2f, 0.8f);
        batch.draw(box, x - pad, y - layout.height - pad, layout.width + 2 * pad, layout.height + 2 * pad);
        batch.setColor(Color.WHITE);
        font.draw(batch, layout, x, y);
        batch.end();
        return true;
    }

    public static class ToastFactory {
        private final BitmapFont font;

        private ToastFactory(BitmapFont font) {
            this.font = font;
        }

        public Toast create(String text, Length length) {
            return new Toast(text, length, font);
        }

        public static class Builder {
            private BitmapFont font;

            public Builder font(BitmapFont font) {
                this.font = font;
                return this;
            }

            public ToastFactory build() {
                return new ToastFactory(font);
            }
        }
    }
}
