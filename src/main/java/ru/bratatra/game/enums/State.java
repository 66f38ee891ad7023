/*
 * Lists the movement states, covering falling, jumping, standing, running, up, down and dead.
 */
package ru.bratatra.game.enums;

public enum State {
    FALLING,
    JUMPING,
    STANDING,
    RUNNING_RIGHT,
    RUNNING_RIGHT_AND_UP,
    RUNNING_RIGHT_AND_DOWN,
    RUNNING_LEFT,
    RUNNING_LEFT_AND_UP,
    RUNNING_LEFT_AND_DOWN,
    UP,
    DOWN,
    DEAD
}
