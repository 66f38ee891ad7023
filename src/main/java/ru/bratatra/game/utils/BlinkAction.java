package ru.bratatra.game.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Flips a colour between its own value and blinkColor every blinkTime seconds; when duration is
 * over, the colour is left as it was.
 */
public class BlinkAction extends Action {

    private final Color color;
    private final Color ownColor;
    private final Color blinkColor;
    private final float blinkTime;
    private final float duration;
    private float time;

    public BlinkAction(Color color, Color blinkColor, float blinkTime, float duration) {
        this.color = color;
        this.ownColor = new Color(color);
        this.blinkColor = new Color(blinkColor);
        this.blinkTime = blinkTime;
        this.duration = duration;
    }

    @Override
    public boolean act(float delta) {
        time += delta;
        if (time >= duration) {
            color.set(ownColor);
            return true;
        }
        color.set((int) (time / blinkTime) % 2 == 0 ? blinkColor : ownColor);
        return false;
    }
}
