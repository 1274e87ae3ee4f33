/*
 * Stand-in for the maker's engine (com.renderedideas.platform), which cannot be had: one frame of
 * an animation, cut from a strip image.
 */
package com.renderedideas.platform;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteFrame extends Bitmap {

    private SpriteFrame(Image image) {
        super(image);
    }

    /** Reads path + ".png" as a row of square frames, each as tall as the strip. */
    public static SpriteFrame[] load(String path) {
        Image strip = loadImage(path + ".png");
        int size = strip.getHeight();
        SpriteFrame[] frames = new SpriteFrame[strip.getWidth() / size];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new SpriteFrame(Image.createImage(strip, i * size, 0, size, size, Sprite.TRANS_NONE));
        }
        return frames;
    }

    /** New frame objects over the same images, so the copy can be changed apart from the source. */
    public static SpriteFrame[] duplicate(SpriteFrame[] source) {
        SpriteFrame[] copy = new SpriteFrame[source.length];
        for (int i = 0; i < source.length; i++) {
            copy[i] = new SpriteFrame(source[i].image);
        }
        return copy;
    }
}
