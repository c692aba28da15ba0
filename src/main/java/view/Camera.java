package view;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.GameCanvas;

import util.Screen;

/**
 * The camera and the stage map. A stage file /res/stage/st_<stage>.bin holds the map and the
 * objects placed on it (layout in the README).
 */
public final class Camera {
    /** Top-left of the view in world pixels. */
    public static int x, y;
    /** Size of the stage in pixels. */
    public static int mapWidth, mapHeight;
    public static int tileWidth = 16, tileHeight = 16;
    /** Tile set 0..2. */
    public static int theme;
    /** [column][row]: 0 floor, 1 wall, 2..79 marked floor. */
    public static short[][] tiles = new short[0][0];
    private static final int[][] COLOURS = {{0x3c5a28, 0x1e2814}, {0x6e5a3c, 0x32281e}, {0x464650, 0x141418}};

    public static void loadStage(int stage, Vector items, Vector decor, Vector actors) {
        try {
            InputStream in = GameCanvas.openResource(Camera.class, "/res/stage/st_" + stage + ".bin");
            DataInputStream dis = new DataInputStream(in);
            int cols = dis.readShort();
            int rows = dis.readShort();
            tiles = new short[cols][rows];
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    tiles[col][row] = (short) dis.readUnsignedByte();
                }
            }
            mapWidth = cols * tileWidth;
            mapHeight = rows * tileHeight;
            readObjects(dis, items);
            readObjects(dis, decor);
            readObjects(dis, actors);
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void readObjects(DataInputStream dis, Vector into) throws java.io.IOException {
        int count = dis.readShort();
        for (int i = 0; i < count; i++) {
            into.addElement(new short[]{dis.readShort(), dis.readShort(), dis.readShort()});
        }
    }

    public static void clear() {
        tiles = new short[0][0];
        mapWidth = mapHeight = 0;
        x = y = 0;
    }

    /** True where a world point lies on a wall or off the map. */
    public static boolean isBlocked(int px, int py) {
        if (px < 0 || py < 0 || px >= mapWidth || py >= mapHeight) {
            return true;
        }
        return tiles[px / tileWidth][py / tileHeight] == 1;
    }

    public static void centerOn(int cx, int cy) {
        x = Math.max(0, Math.min(cx - Screen.viewWidth / 2, mapWidth - Screen.viewWidth));
        y = Math.max(0, Math.min(cy - Screen.viewHeight / 2, mapHeight - Screen.viewHeight));
    }

    /** Draws the tiles in view at (-x, -y). */
    public static void draw(Graphics g) {
        g.setClip(0, 0, 240, 320);
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        int[] colours = COLOURS[theme];
        for (int col = Math.max(0, x / tileWidth); col < tiles.length && col * tileWidth < x + Screen.viewWidth; col++) {
            for (int row = Math.max(0, y / tileHeight); row < tiles[col].length && row * tileHeight < y + Screen.viewHeight; row++) {
                g.setColor(colours[tiles[col][row] == 1 ? 1 : 0]);
                g.fillRect(col * tileWidth - x, row * tileHeight - y, tileWidth, tileHeight);
            }
        }
    }
}
