package util;

import javax.microedition.lcdui.Font;

/** Sizes of the font the game writes with. */
public final class ScreenMetrics {
    /** Width of one CJK character. */
    public static int charWidth = 12;
    public static int lineHeight = 12;

    public static void init(Font f) {
        charWidth = f.charWidth('\u4e2d');
        lineHeight = f.getHeight();
    }
}
