package unnamed;

import com.renderedideas.platform.Bitmap;

/**
 * Plays an entity's frame sequences by time. A sequence that has played its loops holds its last
 * frame and tells the entity with onEvent(1).
 */
public final class AnimationPlayer {
    public Bitmap[][] frames = new Bitmap[0][];
    /** Milliseconds each frame shows, by sequence and frame. */
    public int[][] durations = new int[0][];
    public int currentSequence;
    public int frameIndex;
    private int loopsLeft = -1;
    private long frameStart = System.currentTimeMillis();
    private final Entity entity;

    public AnimationPlayer(Entity entity) {
        this.entity = entity;
    }

    /** Adds a sequence whose frames each show for duration ms. */
    public void play(Bitmap[] sequence, int duration) {
        // The new sequence's index is the count before the call, so the first play makes sequence
        // 0. Each call copies both arrays into ones a slot longer.
        int count = frames.length;
        Bitmap[][] moreFrames = new Bitmap[count + 1][];
        int[][] moreDurations = new int[count + 1][];
        System.arraycopy(frames, 0, moreFrames, 0, count);
        System.arraycopy(durations, 0, moreDurations, 0, count);
        moreFrames[count] = sequence;
        moreDurations[count] = new int[sequence.length];
        for (int i = 0; i < sequence.length; i++) {
            moreDurations[count][i] = duration;
        }
        frames = moreFrames;
        durations = moreDurations;
    }

    /**
     * Plays sequence loops times, -1 for ever. The sequence starts over from its first frame unless
     * it is already playing and restart is false.
     */
    public void setSequence(int sequence, boolean restart, int loops) {
        // Asking again for the playing sequence without restart keeps its frame and timer, so
        // callers may ask every frame.
        if (restart || sequence != currentSequence) {
            currentSequence = sequence;
            frameIndex = 0;
            frameStart = System.currentTimeMillis();
        }
        loopsLeft = loops;
    }

    public void update() {
        long now = System.currentTimeMillis();
        // loopsLeft 0 holds the last frame. At most one frame advances per call, so a long gap
        // delays frames rather than skipping them.
        if (loopsLeft == 0 || now - frameStart < durations[currentSequence][frameIndex]) {
            return;
        }
        frameStart = now;
        if (frameIndex + 1 < frames[currentSequence].length) {
            frameIndex++;
        } else if (loopsLeft != 1) {
            frameIndex = 0;
            if (loopsLeft > 0) {
                loopsLeft--;
            }
        } else {
            // On the last frame of the last loop it stays put and reports once; later calls return
            // early.
            loopsLeft = 0;
            entity.onEvent(1);
        }
    }

    public int getWidth() {
        // Sizes come from the current frame and may differ from frame to frame.
        return frames[currentSequence][frameIndex].getWidth();
    }

    public int getHeight() {
        return frames[currentSequence][frameIndex].getHeight();
    }
}
