/*
 * Reuses Bomb actors through a libGDX Pool and creates each new one with the stored game screen.
 */
package ru.bratatra.game.pool;

import com.badlogic.gdx.utils.Pool;

import ru.bratatra.game.actors.Bomb;
import ru.bratatra.game.screens.GameScreen;

public class BombPool extends Pool<Bomb> {

    GameScreen gameScreen;

    /**
     * Leaves gameScreen null, so bombs created by this pool get a null screen.
     */
    public BombPool(int initialCapacity, int max) {
        super(initialCapacity, max);
    }

    public BombPool(GameScreen gameScreen){
        this.gameScreen = gameScreen;
    }

    @Override
    protected Bomb newObject() {
        return new Bomb(gameScreen);
    }
}
