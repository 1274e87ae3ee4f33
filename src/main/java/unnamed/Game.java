/*
 * Static relay between the platform and the active GameScreen: lifecycle, paint, key, pointer,
 * swipe and back events go to currentCanvas, and each entry point prints a message instead when no
 * screen is set. The constructor caches the screen size, loads the click sound and reads a stored
 * device id under the "UUID" key. Key and pointer presses also feed collectId, which keeps
 * appending input values until it has more than 13 characters, then derives and saves a device id
 * once.
 */
package unnamed;

import com.renderedideas.platform.GameMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class Game
{
    /**
     * Set by the constructor; currentCanvas has to be assigned elsewhere before any event reaches
     * a screen.
     */
    public static Game instance;
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static GameScreen currentCanvas;
    /**
     * True once an id has been loaded from storage or generated; it stops collectId from adding to
     * idBuffer.
     */
    public static boolean deviceIdStored =false;
    private static String idBuffer="";
    public static String deviceId="";
    public Game()
    {
        instance = this;
        screenWidth = GameMIDlet.instance.getWidth();
        screenHeight = GameMIDlet.instance.getHeight();
        GameState.clickSoundId = com.renderedideas.platform.Sound.loadClickSound("/audio/click.wav");
        com.renderedideas.platform.Platform.isSoundAvailable();
        String storedId = com.renderedideas.platform.Storage.get("UUID");
        // A missing entry leaves deviceIdStored false, so later input starts building a new id.
        deviceIdStored = storedId!=null;
        if (deviceIdStored) deviceId = storedId;
    }

    public static void update()
    {
        // Exceptions thrown by the screen's update are printed and swallowed, so one failing frame
        // does not reach the caller's loop.
        try
        {
            if (currentCanvas != null)
            {
                currentCanvas.update();
            }
            else
            {
                System.out.println("Game.update:->currentCanvas null");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void paint(Graphics g)
    {
        try
        {
            if (currentCanvas != null)
            {
                currentCanvas.paint(g);
            }
            else
            {
                System.out.println("Game.paint:->currentCanvas null");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void pause()
    {             
        if (currentCanvas != null)
        {
            currentCanvas.onPause();
        }
        else
        {
            System.out.println("Game.pause:->currentCanvas null");
        }
    }

    public static void resume()
    {
        if (currentCanvas != null)
        {
            currentCanvas.onResume();
        }
        else
        {
            System.out.println("Game.resume:->currentCanvas null");
        }
    }

    public final void keyPressed(int keyCode)
    {
        if (currentCanvas != null)
        {
            currentCanvas.onKeyPressed(keyCode);
        }
        else
        {
            System.out.println("Game.keyPressed:->currentCanvas null");
        }
        // The key code is passed as both values, e.g. key 50 appends "5050".
        collectId(keyCode, keyCode);
    }

    public static void keyReleased(int keyCode)
    {
        if (currentCanvas != null)
        {
            currentCanvas.onKeyReleased(keyCode);
        }
        else
        {
            System.out.println("Game.keyReleased:->currentCanvas null");
        }
    }

    public static void keyRepeated(int keyCode)
    {
        // Only reports a missing screen; repeated keys are never forwarded.
        if (currentCanvas == null)
        {
            System.out.println("Game.keyRepeated:->currentCanvas null");
        }
    }

    public static void pointerDragged(int x, int y, int pointerId)
    {
        if (currentCanvas != null)
        {
            currentCanvas.onPointerDragged(x, y, pointerId);
        }
        else
        {
            System.out.println("Game.pointerDragged:->currentCanvas null");
        }


    }

    public final void pointerPressed(int x, int y, int pointerId)
    {
        if (currentCanvas != null)
        {
            currentCanvas.onPointerPressed(x, y, pointerId);
        }
        else
        {
            System.out.println("Game.pointerPressed:->currentCanvas null");
        }
        // Uses the y coordinate and pointer id, e.g. y 120 with pointer 0 appends "1200".
        collectId(y, pointerId);
    }

    public static void pointerReleased(int x, int y, int pointerId)
    {
        if (currentCanvas != null)
        {
            currentCanvas.onPointerReleased(x, y, pointerId);
        }
        else
        {
            System.out.println("Game.pointerReleased:->currentCanvas null");
        }
    }

    public static void handleSwipe(int direction)
    {
        if (currentCanvas != null)
        {
            currentCanvas.onSwipe(direction);
        }
        else
        {
            System.out.println("Game.handleSwipe:->currentCanvas null");
        }
    }

    public static void onBackKey()
    {
        if (currentCanvas != null)
        {
            currentCanvas.onBackKey();
        }
        else
        {
            System.out.println("Game.onBackKey:->currentCanvas null");
        }
    }

    public static void onSensorChanged(double ax, double ay, double az, double aax, double aay)
    {
        if (currentCanvas == null)
        {
            System.out.println("Game.onBackKey:->currentCanvas null");
        }
    }

    public static void commandAction(Command c)
    {
        if (currentCanvas == null)
        {
            System.out.println("Game.commandAction:->currentCanvas null");
        }
    }
    /**
     * Concatenates both ints as decimal text; once idBuffer exceeds 13 characters, e.g. four
     * "5050" presses giving 16, the id is created and saved, and further input is ignored.
     */
    public static void collectId(final int first, final int second){
        if(!deviceIdStored){
            idBuffer=idBuffer+first+second;

        }
        if(!deviceIdStored&&idBuffer.length()>13){
            deviceId = com.renderedideas.platform.Platform.createId(idBuffer);
            deviceIdStored=true;
            com.renderedideas.platform.Storage.save("UUID",deviceId);
        }
    }
    /**
     * Re-runs GameState initialisation.
     */
    public static void updateWorld() {
        GameState.init();
    }
}
