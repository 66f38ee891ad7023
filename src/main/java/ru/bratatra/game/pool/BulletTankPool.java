/*
 * Supplies the BulletTank instances that Tank.shoot obtains, creating each new one with the stored
 * game screen.
 */
package ru.bratatra.game.pool;

import com.badlogic.gdx.utils.Pool;

import ru.bratatra.game.actors.BulletTank;
import ru.bratatra.game.screens.GameScreen;

public class BulletTankPool extends Pool<BulletTank> {

    GameScreen gameScreen;

    /**
     * Leaves gameScreen null, so bullets created by this pool get a null screen.
     */
    public BulletTankPool(int initialCapacity, int max) {
        super(initialCapacity, max);
    }

    public BulletTankPool(GameScreen gameScreen){
        this.gameScreen = gameScreen;
    }

    @Override
    protected BulletTank newObject() {
        return new BulletTank(gameScreen);
    }
}
