/*
 * Declares an empty class in the bodies package with no fields or methods.
 */
package ru.bratatra.game.bodies;

public class B2WorldCreator {
}
