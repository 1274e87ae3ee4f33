/*
 * Drives the screens around play: the pause menu and its resume, restart and quit; the
 * control-layout editor; level clear with its achievements and saved progress; the final screen
 * after level 30; level failed; the survival result with its name prompt, posting and rank; and
 * the main menu's locked and unlocked levels. Each test holds GameMIDlet.lock, reaches a screen by
 * keys, taps or direct calls, and checks screen ids, states and stored records. Tests that change
 * stored button places, names or scores write known values first or put them back, because storage
 * and statics carry over between tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import com.renderedideas.platform.GameMIDlet;
import com.renderedideas.platform.Storage;

public class ScreensTest {

    @BeforeClass
    public static void boot() throws InterruptedException {
        GameHarness.boot();
    }

    /**
     * Hits 10 pixels inside a button's top-left layout point.
     */
    private static void tapCentre(Point at) {
        GameHarness.tap(at.x + 10, at.y + 10);
    }

    /**
     * The current screen's private count of achievements revealed so far.
     */
    private static int shownAchievements() {
        return ((Integer) GameHarness.field(Game.currentCanvas, "shownAchievementCount")).intValue();
    }

    /** Runs frames for ms of real time, for what the game times by the clock. */
    private static void framesFor(long ms) throws InterruptedException {
        // Sleeps 20 ms between frames, so the number of frames run depends on the machine, not on
        // ms alone.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            GameHarness.frames(1);
        }
    }

    @Test
    public void pauseMenuOpensByButtonKeysAndBackKeyAndResumesRestartsOrQuits() {
        synchronized (GameMIDlet.lock) {
            GamePlayView view = GameHarness.play(1);
            // The pause button opens state 401; frames run before each menu tap.
            GameHarness.tap(GameplayUi.pausePos.x + 10, GameplayUi.pausePos.y + 10);
            assertEquals(401, GameHarness.state());
            GameHarness.frames(30);
            tapCentre(GameplayUi.resumeBtnPos);
            assertTrue(GameHarness.framesUntil(400, 60));

            // Key 'e' also pauses, and the back key toggles between pause and play.
            GameHarness.key('e');
            assertEquals(401, GameHarness.state());
            Game.onBackKey();
            assertTrue("back resumes", GameHarness.framesUntil(400, 60));
            Game.onBackKey();
            assertEquals(401, GameHarness.state());

            // Lives and scroll are changed first so that restart can be seen resetting them to 6
            // and 0 and starting the riding sound again.
            LevelData.lives = 3;
            view.tileMap.offsetX = 500;
            GameHarness.frames(30);
            tapCentre(GameplayUi.restartBtnPos);
            assertTrue(GameHarness.framesUntil(400, 60));
            assertTrue("the riding sound starts again", SoundManager.isPlaying(EventIds.railing));
            assertEquals(6, LevelData.lives);
            assertEquals(0, view.tileMap.offsetX);

            // Key 'f' pauses; quit returns to the menu, screen 201, after one frame.
            GameHarness.key('f');
            GameHarness.frames(30);
            tapCentre(GameplayUi.quitBtnPos);
            GameHarness.frames(1);
            assertEquals(201, Game.currentCanvas.screenId);
        }
    }

    @Test
    public void controlLayoutDragsResetsAndSavesTheButtons() {
        synchronized (GameMIDlet.lock) {
            GameHarness.play(1);
            // Key 'g' pauses, and the control button there opens the layout editor, state 405.
            GameHarness.key('g');
            GameHarness.frames(30);
            tapCentre(GameplayUi.controlBtnPos);
            assertTrue(GameHarness.framesUntil(405, 60));
            Point start = new Point(GameplayUi.forwardButtonPos);
            // The drag keeps the 48-pixel grab offset, so a release at (320,100) puts the corner
            // at (272,52).
            Game.instance.pointerPressed((int) start.x + 48, (int) start.y + 48, 0);
            Game.pointerDragged(320, 100, 0);
            Game.pointerReleased(320, 100, 0);
            assertEquals(320 - 48, GameplayUi.forwardButtonPos.x, 0);
            assertEquals(100 - 48, GameplayUi.forwardButtonPos.y, 0);
            tapCentre(GameplayUi.resetBtnPos);
            assertTrue(GameplayUi.forwardButtonPos.isAt(GameplayUi.forwardDefaultPos));

            // A second drag to (300,120) puts the corner at (252,72). Leaving by back returns to
            // pause and stores that place as "x,y" floats.
            Game.instance.pointerPressed((int) start.x + 48, (int) start.y + 48, 0);
            Game.pointerDragged(300, 120, 0);
            Game.pointerReleased(300, 120, 0);
            tapCentre(GameplayUi.backBtnPos);
            assertEquals(401, GameHarness.state());
            assertEquals("252.0,72.0", Storage.get("ForwardButtonPoints"));

            // A new play reads the saved place, and the original place is then written back.
            GameHarness.play(1);
            assertEquals(252, GameplayUi.forwardButtonPos.x, 0);
            Storage.save("ForwardButtonPoints", start.x + "," + start.y);
        }
    }

    @Test
    public void levelClearShowsTheAchievementsSavesProgressAndGoesNext() throws InterruptedException {
        synchronized (GameMIDlet.lock) {
            // Sets the first progress record to a known value so that the saved s0 after the clear
            // can be compared exactly.
            LevelData.levelProgress.replace(0, 10, "0400000000");
            GamePlayView view = GameHarness.play(1);
            // One star more than 70 percent with integer division: for 20 stars, 20 * 7 / 10 + 1 =
            // 15. With all trophies too, this earns the 3 achievements checked below.
            LevelData.collectedStars = LevelData.totalStars * 7 / 10 + 1;
            LevelData.collectedTrophies = LevelData.totalTrophies;
            view.showLevelClear();
            assertEquals(403, GameHarness.state());
            framesFor(2500);
            assertEquals(3, shownAchievements());
            assertEquals("0344000000", Storage.get("s0"));
            assertEquals('3', LevelData.levelProgress.charAt(1));

            // Next moves to level 2 and back to the loading state 404.
            tapCentre(GameplayUi.clearNextPos);
            GameHarness.frames(1);
            assertEquals(2, LevelData.level);
            assertEquals(404, GameHarness.state());
        }
    }

    @Test
    public void nextAfterLevelThirtyShowsTheFinalScreenAndItsButtons() {
        synchronized (GameMIDlet.lock) {
            // Next after clearing level 30 opens state 408. The two button points there are
            // private fields, read once and reused for the second run.
            GamePlayView view = GameHarness.play(30);
            view.showLevelClear();
            GameHarness.frames(60);
            tapCentre(GameplayUi.clearNextPos);
            GameHarness.frames(1);
            assertEquals(408, GameHarness.state());
            Point menu = (Point) GameHarness.field(view, "backToMenuPos");
            Point survival = (Point) GameHarness.field(view, "playSurvivalPos");
            // Play survival sets mode 602 and level 0 and starts loading.
            tapCentre(survival);
            assertEquals(602, GamePlayView.gameMode);
            assertEquals(0, LevelData.level);
            assertEquals(404, GameHarness.state());

            view = GameHarness.play(30);
            view.showLevelClear();
            GameHarness.frames(60);
            tapCentre(GameplayUi.clearNextPos);
            GameHarness.frames(1);
            tapCentre(menu);
            assertEquals(201, Game.currentCanvas.screenId);
        }
    }

    @Test
    public void levelFailedPlaysItsSoundMissesEveryAchievementAndRestartsOrQuits() throws InterruptedException {
        synchronized (GameMIDlet.lock) {
            GamePlayView view = GameHarness.play(1);
            // Failing plays its sound, reveals no achievement in 1.5 s, and a restart returns to
            // play within 10 frames with lives reset to 6.
            view.showLevelFailed();
            assertEquals(406, GameHarness.state());
            assertTrue(SoundManager.isPlaying(EventIds.failScreen));
            framesFor(1500);
            assertEquals(0, shownAchievements());
            tapCentre(GameplayUi.clearRestartPos);
            assertTrue(GameHarness.framesUntil(400, 10));
            assertEquals(6, LevelData.lives);

            // Quit from the failed screen returns to the menu.
            view.showLevelFailed();
            GameHarness.frames(60);
            tapCentre(GameplayUi.clearQuitPos);
            GameHarness.frames(1);
            assertEquals(201, Game.currentCanvas.screenId);
        }
    }

    @Test
    public void survivalResultAsksTheNameRenamesSavesTheScorePostsAndShowsRank() {
        synchronized (GameMIDlet.lock) {
            // Gathers the message texts from microemu's message listener; the score post shows up
            // as a text ending in a request that carries the score.
            final Vector messages = new Vector();
            Message.addListener(new MessageListener() {
                public void showMessage(int level, String title, String text, Throwable throwable) {
                    messages.addElement(text);
                }
            });
            GameState.userName = "player";
            GameState.highScore = 0;
            // A survival run ends on a cloud six tiles ahead, and the result state 402 holds a new
            // high score.
            GamePlayView view = GameHarness.play(0);
            view.gameWorld.add(new Cloud(GameHarness.aheadX(view, 6), GameHarness.groundRowY(view), view));
            GameHarness.key('u');
            assertTrue(GameHarness.framesUntil(402, 200));
            int score = GameState.highScore;
            assertTrue(score > 0);
            // The prompt is answered from another thread while frames run, because answerPrompt
            // waits for the MIDlet's text box to exist.
            GameHarness.answerPrompt("Rider");
            GameHarness.frames(60);
            assertEquals("Rider", GameState.userName);
            assertEquals("Rider", Storage.get("name"));

            tapCentre(GameplayUi.nameTextPos);
            // Names are cut to 8 characters, and an all-blank answer leaves the name as it was.
            GameHarness.answerPrompt("Longername");
            GameHarness.frames(1);
            assertEquals("Longerna", GameState.userName);
            tapCentre(GameplayUi.nameTextPos);
            GameHarness.answerPrompt("  ");
            GameHarness.frames(1);
            assertEquals("Longerna", GameState.userName);
            // Zeroing highScore and then preloading shows that the score was stored.
            GameState.highScore = 0;
            GameState.preload();
            assertEquals(score, GameState.highScore);

            GameHarness.tap(GameplayUi.postFbPos.x + 36, GameplayUi.postFbPos.y + 36);
            // Yields and runs frames, at most 100 times, until the post's message has arrived.
            for (int i = 0; i < 100 && messages.isEmpty(); i++) {
                Thread.yield();
                GameHarness.frames(1);
            }
            assertTrue(((String) messages.elementAt(0)).endsWith("bmxkid_score_feed.php?score=" + score));

            // Show rank opens screen 207, whose back key returns to the menu, 201.
            GameHarness.tap(GameplayUi.showRankPos.x + 36, GameplayUi.showRankPos.y + 36);
            assertEquals(207, Game.currentCanvas.screenId);
            Game.onBackKey();
            assertEquals(201, Game.currentCanvas.screenId);
        }
    }

    @Test
    public void menuStartsUnlockedLevelsAndSurvivalOnly() {
        synchronized (GameMIDlet.lock) {
            // With progress "0423000000", level 1 starts by tap, level 4 stays locked, and level 3
            // starts by key 'l' at the cursor. Level buttons sit on a grid from (72,87) in steps
            // of 55 pixels across and 47 down, and taps go 10 pixels in.
            Storage.save("s0", "0423000000");
            GameState.preload();
            GameState.switchScreen(201);
            GameHarness.tap(72, 87 + 47 * 0 + 10);
            assertEquals("level 1 is unlocked", 200, Game.currentCanvas.screenId);
            assertEquals(1, LevelData.level);
            GameState.switchScreen(201);
            GameHarness.tap(72 + 55 * 3, 97);
            assertEquals("level 4 is locked", 201, Game.currentCanvas.screenId);
            Selector.position.set(72 + 55 * 2, 97);
            GameHarness.key('l');
            assertEquals(3, LevelData.level);
            GameState.switchScreen(201);
            // (320,290) starts survival: mode 602 at level 0.
            GameHarness.tap(320, 290);
            assertEquals(602, GamePlayView.gameMode);
            assertEquals(0, LevelData.level);
            // Ends on the menu so that the next test starts from it.
            GameState.switchScreen(201);
        }
    }
}
