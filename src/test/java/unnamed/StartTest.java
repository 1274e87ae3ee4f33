/*
 * Checks start-up. The splash screen loads the tile height maps over several frames and then
 * switches to the menu. The device id is made only after enough first inputs, is saved to storage
 * under UUID, and is found again by a later Game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import com.renderedideas.platform.GameMIDlet;
import com.renderedideas.platform.Storage;

public class StartTest {

    @BeforeClass
    public static void boot() throws InterruptedException {
        GameHarness.boot();
    }

    @Test
    public void splashPreloadsThenHandsOverToTheMenu() {
        synchronized (GameMIDlet.lock) {
            Tile.heightMaps = null;
            GameState.switchScreen(202);
            int frames = 0;
            // The cap of 1000 frames ends the loop if the splash never hands over, so the
            // assertions fail instead of the test hanging.
            while (Game.currentCanvas.screenId == 202 && frames < 1000) {
                GameHarness.frames(1);
                frames++;
            }
            assertEquals(201, Game.currentCanvas.screenId);
            assertNotNull(Tile.heightMaps);
            assertTrue("the bar fills over several frames", frames > 10);
        }
    }

    @Test
    public void firstInputsMakeTheDeviceIdOnceAndALaterStartFindsIt() throws Exception {
        synchronized (GameMIDlet.lock) {
            // idBuffer is private, so reflection clears it. With the two statics also reset, id
            // collection starts afresh.
            Field buffer = Game.class.getDeclaredField("idBuffer");
            buffer.setAccessible(true);
            buffer.set(null, "");
            Game.deviceIdStored = false;
            Game.deviceId = "";
            for (int i = 0; i < 3; i++) {
                // Three inputs at (50, 50) are expected not to be enough yet to make an id.
                Game.collectId(50, 50);
                assertEquals("", Game.deviceId);
            }
            Game.instance.pointerPressed(10, 200, 0);
            String id = Game.deviceId;
            assertFalse(id.length() == 0);
            assertEquals(id, Storage.get("UUID"));

            Game.deviceId = "";
            // A fresh Game is expected to find the stored id, which comes back into deviceId after
            // a key press.
            new Game();
            assertTrue(Game.deviceIdStored);
            GameHarness.key(117);
            assertEquals(id, Game.deviceId);
        }
    }
}
