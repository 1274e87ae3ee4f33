/*
 * Drives the sound table through one game mode's load, play, pause and removal. It then reloads
 * for another mode and tears everything down. A second test checks that no sound loads without a
 * click sound and none starts with music off. Both tests set the shared statics they rely on. With
 * the stub Sound, playing is only a flag, so isPlaying reads that flag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.renderedideas.platform.GameMIDlet;

public class SoundManagerTest {

    @BeforeClass
    public static void boot() throws InterruptedException {
        GameHarness.boot();
    }

    @After
    public void restore() {
        // Puts back the click sound id and the music setting that a test may have changed, since
        // these statics outlive each test.
        GameState.clickSoundId = 1;
        GameState.musicEnabled = true;
    }

    @Test
    public void loadsTheSoundsOfTheModeAndPlaysRestartsPausesAndRemovesThem() {
        synchronized (GameMIDlet.lock) {
            GameState.clickSoundId = 1;
            GamePlayView.gameMode = 601;
            SoundManager.init();
            // Mode 601 with click sound 1 is expected to give eight sounds, including checkpoint
            // but not highScore.
            assertEquals(8, SoundManager.sounds.count());
            assertNotNull(SoundManager.sounds.get(EventIds.checkpoint));
            assertNull(SoundManager.sounds.get(EventIds.highScore));

            SoundManager.restartSound(EventIds.star);
            assertTrue(SoundManager.isPlaying(EventIds.star));
            // playAlone is expected to stop the star sound started just above while it starts
            // jump.
            SoundManager.playAlone(EventIds.jump);
            assertFalse(SoundManager.isPlaying(EventIds.star));
            assertTrue(SoundManager.isPlaying(EventIds.jump));
            SoundManager.pauseSound(EventIds.jump);
            assertFalse(SoundManager.isPlaying(EventIds.jump));

            SoundManager.removeSound(EventIds.star);
            assertNull(SoundManager.sounds.get(EventIds.star));
            assertNotNull(SoundManager.sounds.get(EventIds.jump));
            // Playing whistle must leave it in the table and keep jump, which removing star did
            // not touch.
            SoundManager.play(EventIds.whistle);
            assertNotNull(SoundManager.sounds.get(EventIds.whistle));
            assertNotNull("the jump sound is added back", SoundManager.sounds.get(EventIds.jump));

            // After reload, mode 602 brings highScore but not failScreen. removeAllSounds then
            // leaves the table null rather than empty.
            GamePlayView.gameMode = 602;
            SoundManager.reload();
            assertNotNull(SoundManager.sounds.get(EventIds.highScore));
            assertNull(SoundManager.sounds.get(EventIds.failScreen));
            SoundManager.removeAllSounds();
            assertNull(SoundManager.sounds);
        }
    }

    @Test
    public void nothingLoadsWithoutTheClickSoundAndNothingPlaysWithMusicOff() {
        synchronized (GameMIDlet.lock) {
            GamePlayView.gameMode = 601;
            // With click sound id 0, init is expected to load an empty table, not leave it null.
            GameState.clickSoundId = 0;
            SoundManager.init();
            assertEquals(0, SoundManager.sounds.count());

            GameState.clickSoundId = 1;
            SoundManager.init();
            // Music is switched off after init, so the railing sound is loaded but startSound must
            // not start it.
            GameState.musicEnabled = false;
            SoundManager.startSound(EventIds.railing);
            assertFalse(SoundManager.isPlaying(EventIds.railing));
        }
    }
}
