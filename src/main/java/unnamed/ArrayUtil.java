/*
 * Static helpers for primitive arrays and floats: linear membership tests, zero-padded growth and
 * copying, and clamping or stepping a float toward a target.
 */
package unnamed;

public final class ArrayUtil {

    public static boolean contains(short[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    /** A copy with extra zeros at the end. */
    public static int[] extend(int[] values, int extra) {
        // New int arrays start as zeros, so only the old length is copied; extend({1, 2}, 2) gives
        // {1, 2, 0, 0}.
        int[] longer = new int[values.length + extra];
        System.arraycopy(values, 0, longer, 0, values.length);
        return longer;
    }

    public static int[] copy(int[] values) {
        return extend(values, 0);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : value > max ? max : value;
    }

    /** Moves value toward target by at most step, landing on target exactly. */
    public static float approach(float value, float target, float step) {
        // approach(5, 8, 2) gives 7, then approach(7, 8, 2) gives 8 rather than 9, so repeated
        // calls stop on the target.
        return value < target ? Math.min(value + step, target) : Math.max(value - step, target);
    }
}
