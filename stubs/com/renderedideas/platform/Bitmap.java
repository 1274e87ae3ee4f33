/*
 * Stand-in for the maker's engine (com.renderedideas.platform), which cannot be had: an image
 * loaded from a resource path and drawn with MIDP's Graphics.
 */
package com.renderedideas.platform;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bitmap {
    public Image image;

    protected Bitmap(Image image) {
        this.image = image;
    }

    public Bitmap(String path) {
        this(loadImage(path));
    }

    /** Every path is read as absolute, with or without its leading '/'. */
    static Image loadImage(String path) {
        try {
            return Image.createImage(path.startsWith("/") ? path : "/" + path);
        } catch (IOException e) {
            throw new RuntimeException("Cannot load image " + path);
        }
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /** Draws the bitmap with its top-left corner at (x, y); a missing bitmap draws nothing. */
    public static void draw(Graphics g, Bitmap bitmap, float x, float y) {
        if (bitmap != null && bitmap.image != null) {
            g.drawImage(bitmap.image, (int) x, (int) y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void fillRect(Graphics g, int x, int y, int width, int height, int red, int green, int blue) {
        g.setColor(red, green, blue);
        g.fillRect(x, y, width, height);
    }

    /** Whether (x, y) falls on the bitmap drawn at (left, top). */
    public static boolean hitTest(float x, float y, Bitmap bitmap, float left, float top) {
        return x >= left && y >= top && x < left + bitmap.getWidth() && y < top + bitmap.getHeight();
    }

    /** Whether (x, y) lies within radius of the centre of the bitmap drawn at (left, top). */
    public static boolean hitTestCircle(float x, float y, Bitmap bitmap, float left, float top, float radius) {
        float dx = x - (left + bitmap.getWidth() / 2f);
        float dy = y - (top + bitmap.getHeight() / 2f);
        return dx * dx + dy * dy <= radius * radius;
    }
}
