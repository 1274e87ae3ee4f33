package unnamed;

/**
 * The time of the last frame of play.
 */
public final class FrameClock {
    /** Seconds between the last two ticks, at most a tenth. */
    public static float seconds;
    private static long lastTick = System.currentTimeMillis();

    public static void reset() {
        // The next tick measures from here, not from before the pause.
        lastTick = System.currentTimeMillis();
        seconds = 0;
    }

    public static void tick() {
        long now = System.currentTimeMillis();
        // A 250 ms stall gives 0.1 s, not 0.25, so one frame never jumps far.
        seconds = Math.min(now - lastTick, 100) / 1000f;
        lastTick = now;
    }
}
