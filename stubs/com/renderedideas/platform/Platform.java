/*
 * Stand-in for the maker's engine (com.renderedideas.platform), which cannot be had: flags the
 * world reads each frame, and what the device offers.
 */
package com.renderedideas.platform;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;

public final class Platform {
    /** Set to have every entity remove itself this frame; the world clears it after the frame. */
    public static boolean clearAll;
    /** Set by an entity during its turn to have the world remove it. */
    public static boolean removeCurrent;

    /** An id in the form of a UUID, made from the seed's digits. */
    public static String createId(String seed) {
        long high = seed.hashCode() & 0xffffffffL;
        long low = new StringBuffer(seed).reverse().toString().hashCode() & 0xffffffffL;
        String hex = Long.toString(0x100000000L | high, 16).substring(1) + Long.toString(0x100000000L | low, 16).substring(1);
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12) + "-" + seed.length();
    }

    private static Boolean soundAvailable;

    /** Whether the device takes the game's wave files, asked once. */
    public static boolean isSoundAvailable() {
        if (soundAvailable == null) {
            try {
                soundAvailable = new Boolean(Manager.createPlayer(new ByteArrayInputStream(new byte[0]), "audio/x-wav") != null);
            } catch (Exception e) {
                soundAvailable = Boolean.FALSE;
            }
        }
        return soundAvailable.booleanValue();
    }
}
