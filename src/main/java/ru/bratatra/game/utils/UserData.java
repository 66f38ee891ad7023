/*
 * Mutable holder of one game object's velocity, size, alive flag, linked scene2d Actor, type tag
 * and Box2D body type.
 */
package ru.bratatra.game.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.Actor;

import ru.bratatra.game.enums.UserDataType;

public class UserData {
    public Vector2 velocity;
    public float width;
    public float height;
    public boolean alive;
    public Actor actor;
    public UserDataType userDataType;
    /**
     * Left null until assigned, since no constructor or initializer sets it.
     */
    public BodyDef.BodyType bodyType;

    public UserDataType getUserDataType() {
        return userDataType;
    }

    public void setActor(Actor actor) {
        this.actor = actor;
    }

    public Actor getActor() {
        return actor;
    }
}
