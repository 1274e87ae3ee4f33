package unnamed;

/**
 * A turtle crawling toward the rider, looking ahead and back in turn.
 */
public final class Cloud extends Hurdle {

    public Cloud(int x, int y, GamePlayView game) {
        super(x, y, GameplayUi.turtleFrontFrames, game);
        animation.play(GameplayUi.turtleBackFrames, 1000);
        // Only the first frame of sequence 0 gets the longer pause; its other frames keep 200 ms.
        animation.durations[0][0] = 1000;
        // One pass, then onEvent flips between sequences 0 and 1, and so on for ever.
        animation.setSequence(0, true, 1);
        velocity.x = 0.5f * TileMap.tileSize / 48;
    }

    public void onEvent(int eventId) {
        animation.setSequence(1 - animation.currentSequence, true, 1);
    }
}
