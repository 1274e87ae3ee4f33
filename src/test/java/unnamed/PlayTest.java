/*
 * Plays levels through the headless harness and checks the rider's game: loading and start, HUD
 * places, keys and buttons, pickups, checkpoints and crashes, springs, buses and the bull, the end
 * marker, and survival scoring and wrap. Each test holds GameMIDlet.lock and opens a level with
 * GameHarness.play. It then adds entities a set number of tiles ahead of the rider on the ground
 * row, sends keys or taps, and steps frames one at a time. Results are read from the static
 * counters in LevelData and GameState and from the view's fields.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.renderedideas.platform.GameMIDlet;
import com.renderedideas.platform.GameWorld;
import com.renderedideas.platform.Storage;

public class PlayTest {

    @BeforeClass
    public static void boot() throws InterruptedException {
        GameHarness.boot();
    }

    /**
     * Reads one pixel of the harness's off-screen image, 2 pixels right of and below the given
     * corner so it falls inside the drawn icon. Alpha is masked off so the result compares as
     * 0xRRGGBB.
     */
    private static int pixel(float x, float y) {
        int[] rgb = new int[1];
        GameHarness.screen.getRGB(rgb, 0, 1, (int) x + 2, (int) y + 2, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void loadingScreenFillsTheBarThenATapStartsPlayWithGo() {
        synchronized (GameMIDlet.lock) {
            GamePlayView.gameMode = 601;
            LevelData.setLevel(1);
            GameState.switchScreen(200);
            // A tap before any frame has run leaves the screen loading.
            GameHarness.tap(320, 180);
            assertEquals(404, GameHarness.state());
            // Two frames in, the bar is still filling, so a tap is ignored.
            GameHarness.frames(2);
            GameHarness.tap(320, 180);
            assertEquals("not ready before the bar is full", 404, GameHarness.state());
            int frames = 0;
            // Key '5' is sent every frame. The 500-frame cap turns a bar that never fills into a
            // failed assert instead of a hang.
            while (GameHarness.state() == 404 && frames++ < 500) {
                GameHarness.frames(1);
                GameHarness.key('5');
            }
            assertEquals(400, GameHarness.state());
            // Starting play adds exactly one floating text, and the rider waits idle until told to
            // ride.
            assertEquals(1, GameWorld.floatingTexts.entries.count());
            assertTrue(((GamePlayView) Game.currentCanvas).player.isIdle());
        }
    }

    @Test
    public void hudShowsStoryCountersAndButtonsAtTheirSavedPlaces() {
        synchronized (GameMIDlet.lock) {
            // Seeds a saved forward-button place before play so the HUD takes it, then writes the
            // default back at once so later tests start from it.
            Storage.save("ForwardButtonPoints", "200.0,150.0");
            GamePlayView view = GameHarness.play(1);
            Storage.save("ForwardButtonPoints", GameplayUi.forwardDefaultPos.x + "," + GameplayUi.forwardDefaultPos.y);
            assertEquals(200, GameplayUi.forwardButtonPos.x, 0);
            assertEquals(150, GameplayUi.forwardButtonPos.y, 0);
            GameHarness.frames(1);
            // 0xfafafa is the colour sampled at each HUD place in story mode; in survival (level
            // 0) the life icon isn't drawn there.
            assertEquals(0xfafafa, pixel(200, 150));
            assertEquals(0xfafafa, pixel(GameplayUi.jumpButtonPos.x, GameplayUi.jumpButtonPos.y));
            assertEquals(0xfafafa, pixel(GameplayUi.pausePos.x, GameplayUi.pausePos.y));
            assertEquals(0xfafafa, pixel(GameplayUi.lifeIconPos.x, GameplayUi.lifeIconPos.y));
            assertEquals(0xfafafa, pixel(GameplayUi.trophyIconPos.x, GameplayUi.trophyIconPos.y));

            GameHarness.play(0);
            GameHarness.frames(1);
            assertFalse(pixel(GameplayUi.lifeIconPos.x, GameplayUi.lifeIconPos.y) == 0xfafafa);
        }
    }

    @Test
    public void riderSetsOffJumpsAndTricksByKeysAndButtons() {
        synchronized (GameMIDlet.lock) {
            GamePlayView view = GameHarness.play(1);
            Player player = view.player;
            // Key 't' is the jump, and it also sets off an idle rider.
            GameHarness.key('t');
            assertFalse("jump sets off an idle rider", player.isIdle());
            GameHarness.frames(10);
            // Movement shows either as map scroll or as the rider's x passing a bound below the
            // camera offset.
            assertTrue(view.tileMap.offsetX > 0 || player.position.x > Player.cameraOffsetX - TileMap.tileSize - 60);
            GameHarness.key('t');
            GameHarness.frames(1);
            assertTrue("in the air", player.velocity.y < 0);
            // Key 'n' in the air switches the animation to the trick sequence.
            GameHarness.key('n');
            assertEquals(Player.trickSequence, player.animation.currentSequence);

            view = GameHarness.play(1);
            // Buttons are hit 48 pixels inside their top-left corner.
            GameHarness.tap(GameplayUi.forwardButtonPos.x + 48, GameplayUi.forwardButtonPos.y + 48);
            assertFalse(view.player.isIdle());
            float speed = view.player.speed;
            // Pressing without releasing holds the button for 5 frames, whereas tap releases at
            // once.
            Game.instance.pointerPressed((int) GameplayUi.forwardButtonPos.x + 48, (int) GameplayUi.forwardButtonPos.y + 48, 0);
            GameHarness.frames(5);
            Game.pointerReleased((int) GameplayUi.forwardButtonPos.x + 48, (int) GameplayUi.forwardButtonPos.y + 48, 0);
            assertTrue("holding forward speeds up", view.player.speed > speed);
            GameHarness.tap(GameplayUi.jumpButtonPos.x + 48, GameplayUi.jumpButtonPos.y + 48);
            GameHarness.frames(1);
            assertTrue(view.player.velocity.y < 0);
        }
    }

    @Test
    public void starsAndTrophiesAreCountedOnceEach() {
        synchronized (GameMIDlet.lock) {
            GamePlayView view = GameHarness.play(1);
            // Adds a Coin3 one tile ahead, then rides with 'u' until the map has covered 12 tiles,
            // capped at 200 frames. The exact totals show that each pickup is counted only once,
            // and 6 lives show that nothing cost a life.
            view.gameWorld.add(new Coin3(GameHarness.aheadX(view, 1), GameHarness.groundRowY(view), view));
            GameHarness.key('u');
            for (int i = 0; i < 200 && view.tileMap.offsetX + view.player.position.x < 12 * TileMap.tileSize; i++) {
                GameHarness.frames(1);
            }
            assertEquals("the three stars of columns 8 to 10", 3, LevelData.collectedStars);
            assertEquals(1, LevelData.collectedTrophies);
            assertEquals(6, LevelData.lives);
        }
    }

    @Test
    public void aCrashCostsALifeAndRestartsAtTheCheckpointWithItsCounts() {
        synchronized (GameMIDlet.lock) {
            GamePlayView view = GameHarness.play(1);
            int row = GameHarness.groundRowY(view);
            // A checkpoint one tile ahead and a cloud three tiles ahead: the rider passes the
            // checkpoint first and then crashes.
            view.gameWorld.add(new Checkpoint(GameHarness.aheadX(view, 1), row, view));
            view.gameWorld.add(new Cloud(GameHarness.aheadX(view, 3), row, view));
            // Stars are 2 when the checkpoint is passed and set to 5 after it. Finding 2 after the
            // crash shows that the checkpoint saved the counts at the moment of passing.
            LevelData.collectedStars = 2;
            int texts = GameWorld.floatingTexts.entries.count();
            GameHarness.key('u');
            for (int i = 0; i < 100 && LevelData.lives == 6; i++) {
                GameHarness.frames(1);
                // By frame 16 the checkpoint has been passed and has added its one floating text.
                if (i == 15) {
                    assertEquals("Checkpoint!!", texts + 1, GameWorld.floatingTexts.entries.count());
                    LevelData.collectedStars = 5;
                }
            }
            assertEquals(5, LevelData.lives);
            assertEquals(2, LevelData.collectedStars);
            assertTrue(view.player.isIdle());
            assertEquals(400, GameHarness.state());

            TileMap map = view.tileMap;
            // Puts id 434 in the last column of row 8 and scrolls to the map's end. findTile
            // reports screen x, so the result is screen width less one tile, e.g. 640 - tileSize.
            map.tiles[8][map.tiles[8].length - 1] = 434;
            map.offsetX = map.pixelWidth - Game.screenWidth;
            assertEquals("a checkpoint in the last column, from the map's end", Game.screenWidth - TileMap.tileSize, map.findTile(434).x, 0);
            map.offsetX = 0;

            // With one life left, a crash leads to the failed state 406 instead of a restart.
            LevelData.lives = 1;
            view.gameWorld.add(new Cloud(GameHarness.aheadX(view, 2), GameHarness.groundRowY(view), view));
            GameHarness.key('u');
            assertTrue("the last life ends in the failed screen", GameHarness.framesUntil(406, 100));
        }
    }

    @Test
    public void aSlopeWithNothingBelowItStopsNoLaterTileFromSpawning() {
        synchronized (GameMIDlet.lock) {
            GamePlayView view = GameHarness.play(1);
            // Four columns right of the leftmost visible one: a slope id with nothing under it,
            // and an object tile after it that must still be marked visited after one frame.
            int column = view.tileMap.offsetX / TileMap.tileSize + 4;
            view.tileMap.tiles[9][column] = 184;
            view.tileMap.tiles[9][column + 1] = 448;
            GameHarness.frames(1);
            assertTrue(((boolean[][]) GameHarness.field(view.tileMap, "visited"))[9][column + 1]);
        }
    }

    @Test
    public void springThrowsTheRiderUpAndTheBullRuns() {
        synchronized (GameMIDlet.lock) {
            GamePlayView view = GameHarness.play(1);
            int row = GameHarness.groundRowY(view);
            // An Actor made with id 482 is the bull. It moves 2 pixels left per frame, 10 over 5
            // frames, and its box is the frame width less 40, then cut to 80 percent.
            Actor bull = new Actor(GameHarness.aheadX(view, 6), row, view, 482);
            view.gameWorld.add(bull);
            float bullX = bull.position.x;
            GameHarness.frames(5);
            assertEquals(bullX - 10, bull.position.x, 0.01);
            assertEquals("the bull's box loses a fifth of its width", (bull.animation.getWidth() - 40) * 0.8f, bull.box.width(), 0.01);

            // With a spring one tile ahead, the lowest vertical velocity over 40 frames must be
            // exactly -24 (the most negative is the fastest upward), and no life may be lost.
            view.gameWorld.add(new Spring(GameHarness.aheadX(view, 1), row, view));
            GameHarness.key('u');
            float lowest = 0;
            for (int i = 0; i < 40; i++) {
                GameHarness.frames(1);
                lowest = Math.min(lowest, view.player.velocity.y);
            }
            assertEquals(-24, lowest, 0.01);
            assertEquals(6, LevelData.lives);
        }
    }

    @Test
    public void aBusIsRiddenOnFromAboveAndCrashesTheRiderFromTheSide() {
        synchronized (GameMIDlet.lock) {
            GamePlayView view = GameHarness.play(1);
            GameHarness.key('u');
            GameHarness.key('t');
            // The bus is set 24 pixels further than one tile so that the jump begun above comes
            // down on it. onRoof records any frame with the rider's bottom within half a pixel of
            // the bus top and no vertical velocity.
            Platform bus = new Platform(GameHarness.aheadX(view, 1) + 24, GameHarness.groundRowY(view), view);
            view.gameWorld.add(bus);
            boolean onRoof = false;
            for (int i = 0; i < 40; i++) {
                GameHarness.frames(1);
                onRoof |= Math.abs(view.player.box.bottom - bus.box.top) < 0.5f && view.player.velocity.y == 0;
            }
            assertTrue(onRoof);
            assertEquals(6, LevelData.lives);

            view = GameHarness.play(1);
            // Here there is no jump, so the rider meets the bus side and loses one life within 80
            // frames.
            view.gameWorld.add(new Platform(GameHarness.aheadX(view, 2), GameHarness.groundRowY(view), view));
            GameHarness.key('u');
            for (int i = 0; i < 80 && LevelData.lives == 6; i++) {
                GameHarness.frames(1);
            }
            assertEquals(5, LevelData.lives);
        }
    }

    @Test
    public void passingTheEndMarkerClearsTheLevel() {
        synchronized (GameMIDlet.lock) {
            GamePlayView view = GameHarness.play(1);
            // Passing Spikes sets finished and leads to the clear state 403.
            view.gameWorld.add(new Spikes(GameHarness.aheadX(view, 1), GameHarness.groundRowY(view), view));
            GameHarness.key('u');
            assertTrue(GameHarness.framesUntil(403, 120));
            assertTrue(view.player.finished);
        }
    }

    @Test
    public void survivalScoresSpeedStarsTrophiesAndStunts() {
        synchronized (GameMIDlet.lock) {
            GameState.highScore = 0;
            GamePlayView view = GameHarness.play(0);
            GameHarness.frames(5);
            // In survival, an idle rider scores nothing.
            assertEquals(0, LevelData.score, 0);
            GameHarness.key('u');
            GameHarness.frames(5);
            // Five riding frames score about 5 × 0.0045 × 150 = 3.375, checked within 0.5.
            assertEquals(5 * 0.0045f * 150, LevelData.score, 0.5f);

            int row = GameHarness.groundRowY(view);
            view.gameWorld.add(new Coin(GameHarness.aheadX(view, 1), row, view));
            view.gameWorld.add(new Coin3(GameHarness.aheadX(view, 2), row, view));
            float score = LevelData.score;
            GameHarness.frames(40);
            // A Coin and a Coin3 picked up over 40 frames, together with the riding, add more than
            // 110 points.
            assertTrue(LevelData.score - score > 110);
            score = LevelData.score;
            // A jump, one frame, then 't' again in the air scores a stunt worth at least 10.
            GameHarness.key('t');
            GameHarness.frames(1);
            GameHarness.key('t');
            assertTrue(LevelData.score - score >= 10);
        }
    }

    @Test
    public void survivalShowsTheHighScoreBannerOnceWrapsTheTrackAndEndsOnACrash() throws Exception {
        synchronized (GameMIDlet.lock) {
            // A high score of 1 is beaten almost at once, so within 20 frames the banner shows and
            // adds exactly one floating text.
            GameState.highScore = 1;
            GamePlayView view = GameHarness.play(0);
            GameHarness.key('u');
            int texts = GameWorld.floatingTexts.entries.count();
            GameHarness.frames(20);
            assertTrue(view.highScoreShown);
            assertEquals(texts + 1, GameWorld.floatingTexts.entries.count());

            view.gameWorld.add(new Coin(GameHarness.aheadX(view, 4), GameHarness.groundRowY(view), view));
            // Puts the map one pixel before column 2981. The next frame wraps the track back to
            // column 757 or 1493 and clears the placed objects, leaving one entity in the world.
            view.tileMap.offsetX = 2981 * TileMap.tileSize - 1;
            GameHarness.frames(1);
            int column = view.tileMap.offsetX / TileMap.tileSize;
            assertTrue(column == 757 || column == 1493);
            assertEquals("the objects were cleared", 1, ((java.util.Vector) GameHarness.field(view.gameWorld, "entities")).size());

            view.gameWorld.add(new Cloud(GameHarness.aheadX(view, 2), GameHarness.groundRowY(view), view));
            // A crash in survival ends the run in state 402. highScore is then zeroed so that
            // later tests aren't affected.
            assertTrue(GameHarness.framesUntil(402, 120));
            GameState.highScore = 0;
        }
    }
}
