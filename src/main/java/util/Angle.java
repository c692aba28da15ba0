package util;

/** Integer angles in degrees, clockwise from screen-up. */
public final class Angle {
    /** atan(i / 32) in degrees for i = 0..32. */
    private static final int[] ATAN = {0, 2, 4, 5, 7, 9, 11, 12, 14, 16, 17, 19, 21, 22, 24, 25, 27, 28, 29, 31, 32, 33, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45};

    public static int angleOf(int dx, int dy) {
        int a = Math.abs(dx);
        int b = Math.abs(dy);
        if (a == 0 && b == 0) {
            return 0;
        }
        // angle from the vertical axis inside the quadrant
        int t = a <= b ? ATAN[a * 32 / b] : 90 - ATAN[b * 32 / a];
        int angle;
        if (dx >= 0) {
            angle = dy < 0 ? t : 180 - t;
        } else {
            angle = dy >= 0 ? 180 + t : 360 - t;
        }
        return angle % 360;
    }
}
