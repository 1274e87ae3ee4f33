/*
 * Holds the rider's four frame sequences as static arrays, filled by load from image paths and
 * dropped by unload; Player reads them when it builds its animation, so load must come first.
 */
package unnamed;

import com.renderedideas.platform.SpriteFrame;

/**
 * The rider's frames.
 */
public final class ObjectSprites {
    public static SpriteFrame[] rideFrames;
    public static SpriteFrame[] jumpFrames;
    public static SpriteFrame[] trickFrames;
    public static SpriteFrame[] crashFrames;

    public static void load() {
        rideFrames = SpriteFrame.load("/Images/Player/ride");
        jumpFrames = SpriteFrame.load("/Images/Player/jump");
        trickFrames = SpriteFrame.load("/Images/Player/trick");
        crashFrames = SpriteFrame.load("/Images/Player/crash");
    }

    public static void unload() {
        rideFrames = jumpFrames = trickFrames = crashFrames = null;
    }
}
