package unnamed;

/**
 * A parrot that sits on its tile and flies up at the rider once the rider comes within four tiles.
 */
public final class FlyingEnemy extends Hurdle {

    public FlyingEnemy(int x, int y, GamePlayView game) {
        super(x, y, GameplayUi.parrotSitFrames, game);
        animation.play(GameplayUi.parrotFlyingFrames, 150);
    }

    public void update() {
        if (animation.currentSequence == 0 && position.x - game.player.position.x < 4 * TileMap.tileSize) {
            animation.setSequence(1, true, -1);
            velocity.set(3f * TileMap.tileSize / 48, -1f * TileMap.tileSize / 48);
        }
        super.update();
    }
}
