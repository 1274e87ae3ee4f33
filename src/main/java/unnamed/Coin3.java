/*
 * A trophy pickup that counts itself once when the rider, at depth 300, touches it. It then plays
 * its burst sequence once and removes itself when the animation reports that the burst has ended.
 */
package unnamed;

/**
 * A trophy: the rider collects it once; worth 100 points in survival.
 */
public final class Coin3 extends Hurdle {
    private boolean collected;

    public Coin3(int x, int y, GamePlayView game) {
        super(x, y, GameplayUi.trophyPickupIcons, game);
        animation.play(GameplayUi.trophyBlowFrames, 250);
    }

    public boolean collidesWith(Entity other) {
        // The collected flag keeps overlaps during the burst from counting or scoring again.
        if (other.depth == 300 && !collected) {
            collected = true;
            LevelData.collectedTrophies++;
            SoundManager.restartSound(EventIds.star);
            if (GamePlayView.gameMode == 602) {
                LevelData.score += 100;
                GamePlayView.showFloatingText(300, "+100", position.x, box.top, true, 2000);
            }
            // Sequence 1 is the burst added in the constructor; playing it once makes
            // AnimationPlayer call onEvent(1) when it ends.
            animation.setSequence(1, false, 1);
        }
        return false;
    }

    /** The burst has played: the trophy goes. */
    public void onEvent(int eventId) {
        com.renderedideas.platform.Platform.removeCurrent = true;
    }
}
