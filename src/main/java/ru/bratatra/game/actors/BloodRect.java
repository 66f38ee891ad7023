package ru.bratatra.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ru.bratatra.game.screens.GameScreen;

/**
 * A red flash over the whole screen when the hero is hit; it fades and removes itself.
 */
public class BloodRect extends MyRectangle {

    public BloodRect(GameScreen gameScreen) {
        super(0, 0, 1, 1, Color.RED);
        setSize(gameScreen.stageUI.getWidth(), gameScreen.stageUI.getHeight());
        setTouchable(Touchable.disabled);
        getColor().a = 0.5f;
        addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.removeActor()));
        gameScreen.stageUI.addActor(this);
    }
}
