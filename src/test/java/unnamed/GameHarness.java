package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.microemu.app.Headless;

import com.renderedideas.platform.GameMIDlet;

/**
 * Boots the game headless once, at the screen size it is made for, and runs its frames as the
 * MIDlet does. Tests hold GameMIDlet.lock, so the MIDlet's own frames wait meanwhile.
 */
final class GameHarness {
    private static Graphics graphics;
    static Image screen;

    /**
     * Synchronized with a null check, so the emulator boots once across all test classes.
     */
    static synchronized void boot() throws InterruptedException {
        if (screen == null) {
            // The 640x360 screen that the tap coordinates in the tests assume.
            Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "640", "360", GameMIDlet.class.getName()});
            // Waits up to 600 x 50 ms = 30 s for the menu, screen 201.
            for (int i = 0; i < 600 && (Game.currentCanvas == null || Game.currentCanvas.screenId != 201); i++) {
                Thread.sleep(50);
            }
            // Frames are painted to this off-screen image, which PlayTest reads pixels from.
            screen = Image.createImage(640, 360);
            graphics = screen.getGraphics();
        }
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            Game.update();
            Game.paint(graphics);
        }
    }

    /** Runs frames until the play screen is in state, at most limit of them. */
    static boolean framesUntil(int state, int limit) {
        // Checks before each frame, so no frame runs when play is already in state.
        for (int i = 0; i < limit && state() != state; i++) {
            frames(1);
        }
        return state() == state;
    }

    static int state() {
        // Reads the play screen's screenState field by reflection.
        return ((Integer) field(Game.currentCanvas, "screenState")).intValue();
    }

    /** Opens a story level as the menu does, or survival for level 0, and taps to play once loaded. */
    static GamePlayView play(int level) {
        // Survival is opened through screen 208, not by setting a level.
        if (level == 0) {
            GameState.switchScreen(208);
        } else {
            GamePlayView.gameMode = 601;
            LevelData.setLevel(level);
            GameState.switchScreen(200);
        }
        GamePlayView view = (GamePlayView) Game.currentCanvas;
        // Taps every frame until loading ends, since an early tap is ignored.
        while (state() == 404) {
            frames(1);
            tap(320, 180);
        }
        return view;
    }

    static void tap(float x, float y) {
        // A press followed at once by a release, with no frame in between.
        Game.instance.pointerPressed((int) x, (int) y, 0);
        Game.pointerReleased((int) x, (int) y, 0);
    }

    static void key(int keyCode) {
        Game.instance.keyPressed(keyCode);
        Game.keyReleased(keyCode);
    }

    /** The top-left corner, on screen, of the tile the given tiles ahead of the rider, on the ground. */
    static int aheadX(GamePlayView view, int tiles) {
        // Adds whole tiles to the rider's screen x.
        return (int) view.player.position.x + tiles * TileMap.tileSize;
    }

    static int groundRowY(GamePlayView view) {
        // One tile above the bottom of the rider's box: the top of the tile row the rider stands
        // on.
        return (int) view.player.box.bottom - TileMap.tileSize;
    }

    /** Answers the next name prompt with text from another thread, as a user would. */
    static void answerPrompt(final String text) {
        // The test thread holds the lock while the prompt waits, so the answer has to come from
        // another thread.
        new Thread() {
            public void run() {
                try {
                    // Polls every 10 ms until the MIDlet has created its text box.
                    while (field(GameMIDlet.instance, "input") == null) {
                        Thread.sleep(10);
                    }
                    TextBox box = (TextBox) field(GameMIDlet.instance, "input");
                    box.setString(text);
                    GameMIDlet.instance.commandAction((javax.microedition.lcdui.Command) field(GameMIDlet.instance, "ok"), box);
                } catch (InterruptedException e) {
                }
            }
        }.start();
    }

    static Object field(Object target, String name) {
        try {
            // getDeclaredField finds only fields declared on the object's own class, not inherited
            // ones.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            // Wrapped so that a wrong field name fails the test.
            throw new AssertionError(e);
        }
    }
}
