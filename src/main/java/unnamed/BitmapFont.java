package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's text, drawn with a system font of the given size.
 */
public final class BitmapFont {
    private final Font font;

    public BitmapFont(int size) {
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, size);
    }

    /** Draws text with its top-left corner at (x, y). */
    public void drawString(String text, Graphics g, float x, float y) {
        g.setFont(font);
        // This overwrites the caller's colour, so set it again before other drawing.
        g.setColor(0x101010);
        // Coordinates truncate toward zero.
        g.drawString(text, (int) x, (int) y, Graphics.TOP | Graphics.LEFT);
    }

    public int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public int getHeight() {
        return font.getHeight();
    }
}
