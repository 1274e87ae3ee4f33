/*
 * Moves a static on-screen cursor. init loads its image and centers it, and the key handlers set
 * or clear one flag per direction. update moves the position by cursorSpeed for each held
 * direction and clamps it to the screen, and paint draws it. update and paint do nothing until
 * init has set position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renderedideas.platform.Bitmap;

public final class Selector
{

    public static void init()
    {
        image = new Bitmap("/Images/GUI/selector.png");
        position = new Point(Game.screenWidth / 2, Game.screenHeight / 2);
    }

    public static void paint(Graphics g)
    {
        if (Selector.image != null && Selector.position != null)
        {
            Bitmap.draw(g, Selector.image, Selector.position.x, Selector.position.y);
        }
    }

    public static void update()
    {
        if (Selector.position != null)
        {
            // Opposite directions held together cancel out, and two perpendicular ones move the
            // cursor diagonally.
            if (movingRight) Selector.position.x += Selector.cursorSpeed;
            if (movingUp) Selector.position.y -= Selector.cursorSpeed;
            if (movingLeft) Selector.position.x -= Selector.cursorSpeed;
            if (movingDown) Selector.position.y += Selector.cursorSpeed;
            // The range is inclusive, so the position can reach screenWidth and screenHeight
            // themselves.
            Selector.position.x = ArrayUtil.clamp(Selector.position.x, 0.0F, Game.screenWidth);
            Selector.position.y = ArrayUtil.clamp(Selector.position.y, 0.0F, Game.screenHeight);
        }
    }

    public static void keyPressed(int key)
    {
        // Each direction has two key codes, e.g. 'o' or 's' for down; all other keys are ignored.
        switch (key)
        {
        case 'o':
        case 's':
            movingDown = true;
            break;

        case 'k':
        case 't':
            movingLeft = true;
            break;

        case 'm':
        case 'u':
            movingRight = true;
            break;

        case 'i':
        case 'r':
            movingUp = true;
            break;
        }
    }

    public static void keyReleased(int key)
    {
        switch (key)
        {
        case 'o':
        case 's':
            movingDown = false;
            break;

        case 'k':
        case 't':
            movingLeft = false;
            break;

        case 'm':
        case 'u':
            movingRight = false;
            break;

        case 'i':
        case 'r':
            movingUp = false;
            break;
        }
    }

    /**
     * This is computed once, at class load, from the screen height.
     */
    private static final int cursorSpeed = GameState.scaleHeight(2.08f);
    private static Bitmap image;
    public static Point position;
    private static boolean movingRight;
    private static boolean movingUp;
    private static boolean movingLeft;
    private static boolean movingDown;

}
