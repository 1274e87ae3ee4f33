/*
 * Stand-in for the maker's engine (com.renderedideas.platform), which cannot be had: the MIDlet the
 * host starts. It shows one full-screen canvas, runs the game's frames and hands it the input.
 */
package com.renderedideas.platform;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;

public class GameMIDlet extends MIDlet implements Runnable, CommandListener {
    /** Held while the game updates, paints or takes input, so that these never overlap. */
    public static final Object lock = new Object();
    private static final int FRAME_MS = 33;
    /** The phone's clear key, Backspace on a PC keyboard, serves as the back key. */
    private static final int BACK_KEY = -8;

    public static GameMIDlet instance;

    private final Command ok = new Command("OK", Command.OK, 1);
    private final Command cancel = new Command("Cancel", Command.CANCEL, 2);
    private GameCanvas canvas;
    private boolean gestures;
    private TextBox input;
    private String answer;

    private final class GameCanvas extends Canvas {
        GameCanvas() {
            setFullScreenMode(true);
        }

        protected void paint(Graphics g) {
            synchronized (lock) {
                if (Game.instance != null) {
                    Game.paint(g);
                }
            }
        }

        protected void keyPressed(int keyCode) {
            synchronized (lock) {
                if (Game.instance != null && keyCode == BACK_KEY) {
                    Game.onBackKey();
                } else if (Game.instance != null) {
                    Game.instance.keyPressed(keyCode);
                }
            }
        }

        protected void keyReleased(int keyCode) {
            synchronized (lock) {
                if (Game.instance != null) {
                    Game.keyReleased(keyCode);
                }
            }
        }

        protected void keyRepeated(int keyCode) {
            synchronized (lock) {
                if (Game.instance != null) {
                    Game.keyRepeated(keyCode);
                }
            }
        }

        protected void pointerPressed(int x, int y) {
            synchronized (lock) {
                if (Game.instance != null) {
                    Game.instance.pointerPressed(x, y, 0);
                }
            }
        }

        protected void pointerReleased(int x, int y) {
            synchronized (lock) {
                if (Game.instance != null) {
                    Game.pointerReleased(x, y, 0);
                }
            }
        }

        protected void pointerDragged(int x, int y) {
            synchronized (lock) {
                if (Game.instance != null) {
                    Game.pointerDragged(x, y, 0);
                }
            }
        }
    }

    protected void startApp() {
        if (instance != null) {
            synchronized (lock) {
                Game.resume();
            }
            return;
        }
        instance = this;
        canvas = new GameCanvas();
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(this).start();
    }

    protected void pauseApp() {
        synchronized (lock) {
            Game.pause();
        }
    }

    protected void destroyApp(boolean unconditional) {
    }

    /** Waits for the canvas to be shown, so that its size is known, then runs the frames. */
    public void run() {
        try {
            while (!canvas.isShown()) {
                Thread.sleep(10);
            }
            synchronized (lock) {
                new Game();
                Game.updateWorld();
            }
            while (true) {
                long start = System.currentTimeMillis();
                synchronized (lock) {
                    Game.update();
                }
                canvas.repaint();
                canvas.serviceRepaints();
                Thread.sleep(Math.max(1, FRAME_MS - (System.currentTimeMillis() - start)));
            }
        } catch (InterruptedException e) {
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        synchronized (input) {
            answer = command == ok ? input.getString() : null;
            input.notifyAll();
        }
    }

    public int getWidth() {
        return canvas.getWidth();
    }

    public int getHeight() {
        return canvas.getHeight();
    }

    public boolean isTouchSupported() {
        return canvas.hasPointerEvents();
    }

    /** MIDP has no gestures: the flag is kept and no swipe is ever reported. */
    public void enableGestures() {
        gestures = true;
    }

    public void disableGestures() {
        gestures = false;
    }

    /** Asks the user for a line of text; returns it on OK and null on Cancel. */
    public String getUserInput(String prompt) {
        TextBox box = new TextBox(prompt, "", 32, TextField.ANY);
        box.addCommand(ok);
        box.addCommand(cancel);
        box.setCommandListener(this);
        synchronized (box) {
            input = box;
            answer = null;
            Display.getDisplay(this).setCurrent(box);
            try {
                box.wait();
            } catch (InterruptedException e) {
            }
        }
        input = null;
        Display.getDisplay(this).setCurrent(canvas);
        return answer;
    }
}
