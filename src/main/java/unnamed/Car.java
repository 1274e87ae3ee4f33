package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A car driving toward the rider; the rider can drive on its roof.
 */
public final class Car extends Hurdle {
    private static Image sprite;

    public Car(int x, int y, GamePlayView game) {
        super(x, y, GameplayUi.carFrames, game);
        // 2 pixels a frame with 48-pixel tiles, 1 with 24. Hurdle subtracts velocity.x, so a
        // positive value drives left.
        velocity.x = 2f * TileMap.tileSize / 48;
        // With no insets the box is the whole sprite, so the roof the rider lands on is the drawn
        // top.
        boxInsetX = 0;
        boxInsetY = 0;
        SoundManager.restartSound(EventIds.carHorn);
    }

    /** The image every car is drawn with. */
    public static void initSprite(Image image) {
        sprite = image;
    }

    public void paint(Graphics g) {
        // initSprite must run before any car is painted.
        g.drawImage(sprite, (int) position.x, (int) position.y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
