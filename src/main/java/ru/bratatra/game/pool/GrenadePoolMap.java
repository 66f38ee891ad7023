/*
 * Reuses Grenade actors on the map screen, creating each new one with the stored MapScreen rather
 * than a game screen.
 */
package ru.bratatra.game.pool;

import com.badlogic.gdx.utils.Pool;

import ru.bratatra.game.actors.Grenade;
import ru.bratatra.game.screens.MapScreen;

public class GrenadePoolMap extends Pool<Grenade> {

    MapScreen mapScreen;

    /**
     * Leaves mapScreen null, so grenades created by this pool get a null screen.
     */
    public GrenadePoolMap(int initialCapacity, int max) {
        super(initialCapacity, max);
    }

    public GrenadePoolMap(MapScreen mapScreen){
        this.mapScreen = mapScreen;
    }

    @Override
    protected Grenade newObject() {
        return new Grenade(mapScreen);
    }
}
