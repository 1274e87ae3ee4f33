/*
 * Checks in the booted headless game that the asset loaders find every image they ask for, and
 * that every level map holds the tiles its play depends on. The first test calls each loader in
 * turn, lays out the HUD for both game modes, loads the backgrounds, and then enters play on level
 * 30 so that the view's own images are set. The second test reads all 31 maps and counts tile ids
 * in each one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.renderedideas.platform.GameMIDlet;

public class AssetsTest {
    private static final int[] OBJECTS = {433, 434, 420, 448, 462, 461, 447, 478, 485, 442, 482, 454, 436, 481, 483, 456, 441, 479, 484, 460, 480};

    @BeforeClass
    public static void boot() throws InterruptedException {
        GameHarness.boot();
    }

    @Test
    public void everyImageTheLoadersNameExists() {
        // The MIDlet's own frames wait while this lock is held, so they can't run against images
        // that are half loaded.
        synchronized (GameMIDlet.lock) {
            new SplashScreen();
            Selector.init();
            ObjectSprites.load();
            GameplayUi.initLayoutMetrics();
            // Lays out the HUD once for each of the modes 601 and 602, so both layouts' images
            // load.
            for (int mode = 601; mode <= 602; mode++) {
                GamePlayView.gameMode = mode;
                GameplayUi.layoutHud();
            }
            GameplayUi.loadPauseScreenImages();
            GameplayUi.loadResultScreenImages(true);
            GameplayUi.loadGameOverScreenImages();
            GameplayUi.loadObjectImages(OBJECTS);
            // Only two turtle frames exist across the front and back arrays together.
            assertEquals(2, GameplayUi.turtleFrontFrames.length + GameplayUi.turtleBackFrames.length);
            GameplayUi.loadTileMap(new int[] {1});
            assertEquals(504, GameplayUi.tileMapFrames.length);
            String[] backgrounds = {"1", "2", "3", "5", "6", "8", "9", "10"};
            for (int i = 0; i < backgrounds.length; i++) {
                new ScrollingBackground("Images/Backgrounds/" + backgrounds[i], null);
            }
            LevelData.setLevel(30);
            GamePlayView.gameMode = 601;
            GameState.switchScreen(200);
            // The play screen stays in state 404 while it loads, so frames and centre taps run
            // until play begins and the view's fields are filled.
            while (GameHarness.state() == 404) {
                GameHarness.frames(1);
                GameHarness.tap(320, 180);
            }
            assertTrue(GameHarness.field(Game.currentCanvas, "playSurvivalImage") != null);
        }
    }

    @Test
    public void everyLevelHoldsWhatItsJobsNeed() {
        synchronized (GameMIDlet.lock) {
            // Levels 0 to 30 inclusive. Level 0, the survival track, has no tile 420, may lack
            // 434, and must be at least 2981 tiles wider than the screen.
            for (int level = 0; level <= 30; level++) {
                LevelData.setLevel(level);
                TileMap map = new TileMap(null, LevelData.mapColumns, LevelData.mapRows);
                map.loadMap("/Maps/Levels/newlevel" + level + ".dat");
                assertEquals(1, map.countTiles(433));
                assertEquals(level == 0 ? 0 : 1, map.countTiles(420));
                assertTrue(map.countTiles(448) > 0 && map.countTiles(462) > 0 && map.countTiles(461) > 0);
                assertTrue(level == 0 || map.countTiles(434) > 0);
                assertTrue(map.countTiles(447) + map.countTiles(478) > 0);
                assertTrue(map.getObjectTypes().length > 6 && map.countTiles(7) > 0 && map.countTiles(12) > 0);
                assertTrue(level > 0 || map.pixelWidth - Game.screenWidth >= 2981 * TileMap.tileSize);
            }
        }
    }
}
