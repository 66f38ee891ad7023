/*
 * Reuses Bullet actors through a libGDX Pool and creates each new one with the stored game screen.
 */
package ru.bratatra.game.pool;

import com.badlogic.gdx.utils.Pool;

import ru.bratatra.game.actors.Bullet;
import ru.bratatra.game.screens.GameScreen;

public class BulletPool extends Pool<Bullet> {

    GameScreen gameScreen;

    /**
     * Leaves gameScreen null, so bullets created by this pool get a null screen.
     */
    public BulletPool(int initialCapacity, int max) {
        super(initialCapacity, max);
    }

    public BulletPool(GameScreen gameScreen){
        this.gameScreen = gameScreen;
    }

    @Override
    protected Bullet newObject() {
        return new Bullet(gameScreen);
    }
}
