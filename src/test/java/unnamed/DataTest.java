/*
 * Checks data that needs no play screen: the tile tables and their id classifiers, the key–value
 * store saved and reopened by name, the request URL builder, and the high score and level progress
 * that GameState.preload restores. The store and preload tests hold GameMIDlet.lock because they
 * write shared storage and statics that the MIDlet's frames also use.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.renderedideas.platform.GameMIDlet;

public class DataTest {

    @BeforeClass
    public static void boot() throws InterruptedException {
        GameHarness.boot();
    }

    /**
     * Builds a bare tile that carries only a type id, which is all the classifiers below are
     * given.
     */
    private static Tile tile(int type) {
        Tile tile = new Tile();
        tile.tileType = type;
        return tile;
    }

    @Test
    public void tileTablesLoadHeightMapsAndClassifyTheirIds() {
        Tile.loadTables();
        assertTrue(Tile.hasHeightMap(tile(3)));
        assertTrue(Tile.hasHeightMap(tile(472)));
        assertFalse(Tile.hasHeightMap(tile(4)));
        // A null tile reports no height map; it doesn't throw.
        assertFalse(Tile.hasHeightMap(null));
        assertEquals(48, Tile.heightMaps[0].length);
        // Ids can share one height map: id 224's entry is the very array of id 0, not an equal
        // copy.
        assertSame(Tile.heightMaps[0], Tile.heightMaps[224]);
        // One id can fall in more than one slope class, as id 5 is both A and B.
        assertTrue(Tile.isSlopeA(tile(5)) && Tile.isSlopeB(tile(5)));
        assertTrue(Tile.isSlopeC(tile(11)) && Tile.isSlopeD(tile(7)) && Tile.isSlopeE(tile(3)));
        assertTrue(Tile.isSlopeF(tile(194)) && Tile.isSlopeG(tile(13)));
        assertTrue(Tile.isSpecial(tile(433)) && !Tile.isSpecial(tile(1)));
        assertTrue(Tile.isRing(tile(192)) && Tile.isRingEdge(tile(219)) && !Tile.isRingEdge(tile(220)));
        assertTrue(Tile.isFirstBlock(tile(211)) && Tile.isSecondBlock(tile(215)) && Tile.isSecondBlockEdge(tile(215)));
        assertTrue(Tile.isFirstExtra(tile(463)) && Tile.isSecondExtra(tile(466)));
        assertFalse(Tile.isEmptyGroup(tile(1)));
        assertTrue(Tile.isInHeightGroup(212));
    }

    @Test
    public void persistentStoreKeepsIntAndLongValuesAcrossInstances() {
        synchronized (GameMIDlet.lock) {
            PersistentStore store = new PersistentStore("testStore");
            store.putInt("lives", 5);
            store.putLong("time", 1L << 40);
            // Writing "lives" a second time replaces the value rather than adding an entry, so the
            // reopened store holds 2 keys.
            store.putInt("lives", 3);
            store.save();
            PersistentStore reopened = new PersistentStore("testStore");
            assertEquals(3, reopened.getInt("lives"));
            assertEquals(1L << 40, reopened.getLong("time"));
            assertEquals(2, reopened.size());
            // A missing key reads back as the type's minimum value, not as zero.
            assertEquals(Integer.MIN_VALUE, reopened.getInt("missing"));
            assertEquals(Long.MIN_VALUE, reopened.getLong("missing"));
        }
    }

    @Test
    public void analyticsUrlLeavesOutEmptyValuesAndKeepsAReusedNameInPlace() {
        AnalyticsRequest request = new AnalyticsRequest();
        // Only these two are set; parameters left empty, such as utmdt and utmr, must be absent,
        // while utmp keeps its fixed slot after utmhn even though it is set last.
        request.setParam("utmwv", "4");
        request.setParam("utmp", "menu");
        String url = request.buildUrl();
        assertTrue(url.startsWith("http://www.google-analytics.com/__utm.gif?utmwv=4&utmn="));
        assertTrue(url.endsWith("&utmhn=localhost&utmp=menu"));
        assertFalse(url.indexOf("utmdt") >= 0 || url.indexOf("utmr=") >= 0);
        // toString returns the same text as buildUrl.
        assertEquals(request.toString(), url);
    }

    @Test
    public void highScoreAndLevelProgressOutliveARestart() {
        synchronized (GameMIDlet.lock) {
            GameState.saveHighScore(4321);
            // Writes record s1 straight through Storage, then spoils the in-memory copies, so
            // preload must read both back. Characters 10 to 19 of levelProgress come from s1.
            com.renderedideas.platform.Storage.save("s1", "3540000000");
            GameState.highScore = 0;
            LevelData.levelProgress.setCharAt(10, '0');
            GameState.preload();
            assertEquals(4321, GameState.highScore);
            assertEquals("3540000000", LevelData.levelProgress.toString().substring(10, 20));
        }
    }
}
