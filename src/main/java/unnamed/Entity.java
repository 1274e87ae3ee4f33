package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for everything the world updates, paints and tests for collision; subclasses fill in
 * box for hit tests.
 */
public abstract class Entity {

    public abstract void update();

    public abstract void paint(Graphics g);

    public abstract boolean collidesWith(Entity other);

    public abstract void onEvent(int eventId);

    public int depth;
    public Point position;
    public Point velocity;
    public AnimationPlayer animation;
    public int boxInsetX;
    public int boxInsetY;
    public Rect box;
}
