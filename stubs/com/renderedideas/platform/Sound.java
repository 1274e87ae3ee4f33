/*
 * Stand-in for the maker's engine (com.renderedideas.platform), which cannot be had. Audio output
 * is a device: a sound keeps its playing state and outputs nothing.
 */
package com.renderedideas.platform;

import java.util.Vector;

public class Sound {
    private static final Vector clickSounds = new Vector();

    public String path;
    public int volume;
    public int loops;
    private boolean playing;

    public Sound(int volume, String path, int loops) {
        this.volume = volume;
        this.path = path;
        this.loops = loops;
    }

    /** Keeps the click sound and returns its id, counted from 1. */
    public static int loadClickSound(String path) {
        clickSounds.addElement(new Sound(100, path, 1));
        return clickSounds.size();
    }

    public static void playClick(int id) {
        if (id > 0 && id <= clickSounds.size()) {
            ((Sound) clickSounds.elementAt(id - 1)).play();
        }
    }

    /** Starts the sound from its beginning. */
    public void play() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void release() {
        playing = false;
    }
}
