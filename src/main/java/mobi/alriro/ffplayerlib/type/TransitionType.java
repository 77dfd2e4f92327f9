/*
 * Enumerates transition kinds; only one constant, REVERSE, is defined.
 */
package mobi.alriro.ffplayerlib.type;

public enum TransitionType {
    REVERSE
}
