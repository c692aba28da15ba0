package util;

/** The phone screen that the camera shows. */
public final class Screen {
    public static int viewWidth = 240;
    public static int viewHeight = 320;
    public static final int fullHeight = 320;
    /** Height of the area the banners are placed in; only paintGame sets it. */
    public static int areaHeight = fullHeight;
}
