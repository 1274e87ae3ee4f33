package unnamed;

/**
 * A parked bus; the rider can drive on its roof.
 */
public final class Platform extends Hurdle {

    public Platform(int x, int y, GamePlayView game) {
        super(x, y, GameplayUi.busIcons, game);
        // A full-size box makes the roof the rider lands on match the drawn top.
        boxInsetX = 0;
        boxInsetY = 0;
    }
}
