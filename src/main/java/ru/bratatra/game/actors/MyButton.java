/*
 * An image button actor whose look is one of 24 named regions from GetTexture.atlas_buttons. The
 * constructor looks up every region once into fixed slots 0 to 23. Each button_ method swaps the
 * drawn sprite to its slot, so one actor can change, for example, from sound on to sound off. It
 * starts out showing the target image.
 */
package ru.bratatra.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import ru.bratatra.game.utils.GetTexture;

public class MyButton extends Actor {

    /**
     * Only slots 0 to 23 are filled; the rest stay null.
     */
    TextureRegion[] texstureRegion = new TextureRegion[100];
    Sprite sprite;

    public MyButton() {
        // The methods below fix these slot numbers. A new region needs the next free slot, 24, and
        // a matching method.
        texstureRegion[0] = GetTexture.atlas_buttons.findRegion("button_target");
        texstureRegion[1] = GetTexture.atlas_buttons.findRegion("button_jump");
        texstureRegion[2] = GetTexture.atlas_buttons.findRegion("button_grenade");
        texstureRegion[3] = GetTexture.atlas_buttons.findRegion("button_bomb");
        texstureRegion[4] = GetTexture.atlas_buttons.findRegion("button_box");
        texstureRegion[5] = GetTexture.atlas_buttons.findRegion("button");
        texstureRegion[6] = GetTexture.atlas_buttons.findRegion("button_pause");
        texstureRegion[7] = GetTexture.atlas_buttons.findRegion("button_music_off");
        texstureRegion[8] = GetTexture.atlas_buttons.findRegion("button_music_on");
        texstureRegion[9] = GetTexture.atlas_buttons.findRegion("button_minus");
        texstureRegion[10] = GetTexture.atlas_buttons.findRegion("button_play");
        texstureRegion[11] = GetTexture.atlas_buttons.findRegion("button_plus");
        texstureRegion[12] = GetTexture.atlas_buttons.findRegion("button_reklama");
        texstureRegion[13] = GetTexture.atlas_buttons.findRegion("button_replay");
        texstureRegion[14] = GetTexture.atlas_buttons.findRegion("button_setting");
        texstureRegion[15] = GetTexture.atlas_buttons.findRegion("button_sound_off");
        texstureRegion[16] = GetTexture.atlas_buttons.findRegion("button_sound_on");
        texstureRegion[17] = GetTexture.atlas_buttons.findRegion("button_tic");
        texstureRegion[18] = GetTexture.atlas_buttons.findRegion("button_cross");
        texstureRegion[19] = GetTexture.atlas_buttons.findRegion("button_cross1");
        texstureRegion[20] = GetTexture.atlas_buttons.findRegion("button_back");
        texstureRegion[21] = GetTexture.atlas_buttons.findRegion("button_back1");
        texstureRegion[22] = GetTexture.atlas_buttons.findRegion("button_home");
        texstureRegion[23] = GetTexture.atlas_buttons.findRegion("button_home1");

        // The target image is shown until a setter picks another.
        sprite = new Sprite(texstureRegion[0]);
    }

    /**
     * Each setter builds a fresh Sprite from its region. The drawn size comes from the actor's
     * width and height, not from the region.
     */
    public void button_target() {
        sprite = new Sprite(texstureRegion[0]);
    }

    public void button_jump() {
        sprite = new Sprite(texstureRegion[1]);
    }

    public void button_grenade() {
        sprite = new Sprite(texstureRegion[2]);
    }

    public void button_bomb() {
        sprite = new Sprite(texstureRegion[3]);
    }

    public void button_box() {
        sprite = new Sprite(texstureRegion[4]);
    }

    public void button() {
        sprite = new Sprite(texstureRegion[5]);
    }

    public void button_pause() {
        sprite = new Sprite(texstureRegion[6]);
    }

    /**
     * The paired off and on setters let a toggle show its current state by calling one or the
     * other.
     */
    public void button_music_off() {
        sprite = new Sprite(texstureRegion[7]);
    }

    public void button_music_on() {
        sprite = new Sprite(texstureRegion[8]);
    }

    public void button_minus() {
        sprite = new Sprite(texstureRegion[9]);
    }

    public void button_play() {
        sprite = new Sprite(texstureRegion[10]);
    }

    public void button_plus() {
        sprite = new Sprite(texstureRegion[11]);
    }

    public void button_reklama() {
        sprite = new Sprite(texstureRegion[12]);
    }

    public void button_replay() {
        sprite = new Sprite(texstureRegion[13]);
    }

    public void button_setting() {
        sprite = new Sprite(texstureRegion[14]);
    }

    /**
     * Sound uses slots 15 and 16, separate from music in slots 7 and 8, so each toggle picks its
     * own pair.
     */
    public void button_sound_off() {
        sprite = new Sprite(texstureRegion[15]);
    }

    public void button_sound_on() {
        sprite = new Sprite(texstureRegion[16]);
    }

    public void button_tic() {
        sprite = new Sprite(texstureRegion[17]);
    }

    public void button_cross() {
        sprite = new Sprite(texstureRegion[18]);
    }

    public void button_cross1() {
        sprite = new Sprite(texstureRegion[19]);
    }

    public void button_back() {
        sprite = new Sprite(texstureRegion[20]);
    }

    public void button_back1() {
        sprite = new Sprite(texstureRegion[21]);
    }

    public void button_home() {
        sprite = new Sprite(texstureRegion[22]);
    }

    public void button_home1() {
        sprite = new Sprite(texstureRegion[23]);
    }

    /**
     * Hit test in local coordinates against the unscaled bounds. When touchability counts and the
     * actor is not enabled, it reports no hit.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && this.getTouchable() != Touchable.enabled) return null;
        return x >= 0 && x < this.getWidth() && y >= 0 && y < this.getHeight() ? this : null;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // Final opacity is the actor alpha times parentAlpha, so 0.5 and 0.8 give 0.4.
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(sprite, getX(), getY(),
                getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
