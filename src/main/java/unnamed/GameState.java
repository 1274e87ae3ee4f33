package unnamed;

import javax.microedition.lcdui.Font;

import com.renderedideas.platform.GameMIDlet;
import com.renderedideas.platform.Sound;
import com.renderedideas.platform.Storage;

/**
 * What the screens share: screen scaling, fonts, settings, the player's name and high score, and
 * the switch between screens.
 */
public final class GameState {
    private static final String SCORE_STORE = "scores";

    public static BitmapFont gameplayFont;
    public static BitmapFont scoreFont;
    public static boolean touchSupported;
    public static boolean musicEnabled = true;
    public static boolean inGamePlay;
    public static boolean returningFromGame;
    public static boolean firstMusicLoad = true;
    public static String userName = "player";
    public static int highScore;
    public static int clickSoundId;

    /** percent of the screen's width, in whole pixels. */
    public static int scaleWidth(float percent) {
        // For example, 30 on a 240-pixel-wide screen gives 72; fractions are truncated.
        return (int) (Game.screenWidth * percent / 100);
    }

    public static int scaleHeight(float percent) {
        return (int) (Game.screenHeight * percent / 100);
    }

    /** part as a whole percentage of whole; 7 of 9 gives 77. */
    public static int percentage(int part, int whole) {
        // whole must not be 0. part * 100 overflows an int above about 21 million.
        return part * 100 / whole;
    }

    public static void loadGameplayFont() {
        gameplayFont = new BitmapFont(Font.SIZE_LARGE);
    }

    public static void unloadGameplayFont() {
        gameplayFont = null;
    }

    /** Called once the screen size is known: starts with the splash screen. */
    public static void init() {
        scoreFont = new BitmapFont(Font.SIZE_MEDIUM);
        touchSupported = GameMIDlet.instance.isTouchSupported();
        // The splash is always the first screen.
        switchScreen(202);
    }

    /** Loads what the later screens read, then lets the splash finish. */
    public static void preload() {
        Tile.loadTables();
        Selector.init();
        String name = Storage.get("name");
        if (name != null) {
            userName = name;
        }
        // Block b fills levels 10b to 10b + 9. Block 3 may hold one digit only, as the buffer ends
        // at index 30.
        for (int block = 0; block < 4; block++) {
            String digits = Storage.get("s" + block);
            for (int i = 0; digits != null && i < digits.length(); i++) {
                LevelData.levelProgress.setCharAt(block * 10 + i, digits.charAt(i));
            }
        }
        // A missing score reads as Integer.MIN_VALUE.
        highScore = Math.max(0, new PersistentStore(SCORE_STORE).getInt("highScore"));
        SplashScreen.setProgress(100);
    }

    public static void saveHighScore(int score) {
        PersistentStore store = new PersistentStore(SCORE_STORE);
        // This writes unconditionally; comparing against the old best is the caller's job.
        store.putInt("highScore", score);
        store.save();
    }

    public static void saveUserName() {
        Storage.save("name", userName);
    }

    public static void playClickSound() {
        if (musicEnabled) {
            // Clicks follow the music setting.
            Sound.playClick(clickSoundId);
        }
    }

    /**
     * Releases the current screen and shows the next: 202 splash, 201 main menu, 200 a story level,
     * 207 rank, 208 survival.
     */
    public static void switchScreen(int screenId) {
        // The old screen is released before the next is built; on the first switch there is none.
        if (Game.currentCanvas != null) {
            Game.currentCanvas.release();
        }
        switch (screenId) {
        case 202:
            Game.currentCanvas = new SplashScreen();
            break;
        case 201:
            Game.currentCanvas = new MenuScreen();
            break;
        case 207:
            Game.currentCanvas = new RankScreen();
            break;
        case 208:
            // Survival sets its own mode and level. Screen 200 plays whatever mode and level were
            // set before the call.
            GamePlayView.gameMode = 602;
            LevelData.setLevel(0);
            Game.currentCanvas = new GamePlayView();
            break;
        case 200:
            Game.currentCanvas = new GamePlayView();
            break;
        }
    }
}
