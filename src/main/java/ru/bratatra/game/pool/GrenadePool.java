/*
 * Reuses Grenade actors through a libGDX Pool and creates each new one with the stored game
 * screen.
 */
package ru.bratatra.game.pool;

import com.badlogic.gdx.utils.Pool;

import ru.bratatra.game.actors.Grenade;
import ru.bratatra.game.screens.GameScreen;

public class GrenadePool extends Pool<Grenade> {

    GameScreen gameScreen;

    /**
     * Leaves gameScreen null, so grenades created by this pool get a null screen.
     */
    public GrenadePool(int initialCapacity, int max) {
        super(initialCapacity, max);
    }

    public GrenadePool(GameScreen gameScreen){
        this.gameScreen = gameScreen;
    }

    @Override
    protected Grenade newObject() {
        return new Grenade(gameScreen);
    }
}
