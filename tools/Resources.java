/*
 * Writes binary game data with big-endian DataOutputStreams, plus single-colour PNG placeholders,
 * under the folder named by args[0]. main first writes the HUD images. It then writes one sprite
 * file and PNG per kind, each holding stats followed by actions made of frames of typed boxes.
 * Each of nine stages then gets a tile map with three object lists and two scripts, and one extra
 * script follows. Every writer resolves its path against the shared static out, which main sets
 * first.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Writes the game's data files (layouts in the README) and its blank placeholder images into the
 * folder given as the first argument. The build runs it before the resources are copied.
 */
public class Resources {
    /**
     * Must be set before file or png is called.
     */
    static File out;
    /**
     * Unit steps by facing index: facing 0 steps y by -1, 1 steps x by -1, 2 steps y by +1, and 3
     * steps x by +1.
     */
    static final int[][] DIR = {{0, -1}, {-1, 0}, {0, 1}, {1, 0}};
    /**
     * One entry per stage, added to kind numbers in stage(); for example, stage 1 (value 1) gets
     * enemies 23, 11, 14, 17 and 20 and object 7.
     */
    static final int[] CELL_KINDS = {0, 1, 1, 0, 0, 1, 0, 1, 2};
    /**
     * stage() uses these points only to widen the map, each needing 4 more columns and rows; stage
     * 1 gives 91 columns (87 + 4) and keeps 40 rows.
     */
    static final int[][][] ZONES = {{{31, 10}}, {{17, 9}, {58, 35}, {56, 6}, {87, 9}}, {{28, 64}, {2, 46}, {6, 19}},
        {{38, 46}, {24, 65}, {8, 17}, {70, 32}}, {{8, 74}, {62, 62}, {8, 32}}, {{11, 29}, {40, 17}, {49, 53}},
        {{78, 76}, {43, 50}, {8, 80}, {6, 19}}, {{8, 51}, {24, 16}, {68, 37}, {66, 76}}, {{13, 92}, {12, 24}, {65, 19}, {64, 64}}};
    /** The first two script ids of each stage's row of GameCanvas.stageScripts: its start and its end. */
    static final int[][] SCRIPTS = {{26, 57}, {0, 1}, {3, 4}, {5, 6}, {9, 10}, {12, 13}, {15, 16}, {18, 19}, {22, 23}};

    public static void main(String[] args) throws IOException {
        out = new File(args[0]);
        // Each entry is {image number, width, height}; image 1 alone gets the darker colour.
        int[][] hud = {{1, 240, 72}, {2, 60, 20}, {3, 180, 18}, {8, 64, 48}, {11, 21, 9}, {12, 95, 69}, {15, 78, 36},
            {16, 190, 30}, {17, 57, 48}, {18, 200, 25}, {19, 90, 22}, {20, 60, 44}, {24, 24, 25}, {25, 24, 24}};
        for (int[] h : hud) {
            png("img/" + h[0] + ".png", h[1], h[2], h[0] == 1 ? 0x282830 : 0x808088);
        }
        png("menuIcon.png", 24, 12, 0x808088);
        png("armOpen.png", 110, 26, 0x808088);
        // Keeps insertion order, so sprites are written in the listed order; a kind put twice
        // would keep only its last stats.
        Map<Integer, int[]> kinds = new LinkedHashMap<>();
        // kind: maxHp, power, speed, range, width, height, colour
        kinds.put(44, new int[]{150, 10, 0, 0, 16, 24, 0x3c6ee6});
        for (int k : new int[]{10, 11, 12}) kinds.put(k, new int[]{60, 4, 0, 110, 16, 20, 0x3cc85a});
        for (int k : new int[]{22, 23, 24}) kinds.put(k, new int[]{250, 4, 0, 100, 32, 32, 0x28a046});
        for (int k : new int[]{36, 37, 39}) kinds.put(k, new int[]{30, 3, 2, 70, 16, 20, 0xdc3c3c});
        kinds.put(38, new int[]{50, 5, 1, 90, 18, 22, 0xc82828});
        for (int k : new int[]{40, 41, 42}) kinds.put(k, new int[]{200, 6, 1, 120, 32, 32, 0xa01414});
        for (int k : new int[]{19, 20, 21}) kinds.put(k, new int[]{120, 4, 0, 110, 32, 32, 0x963c3c});
        for (int k : new int[]{25, 26}) kinds.put(k, new int[]{80, 5, 0, 90, 24, 24, 0xaa503c});
        for (int k : new int[]{13, 14, 15, 16, 17, 18}) kinds.put(k, new int[]{0, 0, 0, 0, 24, 24, 0x5a5a3c});
        for (int k : new int[]{7, 27, 30, 45}) kinds.put(k, new int[]{0, 0, 0, 0, 16, 16, 0x645032});
        kinds.put(34, new int[]{1, 0, 0, 0, 14, 12, 0xe6c828});
        kinds.put(33, new int[]{0, 0, 0, 0, 16, 16, 0xe6e6ff});
        kinds.put(35, new int[]{0, 0, 0, 0, 6, 6, 0xfff050});
        kinds.put(43, new int[]{0, 0, 0, 0, 8, 8, 0xff9628});
        for (Map.Entry<Integer, int[]> e : kinds.entrySet()) {
            sprite(e.getKey(), e.getValue());
        }
        // Nine stages, matching the lengths of CELL_KINDS, ZONES and SCRIPTS.
        for (int s = 0; s < 9; s++) {
            stage(s);
            scripts(s);
        }
        // on stage 0 with one enemy left, once script variable 0 holds 1
        script(103, new Object[][]{{1, 0, 1, 0}}, new Object[][]{{0, 0, 1}},
            new Object[][][]{{{10, 2, "\u53ea\u5269\u4e00\u4e2a\u654c\u4eba\u4e86"}}});
    }

    /**
     * Creates missing parent folders; the caller owns the stream and must close it.
     */
    static DataOutputStream file(String name) throws IOException {
        File f = new File(out, name);
        f.getParentFile().mkdirs();
        return new DataOutputStream(new FileOutputStream(f));
    }

    /**
     * Fills every pixel with one colour; BufferedImage rejects a width or height of zero.
     */
    static void png(String name, int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        File f = new File(out, name);
        f.getParentFile().mkdirs();
        ImageIO.write(img, "png", f);
    }

    /** One frame: duration, then boxes {type, dx, dy, w, h}. */
    static void frame(DataOutputStream d, int duration, List<int[]> boxes) throws IOException {
        d.writeByte(duration);
        d.writeByte(boxes.size());
        for (int[] b : boxes) {
            d.writeByte(b[0]);
            for (int k = 1; k < 5; k++) {
                d.writeShort(b[k]);
            }
        }
    }

    /**
     * Writes the same duration and boxes into every one of the frames.
     */
    static void action(DataOutputStream d, boolean loop, int frames, int duration, List<int[]> boxes) throws IOException {
        d.writeBoolean(loop);
        d.writeByte(frames);
        for (int f = 0; f < frames; f++) {
            frame(d, duration, boxes);
        }
    }

    /** n muzzle boxes 16 px ahead of facing f, spread across it in the order of hitOffsets. */
    static void muzzles(List<int[]> boxes, int type, int f, int n) {
        // Offsets for 1 to 4 muzzles; any other n is out of the array's range. For facing 3 with
        // n=2, x stays 16 and y becomes -12 ± 4, giving 4×4 boxes at (14, -18) and (14, -10).
        int[][] spread = {{0}, {-4, 4}, {-6, 0, 6}, {-9, -3, 3, 9}};
        for (int s : spread[n - 1]) {
            int x = DIR[f][0] * 16 + (DIR[f][1] != 0 ? s : 0);
            int y = -12 + DIR[f][1] * 16 + (DIR[f][0] != 0 ? s : 0);
            boxes.add(new int[]{type, x - 2, y - 2, 4, 4});
        }
    }

    /**
     * Layout: four shorts (maxHp, power, speed, range), width and height as bytes, an action
     * count, then the actions. Kinds 35, 33 and 43 have their own action tables; all others get 21
     * actions.
     */
    static void sprite(int kind, int[] k) throws IOException {
        DataOutputStream d = file("res/sprite/sp_" + kind + ".bin");
        for (int i = 0; i < 4; i++) {
            d.writeShort(k[i]);
        }
        d.writeByte(k[4]);
        d.writeByte(k[5]);
        List<int[]> small = new ArrayList<>();
        // Centred on the origin, unlike body below, which stands on it.
        small.add(new int[]{0, -k[4] / 2, -k[5] / 2, k[4], k[5]});
        if (kind == 35) {
            d.writeShort(35);
            small.clear();
            small.add(new int[]{2, -3, -3, 6, 6});
            small.add(new int[]{4, 0, 0, 2, 2});
            // Actions 12–15 are one-shot beams along DIR[a-12]. For a=15 the box is (0, -6, 200,
            // 12), reaching 200 px right; for a=12 it is (-6, -200, 12, 200), reaching up.
            for (int a = 0; a < 35; a++) {
                if (a >= 12 && a < 16) {
                    int[] dir = DIR[a - 12];
                    List<int[]> beam = new ArrayList<>();
                    beam.add(new int[]{2, dir[0] == 0 ? -6 : dir[0] > 0 ? 0 : -200, dir[1] == 0 ? -6 : dir[1] > 0 ? 0 : -200,
                        dir[0] == 0 ? 12 : 200, dir[1] == 0 ? 12 : 200});
                    action(d, false, 4, 2, beam);
                } else {
                    action(d, true, 3, 2, small);
                }
            }
        } else if (kind == 33) {
            d.writeShort(28);
            for (int a = 0; a < 28; a++) {
                // Action 26 has six frames of duration 1; the others have three frames of duration
                // 2.
                action(d, true, a == 26 ? 6 : 3, a == 26 ? 1 : 2, small);
            }
        } else if (kind == 43) {
            d.writeShort(4);
            for (int a = 0; a < 4; a++) {
                action(d, false, 3, 2, small);
            }
        } else {
            d.writeShort(21);
            List<int[]> body = new ArrayList<>();
            // Spans from y = -height to 0, so the origin is the bottom centre.
            body.add(new int[]{0, -k[4] / 2, -k[5], k[4], k[5]});
            // Adds a 3 px type-7 bar 5 px above the body for kinds with positive maxHp, except 34.
            if (k[0] > 0 && kind != 34) {
                body.add(new int[]{7, -k[4] / 2, -k[5] - 5, k[4], 3});
            }
            for (int a = 0; a < 21; a++) {
                // Facing cycles 0–3 with the action index, in the same order as DIR.
                int f = a % 4;
                List<int[]> boxes = new ArrayList<>(body);
                // Only kind 44, in actions 8–11 and 16–19, gets muzzle boxes of types 4, 5, 6, 9
                // and 10 (1, 1, 2, 3 and 4 boxes) and a 24×24 type-12 box 20 px ahead; for facing
                // 3 that box sits at (8, -24).
                if (kind == 44 && (a >= 8 && a < 12 || a >= 16 && a < 20)) {
                    muzzles(boxes, 4, f, 1);
                    muzzles(boxes, 5, f, 1);
                    muzzles(boxes, 6, f, 2);
                    muzzles(boxes, 9, f, 3);
                    muzzles(boxes, 10, f, 4);
                    boxes.add(new int[]{12, DIR[f][0] * 20 - 12, -24 + DIR[f][1] * 20, 24, 24});
                }
                // Actions 0–7 and 20 loop; 0–3 are one frame of duration 10, and the rest are two
                // frames of duration 3.
                action(d, a < 8 || a == 20, a < 4 ? 1 : 2, a < 4 ? 10 : 3, boxes);
            }
        }
        d.close();
        // The PNG uses the kind's width and height from k[4] and k[5].
        png("img/sp_" + kind + ".png", k[4], k[5], k[6]);
    }

    /**
     * A count, then every value as a short; every list here holds {kind, x, y} triples in pixels.
     */
    static void objects(DataOutputStream d, int[][] objects) throws IOException {
        d.writeShort(objects.length);
        for (int[] o : objects) {
            for (int v : o) {
                d.writeShort(v);
            }
        }
    }

    /**
     * The map starts at 30×40 tiles and is grown by ZONES. It is walled with tile 1 on every edge,
     * with two fixed wall runs and tile 2 at row 12, column 8; px and py are that 16 px cell's
     * centre, (136, 200).
     */
    static void stage(int s) throws IOException {
        int ck = CELL_KINDS[s];
        int cols = 30;
        int rows = 40;
        for (int[] z : ZONES[s]) {
            cols = Math.max(cols, z[0] + 4);
            rows = Math.max(rows, z[1] + 4);
        }
        int[][] tiles = new int[rows][cols];
        for (int c = 0; c < cols; c++) {
            tiles[0][c] = tiles[rows - 1][c] = 1;
        }
        for (int r = 0; r < rows; r++) {
            tiles[r][0] = tiles[r][cols - 1] = 1;
        }
        for (int c = 18; c < 23; c++) {
            tiles[14][c] = 1;
        }
        for (int c = 4; c < 8; c++) {
            tiles[8][c] = 1;
        }
        tiles[12][8] = 2;
        int px = 8 * 16 + 8;
        int py = 12 * 16 + 8;
        DataOutputStream d = file("res/stage/st_" + s + ".bin");
        d.writeShort(cols);
        d.writeShort(rows);
        // Row-major, one byte per tile.
        for (int[] row : tiles) {
            for (int t : row) {
                d.writeByte(t);
            }
        }
        objects(d, new int[][]{{45, px + 40, py}});
        // Stages with kind offset 1 use object 7 instead of 27, and offset 0 uses 30 instead of
        // 45.
        objects(d, new int[][]{{ck == 1 ? 7 : 27, px - 40, py - 40}, {45, px + 64, py + 80}, {ck == 0 ? 30 : 45, px + 96, py - 60}});
        List<int[]> actors = new ArrayList<>();
        // Offsets by ck; stage 8 (ck 2) gets 24, 12, 12, 15, 18 and 21.
        int[][] base = {{44, px, py}, {22 + ck, px - 48, py + 60}, {10 + ck, px - 24, py + 40}, {10 + ck, px + 24, py + 40},
            {13 + ck, px + 70, py + 120}, {16 + ck, px - 70, py + 140}, {36, px + 40, py + 200}, {37, px + 90, py + 220},
            {19 + ck, px + 120, py + 300}, {34, px + 40, py - 40}};
        for (int[] a : base) {
            actors.add(a);
        }
        // Adds an actor on stages 2, 5 and 8, choosing 41, 40 or 42 by ck; stages 2 and 5 get 40,
        // and stage 8 gets 42.
        if (s % 3 == 2 || s == 8) {
            actors.add(new int[]{new int[]{41, 40, 42}[ck], px + 60, py + 360});
        }
        if (s >= 3) {
            actors.add(new int[]{25, px - 40, py + 320});
        }
        objects(d, actors.toArray(new int[0][]));
        d.close();
    }

    /**
     * Opcode as a short, argument count as a byte, then each argument tagged 0 with an int or 1
     * with a UTF string; {20, 0, 1} becomes short 20, byte 2, then 0 + int 0 and 0 + int 1.
     * Anything that is not an Integer is cast to String.
     */
    static void step(DataOutputStream d, Object[] step) throws IOException {
        d.writeShort((Integer) step[0]);
        d.writeByte(step.length - 1);
        for (int i = 1; i < step.length; i++) {
            if (step[i] instanceof Integer) {
                d.writeByte(0);
                d.writeInt((Integer) step[i]);
            } else {
                d.writeByte(1);
                d.writeUTF((String) step[i]);
            }
        }
    }

    /**
     * Writes the trigger file sc_id (flag, conditions, guards) and the body file te_id (blocks of
     * steps) as a pair under the same id.
     */
    static void script(int id, Object[][] conditions, Object[][] guards, Object[][][] blocks) throws IOException {
        DataOutputStream d = file("res/script/sc_" + id + ".bin");
        d.writeBoolean(false);
        d.writeShort(conditions.length);
        for (Object[] c : conditions) {
            step(d, c);
        }
        d.writeShort(guards.length);
        for (Object[] g : guards) {
            step(d, g);
        }
        d.close();
        d = file("res/script/te_" + id + ".bin");
        d.writeShort(blocks.length);
        for (Object[][] block : blocks) {
            d.writeShort(block.length);
            for (Object[] s : block) {
                step(d, s);
            }
        }
        d.close();
    }

    /** Each stage: a start script on trigger 0 and an end script when no enemy is left. */
    static void scripts(int s) throws IOException {
        List<Object[]> first = new ArrayList<>();
        first.add(new Object[]{22});
        // The text embeds the one-based stage number, so stage 2 shows 3.
        first.add(new Object[]{3, 0, "\u7b2c" + (s + 1) + "\u5173 \u51c6\u5907\u51fa\u51fb"});
        first.add(new Object[]{18, 0, 10});
        first.add(new Object[]{25, s, 0, 0});
        if (s == 2 || s == 4) {
            // the trial's weapon is pending before command 11 starts its countdown
            first.add(new Object[]{24});
        }
        first.add(new Object[]{11});
        first.add(new Object[]{20, 0, 1});
        first.add(new Object[]{20, 1, 5});
        first.add(new Object[]{20, 2, 0});
        Object[][][] extra = {
            {{1, 31, 10}, {2}, {10, 4, "\u6309\u0035\u952e\u5c04\u51fb\uff01"}, {23, 3}, {6, 5}, {0, 4, 4}, {8, 10}, {9, 1},
                {5, "\u6d88\u706d\u6240\u6709\u654c\u4eba"}, {4, 0, 1}},
            {{13}, {8, 10}, {12}, {14, 1, 2, 0, 12, 24, 0}, {17, 1, 1, -1, 14, 26, 0}, {28}, {26}},
            {{15}, {16}, {19}, {27, s, 1, 0, 10}},
            {{21}, {22}, {6, 12}},
            {{5, "\u6467\u6bc1\u5de6\u4fa7\u866b\u6d1e"}},
        };
        // Only stages 0–4 have extra steps.
        if (s < extra.length) {
            for (Object[] e : extra[s]) {
                first.add(e);
            }
        }
        // The start script runs on condition {0, s} with no guards; its second block is the single
        // step {21}.
        script(SCRIPTS[s][0], new Object[][]{{0, s}}, new Object[0][],
            new Object[][][]{first.toArray(new Object[0][]), {{21}}});
        // The end script runs on condition {1, s, 0, 0}.
        script(SCRIPTS[s][1], new Object[][]{{1, s, 0, 0}}, new Object[0][],
            new Object[][][]{{{22}, {3, 4, "\u80dc\u5229\uff01"}, {7}}});
    }
}
