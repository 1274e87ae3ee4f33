package unnamed;

/**
 * The start marker of a level.
 */
public final class Coin2 extends Hurdle {

    public Coin2(int x, int y, GamePlayView game) {
        super(x, y, GameplayUi.startPointIcons, game);
    }

    /**
     * It is only drawn and never stops or crashes the rider.
     */
    public boolean collidesWith(Entity other) {
        return false;
    }
}
