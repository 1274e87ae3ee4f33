/*
 * Shows the saved user name and high score centred in a large bitmap font on a blue fill, with an
 * amber BACK box and the shared cursor drawn over it. A press inside that box does what the back
 * key does: it plays a click and switches to screen 201.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.renderedideas.platform.Bitmap;

/**
 * Screen 207: the stored name and high score, and a way back to the menu by a tap on BACK, l or g
 * at the cursor, or the back key.
 */
public final class RankScreen extends GameScreen {
    private final BitmapFont font = new BitmapFont(Font.SIZE_LARGE);
    /**
     * The BACK box is built from layout units scaled to the screen, and paint and onPointerPressed
     * both use this one rectangle.
     */
    private final int backLeft = GameState.scaleWidth(40);
    private final int backTop = GameState.scaleHeight(70);
    private final int backWidth = GameState.scaleWidth(20);
    private final int backHeight = GameState.scaleHeight(13);

    public RankScreen() {
        screenId = 207;
    }

    public void update() {
        Selector.update();
    }

    public void paint(Graphics g) {
        Bitmap.fillRect(g, 0, 0, Game.screenWidth, Game.screenHeight, 60, 138, 255);
        drawCentred(g, "NAME: " + GameState.userName, GameState.scaleHeight(25));
        drawCentred(g, "HIGH SCORE: " + GameState.highScore, GameState.scaleHeight(40));
        Bitmap.fillRect(g, backLeft, backTop, backWidth, backHeight, 255, 200, 40);
        // Centres the label vertically in the box: the box's middle less half a line height.
        drawCentred(g, "BACK", backTop + backHeight / 2 - font.getHeight() / 2);
        Selector.paint(g);
    }

    private void drawCentred(Graphics g, String text, int top) {
        // The left edge is half the screen less half the text, e.g. 320 - 50 = 270 for 100-pixel
        // text on a 640 screen.
        font.drawString(text, g, Game.screenWidth / 2 - font.stringWidth(text) / 2, top);
    }

    public void onPointerPressed(int x, int y, int pointerId) {
        // This test is half-open: the left and top edges hit, and the right and bottom edges miss.
        if (x >= backLeft && x < backLeft + backWidth && y >= backTop && y < backTop + backHeight) {
            onBackKey();
        }
    }

    public void onBackKey() {
        GameState.playClickSound();
        GameState.switchScreen(201);
    }

    public void release() {
    }
}
