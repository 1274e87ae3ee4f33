/*
 * Draws a level-select grid of 30 cells in three rows of ten, plus a survival button, and colours
 * each cell by its level's digit in LevelData.levelProgress. paint and onPointerPressed share
 * cellLeft and cellTop, so the drawn and tappable areas match. A tap on an unlocked cell sets
 * story mode 601 and the level, then switches to screen 200. The survival button switches to 208.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.renderedideas.platform.Bitmap;

/**
 * Screen 201, the main menu: the 30 story levels, of which the unlocked ones start with a tap, and
 * survival. The cursor keys and l or g tap as in the game.
 */
public final class MenuScreen extends GameScreen {
    private final BitmapFont font = new BitmapFont(Font.SIZE_MEDIUM);
    private final int cellSize = GameState.scaleHeight(13);
    private final int gap = GameState.scaleWidth(1.5f);
    /**
     * Centres ten cells and nine gaps: a 640x360 screen gives cellSize 46, gap 9 and gridLeft (640
     * - 460 - 81) / 2 = 49.
     */
    private final int gridLeft = (Game.screenWidth - 10 * cellSize - 9 * gap) / 2;
    private final int gridTop = GameState.scaleHeight(18);
    private final int survivalLeft = GameState.scaleWidth(35);
    private final int survivalTop = GameState.scaleHeight(75);
    private final int survivalWidth = GameState.scaleWidth(30);

    public MenuScreen() {
        screenId = 201;
    }

    public void update() {
        Selector.update();
    }

    public void paint(Graphics g) {
        Bitmap.fillRect(g, 0, 0, Game.screenWidth, Game.screenHeight, 60, 138, 255);
        drawCentred(g, "SELECT LEVEL", Game.screenWidth / 2, GameState.scaleHeight(8));
        for (int level = 1; level <= 30; level++) {
            int x = cellLeft(level);
            int y = cellTop(level);
            // levelProgress digit n belongs to level n, so index 0 is never read here.
            char digit = LevelData.levelProgress.charAt(level);
            if (digit == '0') {
                Bitmap.fillRect(g, x, y, cellSize, cellSize, 150, 150, 150);
            } else {
                Bitmap.fillRect(g, x, y, cellSize, cellSize, 255, 200, 40);
            }
            drawCentred(g, "" + level, x + cellSize / 2, y + cellSize / 2 - font.getHeight() / 2);
            if (digit >= '1' && digit <= '3') {
                // digit - '0' is the number of stars earned, so '2' draws "**".
                drawCentred(g, "***".substring(0, digit - '0'), x + cellSize / 2, y + cellSize - font.getHeight() / 2);
            }
        }
        Bitmap.fillRect(g, survivalLeft, survivalTop, survivalWidth, cellSize, 255, 120, 40);
        drawCentred(g, "SURVIVAL", Game.screenWidth / 2, survivalTop + cellSize / 2 - font.getHeight() / 2);
        Selector.paint(g);
    }

    private void drawCentred(Graphics g, String text, int centreX, int top) {
        font.drawString(text, g, centreX - font.stringWidth(text) / 2, top);
    }

    private int cellLeft(int level) {
        // Level 13 is column (12 % 10) = 2 and row 12 / 10 = 1, so it sits at gridLeft + 2 *
        // (cellSize + gap).
        return gridLeft + (level - 1) % 10 * (cellSize + gap);
    }

    private int cellTop(int level) {
        return gridTop + (level - 1) / 10 * (cellSize + gap);
    }

    /** A tap on an unlocked level plays it; a tap on survival plays survival. */
    public void onPointerPressed(int x, int y, int pointerId) {
        for (int level = 1; level <= 30; level++) {
            if (x >= cellLeft(level) && x < cellLeft(level) + cellSize && y >= cellTop(level)
                    && y < cellTop(level) + cellSize && LevelData.levelProgress.charAt(level) != '0') {
                GameState.playClickSound();
                GamePlayView.gameMode = 601;
                LevelData.setLevel(level);
                GameState.switchScreen(200);
                return;
            }
        }
        if (x >= survivalLeft && x < survivalLeft + survivalWidth && y >= survivalTop && y < survivalTop + cellSize) {
            GameState.playClickSound();
            GameState.switchScreen(208);
        }
    }

    public void release() {
    }
}
