package unnamed;

import com.renderedideas.platform.Bitmap;

/**
 * The level's backdrop; GamePlayView draws it wrapped around offsetX, and the rider moves it.
 */
public final class ScrollingBackground {
    public Bitmap image;
    public int offsetX;
    public int width;
    public float y;
    private final String path;

    public ScrollingBackground(String path, GamePlayView view) {
        this.path = path;
        reloadImage();
    }

    public void reloadImage() {
        // The path is stored without an extension; ".png" is added here.
        image = new Bitmap(path + ".png");
        // The width is cached and must be refreshed whenever the image is replaced.
        width = image.getWidth();
    }

    public void reset() {
        offsetX = 0;
        y = 0;
    }

    /**
     * After this, reloadImage must run before the image is used again.
     */
    public void dispose() {
        image = null;
    }
}
