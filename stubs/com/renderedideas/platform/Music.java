/*
 * Stand-in for the maker's engine (com.renderedideas.platform), which cannot be had. Audio output
 * is a device: a track keeps its playing state and outputs nothing.
 */
package com.renderedideas.platform;

public class Music extends Sound {

    public Music(int volume, String path, int loops) {
        super(volume, path, loops);
    }

    public void resume() {
        play();
    }

    public void stop() {
        pause();
    }
}
