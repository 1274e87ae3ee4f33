/*
 * Checks how the cursor moves under key presses and updates. One update with a key held moves it
 * one STEP. A key for the opposite direction cancels the first. Releasing a key stops the
 * movement. Holding two keys for 200 updates drives both coordinates to 0, where they stay.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.renderedideas.platform.GameMIDlet;

public class SelectorTest {
    /**
     * This is the distance the test expects one update to move the cursor while a key is held,
     * scaled by the game's height scaling.
     */
    private static final float STEP = GameState.scaleHeight(2.08f);

    @BeforeClass
    public static void boot() throws InterruptedException {
        GameHarness.boot();
    }

    @Test
    public void cursorMovesByItsKeysOppositeKeysCancelAndEdgesStopIt() {
        // The frame thread takes this lock for each update, so holding it keeps the cursor from
        // moving between these steps.
        synchronized (GameMIDlet.lock) {
            Selector.init();
            Selector.keyPressed('m');
            Selector.update();
            assertEquals(320 + STEP, Selector.position.x, 0);
            Selector.keyPressed('t');
            Selector.update();
            assertEquals(320 + STEP, Selector.position.x, 0);
            Selector.keyReleased('m');
            Selector.keyReleased('t');
            Selector.keyPressed('s');
            Selector.update();
            Selector.keyReleased('s');
            Selector.update();
            assertEquals(180 + STEP, Selector.position.y, 0);

            Selector.keyPressed('r');
            Selector.keyPressed('k');
            for (int i = 0; i < 200; i++) {
                Selector.update();
            }
            Selector.keyReleased('r');
            Selector.keyReleased('k');
            assertEquals(0, Selector.position.x, 0);
            assertEquals(0, Selector.position.y, 0);
        }
    }
}
