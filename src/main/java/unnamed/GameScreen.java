package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game; Game hands it the frames and the input while it is current. Keys move
 * the Selector cursor, and l or g tap at it, unless a screen says otherwise; other input a screen
 * does not use is ignored.
 */
public abstract class GameScreen {
    public int screenId;

    public abstract void update();

    public abstract void paint(Graphics g);

    /** Frees what the screen holds when the game switches away from it. */
    public abstract void release();

    public void onKeyPressed(int keyCode) {
        Selector.keyPressed(keyCode);
        // 108 and 103 are the character codes of 'l' and 'g'.
        if (keyCode == 108 || keyCode == 103) {
            // The tap lands at the cursor, and the key code is passed as pointerId.
            onPointerPressed((int) Selector.position.x, (int) Selector.position.y, keyCode);
        }
    }

    public void onKeyReleased(int keyCode) {
        Selector.keyReleased(keyCode);
    }

    public void onPointerPressed(int x, int y, int pointerId) {
    }

    public void onPointerReleased(int x, int y, int pointerId) {
    }

    public void onPointerDragged(int x, int y, int pointerId) {
    }

    public void onBackKey() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onSwipe(int direction) {
    }
}
