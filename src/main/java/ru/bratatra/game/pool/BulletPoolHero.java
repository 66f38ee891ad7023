/*
 * Pools hero bullets for either the game screen or the map screen; switchScreen records which
 * constructor ran, and newObject uses it to pick the screen for each new BulletHero.
 */
package ru.bratatra.game.pool;

import com.badlogic.gdx.utils.Pool;

import ru.bratatra.game.actors.BulletHero;
import ru.bratatra.game.screens.GameScreen;
import ru.bratatra.game.screens.MapScreen;

public class BulletPoolHero extends Pool<BulletHero> {

    GameScreen gameScreen;
    MapScreen mapScreen;
    /**
     * 0 after the capacity constructor, 1 for the map screen, 2 for the game screen.
     */
    int switchScreen = 0;

    public BulletPoolHero(int initialCapacity, int max) {
        super(initialCapacity, max);
    }

    public BulletPoolHero(GameScreen gameScreen){
        this.gameScreen = gameScreen;
        switchScreen = 2;
    }

    public BulletPoolHero(MapScreen mapScreen){
        this.mapScreen = mapScreen;
        switchScreen = 1;
    }

    @Override
    protected BulletHero newObject() {

        // Any value other than 1, including 0 from the capacity constructor, builds with
        // gameScreen, which may then be null.
        if (switchScreen == 1){
            return new BulletHero(mapScreen);
        } else return new BulletHero(gameScreen);
    }
}
