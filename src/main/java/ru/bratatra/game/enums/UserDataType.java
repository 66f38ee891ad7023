/*
 * Tags the kind of game object that a body's user data describes; Tank uses TANK.
 */
package ru.bratatra.game.enums;

public enum UserDataType {

    GROUND,
    PLATFORM,
    ENEMY,
    HERO,
    HERO_PLANE,
    TANK,
    GRENADE,
    ENEMY_PLANE,
    ENEMY_BOMB,
    BOX,
    MINE,
    FINISH,
    ENEMY_BOSS,
    PORTAL,
    BULLET,
    ENEMY_BULLET
}
