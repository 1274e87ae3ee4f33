/*
 * Stand-in for the maker's engine (com.renderedideas.platform), which cannot be had: the world that
 * runs the rider and the entities of the map each frame and draws them.
 */
package com.renderedideas.platform;

import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import unnamed.Entity;
import unnamed.GamePlayView;
import unnamed.Player;
import unnamed.Rect;

public class GameWorld {
    public static FloatingTexts floatingTexts = new FloatingTexts();
    public static boolean loading;
    private static final Random random = new Random();

    public Player player;
    /** The player and the entities, kept in order of depth, lowest drawn first. */
    private final Vector entities = new Vector();

    public GameWorld(GamePlayView view) {
        floatingTexts = new FloatingTexts();
        player = new Player(view);
        add(player);
    }

    public void add(Entity entity) {
        int i = 0;
        while (i < entities.size() && ((Entity) entities.elementAt(i)).depth <= entity.depth) {
            i++;
        }
        entities.insertElementAt(entity, i);
    }

    /**
     * Runs the player, then every other entity; an entity whose box meets the player's is asked
     * first, and the player hears of it when the entity answers true.
     */
    public void update(float frames) {
        player.update();
        Entity[] current = new Entity[entities.size()];
        entities.copyInto(current);
        for (int i = 0; i < current.length; i++) {
            Entity entity = current[i];
            if (entity == player) {
                continue;
            }
            Platform.removeCurrent = false;
            entity.update();
            if (overlap(entity.box, player.box) && entity.collidesWith(player)) {
                player.collidesWith(entity);
            }
            if (Platform.removeCurrent) {
                entities.removeElement(entity);
            }
        }
        Platform.removeCurrent = false;
        floatingTexts.update();
        Platform.clearAll = false;
    }

    private static boolean overlap(Rect a, Rect b) {
        return a.left < b.right && b.left < a.right && a.top < b.bottom && b.top < a.bottom;
    }

    public void paint(Graphics g) {
        for (int i = 0; i < entities.size(); i++) {
            ((Entity) entities.elementAt(i)).paint(g);
        }
    }

    /** Removes every entity but the player. */
    public void dispose() {
        entities.removeAllElements();
        entities.addElement(player);
    }

    /** A whole number from 0 up to, not including, n. */
    public static int random(int n) {
        return random.nextInt(n);
    }

    public static void freeMemory(int passes, int pauseMs) {
        for (int i = 0; i < passes; i++) {
            System.gc();
            try {
                Thread.sleep(pauseMs);
            } catch (InterruptedException e) {
            }
        }
    }

    public static void beginLoading() {
        loading = true;
    }

    public static void endLoading() {
        loading = false;
    }

    public static void showAlert(String title, String text) {
        Display display = Display.getDisplay(GameMIDlet.instance);
        display.setCurrent(new Alert(title, text, null, AlertType.ERROR), display.getCurrent());
    }

    /** Posting to the social feed is the host's work: the feed URL with the score is handed to it. */
    public static void postScore(int score, String url) {
        try {
            GameMIDlet.instance.platformRequest(url + "?score=" + score);
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        }
    }
}
