/*
 * A map-spawned animated sprite that scrolls with the world, drifts further left by its own
 * velocity, removes itself once far enough off the left edge, and paints centered on position. The
 * constructor picks its frames by tile type and places it on the tile that spawned it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.renderedideas.platform.Bitmap;

public final class Actor extends Entity {

    public Actor(int x, int y, GamePlayView gameView, int tileType) {
        depth = 308;
        position = new Point();
        velocity = new Point(0f, 0f);
        animation = new AnimationPlayer(this);
        // Type 482 runs and moves 2 more pixels left each update, while 454 only scrolls with the
        // world.
        if (tileType == 482) {
            animation.play(GameplayUi.runningBullFrames, 500);
            animation.setSequence(0, false, -1);
            velocity.x = 2f;
        } else if (tileType == 454) {
            animation.play(GameplayUi.bullFrames, 500);
            animation.setSequence(0, false, -1);
        }
        boxInsetX = 20;
        box = new Rect(this, boxInsetX, boxInsetY);
        // The box is set once so its height can place the sprite, then again at the final
        // position; e.g. y 100, tileSize 32 and box height 40 give position.y 112, putting the box
        // bottom at the tile's bottom, 132.
        box.setFromSprite(this, boxInsetX, boxInsetY);
        position.x = x + animation.getWidth() / 2;
        position.y = y + TileMap.tileSize - box.height() / 2;
        box.setFromSprite(this, boxInsetX, boxInsetY);
        SoundManager.restartSound(EventIds.cowMoo);
    }

    public final void update() {
        position.x -= GameConstants.scrollSpeedX;
        position.y -= GameConstants.scrollSpeedY;
        position.x -= velocity.x;
        // Platform.clearAll also triggers removal, and TileMap.scroll sets it when the view jumps
        // back.
        if (com.renderedideas.platform.Platform.clearAll || position.x + animation.getWidth() / 2 < -GameState.scaleWidth(100.0F)) {
            com.renderedideas.platform.Platform.removeCurrent = true;
        }
        animation.update();
        box.setFromSprite(this, boxInsetX, boxInsetY);
        // Trims a fifth of its width off the box's left and a fifth of its height off its top;
        // e.g. a 40-pixel-wide box loses 8 pixels on the left.
        box.left += (20 * box.width()) / 100;
        box.top += (20 * box.height()) / 100;
    }

    public final void paint(Graphics g) {
        Bitmap.draw(g, animation.frames[animation.currentSequence][animation.frameIndex],
                position.x - animation.getWidth() / 2, position.y - animation.getHeight() / 2);
    }

    public final boolean collidesWith(Entity other) {
        return false;
    }

    public final void onEvent(int eventId) {
    }
}
