/*
 * Caches the definition and image of each sprite kind in two Hashtables keyed by Integer, each
 * read from the jar through GameCanvas.openResource on first use. def parses the binary layout in
 * Def.load and keeps the result even when reading fails, so an absent or broken file gives an
 * empty or partly read Def from then on. image keeps trying until an image loads and returns null
 * in the meantime.
 */
package com;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Sprite data by kind: the stats and actions of /res/sprite/sp_<kind>.bin (layout in the README)
 * and the image /img/sp_<kind>.png.
 */
public final class ResourceCache {
    private final Hashtable defs = new Hashtable();
    private final Hashtable images = new Hashtable();

    /** Preloads the images of kind id; loading twice does nothing. */
    public void load(int id) {
        Integer key = new Integer(id);
        // Only a successful load adds an entry, so a missing image is retried on each call.
        if (images.get(key) == null) {
            try {
                InputStream in = GameCanvas.openResource(ResourceCache.class, "/img/sp_" + id + ".png");
                images.put(key, Image.createImage(in));
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Image image(int id) {
        load(id);
        return (Image) images.get(new Integer(id));
    }

    /** The definition of kind id, read once. */
    public Def def(int id) {
        Integer key = new Integer(id);
        Def def = (Def) defs.get(key);
        if (def == null) {
            def = new Def();
            try {
                InputStream in = GameCanvas.openResource(ResourceCache.class, "/res/sprite/sp_" + id + ".bin");
                def.load(new DataInputStream(in));
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stored after a failure too, so each kind's file is opened at most once.
            defs.put(key, def);
        }
        return def;
    }

    /** Stats and actions of one kind. */
    public static final class Def {
        int maxHp, power, speed, range, width, height;
        /**
         * Empty until load succeeds; Sprite treats empty arrays as a kind with no actions.
         */
        boolean[] loop = new boolean[0];
        /** [action][frame] ticks. */
        int[][] durations = new int[0][];
        /** [action][frame][box] = {type, dx, dy, w, h}. */
        short[][][][] boxes = new short[0][][][];

        void load(DataInputStream dis) throws java.io.IOException {
            maxHp = dis.readShort();
            power = dis.readShort();
            speed = dis.readShort();
            range = dis.readShort();
            // Unsigned bytes, 0 to 255 pixels.
            width = dis.readUnsignedByte();
            height = dis.readUnsignedByte();
            int actions = dis.readShort();
            loop = new boolean[actions];
            durations = new int[actions][];
            boxes = new short[actions][][][];
            for (int a = 0; a < actions; a++) {
                loop[a] = dis.readBoolean();
                // Frame and box counts are signed bytes, so at most 127 each.
                int frames = dis.readByte();
                durations[a] = new int[frames];
                boxes[a] = new short[frames][][];
                for (int f = 0; f < frames; f++) {
                    durations[a][f] = dis.readByte();
                    boxes[a][f] = new short[dis.readByte()][5];
                    for (int b = 0; b < boxes[a][f].length; b++) {
                        // Each box takes 9 bytes: a signed type byte, then dx, dy, w and h as
                        // shorts.
                        boxes[a][f][b][0] = dis.readByte();
                        for (int k = 1; k < 5; k++) {
                            boxes[a][f][b][k] = dis.readShort();
                        }
                    }
                }
            }
        }
    }
}
