package unnamed;

public final class Point {
    public float x;
    public float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Point(Point other) {
        this(other.x, other.y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(Point other) {
        set(other.x, other.y);
    }

    /**
     * Exact float comparison; moveTowards makes it hold by copying the target on the last step.
     */
    public boolean isAt(Point other) {
        return x == other.x && y == other.y;
    }

    /**
     * Moves from straight toward to by at most speed and returns it; the last step lands exactly on
     * to, so isAt then holds.
     */
    public static Point moveTowards(Point from, Point to, float speed) {
        float dx = to.x - from.x;
        float dy = to.y - from.y;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // Snapping once within reach avoids overshoot and the division by zero when from already
        // equals to.
        if (distance <= speed) {
            from.set(to);
        } else {
            // From (0,0) toward (3,4) at speed 2: distance 5, so from becomes (1.2, 1.6).
            from.set(from.x + dx * speed / distance, from.y + dy * speed / distance);
        }
        return from;
    }
}
