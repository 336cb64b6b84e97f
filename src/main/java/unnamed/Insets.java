/*
 * Immutable, non-negative margins for the four sides of a box; the constructor checks all four
 * values together and accepts none of them if any is negative.
 */
package unnamed;

public class Insets {
    public final int top;
    public final int left;
    public final int bottom;
    public final int right;

    public Insets(int top, int left, int bottom, int right) {
        // A single negative side, e.g. (0, 2, -1, 3), fails this check, and the message lists all
        // four values.
        if (top >= 0 && left >= 0 && bottom >= 0 && right >= 0) {
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        } else {
            throw new IllegalArgumentException(
                    "All arguments should be >= 0; top: " +
                    top + ", left: " + left + ", bottom: " + bottom + ", right: " + right);
        }
    }

    /**
     * The fields are final and public, so each getter returns the same value as reading the field
     * directly.
     */
    public final synchronized int getTop() {
        return top;
    }

    public final synchronized int getLeft() {
        return left;
    }

    public final synchronized int getBottom() {
        return bottom;
    }

    public final synchronized int getRight() {
        return right;
    }
}
