/*
 * Static helpers for the game: a shared Random, rectangle tests, integer line interpolation, a
 * 32-slot image cache read from /img/<id>.png, and drawing routines. Most drawing helpers use the
 * static graphics field, which Engine.paint sets on each play frame, so they work only while
 * painting. Paths that reach drawPart return quietly when graphics is null, but fillRect,
 * drawOutline, drawLine, the clip methods and drawText throw NullPointerException instead. init
 * should run first, since it chooses the font that drawText and stringWidth use and preloads a
 * fixed set of images.
 */
package util;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.GameCanvas;

/** Random numbers, geometry, and drawing on the frame's shared Graphics. */
public final class RandomUtil {
    /** The Graphics of the frame being painted. */
    public static Graphics graphics;
    private static Random rnd = new Random();
    private static Font font = Font.getDefaultFont();
    /** Images by id, read from /img/<id>.png. */
    private static Image[] images = new Image[32];

    public static void init() {
        rnd = new Random();
        // A small system font replaces the default, and ScreenMetrics.init gets the same one.
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        ScreenMetrics.init(font);
        // Loaded at start so the first frames need no reads; later ids load on first draw.
        int[] preload = {2, 3, 8, 11, 12, 15, 16, 17, 18, 19, 20, 24, 25};
        for (int i = 0; i < preload.length; i++) {
            loadImage(preload[i]);
        }
    }

    public static int random(int min, int max) {
        // The range is inclusive: random(0, 6) calls nextInt(7) and returns 0 to 6; an empty or
        // reversed range returns min.
        if (max <= min) {
            return min;
        }
        return min + rnd.nextInt(max - min + 1);
    }

    public static boolean pointInRect(int px, int py, int rx, int ry, int w, int h) {
        // Half-open: a point at rx + w or ry + h is outside.
        return px >= rx && py >= ry && px < rx + w && py < ry + h;
    }

    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Edges that only touch don't count: x1 = 0, w1 = 10 and x2 = 10 give 10 > 10, false.
        return x1 + w1 > x2 && x1 < x2 + w2 && y1 + h1 > y2 && y1 < y2 + h2;
    }

    /** The y of the point at x on the line through (x0, y0) and (x1, y1). */
    public static int interpolateY(int x, int x0, int y0, int x1, int y1) {
        // A vertical line has no single y, so y1 is returned.
        if (x1 == x0) {
            return y1;
        }
        // Integer division truncates: on (0, 0) to (4, 10), x = 1 gives 10 / 4 = 2.
        return y0 + (x - x0) * (y1 - y0) / (x1 - x0);
    }

    public static int interpolateX(int y, int x0, int y0, int x1, int y1) {
        if (y1 == y0) {
            return x1;
        }
        return x0 + (y - y0) * (x1 - x0) / (y1 - y0);
    }

    /** Loads image img. */
    public static void loadImage(int img) {
        // Ids outside 0 to 31 throw ArrayIndexOutOfBoundsException here, before the try.
        if (images[img] == null) {
            try {
                InputStream in = GameCanvas.openResource(RandomUtil.class, "/img/" + img + ".png");
                // A missing file leaves the slot null, so the next draw tries again.
                if (in != null) {
                    images[img] = Image.createImage(in);
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Frees image img. */
    public static void freeImage(int img) {
        // The next draw of img reads it again.
        images[img] = null;
    }

    public static void drawSprite(Graphics g, int img, int x, int y, int w, int h, int sx, int sy, int transform, int anchor) {
        loadImage(img);
        drawPart(g, images[img], x, y, w, h, sx, sy, transform, anchor);
    }

    public static void drawTile(int img, int x, int y, int w, int h, int sx, int sy, int transform) {
        drawSprite(graphics, img, x, y, w, h, sx, sy, transform, 0);
    }

    public static void drawImagePart(Graphics g, Image img, int x, int y, int w, int h, int sx, int sy, int transform) {
        drawPart(g, img, x, y, w, h, sx, sy, transform, 0);
    }

    /** Part (sx, sy, w, h) of an image at (x, y), cut to the image's bounds. */
    private static void drawPart(Graphics g, Image img, int x, int y, int w, int h, int sx, int sy, int transform, int anchor) {
        if (g == null || img == null) {
            return;
        }
        // The width shrinks to what the image has right of sx: width 32, sx 24 and w 16 give w 8.
        w = Math.min(w, img.getWidth() - sx);
        h = Math.min(h, img.getHeight() - sy);
        if (w <= 0 || h <= 0 || sx < 0 || sy < 0) {
            return;
        }
        // Anchor 0 means top-left.
        g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    /** Draws value with the glyph of digit d at (gsx + d * gw, gsy); align 1 centres it in w. */
    public static void drawDigits(int img, int value, int x, int y, int w, int h, int gw, int gh, int gsx, int gsy, int align) {
        // The sign is dropped, so -42 is drawn as 42.
        String s = String.valueOf(Math.abs(value));
        // With align 1, two digits of gw 8 in w 40 start at x + (40 - 16) / 2 = x + 12.
        int left = align == 1 ? x + (w - s.length() * gw) / 2 : x;
        int top = y + (h - gh) / 2;
        for (int i = 0; i < s.length(); i++) {
            drawTile(img, left + i * gw, top, gw, gh, gsx + (s.charAt(i) - '0') * gw, gsy, 0);
        }
    }

    public static void fillRect(int x, int y, int w, int h, int rgb) {
        fillRect(graphics, x, y, w, h, rgb);
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h, int rgb) {
        g.setColor(rgb);
        g.fillRect(x, y, w, h);
    }

    public static void drawOutline(int x, int y, int w, int h, int rgb) {
        graphics.setColor(rgb);
        graphics.drawRect(x, y, w, h);
    }

    public static void drawLine(int x1, int y1, int x2, int y2, int rgb) {
        graphics.setColor(rgb);
        graphics.drawLine(x1, y1, x2, y2);
    }

    public static void setClip(int x, int y, int w, int h) {
        graphics.setClip(x, y, w, h);
    }

    public static void resetClip() {
        // A fixed 240 x 320 area, not the canvas size.
        graphics.setClip(0, 0, 240, 320);
    }

    public static void drawText(String s, int x, int y, int rgb) {
        graphics.setFont(font);
        graphics.setColor(rgb);
        graphics.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static int stringWidth(String s) {
        return font.stringWidth(s);
    }
}
