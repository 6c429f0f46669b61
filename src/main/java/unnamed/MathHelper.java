/*
 * Static helpers that return the smaller of two or of three ints.
 */
package unnamed;

final class MathHelper {
    private MathHelper() {
    }

    static int min(int a, int b) {
        return Math.min(a, b);
    }

    static int min(int a, int b, int c) {
        return Math.min(Math.min(a, b), c);
    }
}
