package com;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import util.Updatable;

/**
 * All state below is static, so every GameCanvas instance shares one board, one set of tables and
 * one data array. A new instance starts with whatever the previous one left behind, and starting
 * over means resetting these fields by hand.
 */
public final class GameCanvas extends Canvas implements Updatable, Runnable {
    /**
     * Eight {dx, dy} steps in screen coordinates, where y grows downward. Indices 0 to 3 are up,
     * left, down and right. Indices 4 to 7 are the diagonals up-left, down-left, down-right and
     * up-right. Within each group of four, the opposite direction is two places on: (d + 2) % 4
     * for 0 to 3, and 4 + (d - 2) % 4 for 4 to 7. Reordering the entries breaks that arithmetic.
     */
    public static final int[][] DIR_OFFSETS = {{0, -1}, {-1, 0}, {0, 1}, {1, 0}, {-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
    /**
     * Vector synchronizes each single call, but a loop over size() and elementAt() is not atomic
     * as a whole. If run() executes on another thread and changes one of these lists during such a
     * loop, indices can shift or fall out of range. The loop needs an outer lock on the Vector.
     */
    private static Vector itemSpawns = new Vector();
    private static Vector effects = new Vector();
    private static Vector sprites = new Vector();
    public static int stage = 0;
    /**
     * 24 rows by 48 columns gives 1152 cells. These fields are private and not final, so only this
     * class can change the board size.
     */
    private static int boardRows = 24;
    private static int boardCols = 48;
    /**
     * paused and isPaused are independent: paused is private, isPaused is public, and setting one
     * leaves the other unchanged.
     */
    private static boolean paused = false;
    public static boolean isPaused = false;
    /**
     * Nine entries, matching the nine rows of activeZones and the other nine-row tables. Only 0, 1
     * and 2 occur, and 2 appears only at the last index.
     */
    public static final int[] cellKinds = {0, 1, 1, 0, 0, 1, 0, 1, 2};
    public static final String[] labels = {"2.dot", "1.dot", "3.dot"};
    /**
     * Starts null, as do auxUnit, helper and cursor. Dereferencing any of them before assignment
     * throws NullPointerException.
     */
    public static Sprite player = null;
    /**
     * 80 rows of two shorts, all starting at 0. Each value must fit in -32768..32767.
     */
    public static short[][] levelData = new short[80][2];
    public static Sprite auxUnit = null;
    public static int[][] effectTable = new int[10][6];
    public static int[][] animTable = new int[20][9];
    public static Sprite helper = null;
    /**
     * 50 rows of ten shorts, zero-filled at start.
     */
    public static short[][] triggers = new short[50][10];
    public static int difficulty = 3;
    /**
     * Nine rows with lengths 1, 4, 3, 4, 3, 3, 4, 4, 4. animData, hitMask and collisionMask have
     * the same nine row lengths, and cellKinds and dropTable have nine entries. So a row and
     * column valid here are valid in all of them, and lengthening or shortening a row in one needs
     * the same change in the others. Every flag starts false.
     */
    public static boolean[][] activeZones = {{false}, {false, false, false, false}, {false, false, false}, {false, false, false, false}, {false, false, false}, {false, false, false}, {false, false, false, false}, {false, false, false, false}, {false, false, false, false}};
    /**
     * Each cell is a pair of bytes. Every value present lies between 2 and 92, well inside the
     * byte range.
     */
    public static final byte[][][] animData = {{{31, 10}}, {{17, 9}, {58, 35}, {56, 6}, {87, 9}}, {{28, 64}, {2, 46}, {6, 19}}, {{38, 46}, {24, 65}, {8, 17}, {70, 32}}, {{8, 74}, {62, 62}, {8, 32}}, {{11, 29}, {40, 17}, {49, 53}}, {{78, 76}, {43, 50}, {8, 80}, {6, 19}}, {{8, 51}, {24, 16}, {68, 37}, {66, 76}}, {{13, 92}, {12, 24}, {65, 19}, {64, 64}}};
    /**
     * Every row is a prefix of 2, 22, 42, 62 (that is, 2 + 20 * column), cut to that row's length.
     */
    public static final byte[][] hitMask = {{2}, {2, 22, 42, 62}, {2, 22, 42}, {2, 22, 42, 62}, {2, 22, 42}, {2, 22, 42}, {2, 22, 42, 62}, {2, 22, 42, 62}, {2, 22, 42, 62}};
    /**
     * Values rise strictly from left to right within every row, for example 9, 30, 65, 75. Each
     * entry is larger than the hitMask entry at the same position.
     */
    public static final byte[][] collisionMask = {{7}, {9, 30, 65, 75}, {7, 30, 52}, {5, 28, 55, 79}, {4, 26, 52}, {5, 28, 52}, {7, 30, 53, 73}, {7, 31, 54, 79}, {4, 26, 51, 73}};
    /**
     * This array is public and not final, so any class can replace it or its elements. The final
     * arrays in this class also accept element writes, because final fixes only the reference.
     */
    public static int[] damageTable = new int[]{40, 41, 42, 36, 37, 38, 39, 19, 20, 21, 25, 26};
    public static int[] keyCodesB = new int[]{44, 10, 11, 12, 22, 23, 24};
    /**
     * Eleven entries, each a multiple of 256, so the lowest byte is always zero. For example,
     * 16719104 is 0xFF1D00 and 58880 is 0x00E600.
     */
    public static final int[] colorMasks = new int[]{8061696, 16719104, 8661248, 9194240, 9199104, 9729536, 9869056, 6395392, 5083648, 2328064, 58880};
    public static int[][] frameTable = new int[20][6];
    public static boolean exiting = false;
    /**
     * Six costs that never decrease: 20, 20, then rising by 5 each step up to 40.
     */
    public static final int[] upgradeCosts = {20, 20, 25, 30, 35, 40};
    /**
     * Four grades indexed 0 to 3: "lost", then basic, intermediate and advanced.
     */
    public static final String[] itemNames = {"失去", "初级", "中级", "高级"};
    /**
     * Seven display strings: flash bomb, health restore, lightning attack, electromagnetic storm,
     * attack boost, shield and return-to-town scroll.
     */
    public static final String[] enemyNames = {"闪光弹", "体力恢复", "闪电攻击", "电磁风暴", "攻击强化", "防护罩", "回城卷"};
    /**
     * Three weapon names: cannon, rocket launcher and laser cannon. labels, animCycles,
     * buildingLevels, iconFrames and iconIds also have three entries.
     */
    public static final String[] menuHints = {"火炮", "火箭炮", "激光炮"};
    /**
     * Nine {a, b} pairs, one for each row of the nine-row tables. Every b lies between 18 and 92.
     */
    public static final int[][] dropTable = {
            {0x0a, 47}, {0x0c, 38}, {0x09, 88},
            {0x44, 69}, {0x2e, 86}, {0x0e, 55},
            {0x2e, 18}, {0x13, 79}, {0x40, 92}
    };
    /**
     * Seven pairs, the same count as enemyNames and keyCodesB. Second values stay within 0 to 3,
     * the index range of itemNames.
     */
    public static final int[][] rewardTable = {{0, 3}, {0x10, 3}, {0x0c, 1}, 
                                               {0x21, 0}, {0x22, 0}, {0x1c, 1}, 
                                               {0x22, 0}};
    /**
     * pathSteps[i] equals (12 - i) % 12 for i from 0 to 11, so 1 maps to 11 and 3 maps to 9. Taken
     * as an index into angleVectors, it gives the entry with the same y and negated x: {-100, 0}
     * at 3 becomes {100, 0} at 9. Entries 0 and 6 map to themselves. Both arrays need exactly
     * twelve entries for this to hold.
     */
    public static byte[] pathSteps = new byte[]{0x0, 0xb, 0xa, 0x9, 0x8,
                                                0x7, 0x6, 0x5, 0x4,
                                                0x3, 0x2, 0x1};
    /**
     * Twelve direction vectors making one full turn. They start straight up (negative y) and pass
     * through the negative-x side first. They lie on a diamond, not a circle: |x| + |y| is 100 for
     * every entry, as in {-34, -66}. So an off-axis step covers about 74 units of straight-line
     * distance against 100 on an axis. Entries 0, 3, 6 and 9 lie on the axes, and entry (i + 6) %
     * 12 always points opposite entry i. Components must stay within -128..127 because the table
     * is byte.
     */
    public static byte[][] angleVectors = {{0, -100}, {-34, -66}, {-66, -34}, {-100, 0}, {-66, 34}, {-34, 66}, {0, 100}, {34, 66}, {66, 34}, {100, 0}, {66, -34}, {34, -66}};
    public static Sprite cursor = null;
    public static int selectedItem = 2;
    /**
     * 20 rows of 13 ints, all zero at start. animTable and frameTable also have 20 rows. Java
     * arrays do not grow, so at most 20 rows can be held at once.
     */
    public static int[][] enemies = new int[20][13];
    /**
     * Ten rows of two ints, zero-filled. The row count is a fixed capacity.
     */
    public static int[][] moveQueue = new int[10][2];
    /**
     * Eighteen strictly rising thresholds. The early gaps grow by multiplication: 40 to 160 and
     * 160 to 640 are fourfold. From 1280 on, each step adds between 400 and 7000. Nothing lies
     * past index 17, whose value is 30080.
     */
    public static int[] expThresholds = new int[]{20, 40, 160, 640, 1280, 1680, 2180, 3180, 4480, 5580, 6280, 7080, 9280, 12280, 15080, 19580, 23080, 30080};
    public static int currentLevel = 0;
    /**
     * Row lengths are 1, 2, 3, 4 and 4, so row r holds r + 1 entries only up to r = 3. Only 0, 1
     * and 2 occur. Every row of three or more entries starts with 1 and ends with 2.
     */
    public static final int[][] hitOffsets = {{0}, {0, 0}, {1, 0, 2}, {1, 0, 0, 2}, {1, 0, 0, 2}};
    public static boolean hasAutoFire = false;
    /**
     * This is copied once from hasAutoFire when the class initializes, so it starts false. The two
     * booleans are separate after that: assigning hasAutoFire later does not change autoAttack.
     * Moving this line above hasAutoFire would be a compile error, because it would be an illegal
     * forward reference.
     */
    public static boolean autoAttack = hasAutoFire;
    /**
     * cooldowns and cooldownMax both have eight slots starting at 0. An index shared between them
     * stays in range only while their lengths match.
     */
    public static int[] cooldowns = new int[8];
    public static int[] cooldownMax = new int[8];
    /**
     * Strictly ascending from 1000 to 99999.
     */
    public static final int[] layerOrder = {1000, 3000, 6000, 10000, 99999};
    /**
     * Three rows of four. In each row the last two values are equal: 4, 6 and 8.
     */
    public static final int[][] animCycles = {{19, 14, 4, 4}, {18, 8, 6, 6}, {16, 0, 8, 8}};
    public static int[][] buildingLevels = new int[3][4];
    /**
     * Each of the three rows holds two byte pairs, and the second pair always ends in 25.
     */
    public static final byte[][][] iconFrames = {{{13, 16}, {22, 25}}, {{14, 17}, {23, 25}}, {{15, 18}, {24, 25}}};
    /**
     * Every pair starts with 44; only the second value differs (41, 40, 42).
     */
    public static final byte[][] iconIds = {{44, 41}, {44, 40}, {44, 42}};
    /**
     * hitboxes, cellSizes and spriteFrames share a four-slot layout. Slot 2 is 0 in every row of
     * all three.
     */
    public static final int[][] hitboxes = {{5, 5, 0, 14}, {8, 8, 0, 0}};
    public static final int[] cellSizes = {6, 6, 0, 8};
    public static final int[][] spriteFrames = {{8, 9, 0, 11}, {9, 11, 0, 0}};
    public static int bossSpawnX = 74;
    public static int bossSpawnY = 277;
    public static int bossState = 37;
    public static int hudHeight = 18;
    public static int hudPadding = 16;
    /**
     * Ten rows with lengths 5, 15, 10, 14, 12, 11, 12, 13, 13 and 1, so check a row's length
     * before indexing it. Values never decrease within a row, and the largest is 106. Because the
     * table is byte, an id above 127 will not compile here without a cast, and with one it becomes
     * negative.
     */
    public static final byte[][] soundIds = {
            {26, 57, 58, 59, 60},
            {0, 1, 2, 27, 28, 29, 30, 61, 62, 63, 64, 65, 66, 67, 104},
            {3, 4, 31, 32, 68, 69, 70, 71, 72, 106},
            {5, 6, 7, 8, 33, 34, 35, 51, 74, 75, 76, 77, 78, 79},
            {9, 10, 11, 36, 37, 38, 52, 80, 81, 82, 83, 84},
            {12, 13, 14, 39, 40, 53, 85, 86, 86, 87, 88},
            {15, 16, 17, 41, 42, 43, 54, 89, 90, 91, 92, 93},
            {18, 19, 20, 21, 44, 45, 46, 55, 94, 95, 96, 97, 98},
            {22, 23, 24, 25, 47, 48, 49, 50, 56, 99, 100, 101, 102},
            {103}
    };
    private static Vector argBuffer = new Vector();
    static int[][] eventTable = new int[2][4];
    public static boolean firstRun = true;
    public static boolean debugMode = true; 
    /**
     * Twenty slots, all null until filled.
     */
    private static String[] stringCache = new String[20];
    /**
     * The length 1083 is tied to the static block below, which fills indices 0 to 1082. Change the
     * two together.
     */
    private static byte[] data = new byte[1083];
    /**
     * Starts at 0, the first index of data. Valid indices run from 0 to 1082.
     */
    private static int dataPos = 0;

    // 原始字节表
    static {
        Object scratch = null;
        byte[] buffer = new byte[1083];
        // Every index from 0 to 1082 is written exactly once below, which matches the length 1083
        // given to data at its declaration. A slot that loses its line stays 0. A line past index
        // 1082 throws ArrayIndexOutOfBoundsException during class initialization. That surfaces as
        // ExceptionInInitializerError and leaves GameCanvas unusable for the rest of the run. The
        // block can write into data only because static initializers run in textual order, so the
        // allocation above has already happened.
        data[0] = (byte) 2;
        data[1] = (byte) 114;
        data[2] = (byte) -25;
        data[3] = (byte) -128;
        data[4] = (byte) -113;
        data[5] = (byte) 32;
        data[6] = (byte) 36;
        data[7] = (byte) 53;
        data[8] = (byte) -29;
        data[9] = (byte) 34;
        data[10] = (byte) -103;
        data[11] = (byte) -82;
        data[12] = (byte) -56;
        data[13] = (byte) -29;
        data[14] = (byte) 77;
        data[15] = (byte) -37;
        data[16] = (byte) 110;
        data[17] = (byte) -4;
        data[18] = (byte) -61;
        data[19] = (byte) 68;
        data[20] = (byte) -30;
        data[21] = (byte) -82;
        data[22] = (byte) 100;
        data[23] = (byte) 40;
        data[24] = (byte) -1;
        data[25] = (byte) -75;
        data[26] = (byte) 101;
        data[27] = (byte) -114;
        data[28] = (byte) 75;
        data[29] = (byte) 100;
        data[30] = (byte) -5;
        data[31] = (byte) 8;
        data[32] = (byte) -79;
        data[33] = (byte) -107;
        data[34] = (byte) -58;
        data[35] = (byte) 36;
        data[36] = (byte) -25;
        data[37] = (byte) -13;
        data[38] = (byte) -24;
        data[39] = (byte) 89;
        data[40] = (byte) -116;
        data[41] = (byte) -42;
        data[42] = (byte) 6;
        data[43] = (byte) 122;
        data[44] = (byte) 15;
        data[45] = (byte) -100;
        data[46] = (byte) -86;
        data[47] = (byte) 1;
        data[48] = (byte) 0;
        data[49] = (byte) -70;
        data[50] = (byte) 73;
        data[51] = (byte) -20;
        data[52] = (byte) 12;
        data[53] = (byte) -107;
        data[54] = (byte) 111;
        data[55] = (byte) 26;
        data[56] = (byte) -46;
        data[57] = (byte) 15;
        data[58] = (byte) 111;
        data[59] = (byte) -114;
        data[60] = (byte) -108;
        data[61] = (byte) 102;
        data[62] = (byte) 110;
        data[63] = (byte) 62;
        data[64] = (byte) 1;
        data[65] = (byte) 48;
        data[66] = (byte) 120;
        data[67] = (byte) -58;
        data[68] = (byte) 67;
        data[69] = (byte) -74;
        data[70] = (byte) -44;
        data[71] = (byte) -15;
        data[72] = (byte) -59;
        data[73] = (byte) -39;
        data[74] = (byte) -35;
        data[75] = (byte) -25;
        data[76] = (byte) 19;
        data[77] = (byte) 76;
        data[78] = (byte) -32;
        data[79] = (byte) 38;
        data[80] = (byte) -117;
        data[81] = (byte) -123;
        data[82] = (byte) 127;
        data[83] = (byte) 12;
        data[84] = (byte) -4;
        data[85] = (byte) -14;
        data[86] = (byte) 64;
        data[87] = (byte) 62;
        data[88] = (byte) 70;
        data[89] = (byte) -68;
        data[90] = (byte) 86;
        data[91] = (byte) -7;
        data[92] = (byte) -48;
        data[93] = (byte) 12;
        data[94] = (byte) -81;
        data[95] = (byte) -38;
        data[96] = (byte) -98;
        data[97] = (byte) 125;
        data[98] = (byte) -26;
        data[99] = (byte) 48;
        data[100] = (byte) 82;
        data[101] = (byte) -39;
        data[102] = (byte) -99;
        data[103] = (byte) -96;
        data[104] = (byte) 46;
        data[105] = (byte) -104;
        data[106] = (byte) 35;
        data[107] = (byte) -17;
        data[108] = (byte) 81;
        data[109] = (byte) 21;
        data[110] = (byte) -5;
        data[111] = (byte) -52;
        data[112] = (byte) -121;
        data[113] = (byte) -121;
        data[114] = (byte) 101;
        data[115] = (byte) 102;
        data[116] = (byte) 0;
        data[117] = (byte) 49;
        data[118] = (byte) 85;
        data[119] = (byte) -102;
        data[120] = (byte) -88;
        data[121] = (byte) -50;
        data[122] = (byte) -47;
        data[123] = (byte) 94;
        data[124] = (byte) 60;
        data[125] = (byte) -32;
        data[126] = (byte) 76;
        data[127] = (byte) -76;
        data[128] = (byte) -89;
        data[129] = (byte) 125;
        data[130] = (byte) -122;
        data[131] = (byte) -40;
        data[132] = (byte) 86;
        data[133] = (byte) -8;
        data[134] = (byte) 0;
        data[135] = (byte) 17;
        data[136] = (byte) -98;
        data[137] = (byte) 50;
        data[138] = (byte) 104;
        data[139] = (byte) -4;
        data[140] = (byte) -95;
        data[141] = (byte) -114;
        data[142] = (byte) -98;
        data[143] = (byte) 127;
        data[144] = (byte) -68;
        data[145] = (byte) -46;
        data[146] = (byte) 59;
        data[147] = (byte) -21;
        data[148] = (byte) -20;
        data[149] = (byte) 24;
        data[150] = (byte) 73;
        data[151] = (byte) 3;
        data[152] = (byte) -70;
        data[153] = (byte) 39;
        data[154] = (byte) 33;
        data[155] = (byte) 83;
        data[156] = (byte) -26;
        data[157] = (byte) 123;
        data[158] = (byte) -104;
        data[159] = (byte) -44;
        data[160] = (byte) -76;
        data[161] = (byte) -72;
        data[162] = (byte) 119;
        data[163] = (byte) 89;
        data[164] = (byte) 70;
        data[165] = (byte) 127;
        data[166] = (byte) -67;
        data[167] = (byte) -39;
        data[168] = (byte) 45;
        data[169] = (byte) 24;
        data[170] = (byte) 81;
        data[171] = (byte) -119;
        data[172] = (byte) 34;
        data[173] = (byte) -105;
        data[174] = (byte) 59;
        data[175] = (byte) -116;
        data[176] = (byte) -7;
        data[177] = (byte) -33;
        data[178] = (byte) -125;
        data[179] = (byte) 92;
        data[180] = (byte) -4;
        data[181] = (byte) -112;
        data[182] = (byte) -51;
        data[183] = (byte) -94;
        data[184] = (byte) 119;
        data[185] = (byte) 28;
        data[186] = (byte) 40;
        data[187] = (byte) 38;
        data[188] = (byte) 114;
        data[189] = (byte) 16;
        data[190] = (byte) -35;
        data[191] = (byte) -60;
        data[192] = (byte) -79;
        data[193] = (byte) 47;
        data[194] = (byte) -32;
        data[195] = (byte) 71;
        data[196] = (byte) -24;
        data[197] = (byte) -13;
        data[198] = (byte) -124;
        data[199] = (byte) -116;
        data[200] = (byte) -48;
        data[201] = (byte) -18;
        data[202] = (byte) 56;
        data[203] = (byte) 82;
        data[204] = (byte) -116;
        data[205] = (byte) 2;
        data[206] = (byte) -57;
        data[207] = (byte) -96;
        data[208] = (byte) -103;
        data[209] = (byte) 5;
        data[210] = (byte) 91;
        data[211] = (byte) -13;
        data[212] = (byte) -27;
        data[213] = (byte) -40;
        data[214] = (byte) 71;
        data[215] = (byte) -50;
        data[216] = (byte) -66;
        data[217] = (byte) -32;
        data[218] = (byte) -55;
        data[219] = (byte) 4;
        data[220] = (byte) 95;
        data[221] = (byte) -44;
        data[222] = (byte) -10;
        data[223] = (byte) 74;
        data[224] = (byte) -125;
        data[225] = (byte) 106;
        data[226] = (byte) -117;
        data[227] = (byte) 18;
        data[228] = (byte) 111;
        data[229] = (byte) -123;
        data[230] = (byte) -124;
        data[231] = (byte) -19;
        data[232] = (byte) 54;
        data[233] = (byte) -6;
        data[234] = (byte) 40;
        data[235] = (byte) 69;
        data[236] = (byte) 38;
        data[237] = (byte) -112;
        data[238] = (byte) 30;
        data[239] = (byte) -113;
        data[240] = (byte) 109;
        data[241] = (byte) -9;
        data[242] = (byte) 16;
        data[243] = (byte) -19;
        data[244] = (byte) 99;
        data[245] = (byte) -99;
        data[246] = (byte) 21;
        data[247] = (byte) -67;
        data[248] = (byte) 59;
        data[249] = (byte) 22;
        data[250] = (byte) -78;
        data[251] = (byte) -69;
        data[252] = (byte) -111;
        data[253] = (byte) 102;
        data[254] = (byte) 79;
        data[255] = (byte) -124;
        data[256] = (byte) -93;
        data[257] = (byte) 30;
        data[258] = (byte) -21;
        data[259] = (byte) -108;
        data[260] = (byte) -71;
        data[261] = (byte) 117;
        data[262] = (byte) -105;
        data[263] = (byte) -70;
        data[264] = (byte) 89;
        data[265] = (byte) 21;
        data[266] = (byte) 53;
        data[267] = (byte) 83;
        data[268] = (byte) 23;
        data[269] = (byte) 0;
        data[270] = (byte) -5;
        data[271] = (byte) -48;
        data[272] = (byte) -98;
        data[273] = (byte) 65;
        data[274] = (byte) -25;
        data[275] = (byte) 37;
        data[276] = (byte) -120;
        data[277] = (byte) 14;
        data[278] = (byte) 59;
        data[279] = (byte) -19;
        data[280] = (byte) -124;
        data[281] = (byte) -111;
        data[282] = (byte) -24;
        data[283] = (byte) -51;
        data[284] = (byte) 95;
        data[285] = (byte) 94;
        data[286] = (byte) -91;
        data[287] = (byte) 47;
        data[288] = (byte) -89;
        data[289] = (byte) 103;
        data[290] = (byte) 18;
        data[291] = (byte) -81;
        data[292] = (byte) 60;
        data[293] = (byte) -29;
        data[294] = (byte) 52;
        data[295] = (byte) 103;
        data[296] = (byte) -18;
        data[297] = (byte) -11;
        data[298] = (byte) -1;
        data[299] = (byte) 110;
        data[300] = (byte) -118;
        data[301] = (byte) -30;
        data[302] = (byte) 72;
        data[303] = (byte) -88;
        data[304] = (byte) -2;
        data[305] = (byte) 40;
        data[306] = (byte) 75;
        data[307] = (byte) -53;
        data[308] = (byte) 7;
        data[309] = (byte) -44;
        data[310] = (byte) 117;
        data[311] = (byte) -44;
        data[312] = (byte) -75;
        data[313] = (byte) -11;
        data[314] = (byte) -71;
        data[315] = (byte) -32;
        data[316] = (byte) -82;
        data[317] = (byte) 4;
        data[318] = (byte) -64;
        data[319] = (byte) -84;
        data[320] = (byte) -126;
        data[321] = (byte) 19;
        data[322] = (byte) -64;
        data[323] = (byte) -14;
        data[324] = (byte) -122;
        data[325] = (byte) 93;
        data[326] = (byte) 62;
        data[327] = (byte) 67;
        data[328] = (byte) 64;
        data[329] = (byte) -83;
        data[330] = (byte) -110;
        data[331] = (byte) -83;
        data[332] = (byte) 2;
        data[333] = (byte) 107;
        data[334] = (byte) -67;
        data[335] = (byte) -1;
        data[336] = (byte) -72;
        data[337] = (byte) 8;
        data[338] = (byte) 44;
        data[339] = (byte) -82;
        data[340] = (byte) 117;
        data[341] = (byte) -111;
        data[342] = (byte) 118;
        data[343] = (byte) 115;
        data[344] = (byte) -121;
        data[345] = (byte) -122;
        data[346] = (byte) 37;
        data[347] = (byte) -77;
        data[348] = (byte) -85;
        data[349] = (byte) 47;
        data[350] = (byte) 32;
        data[351] = (byte) 114;
        data[352] = (byte) -68;
        data[353] = (byte) 34;
        data[354] = (byte) -2;
        data[355] = (byte) 63;
        data[356] = (byte) -110;
        data[357] = (byte) -64;
        data[358] = (byte) 16;
        data[359] = (byte) 5;
        data[360] = (byte) 80;
        data[361] = (byte) -106;
        data[362] = (byte) -88;
        data[363] = (byte) 61;
        data[364] = (byte) -105;
        data[365] = (byte) -79;
        data[366] = (byte) 67;
        data[367] = (byte) -38;
        data[368] = (byte) -15;
        data[369] = (byte) 14;
        data[370] = (byte) 94;
        data[371] = (byte) 64;
        data[372] = (byte) 66;
        data[373] = (byte) -73;
        data[374] = (byte) 70;
        data[375] = (byte) -27;
        data[376] = (byte) -47;
        data[377] = (byte) -98;
        data[378] = (byte) -104;
        data[379] = (byte) 86;
        data[380] = (byte) 9;
        data[381] = (byte) 74;
        data[382] = (byte) -78;
        data[383] = (byte) -36;
        data[384] = (byte) -31;
        data[385] = (byte) -63;
        data[386] = (byte) -64;
        data[387] = (byte) -92;
        data[388] = (byte) -94;
        data[389] = (byte) 96;
        data[390] = (byte) 47;
        data[391] = (byte) -98;
        data[392] = (byte) -106;
        data[393] = (byte) 115;
        data[394] = (byte) 42;
        data[395] = (byte) 79;
        data[396] = (byte) -40;
        data[397] = (byte) -61;
        data[398] = (byte) -17;
        data[399] = (byte) -74;
        data[400] = (byte) -108;
        data[401] = (byte) 31;
        data[402] = (byte) 94;
        data[403] = (byte) -61;
        data[404] = (byte) -7;
        data[405] = (byte) 111;
        data[406] = (byte) 105;
        data[407] = (byte) 108;
        data[408] = (byte) -39;
        data[409] = (byte) -84;
        data[410] = (byte) 74;
        data[411] = (byte) -117;
        data[412] = (byte) 71;
        data[413] = (byte) -73;
        data[414] = (byte) -20;
        data[415] = (byte) -13;
        data[416] = (byte) -26;
        data[417] = (byte) 67;
        data[418] = (byte) -27;
        data[419] = (byte) -51;
        data[420] = (byte) -1;
        data[421] = (byte) 108;
        data[422] = (byte) 91;
        data[423] = (byte) 17;
        data[424] = (byte) 20;
        data[425] = (byte) -126;
        data[426] = (byte) -76;
        data[427] = (byte) -113;
        data[428] = (byte) 68;
        data[429] = (byte) 0;
        data[430] = (byte) -64;
        data[431] = (byte) 108;
        data[432] = (byte) 59;
        data[433] = (byte) 71;
        data[434] = (byte) -48;
        data[435] = (byte) -122;
        data[436] = (byte) -46;
        data[437] = (byte) -117;
        data[438] = (byte) -119;
        data[439] = (byte) 60;
        data[440] = (byte) 124;
        data[441] = (byte) 84;
        data[442] = (byte) -104;
        data[443] = (byte) -119;
        data[444] = (byte) 75;
        data[445] = (byte) -33;
        data[446] = (byte) 72;
        data[447] = (byte) -79;
        data[448] = (byte) -118;
        data[449] = (byte) -115;
        data[450] = (byte) 93;
        data[451] = (byte) 34;
        data[452] = (byte) -114;
        data[453] = (byte) -81;
        data[454] = (byte) -72;
        data[455] = (byte) -63;
        data[456] = (byte) 38;
        data[457] = (byte) 56;
        data[458] = (byte) -68;
        data[459] = (byte) -90;
        data[460] = (byte) -14;
        data[461] = (byte) 27;
        data[462] = (byte) -114;
        data[463] = (byte) 59;
        data[464] = (byte) 79;
        data[465] = (byte) 52;
        data[466] = (byte) 52;
        data[467] = (byte) -35;
        data[468] = (byte) -115;
        data[469] = (byte) 55;
        data[470] = (byte) -23;
        data[471] = (byte) -38;
        data[472] = (byte) 111;
        data[473] = (byte) -38;
        data[474] = (byte) 62;
        data[475] = (byte) 68;
        data[476] = (byte) -43;
        data[477] = (byte) 71;
        data[478] = (byte) -117;
        data[479] = (byte) 88;
        data[480] = (byte) 64;
        data[481] = (byte) -116;
        data[482] = (byte) -70;
        data[483] = (byte) 27;
        data[484] = (byte) -16;
        data[485] = (byte) -14;
        data[486] = (byte) -23;
        data[487] = (byte) -6;
        data[488] = (byte) 84;
        data[489] = (byte) -92;
        data[490] = (byte) 17;
        data[491] = (byte) -102;
        data[492] = (byte) 58;
        data[493] = (byte) -62;
        data[494] = (byte) 18;
        data[495] = (byte) 109;
        data[496] = (byte) -70;
        data[497] = (byte) -107;
        data[498] = (byte) -68;
        data[499] = (byte) 65;
        data[500] = (byte) 34;
        data[501] = (byte) -33;
        data[502] = (byte) 14;
        data[503] = (byte) -40;
        data[504] = (byte) -118;
        data[505] = (byte) 28;
        data[506] = (byte) 101;
        data[507] = (byte) -99;
        data[508] = (byte) -25;
        data[509] = (byte) -40;
        data[510] = (byte) 22;
        data[511] = (byte) 6;
        data[512] = (byte) 67;
        data[513] = (byte) 123;
        data[514] = (byte) 22;
        data[515] = (byte) -125;
        data[516] = (byte) 34;
        data[517] = (byte) 67;
        data[518] = (byte) -29;
        data[519] = (byte) -40;
        data[520] = (byte) 104;
        data[521] = (byte) -80;
        data[522] = (byte) -17;
        data[523] = (byte) 64;
        data[524] = (byte) -119;
        data[525] = (byte) 117;
        data[526] = (byte) 23;
        data[527] = (byte) 73;
        data[528] = (byte) -30;
        data[529] = (byte) -100;
        data[530] = (byte) 100;
        data[531] = (byte) 55;
        data[532] = (byte) 102;
        data[533] = (byte) -12;
        data[534] = (byte) -13;
        data[535] = (byte) -27;
        data[536] = (byte) 77;
        data[537] = (byte) -27;
        data[538] = (byte) -48;
        data[539] = (byte) 40;
        data[540] = (byte) 14;
        data[541] = (byte) -33;
        data[542] = (byte) -113;
        data[543] = (byte) 42;
        data[544] = (byte) 95;
        data[545] = (byte) -22;
        data[546] = (byte) -67;
        data[547] = (byte) 23;
        data[548] = (byte) -104;
        data[549] = (byte) -2;
        data[550] = (byte) 7;
        data[551] = (byte) 103;
        data[552] = (byte) 96;
        data[553] = (byte) -90;
        data[554] = (byte) -116;
        data[555] = (byte) -125;
        data[556] = (byte) 127;
        data[557] = (byte) 77;
        data[558] = (byte) 30;
        data[559] = (byte) -79;
        data[560] = (byte) -111;
        data[561] = (byte) 100;
        data[562] = (byte) 63;
        data[563] = (byte) 91;
        data[564] = (byte) 126;
        data[565] = (byte) -39;
        data[566] = (byte) 110;
        data[567] = (byte) 64;
        data[568] = (byte) 63;
        data[569] = (byte) -69;
        data[570] = (byte) 116;
        data[571] = (byte) 121;
        data[572] = (byte) 112;
        data[573] = (byte) 120;
        data[574] = (byte) -68;
        data[575] = (byte) 41;
        data[576] = (byte) 68;
        data[577] = (byte) 111;
        data[578] = (byte) -42;
        data[579] = (byte) -120;
        data[580] = (byte) 14;
        data[581] = (byte) 117;
        data[582] = (byte) -39;
        data[583] = (byte) 81;
        data[584] = (byte) -43;
        data[585] = (byte) -97;
        data[586] = (byte) 76;
        data[587] = (byte) -50;
        data[588] = (byte) 79;
        data[589] = (byte) -23;
        data[590] = (byte) 35;
        data[591] = (byte) -64;
        data[592] = (byte) -5;
        data[593] = (byte) -54;
        data[594] = (byte) -29;
        data[595] = (byte) 41;
        data[596] = (byte) -99;
        data[597] = (byte) 106;
        data[598] = (byte) -21;
        data[599] = (byte) 63;
        data[600] = (byte) -111;
        data[601] = (byte) 105;
        data[602] = (byte) 6;
        data[603] = (byte) 123;
        data[604] = (byte) -96;
        data[605] = (byte) -51;
        data[606] = (byte) 110;
        data[607] = (byte) -99;
        data[608] = (byte) 87;
        data[609] = (byte) -126;
        data[610] = (byte) -106;
        data[611] = (byte) 77;
        data[612] = (byte) -64;
        data[613] = (byte) -35;
        data[614] = (byte) 16;
        data[615] = (byte) -19;
        data[616] = (byte) -82;
        data[617] = (byte) -68;
        data[618] = (byte) 8;
        data[619] = (byte) -37;
        data[620] = (byte) 84;
        data[621] = (byte) -46;
        data[622] = (byte) 37;
        data[623] = (byte) 87;
        data[624] = (byte) -50;
        data[625] = (byte) 48;
        data[626] = (byte) 114;
        data[627] = (byte) 22;
        data[628] = (byte) -97;
        data[629] = (byte) 92;
        data[630] = (byte) 65;
        data[631] = (byte) -72;
        data[632] = (byte) -98;
        data[633] = (byte) -67;
        data[634] = (byte) 3;
        data[635] = (byte) 88;
        data[636] = (byte) 56;
        data[637] = (byte) 77;
        data[638] = (byte) 71;
        data[639] = (byte) -21;
        data[640] = (byte) -90;
        data[641] = (byte) -67;
        data[642] = (byte) -28;
        data[643] = (byte) -107;
        data[644] = (byte) 16;
        data[645] = (byte) -110;
        data[646] = (byte) 3;
        data[647] = (byte) 17;
        data[648] = (byte) -61;
        data[649] = (byte) -31;
        data[650] = (byte) -118;
        data[651] = (byte) -2;
        data[652] = (byte) -60;
        data[653] = (byte) -31;
        data[654] = (byte) -30;
        data[655] = (byte) 19;
        data[656] = (byte) 67;
        data[657] = (byte) -107;
        data[658] = (byte) -69;
        data[659] = (byte) 47;
        data[660] = (byte) 53;
        data[661] = (byte) 54;
        data[662] = (byte) 84;
        data[663] = (byte) -42;
        data[664] = (byte) -34;
        data[665] = (byte) -58;
        data[666] = (byte) -56;
        data[667] = (byte) -120;
        data[668] = (byte) 75;
        data[669] = (byte) 18;
        data[670] = (byte) 114;
        data[671] = (byte) 54;
        data[672] = (byte) 103;
        data[673] = (byte) 86;
        data[674] = (byte) 58;
        data[675] = (byte) 80;
        data[676] = (byte) -37;
        data[677] = (byte) 26;
        data[678] = (byte) -47;
        data[679] = (byte) -92;
        data[680] = (byte) -75;
        data[681] = (byte) 52;
        data[682] = (byte) 68;
        data[683] = (byte) -17;
        data[684] = (byte) -121;
        data[685] = (byte) -40;
        data[686] = (byte) -15;
        data[687] = (byte) -125;
        data[688] = (byte) 5;
        data[689] = (byte) 122;
        data[690] = (byte) -18;
        data[691] = (byte) 36;
        data[692] = (byte) 29;
        data[693] = (byte) 80;
        data[694] = (byte) 10;
        data[695] = (byte) 40;
        data[696] = (byte) -21;
        data[697] = (byte) -20;
        data[698] = (byte) -125;
        data[699] = (byte) -126;
        data[700] = (byte) 69;
        data[701] = (byte) 66;
        data[702] = (byte) -97;
        data[703] = (byte) 77;
        data[704] = (byte) 98;
        data[705] = (byte) 103;
        data[706] = (byte) 66;
        data[707] = (byte) 80;
        data[708] = (byte) -72;
        data[709] = (byte) -56;
        data[710] = (byte) -122;
        data[711] = (byte) -61;
        data[712] = (byte) 29;
        data[713] = (byte) -74;
        data[714] = (byte) 41;
        data[715] = (byte) -70;
        data[716] = (byte) 20;
        data[717] = (byte) -127;
        data[718] = (byte) -62;
        data[719] = (byte) -111;
        data[720] = (byte) 68;
        data[721] = (byte) 111;
        data[722] = (byte) 74;
        data[723] = (byte) 108;
        data[724] = (byte) -49;
        data[725] = (byte) 10;
        data[726] = (byte) 100;
        data[727] = (byte) -96;
        data[728] = (byte) -33;
        data[729] = (byte) 40;
        data[730] = (byte) 26;
        data[731] = (byte) 6;
        data[732] = (byte) -89;
        data[733] = (byte) 30;
        data[734] = (byte) -26;
        data[735] = (byte) 73;
        data[736] = (byte) -64;
        data[737] = (byte) 86;
        data[738] = (byte) 107;
        data[739] = (byte) -23;
        data[740] = (byte) 79;
        data[741] = (byte) 68;
        data[742] = (byte) -101;
        data[743] = (byte) 51;
        data[744] = (byte) 47;
        data[745] = (byte) 111;
        data[746] = (byte) -7;
        data[747] = (byte) -120;
        data[748] = (byte) 19;
        data[749] = (byte) -4;
        data[750] = (byte) 28;
        data[751] = (byte) -23;
        data[752] = (byte) 107;
        data[753] = (byte) 6;
        data[754] = (byte) -10;
        data[755] = (byte) -110;
        data[756] = (byte) -88;
        data[757] = (byte) -38;
        data[758] = (byte) 97;
        data[759] = (byte) 105;
        data[760] = (byte) 21;
        data[761] = (byte) -128;
        data[762] = (byte) -52;
        data[763] = (byte) 58;
        data[764] = (byte) 65;
        data[765] = (byte) -53;
        data[766] = (byte) -53;
        data[767] = (byte) -2;
        data[768] = (byte) -73;
        data[769] = (byte) 106;
        data[770] = (byte) -44;
        data[771] = (byte) 127;
        data[772] = (byte) 84;
        data[773] = (byte) 52;
        data[774] = (byte) -51;
        data[775] = (byte) -92;
        data[776] = (byte) 15;
        data[777] = (byte) -7;
        data[778] = (byte) -23;
        data[779] = (byte) 46;
        data[780] = (byte) 60;
        data[781] = (byte) -2;
        data[782] = (byte) 16;
        data[783] = (byte) -84;
        data[784] = (byte) -2;
        data[785] = (byte) 42;
        data[786] = (byte) -106;
        data[787] = (byte) 53;
        data[788] = (byte) -108;
        data[789] = (byte) 30;
        data[790] = (byte) 70;
        data[791] = (byte) 101;
        data[792] = (byte) 115;
        data[793] = (byte) 12;
        data[794] = (byte) -73;
        data[795] = (byte) 127;
        data[796] = (byte) 40;
        data[797] = (byte) 13;
        data[798] = (byte) -2;
        data[799] = (byte) 59;
        data[800] = (byte) 123;
        data[801] = (byte) -103;
        data[802] = (byte) 52;
        data[803] = (byte) -99;
        data[804] = (byte) 70;
        data[805] = (byte) 58;
        data[806] = (byte) 69;
        data[807] = (byte) 62;
        data[808] = (byte) -17;
        data[809] = (byte) -118;
        data[810] = (byte) -78;
        data[811] = (byte) -51;
        data[812] = (byte) -56;
        data[813] = (byte) 58;
        data[814] = (byte) -84;
        data[815] = (byte) -104;
        data[816] = (byte) -69;
        data[817] = (byte) 121;
        data[818] = (byte) -5;
        data[819] = (byte) -70;
        data[820] = (byte) -39;
        data[821] = (byte) 42;
        data[822] = (byte) -5;
        data[823] = (byte) 70;
        data[824] = (byte) -53;
        data[825] = (byte) -75;
        data[826] = (byte) 40;
        data[827] = (byte) -88;
        data[828] = (byte) -66;
        data[829] = (byte) -12;
        data[830] = (byte) 78;
        data[831] = (byte) -74;
        data[832] = (byte) 73;
        data[833] = (byte) 32;
        data[834] = (byte) -102;
        data[835] = (byte) 67;
        data[836] = (byte) -27;
        data[837] = (byte) 84;
        data[838] = (byte) 47;
        data[839] = (byte) 28;
        data[840] = (byte) 22;
        data[841] = (byte) 93;
        data[842] = (byte) -113;
        data[843] = (byte) 57;
        data[844] = (byte) -46;
        data[845] = (byte) 125;
        data[846] = (byte) -64;
        data[847] = (byte) 83;
        data[848] = (byte) -48;
        data[849] = (byte) 55;
        data[850] = (byte) -98;
        data[851] = (byte) 24;
        data[852] = (byte) 23;
        data[853] = (byte) -53;
        data[854] = (byte) -15;
        data[855] = (byte) 29;
        data[856] = (byte) 16;
        data[857] = (byte) 5;
        data[858] = (byte) -28;
        data[859] = (byte) -20;
        data[860] = (byte) -71;
        data[861] = (byte) 103;
        data[862] = (byte) 46;
        data[863] = (byte) 101;
        data[864] = (byte) 120;
        data[865] = (byte) -58;
        data[866] = (byte) 17;
        data[867] = (byte) 111;
        data[868] = (byte) 9;
        data[869] = (byte) -3;
        data[870] = (byte) -65;
        data[871] = (byte) -20;
        data[872] = (byte) -94;
        data[873] = (byte) -6;
        data[874] = (byte) -17;
        data[875] = (byte) 108;
        data[876] = (byte) 42;
        data[877] = (byte) -86;
        data[878] = (byte) 39;
        data[879] = (byte) 9;
        data[880] = (byte) -9;
        data[881] = (byte) -72;
        data[882] = (byte) -78;
        data[883] = (byte) 67;
        data[884] = (byte) 87;
        data[885] = (byte) -12;
        data[886] = (byte) 19;
        data[887] = (byte) -108;
        data[888] = (byte) 16;
        data[889] = (byte) 79;
        data[890] = (byte) -20;
        data[891] = (byte) -47;
        data[892] = (byte) -96;
        data[893] = (byte) 108;
        data[894] = (byte) 93;
        data[895] = (byte) -62;
        data[896] = (byte) 67;
        data[897] = (byte) -34;
        data[898] = (byte) -110;
        data[899] = (byte) 85;
        data[900] = (byte) 18;
        data[901] = (byte) -76;
        data[902] = (byte) 127;
        data[903] = (byte) 63;
        data[904] = (byte) 16;
        data[905] = (byte) -86;
        data[906] = (byte) -85;
        data[907] = (byte) 35;
        data[908] = (byte) -109;
        data[909] = (byte) 68;
        data[910] = (byte) 71;
        data[911] = (byte) -85;
        data[912] = (byte) 66;
        data[913] = (byte) -19;
        data[914] = (byte) 12;
        data[915] = (byte) 97;
        data[916] = (byte) -93;
        data[917] = (byte) -74;
        data[918] = (byte) -107;
        data[919] = (byte) 37;
        data[920] = (byte) 11;
        data[921] = (byte) -19;
        data[922] = (byte) 50;
        data[923] = (byte) 89;
        data[924] = (byte) -3;
        data[925] = (byte) 108;
        data[926] = (byte) -52;
        data[927] = (byte) 92;
        data[928] = (byte) 25;
        data[929] = (byte) -64;
        data[930] = (byte) 90;
        data[931] = (byte) 98;
        data[932] = (byte) -1;
        data[933] = (byte) -81;
        data[934] = (byte) -20;
        data[935] = (byte) 90;
        data[936] = (byte) 80;
        data[937] = (byte) 31;
        data[938] = (byte) -72;
        data[939] = (byte) -62;
        data[940] = (byte) 105;
        data[941] = (byte) 52;
        data[942] = (byte) -17;
        data[943] = (byte) -3;
        data[944] = (byte) 116;
        data[945] = (byte) 47;
        data[946] = (byte) -20;
        data[947] = (byte) -72;
        data[948] = (byte) 19;
        data[949] = (byte) 11;
        data[950] = (byte) 81;
        data[951] = (byte) 99;
        data[952] = (byte) -22;
        data[953] = (byte) 118;
        data[954] = (byte) -63;
        data[955] = (byte) 49;
        data[956] = (byte) 111;
        data[957] = (byte) 102;
        data[958] = (byte) -24;
        data[959] = (byte) -113;
        data[960] = (byte) 127;
        data[961] = (byte) -86;
        data[962] = (byte) -41;
        data[963] = (byte) 46;
        data[964] = (byte) 50;
        data[965] = (byte) -88;
        data[966] = (byte) -99;
        data[967] = (byte) -27;
        data[968] = (byte) 127;
        data[969] = (byte) 32;
        data[970] = (byte) 39;
        data[971] = (byte) -121;
        data[972] = (byte) -27;
        data[973] = (byte) -56;
        data[974] = (byte) -14;
        data[975] = (byte) -100;
        data[976] = (byte) 121;
        data[977] = (byte) -6;
        data[978] = (byte) -99;
        data[979] = (byte) 9;
        data[980] = (byte) 116;
        data[981] = (byte) -17;
        data[982] = (byte) -128;
        data[983] = (byte) 19;
        data[984] = (byte) 114;
        data[985] = (byte) -83;
        data[986] = (byte) -86;
        data[987] = (byte) -71;
        data[988] = (byte) 26;
        data[989] = (byte) -40;
        data[990] = (byte) 57;
        data[991] = (byte) 118;
        data[992] = (byte) 94;
        data[993] = (byte) -126;
        data[994] = (byte) -34;
        data[995] = (byte) 87;
        data[996] = (byte) 65;
        data[997] = (byte) 66;
        data[998] = (byte) -66;
        data[999] = (byte) -99;
        data[1000] = (byte) 120;
        data[1001] = (byte) -107;
        data[1002] = (byte) -61;
        data[1003] = (byte) -50;
        data[1004] = (byte) 4;
        data[1005] = (byte) -63;
        data[1006] = (byte) -6;
        data[1007] = (byte) 127;
        data[1008] = (byte) -3;
        data[1009] = (byte) 100;
        data[1010] = (byte) 92;
        data[1011] = (byte) 20;
        data[1012] = (byte) 52;
        data[1013] = (byte) 110;
        data[1014] = (byte) 11;
        data[1015] = (byte) 13;
        data[1016] = (byte) 105;
        data[1017] = (byte) 23;
        data[1018] = (byte) 70;
        data[1019] = (byte) 111;
        data[1020] = (byte) -67;
        data[1021] = (byte) -73;
        data[1022] = (byte) 44;
        data[1023] = (byte) 45;
        data[1024] = (byte) 84;
        data[1025] = (byte) -28;
        data[1026] = (byte) 117;
        data[1027] = (byte) 52;
        data[1028] = (byte) 62;
        data[1029] = (byte) -67;
        data[1030] = (byte) 88;
        data[1031] = (byte) 73;
        data[1032] = (byte) -41;
        data[1033] = (byte) 99;
        data[1034] = (byte) 5;
        data[1035] = (byte) -21;
        data[1036] = (byte) -23;
        data[1037] = (byte) 19;
        data[1038] = (byte) 72;
        data[1039] = (byte) 113;
        data[1040] = (byte) 72;
        data[1041] = (byte) -29;
        data[1042] = (byte) 65;
        data[1043] = (byte) -96;
        data[1044] = (byte) -33;
        data[1045] = (byte) -5;
        data[1046] = (byte) -28;
        data[1047] = (byte) -6;
        data[1048] = (byte) 16;
        data[1049] = (byte) -93;
        data[1050] = (byte) 22;
        data[1051] = (byte) 41;
        data[1052] = (byte) 57;
        data[1053] = (byte) 72;
        data[1054] = (byte) -43;
        data[1055] = (byte) -35;
        data[1056] = (byte) -80;
        data[1057] = (byte) -12;
        data[1058] = (byte) -53;
        data[1059] = (byte) 41;
        data[1060] = (byte) -52;
        data[1061] = (byte) -119;
        data[1062] = (byte) 94;
        data[1063] = (byte) -83;
        data[1064] = (byte) 100;
        data[1065] = (byte) 66;
        data[1066] = (byte) -62;
        data[1067] = (byte) 111;
        data[1068] = (byte) 121;
        data[1069] = (byte) 34;
        data[1070] = (byte) 80;
        data[1071] = (byte) -98;
        data[1072] = (byte) -39;
        data[1073] = (byte) 126;
        data[1074] = (byte) 54;
        data[1075] = (byte) -99;
        data[1076] = (byte) -105;
        data[1077] = (byte) -117;
        data[1078] = (byte) -72;
        data[1079] = (byte) 43;
        data[1080] = (byte) 88;
        data[1081] = (byte) -89;
        data[1082] = (byte) -12;
    }

}
