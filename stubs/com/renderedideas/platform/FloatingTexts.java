/*
 * Stand-in for the maker's engine (com.renderedideas.platform), which cannot be had: the overlay
 * of short texts ("GO!!", "+10") drawn over the game for a while.
 */
package com.renderedideas.platform;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;
import unnamed.FrameClock;
import unnamed.Point;

public class FloatingTexts {
    public BitmapFont font;
    public Dictionary entries = new Dictionary();
    private int added;

    private static final class Entry {
        String text;
        int msLeft;
        Point position;
        Point velocity;
        boolean moving;
    }

    /**
     * Shows text at position for timeSpan ms; a moving text goes at velocity, in tenths of a pixel a
     * second.
     */
    public void add(String text, int timeSpan, Point position, Point velocity, boolean moving, int id) {
        Entry entry = new Entry();
        entry.text = text;
        entry.msLeft = timeSpan;
        entry.position = position;
        entry.velocity = velocity;
        entry.moving = moving;
        entries.put(new Integer(added++), entry);
    }

    /** Ages every text by the last frame's time and drops those whose time is up. */
    public void update() {
        Object[] keys = entries.keys();
        for (int i = 0; i < keys.length; i++) {
            Entry entry = (Entry) entries.get(keys[i]);
            entry.msLeft -= (int) (FrameClock.seconds * 1000);
            if (entry.moving) {
                entry.position.x += entry.velocity.x * FrameClock.seconds / 10;
                entry.position.y += entry.velocity.y * FrameClock.seconds / 10;
            }
            if (entry.msLeft <= 0) {
                entries.table.remove(keys[i]);
            }
        }
    }

    public void paint(Graphics g) {
        Object[] values = entries.values();
        for (int i = 0; i < values.length; i++) {
            Entry entry = (Entry) values[i];
            font.drawString(entry.text, g, entry.position.x, entry.position.y);
        }
    }
}
