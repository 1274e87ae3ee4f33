/*
 * Distinct marker objects that name the game's sounds; each has no content, so only its identity
 * matters.
 */
package unnamed;

/**
 * Sound ids; SoundManager compares them by reference.
 */
public final class EventIds {
    /**
     * Being static final, each id is created once, so every class passing EventIds.jump passes the
     * same reference.
     */
    public static final Object jump = new Object();
    public static final Object star = new Object();
    public static final Object railing = new Object();
    public static final Object carHorn = new Object();
    public static final Object cowMoo = new Object();
    public static final Object kid = new Object();
    public static final Object checkpoint = new Object();
    public static final Object failScreen = new Object();
    public static final Object highScore = new Object();
    public static final Object whistle = new Object();
    public static final Object die = new Object();
    public static final Object spring = new Object();
}
