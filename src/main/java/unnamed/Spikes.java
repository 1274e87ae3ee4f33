package unnamed;

/**
 * The end of the level: the rider passing it has finished.
 */
public final class Spikes extends Hurdle {

    public Spikes(int x, int y, GamePlayView game) {
        super(x, y, GameplayUi.endPointIcons, game);
    }

    public void update() {
        // The finished flag makes this fire once, so the end music starts only once.
        if (!game.player.finished && position.x < game.player.position.x) {
            game.player.finished = true;
            game.playEndOfLevelMusic();
        }
        super.update();
    }

    /**
     * Never collides, so reaching the end marker cannot cost a life.
     */
    public boolean collidesWith(Entity other) {
        return false;
    }
}
