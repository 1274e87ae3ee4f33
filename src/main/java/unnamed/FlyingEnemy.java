package unnamed;

/**
 * A parrot that sits on its tile and takes off steeply toward the rider once the rider comes within
 * six tiles; a rider riding on passes under it, a jumping one may not.
 */
public final class FlyingEnemy extends Hurdle {

    public FlyingEnemy(int x, int y, GamePlayView game) {
        super(x, y, GameplayUi.parrotSitFrames, game);
        animation.play(GameplayUi.parrotFlyingFrames, 150);
    }

    public void update() {
        // This is checked only while sitting (sequence 0), so the parrot takes off once.
        if (animation.currentSequence == 0 && position.x - game.player.position.x < 6 * TileMap.tileSize) {
            animation.setSequence(1, true, -1);
            // Per frame at 48-pixel tiles: 3 pixels left and 4 up, since Hurdle moves left for a
            // positive x and up for a negative y.
            velocity.set(3f * TileMap.tileSize / 48, -4f * TileMap.tileSize / 48);
        }
        super.update();
    }
}
