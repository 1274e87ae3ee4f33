package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renderedideas.platform.Bitmap;

/**
 * An obstacle of the map (stone, boulder, crow, dog, skull, skater, snowman, spikes, trolly): it
 * stands on its tile, scrolls with the world and crashes the rider. The map's other objects are
 * built on it.
 */
public class Hurdle extends Entity {
    protected final GamePlayView game;

    public Hurdle(int x, int y, int tileType, GamePlayView game) {
        this(x, y, framesOf(tileType), game);
        // The skater announces itself when it is created.
        if (tileType == 479) {
            SoundManager.restartSound(EventIds.kid);
        }
    }

    /** Stands the first frame on the bottom of the tile whose top-left corner is (x, y). */
    protected Hurdle(int x, int y, Bitmap[] frames, GamePlayView game) {
        this.game = game;
        // 310 marks map objects; the rider is 300, and collision checks test for that.
        depth = 310;
        animation = new AnimationPlayer(this);
        animation.play(frames, 200);
        // For example, with 48-pixel tiles, a 32-pixel-high frame at y = 96 gets centre 128, so
        // its bottom is at 144, the tile's bottom.
        position = new Point(x + animation.getWidth() / 2, y + TileMap.tileSize - animation.getHeight() / 2);
        velocity = new Point();
        // An eighth of the size on each side: a 40-pixel-wide sprite's box starts 5 pixels in.
        boxInsetX = animation.getWidth() / 8;
        boxInsetY = animation.getHeight() / 8;
        box = new Rect(this, boxInsetX, boxInsetY);
    }

    private static Bitmap[] framesOf(int tileType) {
        switch (tileType) {
        case 436:
            return GameplayUi.stoneFrames;
        case 441:
            return GameplayUi.skullFrames;
        case 456:
            return GameplayUi.dogFrames;
        case 460:
            return GameplayUi.spikesFrames;
        case 479:
            return GameplayUi.skaterFrames;
        case 480:
            return GameplayUi.trollyFrames;
        case 481:
            return GameplayUi.boulderFrames;
        case 483:
            return GameplayUi.crowFrames;
        // Any unlisted type shows as a snowman.
        default:
            return GameplayUi.snowmanFrames;
        }
    }

    /** Scrolls with the world and moves by its own velocity, leftward for a positive x. */
    public void update() {
        // A positive velocity.x moves left. Subtracting the scroll keeps the hurdle in place on
        // the map.
        position.x -= GameConstants.scrollSpeedX + velocity.x;
        position.y += velocity.y - GameConstants.scrollSpeedY;
        // It goes once its right edge passes the screen's left edge, or when everything is
        // cleared.
        if (com.renderedideas.platform.Platform.clearAll || position.x + animation.getWidth() / 2 < 0) {
            com.renderedideas.platform.Platform.removeCurrent = true;
        }
        animation.update();
        // The box follows the new position, so collisions use where the hurdle is now.
        box.setFromSprite(this, boxInsetX, boxInsetY);
    }

    public boolean collidesWith(Entity other) {
        // It hits only the rider.
        return other.depth == 300;
    }

    public void onEvent(int eventId) {
    }

    public void paint(Graphics g) {
        Bitmap.draw(g, animation.frames[animation.currentSequence][animation.frameIndex],
                position.x - animation.getWidth() / 2, position.y - animation.getHeight() / 2);
    }
}
