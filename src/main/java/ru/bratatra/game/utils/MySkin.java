package ru.bratatra.game.utils;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * The touchpad's drawables: touchBackground and touchKnob.
 */
public class MySkin extends Skin {

    public MySkin() {
        super(new TextureAtlas("touchpad/touchpad.atlas"));
    }
}
