package unnamed;

/**
 * The level being played and its counts. The counts of the last checkpoint are kept for a restart
 * there; lives are not.
 */
public final class LevelData {
    public static int level;
    /**
     * One digit a level, 0 to 30: '0' locked, '4' unlocked, '5' cleared without achievement stars,
     * '1' to '3' the achievement stars earned.
     */
    public static StringBuffer levelProgress = new StringBuffer("0400000000000000000000000000000");
    public static int lives;
    public static float score;
    public static int collectedStars;
    public static int totalStars;
    public static int collectedTrophies;
    public static int totalTrophies;
    public static boolean inputLocked;
    public static int mapColumns;
    public static int mapRows;
    private static int checkpointStars;
    private static int checkpointTrophies;
    private static float checkpointScore;

    public static void reset() {
        // Counts are zeroed before the checkpoint is saved, so a restart from the start restores
        // zeros.
        lives = 6;
        score = 0;
        collectedStars = 0;
        collectedTrophies = 0;
        inputLocked = false;
        saveCheckpoint();
    }

    /** Level 0 is the survival track. */
    public static void setLevel(int n) {
        level = n;
        // Survival is 3000 columns, a story level 160; there are always 10 rows.
        mapColumns = n == 0 ? 3000 : 160;
        mapRows = 10;
    }

    public static void saveCheckpoint() {
        checkpointStars = collectedStars;
        checkpointTrophies = collectedTrophies;
        checkpointScore = score;
    }

    /**
     * Lives are left alone, so a restart still costs the life already lost.
     */
    public static void restoreCheckpoint() {
        collectedStars = checkpointStars;
        collectedTrophies = checkpointTrophies;
        score = checkpointScore;
    }
}
