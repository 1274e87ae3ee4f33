package unnamed;

/**
 * How far the map scrolled this frame, in pixels; every entity moves back by it to stay in place on
 * the map.
 */
public final class GameConstants {
    /**
     * Player.update zeroes both and then sets them as it scrolls; they hold this frame's value
     * only after that update.
     */
    public static float scrollSpeedX;
    public static float scrollSpeedY;
}
