/*
 * Runs one stage of a top-down action game and, when built with a MIDlet, a timed splash screen
 * that must finish before the game is launched. initStages walks runPhase through setup: it resets
 * tables, loads the level from Camera into the items, decor and sprites vectors, loads ScriptHost
 * scripts, and creates the shared sprites and resources. After that, update advances actors,
 * spawns, input and timers each tick, and paintGame draws the map, the HUD panel and, through
 * drawScene, the sprites, shots and effects. drawScene also moves and resolves the shots. Nearly
 * all state is static and shared. An actor's index in sprites is also its row in every bodyBoxes
 * layer and the target stored in shot rows, so damageObject removes a dead actor from both and
 * renumbers the rest. On the splash path, an embedded byte table is deciphered with an RC4 stream
 * keyed by a SHA-1 digest, yielding 20 strings and a banner image; run then counts 2048 ms of
 * shown frames and hands control to the MIDlet.
 */
package com;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import util.Updatable;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import script.ScriptHost;
import util.Angle;
import util.RandomUtil;
import util.Screen;
import util.ScreenMetrics;
import view.Camera;

/**
 * One instance plays a stage through update and paintGame, and an instance built with a MIDlet
 * runs the splash through run and paint. Almost every field is static, so stage state outlives the
 * instance that set it up, and the next stage starts from whatever the last one left unless
 * runPhase resets it.
 */
public final class GameCanvas extends Canvas implements Updatable, Runnable {
    /**
     * Unit steps (dx, dy) with y growing downward: 0 is up, 1 left, 2 down, 3 right, then the four
     * diagonals. Indices 0 to 3 follow the action % 4 facing the player uses, so facing 2 steps by
     * (0, 1). Kind 0 and kind 6 shots step by the entry named in their field 7, and drawBlinkArrow
     * uses blinkDirection as the index.
     */
    public static final int[][] DIR_OFFSETS = {{0, -1}, {-1, 0}, {0, 1}, {1, 0}, {-1, -1}, {-1, 1}, {1, 1}, {1, -1}};
    /**
     * Level items. loadLevel replaces each short[] record from Camera.loadStage with a Sprite in
     * place, so the element type changes during loading.
     */
    private static Vector items = new Vector();
    /**
     * Decor pieces. drawScene puts them first in its combined index, so indices below decorCount
     * are decor and the rest are sprites.
     */
    private static Vector decor = new Vector();
    /**
     * Live actors. An actor's index here is the row it owns in every bodyBoxes layer and the value
     * actorAt, damageObject and targeted shots use. damageObject removes an entry together with
     * its row and lowers the slot of every later actor to keep the three in step.
     */
    private static Vector sprites = new Vector();
    /**
     * Current stage, 0 to 8. It indexes stageThemes, spawnZones, activeZones, stageScripts, the
     * scoreTable columns and Engine.levelPoints. initStages sets it before any phase runs.
     */
    public static int stage = 0;
    /**
     * How far past the view's edges drawScene still draws a sprite: cullMarginX to the left and
     * right, half of cullMarginY above and all of it below.
     */
    private static int cullMarginX = 24;
    /**
     * The value 48 gives 24 pixels of slack above the view and 48 below, while the x margin is 24
     * on both sides.
     */
    private static int cullMarginY = 48;
    /**
     * paused and flashPending are independent: paused is private, flashPending is public, and
     * setting one leaves the other unchanged.
     */
    private static boolean paused = false;
    /**
     * Set by item 0 together with flashX and flashY. The next update strikes enemies near that
     * point once and then clears it, so one flash hits once.
     */
    public static boolean flashPending = false;
    /**
     * Theme 0, 1 or 2 per stage. It offsets the resource ids loaded in runPhase(90), sets
     * Camera.theme and picks the minimap kinds. Its length also marks the last stage: stage 8
     * always spawns kind 39 and is scored from lives alone in finishLevel.
     */
    public static final int[] stageThemes = {0, 1, 1, 0, 0, 1, 0, 1, 2};
    public static final String[] labels = {"2.dot", "1.dot", "3.dot"};
    /**
     * Starts null, as do effectSprite, helper and shotSprite. Dereferencing any of them before assignment
     * throws NullPointerException.
     */
    public static Sprite player = null;
    /**
     * Pixel x and y of each numbered map tile, written by loadLevel. Entries 0 and 1, and numbers
     * that never occur on the map, keep whatever they held before.
     */
    public static short[][] tilePositions = new short[80][2];
    /**
     * Shared by every effectTable row. drawScene reloads its position, action and frame from a row
     * before each draw, then stores the advanced frame back.
     */
    public static Sprite effectSprite = null;
    /**
     * Hit sparks. Each of the ten rows holds object row, x, y, action, packed frame (frame * 100 +
     * part) and a follow flag. Column 0 is -1 for a free row, and runPhase(0) sets that for every
     * row.
     */
    public static int[][] effectTable = new int[10][6];
    /**
     * Rising numbers. Columns are: object row, value, rise so far, rise speed (0 marks a free
     * row), digitGlyphs row, then x, y, width and height. A -1 in the last four means drawScene
     * reads that value from bodyBoxes[2] for the object.
     */
    public static int[][] damageNumbers = new int[20][9];
    /**
     * One sprite reused to draw every helperEffects row, the honor flight icon and the stat icons.
     * Each user therefore sets position, action and frame right before drawing, and runPhase(90)
     * preloads its actions.
     */
    public static Sprite helper = null;
    /**
     * Fifty effect rows of ten shorts. Column 0 is the object row (-1 free, -99 finished but still
     * owed a final ability call). Then come x, y, action, packed frame, loops left (-1 endless),
     * anchor mode, world-space flag, ability id (-1 none) and draw group.
     */
    public static short[][] helperEffects = new short[50][10];
    /**
     * Number of bodyBoxes layers allocated by runPhase(0). Layer 0 is read for hits, targeting and
     * following sparks, layer 1 for some effect anchors and the reuse test in addHelperEffect, and
     * layer 2 for damage number positions.
     */
    public static int layerCount = 3;
    /**
     * Nine rows with lengths 1, 4, 3, 4, 3, 3, 4, 4, 4. spawnZones, hitMask and collisionMask have
     * the same nine row lengths, and stageThemes and dropTable have nine entries. So a row and
     * column valid here are valid in all of them, and lengthening or shortening a row in one needs
     * the same change in the others. Every flag starts false.
     */
    public static boolean[][] activeZones = {{false}, {false, false, false, false}, {false, false, false}, {false, false, false, false}, {false, false, false}, {false, false, false}, {false, false, false, false}, {false, false, false, false}, {false, false, false, false}};
    /**
     * Per stage and zone, a tile column and row. update spawns zone units at the column's centre
     * and the row's top edge, so with 16-pixel tiles zone (31, 10) spawns at x 31 * 16 + 8 = 504
     * and y 160.
     */
    public static final byte[][][] spawnZones = {{{31, 10}}, {{17, 9}, {58, 35}, {56, 6}, {87, 9}}, {{28, 64}, {2, 46}, {6, 19}}, {{38, 46}, {24, 65}, {8, 17}, {70, 32}}, {{8, 74}, {62, 62}, {8, 32}}, {{11, 29}, {40, 17}, {49, 53}}, {{78, 76}, {43, 50}, {8, 80}, {6, 19}}, {{8, 51}, {24, 16}, {68, 37}, {66, 76}}, {{13, 92}, {12, 24}, {65, 19}, {64, 64}}};
    public static final byte[][] hitMask = {{2}, {2, 22, 42, 62}, {2, 22, 42}, {2, 22, 42, 62}, {2, 22, 42}, {2, 22, 42}, {2, 22, 42, 62}, {2, 22, 42, 62}, {2, 22, 42, 62}};
    public static final byte[][] collisionMask = {{7}, {9, 30, 65, 75}, {7, 30, 52}, {5, 28, 55, 79}, {4, 26, 52}, {5, 28, 52}, {7, 30, 53, 73}, {7, 31, 54, 79}, {4, 26, 51, 73}};
    /**
     * Kinds the player's kind 0 and kind 3/4 shots, the laser and the flash treat as enemies. The
     * flash skips 40, 41 and 42 even though they are listed.
     */
    public static int[] enemyKinds = new int[]{40, 41, 42, 36, 37, 38, 39, 19, 20, 21, 25, 26};
    /**
     * Kinds that enemy shot kinds 5 and 6 stop on. Kind 44 is also the kind loadLevel makes the
     * player.
     */
    public static int[] allyKinds = new int[]{44, 10, 11, 12, 22, 23, 24};
    /**
     * Eleven bar colours indexed by hp * 10 / maxHp after clamping: index 10 at full health and
     * index 0 when empty.
     */
    public static final int[] healthColours = new int[]{8061696, 16719104, 8661248, 9194240, 9199104, 9729536, 9869056, 6395392, 5083648, 2328064, 58880};
    /**
     * Up to 20 bars collected by drawScene in one frame. Each row holds x, y, width and height of
     * box 7, the fill width and the colour.
     */
    public static int[][] healthBars = new int[20][6];
    /**
     * Gates the timed zone spawns in update. runPhase(0) turns it on for every stage.
     */
    public static boolean spawnEnabled = false;
    public static final int[] upgradeCosts = {20, 20, 25, 30, 35, 40};
    /**
     * Rank labels read as rankNames[rank + 1], so rank -1 (not yet opened) maps to entry 0 and
     * rank 2 to the last one.
     */
    public static final String[] rankNames = {"失去", "初级", "中级", "高级"};
    /**
     * Seven item names indexed by item id. Banner types 0 to 6 print "得到" plus the name, and the
     * honor messages use the name of honorIndex.
     */
    public static final String[] itemNames = {"闪光弹", "体力恢复", "闪电攻击", "电磁风暴", "攻击强化", "防护罩", "回城卷"};
    /**
     * Three weapon names: cannon, rocket launcher and laser cannon. labels, animCycles,
     * buildingLevels, miniMapIconKinds and miniMapMarkerKinds also have three entries.
     */
    public static final String[] weaponNames = {"火炮", "火箭炮", "激光炮"};
    public static final int[][] dropTable = {
            {0x0a, 47}, {0x0c, 38}, {0x09, 88},
            {0x44, 69}, {0x2e, 86}, {0x0e, 55},
            {0x2e, 18}, {0x13, 79}, {0x40, 92}
    };
    /**
     * For each of the seven shot kinds, its first action and the action step from one facing to
     * the next.
     */
    public static final int[][] shotActions = {{0, 3}, {0x10, 3}, {0x0c, 1}, 
                                               {0x21, 0}, {0x22, 0}, {0x1c, 1}, 
                                               {0x22, 0}};
    /**
     * Maps twelve step indices to angleVectors indices: 0 stays 0 and k maps to 12 - k. The table
     * is its own inverse, so looking up a looked-up value returns the start: pathSteps[3] is 9 and
     * pathSteps[9] is 3.
     */
    public static byte[] pathSteps = new byte[]{0x0, 0xb, 0xa, 0x9, 0x8,
                                                0x7, 0x6, 0x5, 0x4,
                                                0x3, 0x2, 0x1};
    /**
     * Twelve directions 30 degrees apart, scaled by 100, starting at up and turning toward left: 0
     * up, 3 left, 6 down, 9 right. A rocket moves by speed * component / 100, so speed 20 at index
     * 3 moves 20 pixels left.
     */
    public static byte[][] angleVectors = {{0, -100}, {-34, -66}, {-66, -34}, {-100, 0}, {-66, 34}, {-34, 66}, {0, 100}, {34, 66}, {66, 34}, {100, 0}, {66, -34}, {34, -66}};
    /**
     * Shared by every shot row for drawing and used by findBodyAt as a collision probe. Its
     * position and frame therefore change many times per frame, and each row resets them before
     * drawing.
     */
    public static Sprite shotSprite = null;
    /**
     * Base attack lock after a shot. Kind 0 waits fireDelay ticks (2) and kind 2 four times as
     * long (8).
     */
    public static int fireDelay = 2;
    /**
     * 20 rows of 13 ints, all zero at start. damageNumbers and healthBars also have 20 rows. Java
     * arrays do not grow, so at most 20 rows can be held at once.
     */
    public static int[][] shots = new int[20][13];
    /**
     * Filled by attackNearestTarget on each call. Each row is a bodyBoxes row and that enemy's
     * axis distance, for up to ten on-screen enemies.
     */
    public static int[][] targetCandidates = new int[10][2];
    /**
     * Honor needed to leave each honorLevel. updateHonor subtracts the threshold on a raise, so
     * honor counts progress within the current level. There are 18 thresholds; past the last one
     * the honor bar is hidden.
     */
    public static int[] expThresholds = new int[]{20, 40, 160, 640, 1280, 1680, 2180, 3180, 4480, 5580, 6280, 7080, 9280, 12280, 15080, 19580, 23080, 30080};
    /**
     * Index 0 to 2 into weaponLevels, weaponProgress and the middle index of weaponStats.
     * castAttack also passes it to addShot as the shot kind.
     */
    public static int currentWeapon = 0;
    /**
     * One row per weapon level, one entry per kind-0 hit box. Each entry is the
     * Sprite.directionTable column whose value becomes that shot's direction in field 7, so level
     * 0 fires one shot and level 4 four.
     */
    public static final int[][] hitOffsets = {{0}, {0, 0}, {1, 0, 2}, {1, 0, 0, 2}, {1, 0, 0, 2}};
    /**
     * Set only by its initializer in this class. While true, commands 15 and 16 turn autoAttack
     * off and on, and command 3 swaps two shooting prompts.
     */
    public static boolean hasAutoFire = false;
    /**
     * Takes hasAutoFire's value at class load, so it starts false. When true and the weapon is not
     * 2, handleInput attacks through attackNearest instead of waiting for the fire key.
     */
    public static boolean autoAttack = hasAutoFire;
    /**
     * stats and cooldownMax both have eight slots starting at 0. An index shared between them
     * stays in range only while their lengths match.
     */
    public static int[] stats = new int[8];
    public static int[] cooldownMax = new int[8];
    public static final int[] layerOrder = {1000, 3000, 6000, 10000, 99999};
    /**
     * Three pip frames, each given as source x, source y, width and height in image 8. drawPanel
     * draws row 1 for each reached level, and paintGame cycles rows 0 to 2 on the newest pip
     * during a level-up.
     */
    public static final int[][] animCycles = {{19, 14, 4, 4}, {18, 8, 6, 6}, {16, 0, 8, 8}};
    /**
     * Three label rows: paints left, image row, screen x and y. paintGame draws each label for as
     * many paints as column 0 holds.
     */
    public static int[][] buildingLevels = new int[3][4];
    /**
     * Per theme, two icon groups, each with one kind for each of two variants. drawPanel paints
     * every active actor of those kinds onto the panel's minimap.
     */
    public static final byte[][][] miniMapIconKinds = {{{13, 16}, {22, 25}}, {{14, 17}, {23, 25}}, {{15, 18}, {24, 25}}};
    /**
     * Per theme, two kinds that paintGame redraws every paint as live minimap markers, not baked
     * into the panel.
     */
    public static final byte[][] miniMapMarkerKinds = {{44, 41}, {44, 40}, {44, 42}};
    /**
     * miniMapIcons, miniMapMarker and digitGlyphs share a four-slot layout. Slot 2 is 0 in every row of
     * all three.
     */
    public static final int[][] miniMapIcons = {{5, 5, 0, 14}, {8, 8, 0, 0}};
    /**
     * Source x, source y, width and height of the marker frame. The second marker is taken one
     * width further right.
     */
    public static final int[] miniMapMarker = {6, 6, 0, 8};
    /**
     * Digit style rows for damage numbers: row 1 for the first live number of an object and row 0
     * for later ones.
     */
    public static final int[][] digitGlyphs = {{8, 9, 0, 11}, {9, 11, 0, 0}};
    /**
     * Screen position of the rank icon grid. The panel is blitted at y 248, so drawPanel subtracts
     * 248 when drawing into it. Columns are rankIconStep apart and the two rows rankIconRowStep
     * apart.
     */
    public static int rankIconX = 74;
    public static int rankIconY = 277;
    public static int rankIconStep = 37;
    public static int rankIconRowStep = 18;
    public static int rankIconCell = 16;
    /**
     * Script ids per stage. Row 9 is loaded first on every stage, then the stage's own row, so
     * stage 0 loads {103} and then {26, 57, 58, 59, 60}.
     */
    public static final byte[][] stageScripts = {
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
    /**
     * Reused argument list for runScript, cleared and refilled on each call.
     */
    private static Vector argBuffer = new Vector();
    /**
     * Two rectangles as x, y, width and height in world coordinates. drawScene outlines them in
     * white as its last step.
     */
    static int[][] eventTable = new int[2][4];
    /**
     * When false, drawEffects stops storing the advanced frame of action 18 effects, so they keep
     * showing the frame they had.
     */
    public static boolean firstRun = true;
    /**
     * Attack boosts only count down while this is true. update sets it whenever a script is
     * running.
     */
    public static boolean debugMode = true; 
    /**
     * Twenty strings. loadResources stores decimal numbers here, and paint passes each through
     * decodeString once. The check methods hash entries 8, 9 and 15.
     */
    private static String[] stringCache = new String[20];
    /**
     * Embedded encrypted block filled by the static initializer. loadResources replaces it with
     * the decrypted bytes and then sets it to null.
     */
    private static byte[] data = new byte[1083];
    /**
     * Stays 0 until run calls markReady. While it is 0, paint draws the splash and
     * getCurrentDisplayable returns null.
     */
    private static int dataPos = 0;
    /**
     * handleInput ignores all player input while this is false. runPhase(0) sets it at each stage
     * start.
     */
    public static boolean inCombat;
    /**
     * Extra ticks a finished attack action is kept before update returns the player to idle.
     */
    public static int attackHoldTicks;
    /**
     * Count of decor pieces. drawScene uses it to split its combined index between decor and
     * sprites.
     */
    public static int decorCount;
    public static int sceneIndex;
    /**
     * Per frame, the combined index and y of up to 70 visible non-overlay entries, sorted by y
     * before drawing.
     */
    private short[][] drawOrder = new short[70][2];
    /**
     * Per frame, the combined index of up to 20 visible overlay entries.
     */
    private short[] overlayOrder = new short[20];
    /**
     * Counts every update call, including paused ones.
     */
    public int frameCounter = 0;
    /**
     * Counts paused updates after the banner has closed. Reaching 2 calls finishLevel and resets
     * it.
     */
    private static int finishDelay;
    public static int flashX;
    public static int flashY;
    /**
     * Sprite kinds drawn on Engine.overlayGraphics before the sorted scene, outside the depth
     * order.
     */
    public int[] overlayKinds = {16, 17, 18, 13, 14, 15, 26};
    /**
     * Set on stage 0 to the kind-22 actor. drawPanel and paintGame also use it as their loop
     * variable, so its value changes on every paint.
     */
    public static Sprite bossActor;
    public static boolean sceneFlag;
    public static int waveIndex;
    /**
     * Passed to every spawned unit. Scripts set it with commands 18, 25 and 27 and add to it with
     * command 9.
     */
    public static int progress;
    /**
     * Map cell of each decor piece in 8-pixel units, stored as a byte and read back with & 0xff. A
     * piece at x 2056 gives cell 257, which is stored as 1.
     */
    public static byte[][] decorCells;
    /**
     * Per layer and row: kind, x, y, width and height. Rows follow sprites order, and a kind of -1
     * marks a freed row.
     */
    public static short[][][] bodyBoxes;
    /**
     * Rows of bodyBoxes in use. Every loop over bodyBoxes stops here, and removeBody lowers it by
     * one.
     */
    public static int objectCount;
    /**
     * Counted up by updateState and reset to 0 while a script runs.
     */
    public static int idleTicks;
    public static int spawnTimer;
    /**
     * Units spawned this stage. The timed zone spawns stop once it passes 12, and command 14 also
     * adds to it.
     */
    public static int spawnCount;
    /**
     * While true, update stops after moving the camera toward the player, so no input is read.
     */
    public static boolean cameraReturning;
    public static int comboCount;
    /**
     * Ticks before the next attack. 0 means ready and positive values count down in drawScene. -1
     * (laser) waits until the laser shot ends and sets it to 1.
     */
    public static int lockTimer;
    /**
     * Number of candidates gathered in the last attackNearestTarget call.
     */
    public static int targetCount;
    /**
     * Entry 0 of weaponStats for the current weapon and level. Player hits deal player.power *
     * attackPower / 10, so power 12 and attackPower 15 give 18.
     */
    public static int attackPower;
    /**
     * Banner opening motion in paintGame: height grows by speed and speed by accel. accel flips
     * sign to close the banner and flips back once it is shut.
     */
    public static int bannerAccel;
    public static int bannerHeight;
    public static int bannerSpeed;
    public static int bannerHold;
    /**
     * Strip in front of the player that attackNearest fills and tests against layer 0.
     */
    public static int hitBoxX;
    public static int hitBoxY;
    public static int hitBoxW;               // 攻击判定框尺寸
    public static int hitBoxH;               // 攻击判定框尺寸
    /**
     * Power to restore when the attack boost ends or a new stage starts.
     */
    public static int powerBeforeBoost;
    /**
     * Ticks left of item 4's doubled power. Only positive values count down, and only while
     * debugMode is set.
     */
    public static int boostTimer;
    /**
     * Item id bound to each skill key, or -1 when empty. useSkill empties a slot when it is used,
     * and command 20 fills one.
     */
    public static int[] skillSlots;
    /**
     * Remaining retries. Each death with lives left uses one and restarts play through the repair
     * banner.
     */
    public static int lives;
    /**
     * Ticks left of the step marker started by nextPathPoint.
     */
    public static int stepTimer;
    /**
     * Flying stat icons, nine ints per row as laid out in addStatIcon. Column 0 is -1 when the row
     * is free.
     */
    public static int[][] statIcons;
    /**
     * How many weapons can be selected. Switching cycles below it, and command 24 raises it.
     */
    public static int weaponCount;
    /**
     * Level 0 to 4 per weapon. Kills raise it, and 4 is the top that stops progress.
     */
    public static int[] weaponLevels;
    /**
     * Indexed [level][weapon]. Entry 0 is the attackPower and entry 1 the progress needed for the
     * next level.
     */
    public static int[][][] weaponStats;
    /**
     * Request to redraw the HUD panel. paintGame calls drawPanel while it is set.
     */
    public static boolean panelDirty;
    public static int bannerTimer;
    /**
     * Frame of the level-up pip animation: 1 to 11 while running, 0 otherwise.
     */
    public static int levelUpFrame;
    /**
     * Script key number awaited by command 6. drawIndicator shows a hint while it is positive.
     */
    public static int awaitedKey;
    /**
     * Paints left for the direction arrow drawn by drawBlinkArrow.
     */
    public static int blinkTimer;
    /**
     * True while the honor raise animation in paintGame runs.
     */
    public static boolean honorRaised;
    public static int bonusTimer;
    /**
     * Ticks before a returned player is repaired. moveCameraToTarget sets it to 30 once the camera
     * arrives.
     */
    public static int repairTimer;
    /**
     * Ticks between the player reaching 0 hp and the death handling in update.
     */
    public static int deathDelay;
    /**
     * True from death until repair. It blocks input and removes kind 4 shots.
     */
    public static boolean playerDown;
    public static int bonusValue;
    /**
     * Makes the stage 4 message swap in command 5 happen only once. runPhase(90) clears it.
     */
    boolean wormholeSwapped;
    public static boolean sceneReady;
    public static int scoreValue;
    /**
     * Set by script commands and waits. It blocks handleInput and the two menu keys in update.
     */
    public static boolean inputLocked;
    public static int musicId;
    public static int soundId;
    public static boolean isActive;
    public int[] keyStates;
    /**
     * Banner layout: below 7 an item pickup, 7 a message, 9 repair, 10 to 12 image banners, 20 to
     * 24 dialogs. finishLevel also reads 11 and 12.
     */
    public static int bannerType;
    /**
     * When true, a banner stays open at full height instead of closing after its hold.
     */
    public static boolean autoFinish;
    public static int rankCount;
    /**
     * Progress within the current honorLevel, capped at 99999 by setStat.
     */
    public static int honor;
    /**
     * Index into expThresholds. resetStats sets it back to 0 each stage.
     */
    public static int honorLevel;
    /**
     * Text shown by banner 7.
     */
    public static String message;
    /**
     * Rank per item slot, -1 when not yet opened. honorIndex picks which slot the next raise
     * changes.
     */
    public static int[] honorRanks;
    /**
     * Kill progress per weapon, 25 per kill, reset when the weapon levels up.
     */
    public static int[] weaponProgress;
    /**
     * 240 by 72 image holding the static part of the HUD, blitted at y 248 every paint.
     */
    public static Image panelImage;
    public static Graphics panelGraphics;
    public static int iconX;
    public static int iconY;
    /**
     * Minimap spot of the last kind 22 to 24 actor drawn by drawPanel. paintGame centres the ring
     * here.
     */
    public static int ringX;
    public static int ringY;
    /**
     * Current ring radius, shrinking by 4 per paint.
     */
    public static int ringRadius;
    /**
     * How many more ring pulses follow the current one.
     */
    public static int animPhase;
    /**
     * Camera frame on the minimap: offset and size inside the 37 by 42 box at 196, 274.
     */
    public static int miniMapX;
    public static int miniMapY;
    public static int miniMapWidth;
    public static int miniMapHeight;
    /**
     * Honor raise animation state: bar sweep in pixels (0 to 132), icon flight offsets, flight
     * speed and paints since arrival.
     */
    public static int barSweep;
    public static int flightX;
    public static int flightY;
    public static int flightSpeed;
    public static int arrivalFrames;
    /**
     * Item slot the next honor raise applies to. -1 stops honor changes and makes addStatIcon bump
     * stats at once.
     */
    public static int honorIndex;
    /**
     * Paints left for the red screen outline, drawn on even ticks only.
     */
    public static int blinkTicks;
    /**
     * Maximum camera jitter in pixels. It falls by one per paint.
     */
    public static int shakeAmount;
    public static int messageTicks;
    /**
     * Text of the dialog banner types 20 to 24.
     */
    public static String dialogText;
    public static int messageCount;
    /**
     * Snapshot of sprites.size() taken at the start of drawScene.
     */
    public static int spriteCount;
    public static int viewMode;
    public static int viewState;
    public static boolean active;
    public static short[][] tileData;
    public static int levelIndex;
    public static int blinkDirection;
    /**
     * Damage dealt by shot kinds 3 and 4 when they hit something other than the player.
     */
    public static int arrowDamage;
    /**
     * Passed as the damage argument of hitPlayer when a kind 3 or 4 shot reaches the player's row.
     */
    public static int hitSoundId;
    public static int timer;
    public static int tick;
    public int[] values;
    public static Sprite target;
    public static int[][] grid;
    public static int[][] layout;
    public static Sprite effect;
    /**
     * Scratch reference used while commands 12 and 13 walk the sprites.
     */
    public static Sprite current;
    public static boolean specialActive;
    public static int waveCount;
    /**
     * Upper bound for progress in command 9.
     */
    public static int progressMax;
    public static byte[][] byteMap;
    public static int spawnLimit;
    /**
     * True after command 13 froze enemies and units; command 12 clears it.
     */
    public static boolean enemiesFrozen;
    /**
     * Running y of the path while scrolling. nextPathPoint moves the player by its change.
     */
    public static int pathScrollOffset;
    public static int scrollSpeed;
    /**
     * Path points as x, y and speed, walked by nextPathPoint.
     */
    public static int[][] path;
    /**
     * Honor per stat increment, indexed [stat][stage]. Row 4 also supplies each stage's starting
     * multiplier in stats[4].
     */
    public static int[][] scoreTable;
    /**
     * Camera position saved before the current shake jitter, restored by endShake.
     */
    public static int savedCameraX;
    public static int savedCameraY;
    /**
     * Last command code given to executeCommand; updateCommand continues that command.
     */
    private int command;
    /**
     * True when the current script command has finished. isCommandDone returns it.
     */
    public static boolean commandDone;
    /**
     * Ticks left to hold heldKey in command 0.
     */
    public static int keyHoldTime;
    public static int heldKey;
    /**
     * Tile that command 1 scrolls the camera to.
     */
    public static int targetTileX;
    public static int targetTileY;
    /**
     * Ticks left in command 8.
     */
    public static int waitTimer;
    /**
     * Engine key mask awaited by command 6.
     */
    public static int awaitedKeyMask;
    public static boolean waitingForInput;
    /**
     * RC4 permutation built by initCipher and stepped by cipher.
     */
    private final byte[] cipherState = new byte[256];
    /**
     * RC4 indices kept between cipher calls so the keystream continues across calls.
     */
    private int cipherI;
    private int cipherJ;
    /**
     * Hash state words one to three. bitBuffer and bitCount hold words four and five, bitTotal
     * counts the bits of whole blocks hashed, and bufferOffset counts the bytes waiting in block.
     */
    private int hashH0;
    private int hashH1;
    private int hashH2;
    private int bitBuffer;
    private int bitCount;
    private long bitTotal;
    private int bufferOffset;
    /**
     * 64-byte partial block and 80-word message schedule. initDigest allocates them and
     * finishDigest releases them.
     */
    private byte[] block;
    private int[] words;
    /**
     * currentTime and openResource only work while this is at least 1. isCheck8Failed compares
     * against it.
     */
    private static int checkValue8 = 318171201;
    /**
     * How many stringCache entries paint has passed through decodeString.
     */
    private int decodedCount;
    /**
     * Splash frame length in milliseconds. run sleeps up to this long and counts a full frame each
     * time.
     */
    private int frameDelay;
    /**
     * Image cut from the decrypted block and drawn centred on the splash.
     */
    private Image bannerImage;
    /**
     * Splash length in counted frame time: 2048 / 64 gives 32 shown frames.
     */
    private long durationMs;
    /**
     * Splash time counted so far. After run's loop it is exactly 2048, and the check methods
     * subtract it.
     */
    private static long elapsedMs;
    /**
     * MIDlet used to show the splash, launch the game and end the application.
     */
    private static MIDlet midlet;
    /**
     * Value the first byte of decrypt's input must have.
     */
    private byte fillValue;
    private int rc4IndexI;
    private int rc4IndexJ;
    /**
     * Compared by isCheck9Failed.
     */
    private static long checkValue9 = 19526;
    private static long checkValue15 = -2125584492;


    // 原始字节表
    static {
        Object scratch = null;
        byte[] buffer = new byte[1083];
        // The 1083 stored bytes that loadKey hands to decrypt.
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

    /**
     * Registers this instance with ScriptHost. runPhase(70) registers it again after
     * ScriptHost.reset. This constructor does not call loadResources.
     */
    public GameCanvas() {
        ScriptHost.attach(this);
    }

    /**
     * Runs phases 0 to 100 in order, and only 0, 30, 40, 50, 60, 70, 80 and 90 act. loadLevel (30)
     * must precede camera centring (40) and findActorByType (80). Phase 80 creates helper before
     * phase 90 loads its actions. Phase 50 resets stats before phase 70 runs script 0.
     */
    public final void initStages(int stage) {
        GameCanvas.stage = stage;
        // 依次执行各初始化阶段
        for (int i = 0; i <= 100; i++) {
            runPhase(i);
        }
    }

    /**
     * One setup step per phase number. Numbers without a case do nothing.
     */
    public final void runPhase(int phase) {
        switch(phase) {
            case 0:
                // Phase 0 resets per-stage counters and tables. lives, weaponLevels and honor are
                // not touched here.
                inCombat = true;
                spawnEnabled = true;
                objectCount = 0;
                // Fresh zeroed rows each stage, so every kind starts at 0 rather than -1.
                // objectCount 0 marks them all unused until actors fill them.
                bodyBoxes = new short[layerCount][70][5];
                for (int clear = 0; clear < effectTable.length; clear++) {
                    effectTable[clear][0] = -1;
                }
                for (int clear = 0; clear < helperEffects.length; clear++) {
                    helperEffects[clear][0] = -1;
                }
                for (int clear = 0; clear < damageNumbers.length; clear++) {
                    damageNumbers[clear][0] = 0;
                }
                levelUpFrame = 0;
                bannerHeight = 0;
                bannerSpeed = 0;
                bannerHold = 0;
                bannerAccel = 0;
                // An attack boost still running ends with its stage.
                if (boostTimer > 0) {
                    player.power = powerBeforeBoost;
                }
                boostTimer = 0;
                powerBeforeBoost = 0;
                lockTimer = 0;
                comboCount = 0;
                spawnCount = 0;
                spawnTimer = 0;
                repairTimer = 0;
                deathDelay = 0;
                awaitedKey = 0;
                blinkTimer = 0;
                playerDown = false;
                sceneFlag = false;
                cameraReturning = false;
                honorRaised = false;
                break;
            case 10:
                return;
            case 30:
                loadLevel();
                break;
            case 40:
                // Centres 30 pixels above the player, as handleInput does after a move.
                if (player != null) {
                    Camera.centerOn(player.posX, player.posY - 30);
                } else {
                    Camera.centerOn(0, 0);
                }
                break;
            case 50:
                resetStats();
                break;
            case 60:
                paused = false;
                break;
            case 70:
                // ScriptHost is reset and loaded with the shared row 9, then the stage row. This
                // instance is then reattached, and script 0 runs with the stage as its argument.
                ScriptHost.reset();
                ScriptHost.load(stageScripts[9], false);
                ScriptHost.load(stageScripts[stage], false);
                ScriptHost.attach(this);
                runScript(0, stage);
                break;
            case 80:
                // Creates the shared helper, effect and shot sprites. Phase 90, drawScene,
                // flushEffects and findBodyAt all dereference them.
                helper = new Sprite(Engine.resources, 33, false);
                effectSprite = new Sprite(Engine.resources, 43, false);
                shotSprite = new Sprite(Engine.resources, 35, false);
                if (stage == 0) {
                    // On stage 0 the kind-22 actor starts a tenth down, so maxHp 200 lowers its hp
                    // by 20. Auto attack is switched on for that stage.
                    bossActor = findActorByType(22);
                    bossActor.hp -= bossActor.maxHp / 10;
                    autoAttack = true;
                }
                // Frees every stat icon row for the new stage.
                for (int clear = 0; clear < statIcons.length; clear++) {
                    statIcons[clear][0] = -1;
                }
                // An equip level at or past the end of weaponStats reads the row one lower. With 5
                // rows, level 5 reads row 4.
                if (weaponLevels[currentWeapon] >= weaponStats.length) {
                    attackPower = weaponStats[weaponLevels[currentWeapon] - 1][currentWeapon][0];
                } else {
                    attackPower = weaponStats[weaponLevels[currentWeapon]][currentWeapon][0];
                }
                break;
            case 90:
                buildPanel();
                // Loads theme-shifted resources: theme 1 loads 23, 11, 20 and 14.
                Engine.resources.load(22 + stageThemes[stage]);
                Engine.resources.load(10 + stageThemes[stage]);
                Engine.resources.load(19 + stageThemes[stage]);
                Engine.resources.load(13 + stageThemes[stage]);
                Engine.resources.load(26);
                Engine.resources.load(43);
                Engine.resources.load(44);
                Engine.resources.load(35);
                Engine.resources.load(34);
                Engine.resources.load(45);
                // Extra resources per theme. Theme 2 falls into the empty default.
                switch(stageThemes[stage]) {
                    case 0:
                        Engine.resources.load(36);
                        Engine.resources.load(37);
                        Engine.resources.load(27);
                        Engine.resources.load(30);
                        break;
                    case 1:
                        Engine.resources.load(36);
                        Engine.resources.load(37);
                        Engine.resources.load(7);
                        break;
                    case 2:
                        Engine.resources.load(39);
                    default:
                }
                switch(stageThemes[stage]) {
                    case 0:
                        Engine.resources.load(41);
                        break;
                    case 1:
                        Engine.resources.load(40);
                        break;
                    case 2:
                        Engine.resources.load(42);
                    default:
                }
                // Preloads the helper actions used by effects, stat icons and the honor flight.
                helper.loadAction(0);
                helper.loadAction(7);
                helper.loadAction(8);
                helper.loadAction(9);
                helper.loadAction(26);
                helper.loadAction(15);
                helper.loadAction(12);
                helper.loadAction(11);
                // God mode gives the player a near-endless shield with its effect, from stage 1
                // on.
                if(Engine.godMode && stage > 0) {
                    player.buffTimer = 999999999;
                    addHelperEffect(18, player.slot, player.posX, player.posY, player.buffTimer / 6, 3, true, true, true, player.slot, -1);
                }
                // Loaded once and kept across stages. On failure the trace is printed and it stays
                // null.
                if (Engine.menuIcon == null) {
                    try {
                        Engine.menuIcon = Image.createImage("/menuIcon.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Falls through into the empty default.
                wormholeSwapped = false;
            default:
        }
    }

    /** 把关卡数据向量中的原始记录替换为 Sprite 对象 */
    private void loadLevel() {
        // Camera.loadStage fills items, decor and sprites with short[] records, read below as
        // kind, x and y.
        Camera.theme = stageThemes[stage];
        Camera.loadStage(stage, items, decor, sprites);
        // Items become sprites at action 0 in place, without initialize or activate.
        for (int i = 0; i < items.size(); i++) {
            short[] record = (short[]) items.elementAt(i);
            Sprite item = new Sprite(Engine.resources, record[0], false);
            item.setAction(0);
            item.setPosition(record[1], record[2]);
            items.setElementAt(item, i);
        }
        decorCount = decor.size();
        // Sized to match decor so drawScene can cull each piece by its cell first.
        decorCells = new byte[decor.size()][2];
        for (int i = 0; i < decor.size(); i++) {
            short[] record = (short[]) decor.elementAt(i);
            Sprite piece = new Sprite(Engine.resources, record[0], false);
            piece.setAction(0);
            piece.setPosition(record[1], record[2]);
            decor.setElementAt(piece, i);
            decorCells[i][0] = (byte) ((piece.posX / 8) & 255);
            decorCells[i][1] = (byte) ((piece.posY / 8) & 255);
        }
        // Actors are initialized, placed, stored at their index and only then activated.
        for (int i = 0; i < sprites.size(); i++) {
            short[] record = (short[]) sprites.elementAt(i);
            Sprite actor = new Sprite(Engine.resources, record[0], false);
            actor.initialize();
            actor.setAction(0);
            actor.setPosition(record[1], record[2]);
            sprites.setElementAt(actor, i);
            actor.activate();
        }
        // A second pass finds the player kind 44. The first stage adopts the new actor. Later
        // stages keep the existing player object, give it the new position and slot, and store it
        // in place of the new actor, so power and other player state carry over.
        for (int i = 0; i < sprites.size(); i++) {
            Sprite actor = (Sprite) sprites.elementAt(i);
            int kind = actor.getKind(); // 实体类型
            if (kind == 44) {
                if (player == null) {
                    player = actor;
                } else {
                    player.setAction(0);
                    player.posX = actor.posX - actor.posX % 8;
                    player.posY = actor.posY - actor.posY % 8;
                    player.slot = actor.slot;
                    sprites.setElementAt(player, i);
                }
                // 对齐到 8 像素网格
                player.posX -= player.posX % 8;
                player.posY -= player.posY % 8;
                // Full health at each stage start.
                player.hp = player.maxHp;
                player.isPlayer = true;
                player.updateBounds(player.slot);
                Camera.centerOn(player.posX, player.posY - 30);
                updateMiniMap();
            }
        }
        // 记录地图中各编号瓦片的像素坐标
        for (int col = 0; col < Camera.tiles.length; col++) {
            for (int row = 0; row < Camera.tiles[col].length; row++) {
                // Tile values 0 and 1 are skipped. Any other value below tilePositions.length records
                // that tile's pixel position on a 16-pixel grid, and a later duplicate overwrites
                // an earlier one.
                if (Camera.tiles[col][row] > 1 && Camera.tiles[col][row] < tilePositions.length) {
                    tilePositions[Camera.tiles[col][row]][0] = (short) (col * 16);
                    tilePositions[Camera.tiles[col][row]][1] = (short) (row * 16);
                }
            }
        }
    }

    /**
     * Empties the three vectors and drops the shared sprites. player is kept for the next stage.
     */
    private void clearLevel() {
        items.removeAllElements();
        decor.removeAllElements();
        sprites.removeAllElements();
        Camera.clear();
        shotSprite = null;
        effectSprite = null;
        helper = null;
        bossActor = null;
    }

    public final void reset() {
        clearLevel();
    }

    /**
     * Returns the first actor of that kind in sprites order, or null.
     */
    public static final Sprite findActorByType(int type) {
        for (int i = 0; i < sprites.size(); i++) {
            Sprite actor = (Sprite) sprites.elementAt(i);
            if (actor.getKind() == type) {
                return actor;
            }
        }
        return null;
    }

    /**
     * A negative index gives null. An index at or past the end makes Vector.elementAt throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final Sprite actorAt(int index) {
        if(index < 0) {
            return null;
        }
        return (Sprite) sprites.elementAt(index);
    }

    /**
     * (x, y) is a centre and w, h are half extents, edges included, so x 100 with w 20 accepts
     * posX 80 to 120. Returns the first match in sprites order, or null.
     */
    public static final Sprite findActorInRect(int type, int x, int y, int w, int h) {
        for (int i = 0; i < sprites.size(); i++) {
            Sprite actor = (Sprite) sprites.elementAt(i);
            if (actor.getKind() == type && actor.posX >= x - w && actor.posY >= y - h && actor.posX <= x + w && actor.posY <= y + h) {
                return actor;
            }
        }
        return null;
    }

    /**
     * Same test as findActorInRect, collecting every match into a new Vector that is empty when
     * none match.
     */
    public static final Vector collectActorsInRect(int type, int x, int y, int w, int h) {
        Vector v = new Vector();
        for (int i = 0; i < sprites.size(); i++) {
            Sprite actor = (Sprite) sprites.elementAt(i);
            if (actor.getKind() == type && actor.posX >= x - w && actor.posY >= y - h && actor.posX <= x + w && actor.posY <= y + h) {
                v.addElement(actor);
            }
        }
        return v;
    }

    /**
     * One game tick. It may stop early while paused, while the camera returns, or after an attack
     * action ends. Before that it updates every sprite once and runs the timed spawns.
     */
    public final void update() {
        frameCounter++;
        // After a banner finishes, finishLevel runs on the second update while paused.
        if (paused) {
            if (bannerHeight != 0) {
                return;
            }
            finishDelay++;
            if (finishDelay >= 2) {
                finishLevel();
                finishDelay = 0;
                return;
            }
        }
        if (flashPending) {
            for (int i = 0; i < sprites.size(); i++) {
                Sprite actor = (Sprite) sprites.elementAt(i);
                // Only actors in a window from 168 left to 120 right and from 224 above to 160
                // below the flash point are hit. They take minus their full maxHp; types 40 to 42
                // are exempt.
                if (actor.posX >= flashX - 168 && actor.posY >= flashY - 224 && actor.posX <= flashX + 120 && actor.posY <= flashY + 160) {
                    for (int j = 0; j < enemyKinds.length; j++) {
                        if (actor.getKind() == enemyKinds[j] && actor.getKind() != 40 && actor.getKind() != 41 && actor.getKind() != 42) {
                            damageObject(actor.slot, -actor.maxHp, actor.posX, actor.posY, true, false, true);
                            // amount is the negated maxHp and damageObject uses its absolute
                            // value, so an actor at or below maxHp ends at or below 0 and is
                            // removed from sprites. i-- makes the loop look again at the index the
                            // next actor moved into.
                            i--;
                        }
                    }
                }
            }
            flashPending = false;
        }
        // The stage-state script is only polled while no script is running.
        if(!ScriptHost.isRunning()) {
            updateState();
        } else {
            debugMode = true;
            idleTicks = 0;
        }
        for (int i = 0; i < decor.size(); i++) {
            ((Sprite) decor.elementAt(i)).advance(true);
        }
        // Per-kind dispatch. The player (44) is handled below together with input.
        for (int i = 0; i < sprites.size(); i++) {
            Sprite actor = (Sprite) sprites.elementAt(i);
            int kind = actor.getKind();
            if (kind != 44) {
                if (kind != 15) {
                    if (kind != 16 && kind != 17 && kind != 18) {
                        if (kind == 34) {
                            actor.updateObject();
                        } else if (Sprite.isEnemyKind(kind, false)) {
                            actor.updateEnemy();
                        } else if (Sprite.isUnitKind(kind, false, false)) {
                            actor.updateUnit();
                            // maxHp / 10 * 6 rounds down before multiplying: maxHp 95 gives 54. A
                            // unit that is idle or above that hp clears every action-5 effect
                            // inside the 64x64 square centred on it.
                            if (kind >= 10 && kind <= 12 && (actor.getAction() == 0 || actor.hp > actor.maxHp / 10 * 6)) {
                                for (int j = 0; j < helperEffects.length; j++) {
                                    if (helperEffects[j][3] == 5 && RandomUtil.pointInRect(helperEffects[j][1], helperEffects[j][2], actor.posX - 32, actor.posY - 32, 64, 64)) {
                                        helperEffects[j][0] = -1;
                                    }
                                }
                            }
                        }
                    } else if (actor.resetTimer > 0) {
                        actor.resetTimer--;
                        if (actor.resetTimer == 0) {
                            actor.setAction(0);
                        }
                    }
                }
                if (kind != 44) {
                    // Timers count down to 0 and stay there.
                    actor.cooldown -= actor.cooldown == 0 ? 0 : 1;
                    actor.hurtTimer -= actor.hurtTimer == 0 ? 0 : 1;
                    int state;
                    // When an attack action (8 and up) ends, the actor returns to its idle facing,
                    // so action 9 becomes 1.
                    if (actor.advance(true) && (state = actor.getAction()) >= 8) {
                        actor.setAction(0 + state % 4);
                    }
                }
            }
        }
        spawnTimer++;
        // Every 200 ticks, while spawnEnabled is set and spawnCount is at most 12, each active zone spawns
        // four units at its tile's centre column and top row. The last stage always spawns kind
        // 39; otherwise random values of 80 and up give kind 37.
        if (spawnTimer >= 200 && spawnEnabled && spawnCount <= 12) {
            for (int zone = 0; zone < spawnZones[stage].length; zone++) {
                if (activeZones[stage][zone]) {
                    for (int i = 0; i < 4; i++) {
                        int kind;
                        // Stage 8 is the last because stageThemes has nine entries.
                        if (stage == stageThemes.length - 1) {
                            kind = 39;
                        } else {
                            if (RandomUtil.random(0, 100) >= 80) {
                                kind = 37;
                            } else {
                                kind = 36;
                            }
                        }
                        // Each unit faces 2 (down). fromZone true raises spawnCount once per unit,
                        // but the limit is only checked before the round, so count 12 with two
                        // active zones ends at 20.
                        spawnUnit(kind, true, 2, zone, spawnZones[stage][zone][0] * Camera.tileWidth + Camera.tileWidth / 2, spawnZones[stage][zone][1] * Camera.tileHeight, progress, true);
                    }
                }
            }
            spawnTimer = 0;
        }
        // While cameraReturning is set, the camera moves and the frame ends before any input is read.
        if (cameraReturning) {
            moveCameraToTarget();
            return;
        }
        if (player != null) {
            // Keys 32 and 64 open engine states 7 and 9 unless input is locked. handleInput runs
            // only when neither key is pressed.
            if (Engine.isKeyPressed(32)) {
                if (!inputLocked) {
                    Engine.pauseRequested = true;
                    Engine.changeState(7, true);
                }
            } else if (Engine.isKeyPressed(64)) {
                if (!inputLocked) {
                    Engine.pauseRequested = true;
                    Engine.changeState(9, true);
                }
            } else {
                handleInput();
            }
            // Player and banner timers count down to 0 and stay there.
            player.inputLock -= player.inputLock == 0 ? 0 : 1;
            player.hurtTimer -= player.hurtTimer == 0 ? 0 : 1;
            player.buffTimer -= player.buffTimer == 0 ? 0 : 1;
            bannerTimer -= bannerTimer == 0 ? 0 : 1;
            // A boost only counts down while debugMode is true.
            if (boostTimer > 0 && debugMode) {
                boostTimer--;
                if (boostTimer == 0) {
                    player.power = powerBeforeBoost;
                }
            }
            if (stepTimer > 0) {
                advanceStep();
            }

            if (deathDelay > 0) {
                deathDelay--;
                if (deathDelay == 0) {
                    // With no lives left, the first expiry opens state 9 on menu entry 2 and
                    // sets the delay to 1, so the next tick ends the stage with openBanner(11).
                    // Otherwise one life is used up and play restarts through openBanner(9).
                    if (lives == 0) {
                        if (!Engine.retryShown) {
                            Engine.pauseRequested = true;
                            Engine.changeState(9, true);
                            Engine.menuIndex = 2;
                            deathDelay = 1;
                            Engine.retryShown = true;
                        } else {
                            paused = true;
                            openBanner(11, false);
                        }
                    } else {
                        Engine.retryShown = false;
                        lives--;
                        cameraReturning = true;
                        openBanner(9, false);
                    }
                }
            }
            // At the end of the 30-tick repair, the player is back at full health with a 60-tick
            // shield from item 7.
            if (repairTimer > 0) {
                repairTimer--;
                if (repairTimer == 0) {
                    playerDown = false;
                    player.hp = player.maxHp;
                    useItem(7);
                }
            }
            int state = player.getAction();
            // Actions 8 to 19 are attacks. When one ends, the player returns to its idle facing
            // (17 becomes 1) and the tick ends. If attackHoldTicks is still positive, one hold
            // tick is spent instead and the action stays.
            if (player.advance(true) && (state >= 16 && state < 20 || state >= 8 && state < 12 || state >= 12 && state < 16)) {
                if (attackHoldTicks <= 0) {
                    player.switchAction(0 + player.getAction() % 4);
                    player.updateBounds(player.slot);
                    return;
                }
                attackHoldTicks--;
            }
        }
    }

    /**
     * Player controls for one tick: skill and item keys, weapon switch, 8-pixel moves and attacks.
     * Each guard below returns before anything changes.
     */
    public static final void handleInput() {
        if (playerDown) {
            return;
        }
        if (inputLocked) {
            return;
        }
        if (!inCombat) {
            return;
        }
        if (player.inputLock > 0) {
            return;
        }
        if (paused) {
            return;
        }
        int x = player.posX;
        int y = player.posY;
        // Skill keys use their slot through useSkill, which empties it.
        if (Engine.isKeyPressed(512)) {
            useSkill(0);
        } else if (Engine.isKeyPressed(1024)) {
            useSkill(1);
        } else if (Engine.isKeyPressed(256)) {
            useSkill(2);
        } else if (Engine.isKeyPressed(8192)) {
            // Item 6 ends the stage through banner 11, so it is refused on stage 0.
            if (stage > 0) {
                useItem(6);
            }
        } else if (Engine.isKeyPressed(524288)) {
            // 切换武器
            if (weaponCount == 2 && stage >= 4) {
                if (!Engine.armUnlocked2) {
                    currentWeapon = 2 - currentWeapon;
                } else {
                    currentWeapon = 1 - currentWeapon;
                }
            } else {
                currentWeapon++;
                if (currentWeapon >= weaponCount) {
                    currentWeapon = 0;
                }
            }
            // attackPower follows the new weapon, and levelUpFrame is cleared so no pip animation
            // carries over.
            if (weaponCount > 1) {
                levelUpFrame = 0;
                if (weaponLevels[currentWeapon] >= weaponStats.length) {
                    attackPower = weaponStats[weaponLevels[currentWeapon] - 1][currentWeapon][0];
                } else {
                    attackPower = weaponStats[weaponLevels[currentWeapon]][currentWeapon][0];
                }
            }
            panelDirty = true;
        }
        // The player cannot walk while the laser holds lockTimer. Each mask combines two key bits.
        // A press or hold moves 8 pixels and sets walk action 4 up, 6 down, 5 left or 7 right.
        if (lockTimer == 0 || currentWeapon != 2) {
            if (Engine.isKeyPressed(4097) || Engine.isKeyHeld(4097)) {
                player.switchAction(4);
                player.posY -= 8;
            } else if (Engine.isKeyPressed(262146) || Engine.isKeyHeld(262146)) {
                player.switchAction(6);
                player.posY += 8;
            } else if (Engine.isKeyPressed(16388) || Engine.isKeyHeld(16388)) {
                player.switchAction(5);
                player.posX -= 8;
            } else if (Engine.isKeyPressed(65544) || Engine.isKeyHeld(65544)) {
                player.switchAction(7);
                player.posX += 8;
            } else {
                // With no move key down, a walk action returns to its idle facing and the bounds
                // are refreshed.
                int action = player.getAction();
                if (action >= 4 && action < 8) {
                    player.switchAction(0 + action % 4);
                    player.updateBounds(player.slot);
                }
            }
        }

        if (lockTimer == 0) {
            // The laser is never fired by auto attack.
            if (autoAttack && currentWeapon != 2) {
                attackNearest();
            } else {
                int action = player.getAction();
                // && binds tighter than ||, so a press fires any weapon but holding the key only
                // repeats weapon 0.
                if (Engine.isKeyPressed(32784) || Engine.isKeyHeld(32784) && currentWeapon == 0) {
                    if (currentWeapon == 0) {
                        // Level picks the hit box set: level 2 uses box kind 9.
                        castAttack(action, new int[]{4, 6, 9, 10, 10}[weaponLevels[currentWeapon]], -1);
                    } else if (currentWeapon == 2) {
                        castAttack(action, 5, -1);
                        // Replaces the 8 that addShot just set for kind 2. -1 blocks firing and
                        // walking until the laser shot ends and drawScene sets 1.
                        lockTimer = -1;
                    } else if (currentWeapon == 1) {
                        // The rocket aims at the nearest target and fires untargeted when none is
                        // found.
                        attackNearestTarget(action, true);
                    }
                }
            }
        }
        // resolveMove may push the player back. Camera, minimap and shake follow only if the
        // player still moved.
        if (x != player.posX || y != player.posY) {
            player.resolveMove(x, y, true, false);
            if (x != player.posX || y != player.posY) {
                player.updateBounds(player.slot);
                Camera.centerOn(player.posX, player.posY - 30);
                updateMiniMap();
                applyShake();
            }
        }
    }

    /**
     * Fires automatically when an enemy is ahead of the player. Weapon 0 needs an enemy
     * overlapping the strip, and weapon 1 any on-screen enemy. Other weapons do nothing here.
     */
    public static final void attackNearest() {
        int action = player.getAction();
        // 按朝向求出玩家前方直到屏幕边缘的判定区域
        switch (action % 4) {
            // Each facing spans from the player to the view edge. Facing left with posX 300 and
            // Camera.x 200 gives x 200 and width 100, 32 tall, starting 38 above posY.
            case 0:
                hitBoxX = player.posX - 16;
                hitBoxY = Camera.y;
                hitBoxW = 32;
                hitBoxH = player.posY - Camera.y;
                break;
            case 1:
                hitBoxX = Camera.x;
                hitBoxY = player.posY - 16 - 22;
                hitBoxW = player.posX - Camera.x;
                hitBoxH = 32;
                break;
            case 2:
                hitBoxX = player.posX - 16;
                hitBoxY = player.posY;
                hitBoxW = 32;
                hitBoxH = Screen.viewHeight - (player.posY - Camera.y);
                break;
            case 3:
                hitBoxX = player.posX;
                hitBoxY = player.posY - 16 - 22;
                hitBoxW = Screen.viewWidth - (player.posX - Camera.x);
                hitBoxH = 32;
                break;
            default:
                break;
        }
        // Only layer 0 is tested, and the player's own kind is skipped.
        if (currentWeapon == 0) {
            for (int i = 0; i < objectCount; i++) {
                // The overlap test is strict, so boxes that only touch edges do not count.
                // bodyBoxes[0][i] holds kind, x, y, width and height.
                if (bodyBoxes[0][i][0] != player.getKind() && Sprite.isEnemyKind(bodyBoxes[0][i][0], true) && hitBoxX + hitBoxW > bodyBoxes[0][i][1] && hitBoxX < bodyBoxes[0][i][1] + bodyBoxes[0][i][3] && hitBoxY + hitBoxH > bodyBoxes[0][i][2] && hitBoxY < bodyBoxes[0][i][2] + bodyBoxes[0][i][4]) {
                    castAttack(action, new int[]{4, 6, 9, 10, 10}[weaponLevels[currentWeapon]], -1);
                    return;
                }
            }
        } else if (currentWeapon == 1) {
            attackNearestTarget(action, false);
        }
    }

    /**
     * dir is an action whose % 4 gives the facing. kind picks the hit boxes that become shot
     * starts, and target is a bodyBoxes row or -1. The player is switched to the fire action so
     * those boxes can be read.
     */
    public static final void castAttack(int dir, int kind, int target) {
        int action = player.getAction();
        int savedFrame = 0;
        int restore = 0;
        // Walk actions (4 to 7) are restored afterwards with their frame, so walking continues
        // after the shot.
        if (action / 4 == 1) {
            savedFrame = player.getFrame();
            restore = 1;
        }
        // Fire actions are 8 + facing for weapons 0 and 2, and 16 + facing for weapon 1.
        player.switchAction((currentWeapon == 1 ? 16 : 8) + dir % 4);
        int count = player.getHitBoxes(Sprite.hitBoxes, kind, 0);
        if (currentWeapon == 0) {
            for (int i = 0; i < count; i++) {
                // Offset added to the shot action. Levels 0 and 1 use 1 and level 2 uses the box
                // index. Higher levels use 0 for the first box, 2 for the fourth and 1 otherwise,
                // so four boxes give 0, 1, 1, 2.
                int mass = weaponLevels[currentWeapon] < 2 ? 1 : weaponLevels[currentWeapon] == 2 ? i : i == 0 ? 0 : i == 3 ? 2 : 1;
                // Each shot starts at its box centre. Field 7 gets a direction from
                // Sprite.directionTable, chosen by hitOffsets for this level and box.
                addShot(Sprite.hitBoxes[i * 4 + 0] + Sprite.hitBoxes[i * 4 + 2] / 2, Sprite.hitBoxes[i * 4 + 1] + Sprite.hitBoxes[i * 4 + 3] / 2, dir, currentWeapon, Sprite.directionTable[dir % 4][hitOffsets[weaponLevels[currentWeapon]][i]], mass);
            }
            // Box 12 is the melee box, and every enemy row it overlaps is hit directly.
            player.getHitBoxes(Sprite.hitBoxes, 12, 0);
            // 近身判定框
            int left = Sprite.hitBoxes[0];
            int top = Sprite.hitBoxes[1];
            int width = Sprite.hitBoxes[2];
            int height = Sprite.hitBoxes[3];
            for (int i = 0; i < objectCount; i++) {
                if (bodyBoxes[0][i][0] >= 0 && left + width > bodyBoxes[0][i][1] && left < bodyBoxes[0][i][1] + bodyBoxes[0][i][3] && top + height > bodyBoxes[0][i][2] && top < bodyBoxes[0][i][2] + bodyBoxes[0][i][4] && Sprite.isEnemyKind(bodyBoxes[0][i][0], false)) {
                    // power 10 and attackPower 15 deal 15.
                    damageObject(i, player.power * attackPower / 10, bodyBoxes[0][i][1] + bodyBoxes[0][i][3] / 2, bodyBoxes[0][i][2] + bodyBoxes[0][i][4] / 2, true, false, true);
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                // Rockets and the laser carry the target row and no action offset.
                addShot(Sprite.hitBoxes[i * 4 + 0] + Sprite.hitBoxes[i * 4 + 2] / 2, Sprite.hitBoxes[i * 4 + 1] + Sprite.hitBoxes[i * 4 + 3] / 2, dir, currentWeapon, target, 0);
            }
        }
        if (restore != 0) {
            player.switchAction(action);
            player.setFrame(savedFrame);
        }
    }

    /**
     * Picks the on-screen enemy closest along either axis and fires at it. With forced set, it
     * fires untargeted when none is found.
     */
    public static final void attackNearestTarget(int dir, boolean forced) {
        int bestIdx = 0;
        int bestDist = 0;
        targetCount = 0;
        for (int i = 0; i < objectCount; i++) {
            if (bodyBoxes[0][i][0] != player.getKind() && Sprite.isEnemyKind(bodyBoxes[0][i][0], true) && isRectOnScreen(bodyBoxes[0][i][1], bodyBoxes[0][i][2], bodyBoxes[0][i][3], bodyBoxes[0][i][4])) {
                int dx = bodyBoxes[0][i][1] + bodyBoxes[0][i][3] / 2 - player.posX;
                int dy = bodyBoxes[0][i][2] + bodyBoxes[0][i][4] / 2 - player.posY;
                int absX = dx >= 0 ? dx : -dx;
                int absY = dy >= 0 ? dy : -dy;
                targetCandidates[targetCount][0] = i;
                // Distance is the smaller of |dx| and |dy|. dx 30 with dy -5 gives 5, so an enemy
                // lined up on one axis beats a nearer one that is off both.
                targetCandidates[targetCount][1] = absX < absY ? absX : absY;
                targetCount++;
                // At most ten candidates are kept, and later enemies are not seen.
                if (targetCount >= targetCandidates.length) {
                    break;
                }
            }
        }
        for (int i = 0; i < targetCount; i++) {
            // Ties keep the earlier candidate. bestIdx indexes bodyBoxes[0], and at most
            // targetCandidates.length enemies are considered.
            if (i == 0 || targetCandidates[i][1] < bestDist) {
                bestIdx = targetCandidates[i][0];
                bestDist = targetCandidates[i][1];
            }
        }
        if (targetCount > 0) {
            castAttack(dir, 4, bestIdx);
            return;
        }
        if (forced) {
            castAttack(dir, 4, -1);
        }
    }

    /**
     * A skill fires once: its slot empties and stat 2 counts the use.
     */
    public static final void useSkill(int i) {
        if (skillSlots[i] > -1) {
            useItem(skillSlots[i]);
            skillSlots[i] = -1;
            incrementStat(2);
        }
    }

    /**
     * Shot row fields: 0 state (0 free, 1 flying, 2 hit), 1 and 2 position, 3 action, 4 packed
     * frame, 5 kind, 6 speed from 16, 7 target row (a direction for kinds 0 and 6), 8 first-step
     * direction, 10 and 11 last step, 12 age in paints.
     */
    public static final void addShot(int x, int y, int dir, int kind, int target, int actionOffset) {
        // Uses the first slot whose field 0 is 0. When the table is full, the shot is dropped without
        // notice.
        for (int slot = 0; slot < shots.length; slot++) {
            if (shots[slot][0] != 0) continue;
            shots[slot][0] = 1;
            shots[slot][1] = x;
            shots[slot][2] = y;
            // Field 3 is base plus a per-direction step. For example, with shotActions[kind] = {10, 5},
            // dir 6 and actionOffset 0: 10 + 2*5 = 20. Field 8 is 1..4 for non-negative directions.
            shots[slot][3] = shotActions[kind][0] + dir % 4 * shotActions[kind][1] + actionOffset;
            shots[slot][4] = 0;
            shots[slot][5] = kind;
            shots[slot][6] = 16;
            shots[slot][7] = target;
            shots[slot][8] = dir % 4 + 1;
            shots[slot][9] = 0;
            shots[slot][10] = 0;
            shots[slot][11] = 0;
            shots[slot][12] = 0;
            // Only kinds 0 to 2 set lockTimer. For kind 1, weaponLevels 3 gives 12 - 6 = 6. Kind 0 gives
            // fireDelay and kind 2 gives four times that.
            if (kind < 3) {
                if (kind == 1) {
                    lockTimer = 12 - weaponLevels[currentWeapon] * 2;
                } else {
                    lockTimer = fireDelay * (kind == 2 ? 4 : 1);
                }
            }
            break;
        }
    }

    /**
     * Deletes row column from every layer by shifting later rows down one, keeps targeted shots on
     * the same entry, and lowers objectCount. With five rows, removing 2 moves rows 3 and 4 to 2
     * and 3 and marks row 4 free. objectCount must be at least 1.
     */
    public static final void removeBody(int column)
    {
        for (int layer = 0; layer < layerCount; layer++) {
            for (int col = column; col < objectCount - 1; col++) {
                bodyBoxes[layer][col][0] = bodyBoxes[layer][col + 1][0];
                bodyBoxes[layer][col][1] = bodyBoxes[layer][col + 1][1];
                bodyBoxes[layer][col][2] = bodyBoxes[layer][col + 1][2];
                bodyBoxes[layer][col][3] = bodyBoxes[layer][col + 1][3];
                bodyBoxes[layer][col][4] = bodyBoxes[layer][col + 1][4];
            }
        }
        for (int layer = 0; layer < layerCount; layer++) {
            bodyBoxes[layer][objectCount - 1][0] = -1;
        }

        // Shots that pointed at the removed entry are detached with -1. Shots above it are shifted
        // down by one so they still refer to the same, now moved, entry.
        for (int slot = 0; slot < shots.length; slot++) {
            // Kind 0 shots keep a direction in field 7, not a row, so they are skipped.
            if ((shots[slot][0] <= 0) || (shots[slot][5] == 0))
                continue;
            if (shots[slot][7] == column) {
                shots[slot][7] = -1;
            }
            else if (shots[slot][7] > column)
                shots[slot][7] -= 1;
        }
        objectCount -= 1;
    }

    /**
     * With follow set, drawScene recentres the spark on layer-0 row object every frame.
     */
    public static final void addEffect(int action, int object, int x, int y, boolean follow) {
        // Takes the first slot whose [0] is -1; that field holds the object. When no slot is free,
        // the effect is dropped.
        for (int slot = 0; slot < effectTable.length; slot++)
            if (effectTable[slot][0] == -1) {
                effectTable[slot][0] = object;
                effectTable[slot][1] = x;
                effectTable[slot][2] = y;
                effectTable[slot][3] = action;
                effectTable[slot][4] = 0;
                effectTable[slot][5] = (follow ? 1 : 0);
                break;
            }
    }

    public static final void addDamageNumber(int object, int value, int x, int y, int width, int height)
    {
        int count;
        // At most one number per given y. A match in any row, free or not, cancels the call.
        if ((x > -1) && (y > -1)) {
            for (count = 0; count < damageNumbers.length; count++) {
                if (damageNumbers[count][6] == y) return;
            }
        }
        for (count = 0; count < damageNumbers.length; count++) {
            if (damageNumbers[count][3] != 0) continue;
            damageNumbers[count][0] = object;
            damageNumbers[count][1] = value;
            damageNumbers[count][2] = 0;
            // Scans for another live number of the same object. The row being filled still has [3] ==
            // 0, so it never counts itself. The first number per object gets 10/1, later ones get 9/0.
            for (int slot = 0; slot < damageNumbers.length; slot++) {
                if ((damageNumbers[slot][3] > 0) && (damageNumbers[slot][0] == object)) {
                    damageNumbers[count][3] = 9;
                    damageNumbers[count][4] = 0;
                    break;
                }
                if (slot == damageNumbers.length - 1) {
                    damageNumbers[count][3] = 10;
                    damageNumbers[count][4] = 1;
                }
            }
            // A -1 makes drawScene read that coordinate from bodyBoxes[2] for the object each
            // frame. damageObject and hitPlayer pass -1 for all four.
            damageNumbers[count][5] = x;
            damageNumbers[count][6] = y;
            damageNumbers[count][7] = width;
            damageNumbers[count][8] = height;
            break;
        }
    }

    /**
      * stat is stored in [0] and passed to incrementStat when the icon lands. Slot [8] is used by
      * paintGame as a countdown in frames before the flight starts. While honorIndex is -1, no icon is
      * queued and stats[stat] is bumped at once.
      */
    public static final void addStatIcon(int stat, int x, int y, int delay) {
        if (honorIndex == -1) {
            stats[stat] += 1;
            return;
        }
        // When every row is taken, neither an icon nor the stat changes.
        for (int i = 0; i < statIcons.length; i++)
            if (statIcons[i][0] == -1) {
                statIcons[i][0] = stat;
                // Columns 1 and 2 are the moving position and 5 and 6 its start. Column 3 is the
                // fall speed, 4 a frame count and 7 the paints since landing.
                statIcons[i][1] = (statIcons[i][5] = x);
                statIcons[i][2] = (statIcons[i][6] = y);
                statIcons[i][3] = 1;
                statIcons[i][4] = 0;
                statIcons[i][7] = 0;
                statIcons[i][8] = delay;
                break;
            }
    }

    public static final void addHelperEffect(int action, int object, int x, int y, int loops, int anchor, boolean reuse, boolean reuseAllowed, boolean world, int group, int ability)
    {
        int index = -1;
        if (reuse) {
            // No break, so the last matching slot is reused. With reuseAllowed false, nothing is ever reused
            // and a free slot is taken instead.
            for (int slot = 0; slot < helperEffects.length; slot++) {
                // A slot also matches when layer 1 of object holds kind 10 plus the theme,
                // whatever its action.
                if ((helperEffects[slot][0] == object) && ((helperEffects[slot][3] == action) || (bodyBoxes[1][object][0] == 10 + stageThemes[stage])) && (reuseAllowed))
                {
                    index = slot;
                }
            }
        }
        if (index == -1) {
            for (int slot = 0; slot < helperEffects.length; slot++) {
                if (helperEffects[slot][0] == -1) {
                    index = slot;
                    break;
                }
            }
        }
        // Silently drops the effect when every slot is in use. All values are narrowed to short, so
        // anything outside -32768..32767 wraps. ability goes to [8] and group to [9].
        if (index > -1) {
            helperEffects[index][0] = ((short)object);
            helperEffects[index][1] = ((short)x);
            helperEffects[index][2] = ((short)y);
            helperEffects[index][3] = ((short)action);
            helperEffects[index][4] = 0;
            helperEffects[index][5] = ((short)loops);
            helperEffects[index][6] = ((short)anchor);
            helperEffects[index][7] = ((short)(world ? 1 : 0));
            helperEffects[index][8] = ((short)ability);
            helperEffects[index][9] = ((short)group);
        }
    }

    /**
     * Creates the panel image on first use. Each call then repaints the background from image 1
     * and the changing parts through drawPanel.
     */
    public static final void buildPanel()
    {
        if (panelImage == null) {
            panelImage = Image.createImage(240, 72);
            panelGraphics = panelImage.getGraphics();
            panelDirty = false;
        }
        RandomUtil.loadImage(1);
        RandomUtil.drawSprite(panelGraphics, 1, 0, 0, 240, 72, 0, 0, 0, 0);
        RandomUtil.freeImage(1);
        drawPanel();
    }

    /**
     * Redraws the rank icons, weapon icon, level pips and minimap icons onto panelImage. Panel y
     * is screen y minus 248.
     */
    public static final void drawPanel()
    {
        for (int i = 0; i < honorRanks.length; i++) {
            // Rank icons sit two per column. i/2 picks the column and i%2 the row. The frame row is
            // min(flag + 1, 3) * 11, so flag 0 uses 11 and flags of 2 or more use 33.
            RandomUtil.drawSprite(panelGraphics, 20, 0 + rankIconX + (rankIconCell - 10) / 2 + i / 2 * rankIconStep, -248 + rankIconY + (rankIconCell - 11) / 2 + i % 2 * rankIconRowStep, 10, 11, i * 10, (honorRanks[i] + 1 >= 3 ? 3 : honorRanks[i] + 1) * 11, 0, 0);
        }
        // Clears the 20-pixel weapon icon before drawing the current weapon's cell.
        RandomUtil.fillRect(panelGraphics, 14, 25, 20, 20, 0);
        RandomUtil.drawSprite(panelGraphics, 2, 14, 25, 20, 20, currentWeapon * 20, 0, 0, 0);
        // Four empty pips, 7 pixels apart.
        for (int i = 0; i < 4; i++) {
            RandomUtil.drawSprite(panelGraphics, 8, 11 + i * 7 - 1, 53, 6, 6, 12, 13, 0, 0);
        }
        for (int i = 0; i < weaponLevels[currentWeapon]; i++) {
            // While paintGame animates the newest pip through levelUpFrame, that pip is left out here.
            if ((levelUpFrame != 0) && (i >= weaponLevels[currentWeapon] - 1)) continue;
            RandomUtil.drawSprite(panelGraphics, 8, 11 + i * 7 + (4 - animCycles[1][2]) / 2, 54 + (4 - animCycles[1][3]) / 2, animCycles[1][2], animCycles[1][3], animCycles[1][0], animCycles[1][1], 0, 0);
        }
        for (int i = 0; i < miniMapIconKinds[stageThemes[stage]].length; i++) {
            for (int dir = 0; dir < 2; dir++) {
                for (int j = 0; j < sprites.size(); j++) {
                    bossActor = ((Sprite)sprites.elementAt(j));
                    if (!bossActor.active) continue;
                    if (bossActor.getKind() != miniMapIconKinds[stageThemes[stage]][i][dir]) continue;
                    // map the world position onto the minimap
                    iconX = (196 + 3700 / (Camera.mapWidth * 100 / Math.max(1, bossActor.posX)));
                    iconY = (274 + 4200 / (Camera.mapHeight * 100 / Math.max(1, bossActor.posY)));
                    // Clamps the icon one pixel inside the minimap box.
                    if (iconX <= 196 + miniMapIcons[i][0] / 2) {
                        iconX = (196 + miniMapIcons[i][0] / 2 + 1);
                    }
                    else if (iconX >= 233 - miniMapIcons[i][0] / 2) {
                        iconX = (233 - miniMapIcons[i][0] / 2 - 1);
                    }
                    if (iconY <= 274 + miniMapIcons[i][1] / 2) {
                        iconY = (274 + miniMapIcons[i][1] / 2 + 1);
                    }
                    else if (iconY >= 316 - miniMapIcons[i][1] / 2) {
                        iconY = (316 - miniMapIcons[i][1] / 2 - 1);
                    }
                    // Records the minimap spot of an actor of kinds 22..24. The ring in paintGame is centred
                    // there.
                    if ((bossActor.getKind() >= 22) && (bossActor.getKind() <= 24)) {
                        ringX = iconX; ringY = iconY;
                    }
                    // The source x moves one icon width per variant.
                    RandomUtil.drawSprite(panelGraphics, 8, 0 + iconX - miniMapIcons[i][0] / 2, -248 + iconY - miniMapIcons[i][1] / 2, miniMapIcons[i][0], miniMapIcons[i][1], miniMapIcons[i][2] + dir * miniMapIcons[i][0], miniMapIcons[i][3], 0, 0);
                }
            }

        }

        // panelDirty acts as the redraw request for the panel. paintGame calls drawPanel while it is
        // true.
        panelDirty = false;
    }

    /**
     * Draws one frame: shake jitter, map and scene, panel, bars, minimap markers, honor and stat
     * animations, timers and the banner, then undoes the shake. Several animations and counters
     * advance here, so their speed follows the paint rate rather than update.
     */
    public final void paintGame(Graphics graphics) {
        if (shakeAmount > 0) {
            applyShake();
        }
        if (panelDirty) {
            drawPanel();
        }
        Camera.draw(graphics);
        drawScene();

        // The panel image is blitted below the 248-pixel play area.
        RandomUtil.graphics.setClip(0, 0, 240, 320);
        RandomUtil.graphics.drawImage(panelImage, 0, 248, 0);

        // The progress bar is full at level 4. Below that its width is 31 * progress / need, so
        // progress 50 of 100 gives 15 pixels.
        if (weaponLevels[currentWeapon] == 4) {
            RandomUtil.fillRect(8, 311, 31, 3, 6297990);
        }
        else {
            RandomUtil.fillRect(8, 311, 31 * (weaponProgress[currentWeapon] * 100 / weaponStats[weaponLevels[currentWeapon]][currentWeapon][1]) / 100, 3, 1410493);
        }
        // Dark cover over lost health. hp 30 of 40 gives 75 %, so the cover starts at 48 + 139 =
        // 187 and is 47 wide.
        int hpPercent = player.hp * 100 / player.maxHp;
        RandomUtil.fillRect(48 + 186 * hpPercent / 100, 251, 186 - 186 * hpPercent / 100, 10, 2491392);

        // Skill slots sit 26 pixels apart from x 163, each with its item icon when set and its key
        // label.
        for (int i = 0; i < skillSlots.length; i++) {
            RandomUtil.drawTile(24, 163 + i * 26, 223, 24, 25, 0, 0, 0);
            if (skillSlots[i] >= 0) RandomUtil.drawTile(3, 166 + i * 26, 228, 18, 18, skillSlots[i] * 18, 0, 0);
            RandomUtil.drawTile(11, 176 + i * 26, 237, 7, 9, i * 7, 0, 0);
        }

        // Runs for levelUpFrame 1 to 11 on the newest pip, cycling animCycles rows 0, 1, 2. It
        // then requests a panel redraw so drawPanel draws that pip normally.
        if (levelUpFrame > 0) {
            int frame = levelUpFrame % 3;
            RandomUtil.drawTile(8, 11 + (weaponLevels[currentWeapon] - 1) * 7 + (4 - animCycles[frame][2]) / 2, 302 + (4 - animCycles[frame][3]) / 2, animCycles[frame][2], animCycles[frame][3], animCycles[frame][0], animCycles[frame][1], 0);
            levelUpFrame += 1;
            if (levelUpFrame >= 12) {
                levelUpFrame = 0;
                panelDirty = true;
            }
        }
        // Markers are drawn live each paint, with the same mapping and clamping as drawPanel.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < sprites.size(); j++) {
                bossActor = ((Sprite)sprites.elementAt(j));
                if (!bossActor.active) continue;
                if (bossActor.getKind() != miniMapMarkerKinds[stageThemes[stage]][i]) continue;
                iconX = (196 + 3700 / (Camera.mapWidth * 100 / Math.max(1, bossActor.posX)));
                iconY = (274 + 4200 / (Camera.mapHeight * 100 / Math.max(1, bossActor.posY)));
                if (iconX <= 196 + miniMapMarker[0] / 2) {
                    iconX = (196 + miniMapMarker[0] / 2 + 1);
                }
                else if (iconX >= 233 - miniMapMarker[0] / 2) {
                    iconX = (233 - miniMapMarker[0] / 2 - 1);
                }
                if (iconY <= 274 + miniMapMarker[1] / 2) {
                    iconY = (274 + miniMapMarker[1] / 2 + 1);
                }
                else if (iconY >= 316 - miniMapMarker[1] / 2) {
                    iconY = (316 - miniMapMarker[1] / 2 - 1);
                }
                RandomUtil.drawTile(8, iconX - miniMapMarker[0] / 2, iconY - miniMapMarker[1] / 2, miniMapMarker[0], miniMapMarker[1], miniMapMarker[2] + i * miniMapMarker[0], miniMapMarker[3], 0);
            }
        }
        RandomUtil.resetClip();
        // Camera frame on the minimap, computed by updateMiniMap.
        RandomUtil.drawOutline(196 + miniMapX, 274 + miniMapY, miniMapWidth, miniMapHeight, 16777215);
        // Two red circles 5 pixels apart shrink by 4 per paint. While animPhase is positive a new
        // pulse restarts at 20 + (3 - animPhase) * 4, so phase 3 gives pulses of 20, 24 and 28.
        if (ringRadius > 0) {
            RandomUtil.graphics.setColor(16711680);
            RandomUtil.graphics.drawArc(ringX - ringRadius, ringY - ringRadius, ringRadius * 2, ringRadius * 2, 0, 360);
            RandomUtil.graphics.drawArc(ringX - ringRadius - 5, ringY - ringRadius - 5, ringRadius * 2 + 10, ringRadius * 2 + 10, 0, 360);
            ringRadius -= 4;
            if ((ringRadius <= 0) && (animPhase > 0)) {
                ringRadius = (20 + (3 - animPhase) * 4);
                animPhase -= 1;
            }
        }

        // Life icons are right-aligned, 25 pixels each, so three lives start at x 165, 190 and
        // 215.
        for (int i = 0; i < lives; i++) {
            RandomUtil.drawTile(25, 240 - 25 * lives + i * 25, 1, 24, 24, 0, 0, 0);
        }
        int expPercent;
        // -1 hides the honor bar, either when the top level is passed or when honor is closed.
        if ((honorLevel >= expThresholds.length) || (honorIndex == -1))
        {
            expPercent = -1;
        }
        else
        {
            expPercent = honor * 100 / expThresholds[honorLevel];
        }
        // helper is borrowed with action 26, and the whole screen height is allowed until the stat
        // icons are drawn.
        helper.setAction(26);
        Screen.areaHeight = Screen.fullHeight;
        // The raise animation sweeps the bar 8 pixels per paint, then flies the icon to its rank
        // icon.
        if ((honorRaised) && (honorIndex > -1)) {
            RandomUtil.fillRect(53 + (132 - barSweep), 268, barSweep, 3, 2491392);
            helper.setPosition(185 - barSweep + flightX, 269 + flightY);
            helper.setFrame((int)Engine.ticks % 6);
            helper.updateView(RandomUtil.graphics, 0, 0);
            barSweep += 8;
            if (barSweep >= 132) {
                // Centre of the rank icon for honorIndex, two icons per column.
                int targetX = rankIconX + rankIconCell / 2 + honorIndex / 2 * rankIconStep;
                int targetY = rankIconY + rankIconCell / 2 + honorIndex % 2 * rankIconRowStep;
                barSweep = 132;
                // flightSpeed grows by 2 each frame, so the icon moves 2, 4, 6... pixels faster along
                // the line to its rank icon.
                flightSpeed += 2;
                flightX += flightSpeed;
                // y follows the line from (53, 269) to the target.
                flightY = (RandomUtil.interpolateY(185 - barSweep + flightX, 53, 269, targetX, targetY) - 269);
                if (185 - barSweep + flightX >= targetX) {
                    arrivalFrames += 1;
                    flightX = (targetX - (185 - barSweep));
                    flightY = targetY - 269;
                    // After arriving, the icon waits until arrivalFrames reaches 17, 23, and so on, which ends on
                    // frame 5 of the 6-frame cycle.
                    if ((arrivalFrames >= 12) && (arrivalFrames % 6 == 5)) {
                        rankCount += 1;
                        honorRanks[honorIndex] += 1;
                        // Advances the chain of slots with wrap-around. The chain ends, with honorIndex -1,
                        // once the last slot reaches 2.
                        if ((honorRanks[honorIndex] >= 2) && (honorIndex >= honorRanks.length - 1)) {
                            honorIndex = -1;
                            panelDirty = true;
                        } else {
                            honorIndex += 1;
                            if (honorIndex >= honorRanks.length) honorIndex = 0;
                            honorRaised = false;
                            flightSpeed = (flightX = flightY = barSweep = arrivalFrames = 0);
                            panelDirty = true;
                        }
                    }
                }
            }
        } else if (expPercent > -1) {
            RandomUtil.fillRect(53 + 132 * expPercent / 100, 268, 132 - 132 * expPercent / 100, 3, 2491392);
        }
        // Each icon first waits [8] paints, and at 0 its world position becomes a screen position.
        // It then falls with speed 1, 3, 5 and so on, x following the line to the bar end, until y
        // 269, where the stat is counted.
        for (int i = 0; i < statIcons.length; i++)
            if (statIcons[i][0] > -1) {
                if (statIcons[i][8] > 0) {
                    statIcons[i][8] -= 1;
                    if (statIcons[i][8] == 0) {
                        statIcons[i][5] = (statIcons[i][1] -= Camera.x);
                        statIcons[i][6] = (statIcons[i][2] -= Camera.y);
                    }
                }
                else {
                    // Current bar fill edge: expPercent -1 gives 53 + (-132 / 100) = 52.
                    int endX = 53 + 132 * expPercent / 100;
                    helper.setPosition(statIcons[i][1], statIcons[i][2]);
                    helper.setFrame(statIcons[i][4] % 6);
                    helper.updateView(RandomUtil.graphics, 0, 0);
                    statIcons[i][4] += 1;
                    if (statIcons[i][7] == 0) {
                        statIcons[i][2] += statIcons[i][3];
                        statIcons[i][1] = RandomUtil.interpolateX(statIcons[i][2], statIcons[i][5], statIcons[i][6], endX, 269);
                        statIcons[i][3] += 2;
                        if (statIcons[i][2] >= 269) {
                            statIcons[i][1] = endX;
                            statIcons[i][2] = 269;
                            statIcons[i][7] += 1;
                            incrementStat(statIcons[i][0]);
                        }
                    } else {
                        statIcons[i][1] = endX;
                        statIcons[i][2] = 269;
                        statIcons[i][7] += 1;
                        // After landing, an icon stays at least six paints and leaves on the last
                        // frame of the 6-frame cycle.
                        if ((statIcons[i][7] >= 6) && (statIcons[i][4] % 6 == 5))
                            statIcons[i][0] = -1;
                    }
                }
            }
        // Each label is drawn while its count lasts, one less per paint.
        for (int slot = 0; slot < buildingLevels.length; slot++) {
            if (buildingLevels[slot][0] <= 0) continue;
            RandomUtil.drawTile(15, buildingLevels[slot][2], buildingLevels[slot][3], 78, 12, 0, buildingLevels[slot][1] * 12, 0);
            buildingLevels[slot][0] -= 1;
        }
        // Later drawing is limited to the 252-pixel play area.
        Screen.areaHeight = 252;
        if (awaitedKey > 0) drawIndicator();
        if (blinkTimer > 0) {
            drawBlinkArrow();
        }
        if ((blinkTicks > 0) && (Engine.ticks % 2L == 0L)) {
            RandomUtil.resetClip();
            RandomUtil.drawOutline(0, 0, 239, 319, 16711680);
            blinkTicks -= 1;
        }
        // From 100 up, the countdown shows (armTimer - 100) / 10, so 600 shows 50. Below 100 the
        // second image shows, blinking below 40. One tick per paint.
        if (Engine.armTimer > 0) {
            RandomUtil.resetClip();
            if (Engine.armTimer >= 100) {
                RandomUtil.drawImagePart(RandomUtil.graphics, Engine.armImage, 2, 2, 97, 13, 0, 0, 0);
                RandomUtil.drawDigits(19, (Engine.armTimer - 100) / 10, 99, 2, 20, 13, 9, 11, 0, 0, 1);
                RandomUtil.drawImagePart(RandomUtil.graphics, Engine.armImage, 120, 2, 13, 13, 97, 0, 0);
            }
            else if ((Engine.armTimer >= 40) || (Engine.ticks % 6L >= 3L)) {
                RandomUtil.drawImagePart(RandomUtil.graphics, Engine.armImage, 2, 2, 110, 13, 0, 13, 0);
            }
            Engine.armTimer -= 1;
            if (Engine.armTimer == 0) {
                // On stages 2 and 4 the trial weapon is taken back unless its unlock is stored.
                if (((stage == 2) && (!Engine.armUnlocked2)) || ((stage == 4) && (!Engine.armUnlocked4))) {
                    weaponCount -= 1;
                }
                // The player is switched back to weapon 0.
                currentWeapon = 0;
                // Clamps the equip index to the last weaponStats row.
                if (weaponLevels[currentWeapon] >= weaponStats.length)
                    attackPower = weaponStats[(weaponLevels[currentWeapon] - 1)][currentWeapon][0];
                else {
                    attackPower = weaponStats[weaponLevels[currentWeapon]][currentWeapon][0];
                }
                panelDirty = true;
            }
        }
        // Corner menu icons; menuIcon is loaded in runPhase(90).
        RandomUtil.drawImagePart(RandomUtil.graphics, Engine.menuIcon, 1, 307, 12, 12, 0, 0, 0);
        RandomUtil.drawImagePart(RandomUtil.graphics, Engine.menuIcon, 227, 307, 12, 12, 12, 0, 0);
        if (bannerHeight > 0) {
            String text = null;
            int textX = 0; int textY = 0; int textColour = 0; int fillColour = 0;
            int half = bannerHeight / 2; int maxHeight; int textHeight;
            // Dialogs: type 20 has the portrait at the right and the text on the left. Types 21 to
            // 24 put the portrait at the left and shift the text 38 pixels. The portrait column is
            // (type - 20) * 38.
            if (bannerType >= 20) {
                text = dialogText;
                maxHeight = 30;
                textHeight = 10;
                switch (bannerType) {
                case 20:
                    fillColour = (textColour = 65280);
                    textY = Screen.areaHeight / 2 + Screen.areaHeight / 6;
                    textX = (202 - RandomUtil.stringWidth(dialogText)) / 2;
                    break;
                case 21: case 22: case 23:
                    fillColour = (textColour = 15415609);
                    textY = Screen.areaHeight / 2;
                    textX = 38 + (202 - RandomUtil.stringWidth(dialogText)) / 2;
                    break;
                case 24:
                    fillColour = (textColour = 1344181);
                    textY = Screen.areaHeight / 2 - Screen.areaHeight / 6;
                    textX = 38 + (202 - RandomUtil.stringWidth(dialogText)) / 2;
                }

            }
            else if (bannerType >= 10) {
                textX = 72;
                textY = 112;
                maxHeight = 42;
                textHeight = 15;
                fillColour = (bannerType == 10 ? 1804740 : bannerType == 11 ? 15271173 : 65280);
            }
            else {
                textHeight = 10;
                if (bannerType == 9) {
                    text = "伊凡修复中";
                    textColour = 2424576;
                    textHeight = 30;
                } else if (bannerType < 7) {
                    text = "得到 " + itemNames[bannerType];
                    textColour = 65280;
                } else if (bannerType == 7) {
                    text = message;
                    textColour = 2424576;
                }
                // Centres the text plus the 27-pixel icon.
                textX = (240 - text.length() * ScreenMetrics.charWidth - 27) / 2;
                textY = 40;
                maxHeight = 28;
                fillColour = 65280;
            }
            RandomUtil.resetClip();
            // Top and bottom lines with black between them. Dialogs from type 21 start at x 38.
            RandomUtil.drawLine(bannerType >= 21 ? 38 : 0, textY - half, 240, textY - half, fillColour);
            RandomUtil.drawLine(bannerType >= 21 ? 38 : 0, textY + half + bannerHeight % 2 - 1, 240, textY + half + bannerHeight % 2 - 1, fillColour);
            RandomUtil.fillRect(bannerType >= 21 ? 38 : 0, textY - half + 1, 240, bannerHeight - 2, 0);

            if (bannerType >= 20) {
                RandomUtil.drawTile(16, bannerType == 20 ? 202 : 0, textY - 15, 38, 30, (bannerType - 20) * 38, 0, 0);
                RandomUtil.setClip(0, textY - half, 240, bannerHeight);
                RandomUtil.drawText(text, textX, textY - ScreenMetrics.lineHeight / 2, textColour);
            } else if (bannerType >= 10) {
                RandomUtil.setClip(0, textY - half + 1, 240, bannerHeight - 2);
                RandomUtil.drawTile(12, textX, textY - 11, 95, 23, 0, (bannerType - 10) * 23, 0);
                RandomUtil.resetClip();
            } else {
                RandomUtil.setClip(0, textY - half + 1, 240, bannerHeight - 2);
                RandomUtil.drawTile(3, textX, textY - 9, 18, 18, bannerType * 18, 0, 0);
                RandomUtil.resetClip();
                RandomUtil.setClip(0, textY - half, 240, bannerHeight);
                RandomUtil.drawText(text, textX + 27, textY - ScreenMetrics.lineHeight / 2, textColour);
            }
            // open or close the banner, holding it fully open for a while
            bannerSpeed += bannerAccel;
            bannerHeight += bannerSpeed;
            if (bannerHeight >= maxHeight) {
                bannerHeight = maxHeight;
                if (!autoFinish) {
                    bannerHold += 1;
                    if (bannerHold >= textHeight) {
                        bannerSpeed = 0;
                        bannerAccel = -bannerAccel;
                    }
                }
            }
            else if (bannerHeight <= 0) {
                // Height 0 tells update that the banner is gone.
                bannerHeight = (bannerSpeed = bannerHold = 0);
                bannerAccel = -bannerAccel;
            }
        }
        // Restores the camera saved by applyShake and lowers shakeAmount.
        if (shakeAmount > 0) endShake();
    }

    /**
     * Culls, y-sorts and draws decor and sprites, then sparks, damage numbers, shots with their
     * movement and hits, effects and health bars. Shots move here, so their pace follows the paint
     * rate.
     */
    public final void drawScene() {
        int visibleCount = 0;
        int overlayCount = 0;
        int barCount = 0;
        int inView = 0;
        spriteCount = sprites.size();
        // Decor and sprites share one index: i below decorCount is decor piece i, otherwise sprite
        // i - decorCount.
        for (int i = 0; i < decorCount + spriteCount; i++) {
            int px;
            int py;
            // Decor pieces 0..decorCount-1 first pass a cheap view test on their map cell (cell * 8
            // px). Only then is the sprite itself tested. Sprites past decorCount always go to
            // the sprite test. The cull box reaches cullMarginX left, half of cullMarginY up, and
            // a full margin right and down.
            if (i < decorCount && (px = (decorCells[i][0] & 0xff) * 8) - Camera.x >= -cullMarginX
                    && (py = (decorCells[i][1] & 0xff) * 8) - Camera.y >= -(cullMarginY / 2)
                    && px - Camera.x - cullMarginX <= Screen.viewWidth
                    && py - Camera.y - cullMarginY <= Screen.viewHeight) {
                inView = 1;
            }
            // inView is reset before each sprite test, so one decor hit does not carry over to the
            // next index.
            if (inView != 0 || i >= decorCount) {
                inView = 0;
                Sprite sprite = (Sprite) (i < decorCount ? decor.elementAt(i) : sprites.elementAt(i - decorCount));
                if (sprite.posX - Camera.x >= -cullMarginX
                        && sprite.posY - Camera.y >= -(cullMarginY / 2)
                        && sprite.posX - Camera.x - cullMarginX <= Screen.viewWidth
                        && sprite.posY - Camera.y - cullMarginY <= Screen.viewHeight) {
                    int isOverlay = 0;
                    for (int k = 0; k < overlayKinds.length; k++) {
                        // Sprites whose type is in overlayKinds go to the overlay list. They are drawn
                        // unsorted on the overlay graphics and never enter the y sort.
                        if (sprite.getKind() == overlayKinds[k]) {
                            isOverlay = 1;
                            overlayOrder[overlayCount] = (short) i;
                            overlayCount++;
                            break;
                        }
                    }
                    if (isOverlay == 0) {
                        drawOrder[visibleCount][0] = (short) i;
                        drawOrder[visibleCount][1] = (short) sprite.posY;
                        visibleCount++;
                    }
                    // remember a health bar for sprites that have a body rectangle
                    if (sprite.getHitBoxes(Sprite.hitBoxes, 7, 0) > 0 && sprite.maxHp > 0) {
                        for (int k = 0; k < 4; k++) {
                            healthBars[barCount][k] = Sprite.hitBoxes[k];
                        }
                        // Bar fill width is the rectangle width times the health percentage. Width
                        // 20 with health 30 of 40 gives 75 %, so 15 px. Health above max or below
                        // zero is clamped to 0..10 below, so healthColours needs 11 entries.
                        healthBars[barCount][4] = healthBars[barCount][2] * (sprite.hp * 100 / sprite.maxHp) / 100;
                        int level = sprite.hp * 10 / sprite.maxHp;
                        if (level < 0 || level > 10) {
                            level = level < 0 ? 0 : 10;
                        }
                        healthBars[barCount][5] = healthColours[level];
                        barCount++;
                    }
                }
            }
        }
        // sort by y so that lower sprites are drawn over higher ones
        for (int i = 0; i < visibleCount; i++) {
            for (int k = i; k < visibleCount; k++) {
                if (drawOrder[k][1] < drawOrder[i][1]) {
                    short[] entry = drawOrder[i];
                    drawOrder[i] = drawOrder[k];
                    drawOrder[k] = entry;
                }
            }
        }
        // Overlay sprites are drawn on a separate graphics before the sorted list.
        for (int i = 0; i < overlayCount; i++) {
            Sprite sprite = (Sprite) (overlayOrder[i] < decorCount ? decor.elementAt(overlayOrder[i]) : sprites.elementAt(overlayOrder[i] - decorCount));
            sprite.updateView(Engine.overlayGraphics, Camera.x, Camera.y);
        }
        for (int i = 0; i < visibleCount; i++) {
            Sprite sprite = (Sprite) (drawOrder[i][0] < decorCount ? decor.elementAt(drawOrder[i][0]) : sprites.elementAt(drawOrder[i][0] - decorCount));
            // An invisible sprite is not drawn, but its group's effects still are.
            if (sprite.visible) {
                sprite.updateView(RandomUtil.graphics, Camera.x, Camera.y);
            }
            // Effects tied to this sprite's group are drawn straight after it, so they share its
            // depth in the y order. Ungrouped ones (-1) are drawn after all shot rows.
            drawEffects(sprite.slot);
        }
        // Sparks: rows with follow set recentre on their layer-0 row, then the shared sprite draws
        // and advances. The row is freed when the animation ends.
        for (int i = 0; i < effectTable.length; i++) {
            if (effectTable[i][0] > -1) {
                if (effectTable[i][5] == 1) {
                    effectTable[i][1] = bodyBoxes[0][effectTable[i][0]][1] + bodyBoxes[0][effectTable[i][0]][3] / 2;
                    effectTable[i][2] = bodyBoxes[0][effectTable[i][0]][2] + bodyBoxes[0][effectTable[i][0]][4] / 2;
                }
                // effectSprite is shared by every row, so all of its state is set again from the row
                // before drawing.
                effectSprite.setPosition(effectTable[i][1], effectTable[i][2]);
                effectSprite.setAction(effectTable[i][3]);
                // Packed frame: 305 is frame 3, part 5.
                effectSprite.setFrame(effectTable[i][4] / 100);
                effectSprite.setFramePart(effectTable[i][4] % 100);
                effectSprite.updateView(RandomUtil.graphics, Camera.x, Camera.y);
                if (effectSprite.advance(true)) {
                    effectTable[i][0] = -1;
                } else {
                    effectTable[i][4] = effectSprite.getFrame() * 100;
                    effectTable[i][4] += effectSprite.getFramePart();
                }
            }
        }
        // A number is drawn at its rise, which then grows by [3] while [3] counts down. Starting
        // at 10, it is drawn at 0, 10, 19 ... 54 and freed after 10 paints. Later numbers start at
        // 9.
        for (int i = 0; i < damageNumbers.length; i++) {
            if (damageNumbers[i][3] > 0) {
                int ax = damageNumbers[i][5] != -1 ? damageNumbers[i][5] : bodyBoxes[2][damageNumbers[i][0]][1];
                int ay = damageNumbers[i][6] != -1 ? damageNumbers[i][6] : bodyBoxes[2][damageNumbers[i][0]][2];
                int aw = damageNumbers[i][7] != -1 ? damageNumbers[i][7] : bodyBoxes[2][damageNumbers[i][0]][3];
                int ah = damageNumbers[i][8] != -1 ? damageNumbers[i][8] : bodyBoxes[2][damageNumbers[i][0]][4];
                RandomUtil.drawDigits(19, damageNumbers[i][1], ax - Camera.x, ay - Camera.y - damageNumbers[i][2], aw, ah,
                        digitGlyphs[damageNumbers[i][4]][0], digitGlyphs[damageNumbers[i][4]][1], digitGlyphs[damageNumbers[i][4]][2],
                        digitGlyphs[damageNumbers[i][4]][3], 1);
                damageNumbers[i][2] += damageNumbers[i][3];
                damageNumbers[i][3]--;
            }
        }
        // Only positive lock values count down; -1 waits for the laser to end.
        lockTimer -= lockTimer <= 0 ? 0 : 1;
        for (int i = 0; i < shots.length; i++) {
            if (shots[i][0] > 0) {
                shotSprite.setPosition(shots[i][1], shots[i][2]);
                shotSprite.setAction(shots[i][3]);
                shotSprite.setFrame(shots[i][4] / 100);
                shotSprite.setFramePart(shots[i][4] % 100);
                shotSprite.updateView(RandomUtil.graphics, Camera.x, Camera.y);
                // Target centre from layer 0, left at 0 when field 7 is -1.
                int targetX = shots[i][7] == -1 ? 0 : bodyBoxes[0][shots[i][7]][1] + bodyBoxes[0][shots[i][7]][3] / 2;
                int targetY = shots[i][7] == -1 ? 0 : bodyBoxes[0][shots[i][7]][2] + bodyBoxes[0][shots[i][7]][4] / 2;
                switch (shots[i][5]) {
                    case 0:
                        // A hit shot shows one more frame as state 2 before it is freed.
                        if (shots[i][0] == 2) {
                            shots[i][0] = 0;
                            break;
                        }
                        if (shots[i][0] == 1) {
                            // For kind 0, field 3 / 3 is the facing. Vertical facings move 16
                            // along y and 5 along x, horizontal ones 16 along x and 5 along y.
                            // Direction (-1, 1) while facing down moves x by -5 and y by +16.
                            if (shots[i][3] / 3 % 2 == 0) {
                                shots[i][1] += DIR_OFFSETS[shots[i][7]][0] * 5;
                                shots[i][2] += DIR_OFFSETS[shots[i][7]][1] * 16;
                            } else {
                                shots[i][1] += DIR_OFFSETS[shots[i][7]][0] * 16;
                                shots[i][2] += DIR_OFFSETS[shots[i][7]][1] * 5;
                            }
                            // findBodyAt moves shotSprite as its probe after this row has been
                            // drawn.
                            int hit = findBodyAt(enemyKinds, shots[i][1], shots[i][2]);
                            if (hit >= 0) {
                                damageObject(hit, player.power * attackPower / 10, bodyBoxes[0][hit][1] + bodyBoxes[0][hit][3] / 2,
                                        bodyBoxes[0][hit][2] + bodyBoxes[0][hit][4] / 2, true, false, true);
                                shots[i][0] = 2;
                            }
                        }
                        // Off-screen kind 0 shots are freed, and the edges count as inside.
                        shots[i][8] = 0;
                        if (shots[i][1] - Camera.x >= 0 && shots[i][1] - Camera.x <= Screen.viewWidth
                                && shots[i][2] - Camera.y >= 0 && shots[i][2] - Camera.y <= Screen.viewHeight) {
                            break;
                        }
                        shots[i][0] = 0;
                        break;
                    // Rockets. Untargeted ones fly straight, speeding up by 1 per paint and
                    // leaving smoke. Targeted ones turn one step per paint toward the target and
                    // snap onto it on arrival.
                    case 1:
                        {
                            int target = shots[i][7];
                            if (target == -1) {
                                // pathSteps is its own inverse, so pathSteps[step] here is just
                                // field 3 - 16, the stored angle index.
                                byte step = pathSteps[shots[i][3] - 16];
                                shots[i][1] += shots[i][6] * angleVectors[pathSteps[step]][0] / 100;
                                shots[i][2] += shots[i][6] * angleVectors[pathSteps[step]][1] / 100;
                                shotSprite.getHitBoxes(Sprite.hitBoxes, 4, 0);
                                addHelperEffect(3, 0, Sprite.hitBoxes[0] + Sprite.hitBoxes[2] / 2, Sprite.hitBoxes[1] + Sprite.hitBoxes[3] / 2, 1, 0, false, false, true, -1, -1);
                                shots[i][6]++;
                            } else if (RandomUtil.intersects(shots[i][1] - 8, shots[i][2] - 8, 16, 16, targetX - 8, targetY - 8, 16, 16)) {
                                addHelperEffect(1, target, bodyBoxes[0][target][1] + bodyBoxes[0][target][3] / 2,
                                        bodyBoxes[0][target][2] + bodyBoxes[0][target][4] / 2, 1, 0, false, false, true, -1, -1);
                                damageObject(target, player.power * attackPower / 10, bodyBoxes[0][target][1] + bodyBoxes[0][target][3] / 2,
                                        bodyBoxes[0][target][2] + bodyBoxes[0][target][4] / 2, true, false, true);
                                shots[i][0] = 0;
                            } else {
                                shotSprite.getHitBoxes(Sprite.hitBoxes, 4, 0);
                                addHelperEffect(3, 0, Sprite.hitBoxes[0] + Sprite.hitBoxes[2] / 2, Sprite.hitBoxes[1] + Sprite.hitBoxes[3] / 2, 1, 0, false, false, true, -1, -1);
                                // angleOf / 30 gives a 30-degree sector. A value past the last
                                // step index is lowered by one through wanted.
                                int sector = Angle.angleOf(targetX - shots[i][1], targetY - shots[i][2]) / 30;
                                int current = pathSteps[shots[i][3] - 16];
                                int wanted = sector >= pathSteps.length ? sector - 1 : sector;
                                // On the first targeted paint, field 8 adds a straight move in the
                                // launch facing before the angled move, so facing 3 adds 16 pixels
                                // right. No turning happens on that paint.
                                if (shots[i][8] > 0) {
                                    shots[i][1] += DIR_OFFSETS[shots[i][8] - 1][0] * shots[i][6];
                                    shots[i][2] += DIR_OFFSETS[shots[i][8] - 1][1] * shots[i][6];
                                    shots[i][8] = 0;
                                } else if (current != wanted) {
                                    // turn one step toward the target along the shorter way
                                    if (current > wanted) {
                                        if (Math.abs(current - wanted) <= pathSteps.length / 2) {
                                            current--;
                                        } else {
                                            current++;
                                        }
                                        if (current >= pathSteps.length) {
                                            current = 0;
                                        }
                                    } else {
                                        if (Math.abs(current - wanted) <= pathSteps.length / 2) {
                                            current++;
                                        } else {
                                            current--;
                                        }
                                        if (current < 0) {
                                            current = pathSteps.length - 1;
                                        }
                                    }
                                }
                                int oldX = shots[i][1];
                                int oldY = shots[i][2];
                                int reached = 0;
                                shots[i][1] += shots[i][6] * angleVectors[pathSteps[current]][0] / 100;
                                shots[i][2] += shots[i][6] * angleVectors[pathSteps[current]][1] / 100;
                                shots[i][3] = pathSteps[current] + 16;
                                // Arrival is judged on the larger axis: passing the target along
                                // it counts.
                                if (Math.abs(oldX - targetX) >= Math.abs(oldY - targetY)) {
                                    if (oldX > targetX) {
                                        if (shots[i][1] <= targetX) {
                                            reached = 1;
                                        }
                                    } else if (shots[i][1] >= targetX) {
                                        reached = 1;
                                    }
                                } else if (oldY > targetY) {
                                    if (shots[i][2] <= targetY) {
                                        reached = 1;
                                    }
                                } else if (shots[i][2] >= targetY) {
                                    reached = 1;
                                }
                                // Shots older than 20 paints also snap onto the target. Otherwise
                                // the step is kept so the shot can fly straight if its target goes
                                // away.
                                if (reached == 0 && shots[i][12] < 20) {
                                    shots[i][10] = shots[i][1] - oldX;
                                    shots[i][11] = shots[i][2] - oldY;
                                } else {
                                    int finalSector = Angle.angleOf(targetX - shots[i][1], targetY - shots[i][2]) / 30;
                                    shots[i][1] = targetX;
                                    shots[i][2] = targetY;
                                    shots[i][3] = pathSteps[finalSector >= pathSteps.length ? finalSector - 1 : finalSector] + 16;
                                }
                            }
                            shotSprite.advance(true);
                            shots[i][4] = shotSprite.getFrame() * 100;
                            shots[i][4] += shotSprite.getFramePart();
                            shots[i][12]++;
                            // Untargeted rockets are freed once a 15-pixel square around them
                            // leaves the view.
                            if (target == -1 && !isCircleOnScreen(shots[i][1], shots[i][2], 15)) {
                                shots[i][0] = 0;
                            }
                            break;
                        }
                    // Laser: it stays at its spawn point and ends with its animation, then unlocks
                    // attacks with lockTimer 1.
                    case 2:
                        {
                            shotSprite.setPosition(shots[i][1], shots[i][2]);
                            // Every frame of this animation damages each on-screen layer-0 object
                            // whose id is in enemyKinds and that overlaps rect 2, until the
                            // animation ends.
                            if (shotSprite.getHitBoxes(Sprite.hitBoxes, 2, 0) > 0) {
                                for (int obj = 0; obj < objectCount; obj++) {
                                    if (bodyBoxes[0][obj][0] >= 0 && Sprite.hitBoxes[0] + Sprite.hitBoxes[2] > bodyBoxes[0][obj][1]
                                            && Sprite.hitBoxes[0] < bodyBoxes[0][obj][1] + bodyBoxes[0][obj][3]
                                            && Sprite.hitBoxes[1] + Sprite.hitBoxes[3] > bodyBoxes[0][obj][2]
                                            && Sprite.hitBoxes[1] < bodyBoxes[0][obj][2] + bodyBoxes[0][obj][4]
                                            && isRectOnScreen(bodyBoxes[0][obj][1], bodyBoxes[0][obj][2], bodyBoxes[0][obj][3], bodyBoxes[0][obj][4])) {
                                        for (int k = 0; k < enemyKinds.length; k++) {
                                            if (enemyKinds[k] == bodyBoxes[0][obj][0]) {
                                                damageObject(obj, player.power * attackPower / 10, bodyBoxes[0][obj][1] + bodyBoxes[0][obj][3] / 2,
                                                        bodyBoxes[0][obj][2] + bodyBoxes[0][obj][4] / 2, true, true, true);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (shotSprite.advance(true)) {
                                shots[i][0] = 0;
                                lockTimer = 1;
                                break;
                            }
                            shots[i][4] = shotSprite.getFrame() * 100;
                            shots[i][4] += shotSprite.getFramePart();
                            break;
                        }
                    // Kinds 3 and 4: targeted ones chase with moveProjectile, untargeted ones keep
                    // their last step. Both end after 20 paints or one paint after a hit.
                    case 3:
                    case 4:
                        {
                            int target = shots[i][7];
                            if (shots[i][0] != 2 && shots[i][12] < 20) {
                                if (target == -1) {
                                    // A shot whose target was removed keeps flying with its last
                                    // step and hits the first enemyKinds row it meets.
                                    shots[i][1] += shots[i][10];
                                    shots[i][2] += shots[i][11];
                                    if ((target = findBodyAt(enemyKinds, shots[i][1], shots[i][2])) >= 0) {
                                        damageObject(target, arrowDamage, bodyBoxes[0][target][1] + bodyBoxes[0][target][3] / 2,
                                                bodyBoxes[0][target][2] + bodyBoxes[0][target][4] / 2, true, false, false);
                                        shots[i][0] = 0;
                                    }
                                } else if (RandomUtil.intersects(shots[i][1] - 8, shots[i][2] - 8, 16, 16, targetX - 8, targetY - 8, 16, 16)) {
                                    // A hit on the player's group goes through hitPlayer with
                                    // hitSoundId instead of damageObject.
                                    if (shots[i][7] == player.slot) {
                                        shots[i][0] = 2;
                                        hitPlayer(player.slot, 1, false, hitSoundId);
                                    } else {
                                        damageObject(target, arrowDamage, bodyBoxes[0][target][1] + bodyBoxes[0][target][3] / 2,
                                                bodyBoxes[0][target][2] + bodyBoxes[0][target][4] / 2, true, false, false);
                                        shots[i][0] = 2;
                                    }
                                } else {
                                    // Steps toward the target and records the step in fields 10
                                    // and 11.
                                    moveProjectile(i, targetX, targetY);
                                }
                            } else {
                                shots[i][0] = 0;
                            }
                            shotSprite.advance(true);
                            shots[i][4] = shotSprite.getFrame() * 100;
                            shots[i][4] += shotSprite.getFramePart();
                            shots[i][12]++;
                            if (target == -1 && !isCircleOnScreen(shots[i][1], shots[i][2], 15)) {
                                shots[i][0] = 0;
                                break;
                            }
                            // Kind 4 is dropped while the player is down.
                            if (playerDown && shots[i][5] == 4) {
                                shots[i][0] = 0;
                            }
                            break;
                        }
                    // Kind 5 moves 16 pixels per paint in the facing action % 4. When it meets any
                    // allyKinds row, it hurts the player with the power of the first kind 41
                    // actor, when one exists.
                    case 5:
                        {
                            if (shots[i][0] == 2) {
                                shots[i][0] = 0;
                            } else if (shots[i][0] == 1) {
                                shots[i][1] += DIR_OFFSETS[shots[i][3] % 4][0] * 16;
                                shots[i][2] += DIR_OFFSETS[shots[i][3] % 4][1] * 16;
                                if (findBodyAt(allyKinds, shots[i][1], shots[i][2]) >= 0) {
                                    shots[i][0] = 2;
                                    Sprite source = findActorByType(41);
                                    if (source != null) {
                                        hitPlayer(player.slot, 1, false, source.power);
                                    }
                                }
                            }
                            shotSprite.advance(true);
                            shots[i][4] = shotSprite.getFrame() * 100;
                            shots[i][4] += shotSprite.getFramePart();
                            if (shots[i][1] - Camera.x >= 0 && shots[i][1] - Camera.x <= Screen.viewWidth
                                    && shots[i][2] - Camera.y >= 0 && shots[i][2] - Camera.y <= Screen.viewHeight) {
                                break;
                            }
                            shots[i][0] = 0;
                            break;
                        }
                    // Kind 6 moves speed pixels per paint along direction field 7. On contact with
                    // an allyKinds row, it hurts the player with the first kind 42 actor's power,
                    // when one exists.
                    case 6:
                        if (shots[i][0] == 2) {
                            shots[i][0] = 0;
                        } else if (shots[i][0] == 1) {
                            shots[i][1] += DIR_OFFSETS[shots[i][7]][0] * shots[i][6];
                            shots[i][2] += DIR_OFFSETS[shots[i][7]][1] * shots[i][6];
                            if (findBodyAt(allyKinds, shots[i][1], shots[i][2]) >= 0) {
                                shots[i][0] = 2;
                                Sprite source = findActorByType(42);
                                if (source != null) {
                                    hitPlayer(player.slot, 1, false, source.power);
                                }
                            }
                        }
                        if (shots[i][1] - Camera.x >= 0 && shots[i][1] - Camera.x <= Screen.viewWidth
                                && shots[i][2] - Camera.y >= 0 && shots[i][2] - Camera.y <= Screen.viewHeight) {
                            break;
                        }
                        shots[i][0] = 0;
                        break;
                    default:
                        break;
                }
            }
        }
        // Ungrouped effects are drawn last, then pending abilities run.
        drawEffects(-1);
        flushEffects();
        // health bars
        for (int i = 0; i < barCount; i++) {
            RandomUtil.resetClip();
            RandomUtil.drawOutline(healthBars[i][0] - Camera.x, healthBars[i][1] - Camera.y, healthBars[i][2], healthBars[i][3], 0);
            RandomUtil.fillRect(healthBars[i][0] - Camera.x + 1, healthBars[i][1] - Camera.y + 1, healthBars[i][4] - 1, healthBars[i][3] - 1, healthBars[i][5]);
        }
        RandomUtil.resetClip();
        for (int i = 0; i < 2; i++) {
            RandomUtil.drawOutline(eventTable[i][0] - Camera.x, eventTable[i][1] - Camera.y, eventTable[i][2], eventTable[i][3], 0xFFFFFF);
        }
    }

    /**
     * Runs abilities after the frame's effects have been drawn and advanced.
     */
    public static final void flushEffects() {
        for (int i = 0; i < helperEffects.length; i++) {
            // Runs the ability for live effects and for -99 ones. The shared helper gets this
            // effect's position and frame before runAbility is called, and -99 becomes -1
            // afterwards so the last call happens once.
            if ((helperEffects[i][0] > -1 || helperEffects[i][0] == -99) && helperEffects[i][8] > -1) {
                helper.setPosition(helperEffects[i][1], helperEffects[i][2]);
                helper.setAction(helperEffects[i][3] % 100);
                helper.setFrame(helperEffects[i][4] / 100);
                helper.setFramePart(helperEffects[i][4] % 100);
                runAbility(i, helperEffects[i][8], helperEffects[i][0] == -99);
                helperEffects[i][0] = helperEffects[i][0] == -99 ? -1 : helperEffects[i][0];
            }
        }
    }

    /**
     * Draws and advances every live effect of one group. Anchor mode 0 keeps x and y, 3 follows
     * the player, 1 and 4 follow layer 0 and 2 follows layer 1. The point is the box's top centre,
     * its bottom centre for mode 2 and its centre for mode 4.
     */
    public static final void drawEffects(int group) {
        for (int i = 0; i < helperEffects.length; i++) {
            if (helperEffects[i][0] > -1 && helperEffects[i][9] == group) {
                if (helperEffects[i][6] > 0) {
                    if (helperEffects[i][6] == 3) {
                        helperEffects[i][1] = (short) player.posX;
                        helperEffects[i][2] = (short) player.posY;
                    } else {
                        int layer = helperEffects[i][6] != 1 && helperEffects[i][6] != 4 ? 1 : 0;
                        helperEffects[i][1] = (short) (bodyBoxes[layer][helperEffects[i][0]][1] + bodyBoxes[layer][helperEffects[i][0]][3] / 2);
                        helperEffects[i][2] = (short) (bodyBoxes[layer][helperEffects[i][0]][2] + (helperEffects[i][6] == 2 ? bodyBoxes[layer][helperEffects[i][0]][4] : 0)
                                + (helperEffects[i][6] == 4 ? bodyBoxes[layer][helperEffects[i][0]][4] / 2 : 0));
                    }
                }
                helper.setPosition(helperEffects[i][1], helperEffects[i][2]);
                helper.setAction(helperEffects[i][3] % 100);
                helper.setFrame(helperEffects[i][4] / 100);
                helper.setFramePart(helperEffects[i][4] % 100);
                // World effects are offset by the camera; the others use screen coordinates.
                helper.updateView(RandomUtil.graphics, helperEffects[i][7] == 1 ? Camera.x : 0, helperEffects[i][7] == 1 ? Camera.y : 0);
                if (helper.advance(true)) {
                    // Column 5 counts remaining loops and -1 loops forever. Reaching 0 frees the
                    // effect.
                    helperEffects[i][5] -= helperEffects[i][5] == -1 ? 0 : 1;
                }
                if (helperEffects[i][5] == 0) {
                    helperEffects[i][0] = -1;
                } else if (firstRun || helperEffects[i][3] % 100 != 18) {
                    helperEffects[i][4] = (short) (helper.getFrame() * 100);
                    helperEffects[i][4] += helper.getFramePart();
                }
                // Marks a finished effect that has an ability as -99 so flushEffects runs it once
                // more with the final flag, then frees the slot.
                if (helperEffects[i][8] > -1 && helperEffects[i][0] == -1) {
                    helperEffects[i][0] = -99;
                }
            }
        }
    }

    public static final void drawIndicator() {
        int row = 0;
        switch (awaitedKey) {
            case 8:
                row = 1;
                break;
            case 11:
                row = 0;
                break;
            case 12:
                row = 2;
                break;
            default:
                break;
        }
        // The frame column cycles 0, 1, 2, changing every 2 ticks (19 px wide). awaitedKey 8 and
        // 12 pick rows 1 and 2, and anything else row 0.
        RandomUtil.drawTile(17, 110, 101, 19, 16, (int) (Engine.ticks % 6L / 2L) * 19, row * 16, 0);
    }

    /**
     * Drawn on paints where blinkTimer % 7 is 3 to 6; blinkTimer falls by one per paint.
     */
    public static final void drawBlinkArrow() {
        if (blinkTimer % 7 >= 3) {
            // 50 pixels from the player along blinkDirection, shifted back 12 on an axis where the
            // direction is 0.
            int arrowX = player.posX + DIR_OFFSETS[blinkDirection][0] * 25 * 2 - (DIR_OFFSETS[blinkDirection][0] == 0 ? 12 : 0);
            int arrowY = player.posY + DIR_OFFSETS[blinkDirection][1] * 25 * 2 - (DIR_OFFSETS[blinkDirection][1] == 0 ? 12 : 0);
            RandomUtil.drawTile(18, arrowX - Camera.x - (blinkDirection == 1 ? 15 : 0), arrowY - Camera.y - 20 - (blinkDirection == 0 ? 13 : 0), 25, 25, blinkDirection * 25, 0, 0);
        }
        blinkTimer--;
    }

    /**
     * Moves shot index by its speed along the larger axis toward the target and puts the other
     * coordinate on the line from its old spot. Returns true and snaps when the shot passes the
     * target. Otherwise it records the step so the shot can fly straight if the target is lost.
     */
    public static final boolean moveProjectile(int index, int targetX, int targetY) {
        int startX = shots[index][1];
        int startY = shots[index][2];
        boolean arrived = false;
        // step along the major axis and derive the other coordinate from the line
        if (Math.abs(shots[index][1] - targetX) >= Math.abs(shots[index][2] - targetY)) {
            if (shots[index][1] > targetX) {
                shots[index][1] -= shots[index][6];
                if (shots[index][1] <= targetX) {
                    arrived = true;
                }
            } else {
                shots[index][1] += shots[index][6];
                if (shots[index][1] >= targetX) {
                    arrived = true;
                }
            }
            shots[index][2] = RandomUtil.interpolateY(shots[index][1], startX, startY, targetX, targetY);
        } else {
            if (shots[index][2] > targetY) {
                shots[index][2] -= shots[index][6];
                if (shots[index][2] <= targetY) {
                    arrived = true;
                }
            } else {
                shots[index][2] += shots[index][6];
                if (shots[index][2] >= targetY) {
                    arrived = true;
                }
            }
            shots[index][1] = RandomUtil.interpolateX(shots[index][2], startX, startY, targetX, targetY);
        }
        if (arrived) {
            shots[index][1] = targetX;
            shots[index][2] = targetY;
        } else {
            shots[index][10] = shots[index][1] - startX;
            shots[index][11] = shots[index][2] - startY;
        }
        return arrived;
    }

    // Returns the index of the first region of one of the given types that overlaps the probe at (x, y), or -1.
    public static final int findBodyAt(int[] types, int x, int y) {
        // Moves the shared probe sprite and fills the shared Sprite.hitBoxes array, so both hold
        // this query's values afterwards. Each region row is read as type, x, y, width, height,
        // and a negative type disables the row.
        shotSprite.setPosition(x, y);
        // Probe box kind 2 of the shot sprite.
        shotSprite.getHitBoxes(Sprite.hitBoxes, 2, 0);
        for (int index = 0; index < objectCount; index++) {
            if (bodyBoxes[0][index][0] >= 0 && Sprite.hitBoxes[0] + Sprite.hitBoxes[2] > bodyBoxes[0][index][1]
                    && Sprite.hitBoxes[0] < bodyBoxes[0][index][1] + bodyBoxes[0][index][3]
                    && Sprite.hitBoxes[1] + Sprite.hitBoxes[3] > bodyBoxes[0][index][2]
                    && Sprite.hitBoxes[1] < bodyBoxes[0][index][2] + bodyBoxes[0][index][4]) {
                // The first row in bodyBoxes order wins, not the nearest.
                for (int typeIndex = 0; typeIndex < types.length; typeIndex++) {
                    if (types[typeIndex] == bodyBoxes[0][index][0]) {
                        return index;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Ends the stage after its closing banner. Banner 11 returns to state 3 without saving.
     */
    public static final void finishLevel() {
        if (bannerType == 11) {
            Engine.inGame = false;
            Engine.changeState(3, true);
            return;
        }
        // On the last level the score comes from the lives alone. For example, 5 lives give
        // 90 + 15 = 105 points.
        if (stage == stageThemes.length - 1) {
            Engine.points = 90 + lives * 3;
            Engine.saveRecord();
            Engine.changeState(10, true);
            return;
        }
        // Points only rise to the stage's value. Higher points are kept and not saved again.
        if (Engine.points < Engine.levelPoints[stage]) {
            Engine.points = Engine.levelPoints[stage];
            Engine.saveRecord();
        }
        Engine.changeState(3, true);
        Engine.menuSprite.setAction(20);
        // Only a completed stage (banner 12) that is the newest unlocked one opens the next stage.
        if (bannerType == 12 && stage == Engine.unlockedLevel) {
            Engine.unlockedLevel++;
        }
    }

    /**
     * Moves the player to the next path point and starts the 9-tick step marker. path must hold a
     * point at pathIndex + 1.
     */
    public static final void nextPathPoint() {
        player.pathIndex++;
        player.speed = path[player.pathIndex][2];
        player.startX = player.posX = path[player.pathIndex][0];
        if (scrollSpeed > 0) {
            // While scrolling, y moves by the difference so that pathScrollOffset follows the path's
            // y. For example, offset 100 and path y 160 move the player 60 down and set the offset
            // to 160.
            int offset = path[player.pathIndex][1] - pathScrollOffset;
            player.posY += offset;
            pathScrollOffset += offset;
        } else {
            player.posY = path[player.pathIndex][1];
        }
        stepTimer = 9;
    }

    /**
     * Shows marker phase 1 at tick 9, phase 2 at 6 and phase 0 at 3.
     */
    public static final void advanceStep() {
        if (stepTimer % 3 == 0) {
            showStep(stepTimer == 9 ? 1 : stepTimer == 6 ? 2 : 0);
        }
        stepTimer--;
    }

    public static final void updateMiniMap() {
        // Scales the camera position into a 37 by 42 mini-map box using integer division. For
        // example, Camera.mapWidth 960 and Camera.x 480 give 96000 / 480 = 200, then 3700 / 200 = 18,
        // minus 2 = 16. The Math.max(…, 1) keeps a camera at 0 from dividing by zero.
        miniMapX = Math.max(3700 / (Camera.mapWidth * 100 / Math.max(Camera.x, 1)) - 2, 0);
        miniMapY = Math.max(4200 / (Camera.mapHeight * 100 / Math.max(Camera.y, 1)) - 2, 0);
        // The view frame is sized from the 240 by 320 screen. For example, Camera.mapWidth 960 gives
        // 96000 / 240 = 400, then 3700 / 400 = 9, plus 4 = 13.
        miniMapWidth = 3700 / (Camera.mapWidth * 100 / Screen.viewWidth) + 4;
        miniMapHeight = 4200 / (Camera.mapHeight * 100 / Screen.viewHeight) + 4;
        // Keeps the frame inside 37 pixels across and 40 down.
        if (miniMapX > 37 - miniMapWidth) {
            miniMapX = 37 - miniMapWidth;
        }
        if (miniMapY > 42 - miniMapHeight - 2) {
            miniMapY = 42 - miniMapHeight - 2;
        }
    }

    /**
     * Starts a shake only when none is running, saving the camera first.
     */
    public static final void startShake(int amount) {
        if (shakeAmount == 0) {
            shakeAmount = amount;
            savedCameraX = Camera.x;
            savedCameraY = Camera.y;
        }
    }

    /**
     * Saves the camera and jitters it by up to shakeAmount each way. endShake restores it after
     * drawing.
     */
    public static final void applyShake() {
        savedCameraX = Camera.x;
        savedCameraY = Camera.y;
        Camera.x += RandomUtil.random(-shakeAmount, shakeAmount);
        Camera.y += RandomUtil.random(-shakeAmount, shakeAmount);
    }

    public static final void endShake() {
        Camera.x = savedCameraX;
        Camera.y = savedCameraY;
        shakeAmount--;
    }

    public static final boolean isOnScreen(int x, int y) {
        // Tests against the 240 by 320 view, with edges counted as inside.
        if (x >= Camera.x && y >= Camera.y && x <= Camera.x + Screen.viewWidth && y <= Camera.y + Screen.viewHeight) {
            return true;
        }
        return false;
    }

    /**
     * Tests the circle's bounding square, edges included.
     */
    public static final boolean isCircleOnScreen(int x, int y, int radius) {
        if (x + radius >= Camera.x && y + radius >= Camera.y && x - radius <= Camera.x + Screen.viewWidth
                && y - radius <= Camera.y + Screen.viewHeight) {
            return true;
        }
        return false;
    }

    /**
     * Edges are included, so a box touching the view counts.
     */
    public static final boolean isRectOnScreen(int x, int y, int width, int height) {
        if (x + width >= Camera.x && y + height >= Camera.y && x <= Camera.x + Screen.viewWidth && y <= Camera.y + Screen.viewHeight) {
            return true;
        }
        return false;
    }

    /**
     * stats[4] is the honor multiplier, taken from scoreTable row 4 for the stage.
     */
    public static final void resetStats() {
        stats[0] = 0;
        stats[1] = 0;
        stats[5] = 0;
        stats[2] = 0;
        stats[3] = 0;
        stats[4] = scoreTable[4][stage];
        stats[6] = 0;
        stats[7] = 0;
        honorLevel = 0;
    }

    public static final void incrementStat(int stat) {
        stats[stat]++;
        setStat(stat, stats[stat]);
    }

    /**
     * Every call adds scoreTable[stat][stage] * stats[4] to honor, whatever value is stored, so
     * table value 5 with multiplier 2 adds 10.
     */
    public static final void setStat(int stat, int value) {
        stats[stat] = value;
        honor += scoreTable[stat][stage] * stats[4];
        if (honor > 99999) {
            honor = 99999;
        }
        updateHonor();
    }

    /**
     * Moves honorLevel by at most one per call. At level 0 with threshold 20, honor 25 becomes 5
     * at level 1. Honor -5 at level 2 becomes 40 - 5 = 35 at level 1. honorIndex only moves
     * forward when paintGame's raise animation lands.
     */
    public static final void updateHonor() {
        if (honorIndex == -1) {
            return;
        }
        // 0: unchanged, 1: raised, 2: lowered
        int change = 0;
        if (honorLevel < expThresholds.length && honor >= expThresholds[honorLevel]) {
            change = 1;
            honor -= expThresholds[honorLevel];
            honorRaised = true;
        } else if (honor < 0) {
            if (honorLevel == 0) {
                honor = 0;
                change = 0;
            } else {
                change = 2;
                honor = expThresholds[honorLevel - 1] + honor;
            }
        }
        if (change > 0) {
            // Banner 7 shows the message written below, unless a banner is up: finishLevel reads
            // banners 11 and 12.
            if (bannerHeight == 0) {
                openBanner(7, false);
            }
            if (change == 1) {
                // The message is built from the item name and, when the item already has a rank,
                // the next rank name.
                if (honorRanks[honorIndex] == -1) {
                    message = new StringBuffer().append("\u8363\u8a89\u589e\u52a0 \u5f00\u542f ")
                            .append(itemNames[honorIndex]).toString();
                } else {
                    message = new StringBuffer().append("\u8363\u8a89\u589e\u52a0 ").append(itemNames[honorIndex])
                            .append(" \u5347\u4e3a ").append(rankNames[honorRanks[honorIndex] + 1]).toString();
                }
                honorLevel++;
                return;
            }
            if (change == 2) {
                // A drop undoes one step: honorIndex moves back one slot and that slot's rank
                // falls by one.
                honorLevel--;
                honorIndex--;
                rankCount--;
                honorRanks[honorIndex]--;
                if (honorRanks[honorIndex] == -1) {
                    message = new StringBuffer().append("\u8363\u8a89\u4e0b\u964d \u5931\u53bb ")
                            .append(itemNames[honorIndex]).toString();
                    return;
                }
                message = new StringBuffer().append("\u8363\u8a89\u4e0b\u964d ").append(itemNames[honorIndex])
                        .append(" \u964d\u4e3a ").append(rankNames[honorRanks[honorIndex] + 1]).toString();
            }
        }
    }

    /**
     * Single-argument form.
     */
    public static final boolean runScript(int script, int arg) {
        return runScript(script, new int[]{arg});
    }

    public static final boolean runScript(int script, int arg1, int arg2, int arg3) {
        return runScript(script, new int[]{arg1, arg2, arg3});
    }

    /**
     * Boxes args into argBuffer and returns ScriptHost.call's result.
     */
    public static final boolean runScript(int script, int[] args) {
        argBuffer.removeAllElements();
        for (int index = 0; index < args.length; index++) {
            argBuffer.addElement(new Integer(args[index]));
        }
        return ScriptHost.call(script, argBuffer);
    }

    /**
     * Advances the current command one tick and sets commandDone when it ends. For codes that only
     * return here, executeCommand left commandDone true, so they already finished.
     */
    public final void updateCommand() {
        switch (command) {
            case 0:
                // Duration 3 keeps the key for the start tick and two more, then clears keys on
                // the third call.
                keyHoldTime--;
                if (keyHoldTime == 0) {
                    clearKeys();
                    commandDone = true;
                    return;
                }
                pressHeldKey();
                return;
            case 1:
                // The target is the camera position that centres the tile's top-left corner.
                if (scrollTo(targetTileX * Camera.tileWidth - Screen.viewWidth / 2,
                        targetTileY * Camera.tileHeight - Screen.viewHeight / 2)) {
                    commandDone = true;
                }
                return;
            case 2:
                if (scrollToPlayer()) {
                    commandDone = true;
                }
                return;
            case 3:
            case 5:
            case 10:
                // Dialogs and messages end when the banner has closed. The fire key cuts the hold
                // short.
                if (bannerHeight == 0) {
                    commandDone = true;
                    inputLocked = false;
                    waitingForInput = false;
                    clearKeys();
                    return;
                }
                inputLocked = true;
                waitingForInput = true;
                if (Engine.isKeyPressed(32784)) {
                    bannerHold = 20;
                }
                return;
            // Command 4 ends on the next call after it runs.
            case 4:
                commandDone = true;
                return;
            case 6:
                if (Engine.isKeyPressed(awaitedKeyMask)) {
                    commandDone = true;
                    inputLocked = false;
                    waitingForInput = false;
                    awaitedKey = 0;
                }
                return;
            case 7:
                return;
            case 8:
                waitTimer--;
                if (waitTimer == 0) {
                    commandDone = true;
                }
                return;
            case 9:
                return;
            case 11:
                return;
            case 12:
            case 13:
                commandDone = true;
                return;
            case 14:
                return;
            case 15:
                return;
            case 16:
                return;
            case 17:
                return;
            case 18:
                return;
            case 20:
                return;
            case 21:
                return;
            case 22:
                return;
            // Ends once the shake has worn off.
            case 26:
                if (shakeAmount == 0) {
                    commandDone = true;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Starts a script command. commandDone is set first, so commands that do not clear it finish
     * at once. keyState is cleared for every command except 10.
     */
    public final void executeCommand(short command, Vector args) {
        this.command = command;
        commandDone = true;
        if (command != 10) {
            Engine.keyState = 0;
        }
        switch (command) {
            case 0:
                {
                    // args: script key and hold duration.
                    int key = (Integer) args.elementAt(0);
                    int duration = (Integer) args.elementAt(1);
                    heldKey = keyCodeFor(key);
                    pressHeldKey();
                    keyHoldTime = duration;
                    commandDone = false;
                    return;
                }
            case 1:
                targetTileX = (Integer) args.elementAt(0);
                targetTileY = (Integer) args.elementAt(1);
                commandDone = false;
                return;
            case 2:
                commandDone = false;
                return;
            case 3:
                {
                    // args: speaker 0 to 4 and text, shown by banner 20 + speaker. The text is
                    // read at paint time, so the swap below still shows.
                    int speaker = (Integer) args.elementAt(0);
                    dialogText = args.elementAt(1).toString();
                    openBanner(20 + speaker, false);
                    commandDone = false;
                    // When hasAutoFire is on, these two prompts are replaced by a different text.
                    if ((dialogText.equals("\u522b\u5fd8\u8bb0\u63095\u952e\u5c04\u51fb\uff01")
                            || dialogText.equals("\u63095\u952e\u5c04\u51fb\uff01")) && hasAutoFire) {
                        dialogText = "\u9047\u654c\u4f1a\u81ea\u52a8\u5c04\u51fb\uff01";
                    }
                    return;
                }
            case 4:
                // Sets ScriptHost.vars[args[0]] to args[1].
                ScriptHost.vars[((Integer) args.elementAt(0)).intValue()] = (Integer) args.elementAt(1);
                commandDone = false;
                return;
            case 5:
                message = args.elementAt(0).toString();
                // On stage 4 this one message is swapped the first time it appears.
                if (!wormholeSwapped && stage == 4 && message.equals("\u6467\u6bc1\u5de6\u4fa7\u866b\u6d1e")) {
                    message = "\u6467\u6bc1\u53f3\u4fa7\u866b\u6d1e";
                    wormholeSwapped = true;
                }
                openBanner(7, false);
                commandDone = false;
                return;
            case 6:
                {
                    // keyMask takes the absolute key code.
                    int key = ((Integer) args.elementAt(0)).intValue();
                    awaitedKeyMask = Engine.keyMask(Math.abs(keyCodeFor(key)));
                    commandDone = false;
                    inputLocked = true;
                    waitingForInput = true;
                    awaitedKey = key;
                    return;
                }
            case 7:
                // Stage complete: banner 12 leads update to finishLevel.
                inputLocked = true;
                paused = true;
                openBanner(12, false);
                return;
            case 8:
                waitTimer = (Integer) args.elementAt(0);
                commandDone = false;
                return;
            case 9:
                // Past the maximum, progress becomes progressMax - 1, so max 10 with 8 + 5 gives
                // 9.
                progress += ((Integer) args.elementAt(0)).intValue();
                if (progress > progressMax) {
                    progress = progressMax - 1;
                }
                return;
            case 10:
                {
                    inputLocked = true;
                    int speaker = (Integer) args.elementAt(0);
                    dialogText = args.elementAt(1).toString();
                    openBanner(20 + speaker, false);
                    commandDone = false;
                    return;
                }
            case 11:
                // Banner 10. A pending arm opens for 600 paints, and on stage 4 weapon 2 is
                // selected.
                openBanner(10, false);
                if (!hasAutoFire) {
                    autoAttack = false;
                }
                if (Engine.armPending) {
                    Engine.armPending = false;
                    Engine.armTimer = 600;
                    try {
                        Engine.armImage = Image.createImage("/armOpen.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (stage == 4) {
                        currentWeapon = 2;
                        // A weapon level past the end of weaponStats falls back to the row below.
                        if (weaponLevels[currentWeapon] >= weaponStats.length) {
                            attackPower = weaponStats[weaponLevels[currentWeapon] - 1][currentWeapon][0];
                        } else {
                            attackPower = weaponStats[weaponLevels[currentWeapon]][currentWeapon][0];
                        }
                        panelDirty = true;
                    }
                }
                return;
            case 12:
            case 13:
                // 13 freezes and 12 unfreezes every enemy and unit.
                for (int index = 0; index < sprites.size(); index++) {
                    current = (Sprite) sprites.elementAt(index);
                    if (Sprite.isEnemyKind(current.getKind(), false)
                            || Sprite.isUnitKind(current.getKind(), false, false)) {
                        current.frozen = command == 13;
                    }
                }
                enemiesFrozen = command == 13;
                return;
            case 14:
                // Command 14 spawns kind 36 at tile coordinates and counts it here.
                spawnCount++;
                spawnUnit(36, ((Integer) args.elementAt(0)).intValue() > 0, ((Integer) args.elementAt(1)).intValue(),
                        ((Integer) args.elementAt(2)).intValue(),
                        ((Integer) args.elementAt(3)).intValue() * Camera.tileWidth,
                        ((Integer) args.elementAt(4)).intValue() * Camera.tileHeight,
                        ((Integer) args.elementAt(5)).intValue(), false);
                return;
            case 15:
                if (hasAutoFire) {
                    autoAttack = false;
                }
                return;
            case 16:
                if (hasAutoFire) {
                    autoAttack = true;
                }
                return;
            case 17:
                specialActive = true;
                // Kind 40 + args[0] at tile coordinates.
                spawnUnit(40 + ((Integer) args.elementAt(0)).intValue(), ((Integer) args.elementAt(1)).intValue() > 0,
                        ((Integer) args.elementAt(2)).intValue(), -1,
                        ((Integer) args.elementAt(3)).intValue() * Camera.tileWidth,
                        ((Integer) args.elementAt(4)).intValue() * Camera.tileHeight,
                        ((Integer) args.elementAt(5)).intValue(), false);
                return;
            case 18:
                progress = (Integer) args.elementAt(0);
                progressMax = (Integer) args.elementAt(1);
                return;
            case 19:
                return;
            case 20:
                // args: skill slot and item id.
                skillSlots[((Integer) args.elementAt(0)).intValue()] = (Integer) args.elementAt(1);
                return;
            case 21:
                if (player != null) {
                    player.setAction(0 + player.getAction() % 4);
                }
                inputLocked = false;
                return;
            case 22:
                inputLocked = true;
                return;
            case 23:
                // Shows the direction arrow for 20 paints.
                blinkDirection = (Integer) args.elementAt(0);
                blinkTimer = 20;
                return;
            case 24:
                // && binds tighter than ||, so an arm becomes pending only on level 2 or level 4
                // when that arm is still locked. The weapon count rises in both branches.
                if (stage == 2 && !Engine.armUnlocked2 || stage == 4 && !Engine.armUnlocked4) {
                    Engine.armPending = true;
                    weaponCount++;
                    return;
                }
                weaponCount++;
                return;
            case 25:
                {
                    int row = (Integer) args.elementAt(0);
                    int column = (Integer) args.elementAt(1);
                    // Opens spawn zone [row][column] for the timed spawns.
                    activeZones[row][column] = true;
                    progress = (Integer) args.elementAt(2);
                    return;
                }
            case 26:
                // Shake of 8; the command waits for it to end.
                startShake(8);
                commandDone = false;
                return;
            case 27:
                {
                    int row = (Integer) args.elementAt(0);
                    int column = (Integer) args.elementAt(1);
                    activeZones[row][column] = true;
                    progress = (Integer) args.elementAt(2);
                    progressMax = (Integer) args.elementAt(3);
                    return;
                }
            case 28:
                specialActive = false;
                return;
            default:
                return;
        }
    }

    /**
     * Every condition code is tested the same way: script variable args[0] must equal args[1].
     * null args give false.
     */
    public final boolean checkCondition(short condition, Vector args) {
        if (args == null) {
            return false;
        }
        return ScriptHost.vars[((Integer) args.elementAt(0)).intValue()] == ((Integer) args.elementAt(1)).intValue();
    }

    public final boolean isCommandDone() {
        return commandDone;
    }

    public static final boolean scrollToPlayer() {
        // The player is framed at the horizontal centre and 30 pixels above the vertical centre.
        return scrollTo(player.posX - Screen.viewWidth / 2, player.posY - Screen.viewHeight / 2 - 30);
    }

    // Moves the camera up to 16 pixels per axis towards the target; true once no further scrolling is possible.
    public static final boolean scrollTo(int targetX, int targetY) {
        if (Camera.x > targetX) {
            Camera.x -= 16;
            if (Camera.x < targetX) {
                Camera.x = targetX;
            }
        } else if (Camera.x < targetX) {
            Camera.x += 16;
            if (Camera.x > targetX) {
                Camera.x = targetX;
            }
        }
        if (Camera.y > targetY) {
            Camera.y -= 16;
            if (Camera.y < targetY) {
                Camera.y = targetY;
            }
        } else if (Camera.y < targetY) {
            Camera.y += 16;
            if (Camera.y > targetY) {
                Camera.y = targetY;
            }
        }
        // Not done while an axis is still off target and inside the map. At the map edge the move
        // counts as finished, so a target at -50 ends once x reaches 0.
        if (Camera.x != targetX && Camera.x > 0 && Camera.x <= Camera.mapWidth - Screen.viewWidth
                || Camera.y != targetY && Camera.y > 0 && Camera.y <= Camera.mapHeight - Screen.viewHeight) {
            Camera.centerOn(Camera.x + Screen.viewWidth / 2, Camera.y + Screen.viewHeight / 2);
            updateMiniMap();
            return false;
        }
        Camera.centerOn(Camera.x + Screen.viewWidth / 2, Camera.y + Screen.viewHeight / 2);
        updateMiniMap();
        return true;
    }

    /**
     * Replaces all key state with the held key's bit.
     */
    public final void pressHeldKey() {
        Engine.keyState = 0;
        Engine.keyPressed = 0;
        Engine.keyState |= Engine.keyMask(Math.abs(heldKey));
    }

    public final void clearKeys() {
        Engine.keyState = 0;
        Engine.keyPressed = 0;
    }

    // Maps a script key number to the device key code.
    public static final int keyCodeFor(int key) {
        // Codes 48 to 57, 35 and 42 are the Canvas KEY_NUM0 to KEY_NUM9, KEY_POUND and KEY_STAR
        // codes. Unknown numbers give 0.
        switch (key) {
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 2;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 49;
            case 7:
                return 50;
            case 8:
                return 51;
            case 9:
                return 48;
            case 10:
                return 35;
            case 11:
                return 42;
            case 12:
                return 57;
            default:
                return 0;
        }
    }

    // RC4 key schedule
    private void initCipher(byte[] key) {
        for (int index = 0; index < 256; index++) {
            cipherState[index] = (byte) index;
        }
        int swapIndex = 0;
        for (int index = 0; index < 256; index++) {
            // + binds tighter than &, so the whole sum is masked to 0..255 and signed bytes wrap
            // into range.
            swapIndex = swapIndex + cipherState[index] + key[index % key.length] & 0xff;
            byte temp = cipherState[index];
            cipherState[index] = cipherState[swapIndex];
            cipherState[swapIndex] = temp;
        }
        cipherI = 0;
        cipherJ = 0;
    }

    /**
     * Starts at 147 and, for each byte from last to first, multiplies by 147 and XORs the byte.
     * getBytes uses the platform charset. One byte 65 gives 147 * 147 ^ 65 = 21544.
     */
    private static final int hashString(String text) {
        byte[] bytes = text.getBytes();
        int hash = 147;
        try {
            int length = bytes.length;
            while (length > 0) {
                length--;
                hash = hash * 147 ^ bytes[length];
            }
            return hash;
        } catch (Exception e) {
            return hash;
        }
    }

    public static long currentTime() {
        // Returns 0 while checkValue8 is below 1.
        if (checkValue8 >= 1) {
            return System.currentTimeMillis();
        }
        return 0L;
    }

    public static InputStream openResource(Class type, String name) {
        // Returns null while checkValue8 is below 1.
        if (checkValue8 >= 1) {
            if (type != null) {
                return type.getResourceAsStream(name);
            }
            // Without a class, the name is made absolute: a.png becomes /a.png.
            if (!name.startsWith("/")) {
                name = new StringBuffer().append("/").append(name).toString();
            }
            return "".getClass().getResourceAsStream(name);
        }
        return null;
    }

    /**
     * Each char minus 1, then XOR with its index; - binds tighter than ^. B at index 0 gives A.
     */
    private String decodeString(String text) {
        char[] chars = new char[text.length()];
        text.getChars(0, text.length(), chars, 0);
        int mask = (char) 0;
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] - 1 ^ mask++);
        }
        return new String(chars);
    }

    // RC4 keystream applied to length bytes of input, written to output
    private void cipher(byte[] input, int inputOffset, byte[] output, int outputOffset, int length) {
        int i = cipherI;
        int j = cipherJ;
        for (int index = 0; index < length; index++) {
            i = i + 1 & 0xff;
            j = j + cipherState[i] & 0xff;
            byte temp = cipherState[i];
            cipherState[i] = cipherState[j];
            cipherState[j] = temp;
            output[outputOffset + index] = (byte) (input[inputOffset + index]
                    ^ cipherState[cipherState[i] + cipherState[j] & 0xff]);
        }
        cipherI = i;
        cipherJ = j;
    }

    // SHA-1 initial state
    private final void initDigest() {
        hashH0 = 1732584193;
        hashH1 = -271733879;
        hashH2 = -1732584194;
        bitBuffer = 271733878;
        bitCount = 0;
        bitTotal = 0L;
        bufferOffset = 0;
        bitCount = -1009589776;
        // Buffers for update and processBlock; finishDigest releases them.
        block = new byte[64];
        words = new int[80];
    }

    // Writes value big-endian at offset
    private static void writeInt(byte[] buffer, int offset, int value) {
        // High byte first.
        buffer[offset] = (byte) (value >>> 24);
        buffer[offset + 1] = (byte) (value >>> 16);
        buffer[offset + 2] = (byte) (value >>> 8);
        buffer[offset + 3] = (byte) value;
    }

    private void tick() {}

    /**
     * Splash setup: decrypts the resources, goes full screen and shows itself. run only starts
     * through startThread.
     */
    public GameCanvas(MIDlet display) {
        decodedCount = 0;
        fillValue = 2;
        frameDelay = 64;
        durationMs = 2048L;
        elapsedMs = 0L;
        midlet = display;
        loadResources();
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Counts frameDelay per shown frame regardless of real time, so 32 shown frames end the loop.
     * Time while hidden does not count.
     */
    public void run() {
        while (elapsedMs < durationMs) {
            if (isShown()) {
                long frameStart = System.currentTimeMillis();
                tick();
                repaint();
                serviceRepaints();
                int elapsed = (int) (System.currentTimeMillis() - frameStart);
                if (elapsed < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - elapsed);
                    } catch (Exception ignored) {}
                    elapsedMs += frameDelay;
                } else {
                    elapsedMs += frameDelay;
                }
            }
        }
        // Once markReady has run, paint stops drawing and getCurrentDisplayable stops returning
        // null. An exception from startGame ends the MIDlet, as a failed check does.
        markReady();
        try {
            startGame();
        } catch (Exception e) {
            midlet.notifyDestroyed();
        }
    }

    public void startGame() throws Exception {
        ((MainMidlet) midlet).prepareGame();
        ((MainMidlet) midlet).launchGame();
    }

    /**
     * Runs run on a new thread.
     */
    public void startThread() {
        new Thread(this).start();
    }

    /**
     * Draws nothing after markReady. Each paint decodes one more cached string until all 20 are
     * done, then clears to black and centres bannerImage.
     */
    public void paint(Graphics g) {
        if (dataPos >= 1) {
            return;
        }
        // Decode one string per frame while the splash is shown
        if (decodedCount < 20) {
            stringCache[decodedCount] = decodeString(stringCache[decodedCount]);
            decodedCount++;
        }
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        if (bannerImage != null) {
            g.drawImage(bannerImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    // SHA-1 compression of one 64-byte block
    private void processBlock(byte[] data, int offset) {
        int[] w = words;
        int i = 0;
        while (i < 16) {
            w[i] = ((data[offset] & 0xFF) << 24)
                    | ((data[offset + 1] & 0xFF) << 16)
                    | ((data[offset + 2] & 0xFF) << 8)
                    | (data[offset + 3] & 0xFF);
            i++;
            offset += 4;
        }
        for (i = 16; i < 80; i++) {
            int val = w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16];
            w[i] = (val << 1) | (val >>> 31);
        }
        int a = hashH0;
        int b = hashH1;
        int c = hashH2;
        int d = bitBuffer;
        int e = bitCount;
        for (i = 0; i < 20; i++) {
            int a2 = (a << 5) | (a >>> 27);
            int b2 = (b & c) | (~b & d);
            e += a2 + b2 + w[i] + 0x5A827999;
            b = (b << 30) | (b >>> 2);
            int t = a;
            a = e;
            e = d;
            d = c;
            c = b;
            b = t;
        }
        for (; i < 40; i++) {
            int a2 = (a << 5) | (a >>> 27);
            int b2 = b ^ c ^ d;
            e += a2 + b2 + w[i] + 0x6ED9EBA1;
            b = (b << 30) | (b >>> 2);
            int t = a;
            a = e;
            e = d;
            d = c;
            c = b;
            b = t;
        }
        for (; i < 60; i++) {
            int a2 = (a << 5) | (a >>> 27);
            int b2 = (b & c) | (b & d) | (c & d);
            e += a2 + b2 + w[i] - 0x70E44324;
            b = (b << 30) | (b >>> 2);
            int t = a;
            a = e;
            e = d;
            d = c;
            c = b;
            b = t;
        }
        for (; i < 80; i++) {
            int a2 = (a << 5) | (a >>> 27);
            int b2 = b ^ c ^ d;
            e += a2 + b2 + w[i] - 0x359D3E2A;
            b = (b << 30) | (b >>> 2);
            int t = a;
            a = e;
            e = d;
            d = c;
            c = b;
            b = t;
        }
        hashH0 += a;
        hashH1 += b;
        hashH2 += c;
        bitBuffer += d;
        bitCount += e;
        bitTotal += 512L;
    }

    /**
     * Pads with 0x80 and zeros, using an extra block when the 0x80 lands past byte 56, then
     * appends the 64-bit big-endian bit length and writes the 20-byte state. block becomes null,
     * so a later call only rewrites the state.
     */
    private final void finishDigest(byte[] out, int offset) {
        if (block != null) {
            int len = bufferOffset;
            long totalBits = bitTotal + ((long) len << 3);
            block[len++] = (byte) 0x80;
            if (len > 56) {
                while (len < 64) {
                    block[len++] = 0;
                }
                processBlock(block, 0);
                len = 0;
            }
            while (len < 56) {
                block[len++] = 0;
            }
            writeInt(block, 56, (int) (totalBits >> 32));
            writeInt(block, 60, (int) totalBits);
            processBlock(block, 0);
            block = null;
            words = null;
        }
        writeInt(out, offset, hashH0);
        writeInt(out, offset + 4, hashH1);
        writeInt(out, offset + 8, hashH2);
        writeInt(out, offset + 12, bitBuffer);
        writeInt(out, offset + 16, bitCount);
    }

    /**
     * Finishes and returns the 20-byte digest. initDigest must run before the next use.
     */
    private final byte[] digest() {
        byte[] result = new byte[20];
        finishDigest(result, 0);
        return result;
    }

    private final void update(byte[] data, int offset, int length) {
        if (bufferOffset > 0) {
            int remaining = 64 - bufferOffset;
            if (length >= remaining) {
                System.arraycopy(data, offset, block, bufferOffset, remaining);
                processBlock(block, 0);
                bufferOffset = 0;
                offset += remaining;
                length -= remaining;
            }
        }
        // An unaligned head first tops up the buffered partial block. Whole blocks are then hashed
        // straight from the caller's array, and the tail waits in block. Both block and the
        // 80-entry words must already be allocated.
        while (length >= 64) {
            processBlock(data, offset);
            offset += 64;
            length -= 64;
        }
        System.arraycopy(data, offset, block, bufferOffset, length);
        bufferOffset += length;
    }

    /**
     * null until the splash is done, or while nothing is shown.
     */
    public static Displayable getCurrentDisplayable() {
        if (Display.getDisplay(midlet).getCurrent() == null) {
            return null;
        }
        if (dataPos < 1) {
            return null;
        }
        return Display.getDisplay(midlet).getCurrent();
    }

    /**
     * Ends splash drawing and makes getCurrentDisplayable return the current screen.
     */
    private void markReady() {
        dataPos++;
    }

    /**
     * Big-endian read, the inverse of writeInt.
     */
    private static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24)
                | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8)
                | (data[offset + 3] & 0xFF);
    }

    // Input layout: version byte, 7 salt bytes, then the stream-ciphered payload
    // (length, marker, content) followed by a 20-byte SHA-1 check value.
    private byte[] decrypt(byte[] key, byte[] input) {
        int length = input.length;
        // Needs at least 8 header bytes, 8 bytes of length and marker, and the 20-byte check. The
        // version byte must match fillValue.
        if (length < 36 || input[0] != fillValue) {
            throw new IllegalArgumentException();
        }

        // Cipher key: digest of the 7 salt bytes followed by key.
        initDigest();
        update(input, 1, 7);
        update(key, 0, key.length);
        initCipher(digest());

        byte[] buffer = new byte[length - 8];
        // Everything after the header is deciphered, check value included.
        cipher(input, 8, buffer, 0, length - 8);

        // The check covers the header and the deciphered bytes before the last 20.
        initDigest();
        update(input, 0, 8);
        update(buffer, 0, length - 28);
        byte[] expected = digest();

        for (int i = 0; i < 20; i++) {
            if (expected[i] != buffer[length - 28 + i]) {
                throw new IllegalArgumentException();
            }
        }

        // Stored length, then a marker that must be all ones. The content after them, length - 36
        // bytes, is copied into a result of the stored length.
        int originalLength = readInt(buffer, 0);
        int magic = readInt(buffer, 4);
        byte[] result = new byte[originalLength];

        if (magic == 0xFFFFFFFF) {
            System.arraycopy(buffer, 8, result, 0, length - 36);
        } else {
            throw new IllegalArgumentException();
        }
        return result;
    }

    /**
     * Builds a 16-byte key from two decoded 8-character strings and decrypts data. Any failure
     * gives null.
     */
    private byte[] loadKey() {
        try {
            byte[] combined = new byte[16];
            byte[] part1 = decodeString("52h5c>21").getBytes();
            System.arraycopy(part1, 0, combined, 0, 8);
            byte[] part2 = decodeString("4:62bea?").getBytes();
            System.arraycopy(part2, 0, combined, 8, 8);
            return decrypt(combined, data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The first 80 decrypted bytes are 20 big-endian ints, turned into decimal strings (1234
     * becomes "1234"). The rest is the splash image. Any failure, including a null from loadKey,
     * ends the MIDlet.
     */
    private void loadResources() {
        try {
            data = loadKey();
            int offset = 0;
            for (int i = 0; i < stringCache.length; i++) {
                int value = ((data[offset] & 0xFF) << 24)
                        | ((data[offset + 1] & 0xFF) << 16)
                        | ((data[offset + 2] & 0xFF) << 8)
                        | (data[offset + 3] & 0xFF);
                stringCache[i] = "" + value;
                offset += 4;
            }
            bannerImage = Image.createImage(data, 80, data.length - 80);
            data = null;
            if (bannerImage == null) {
                midlet.notifyDestroyed();
            }
        } catch (Exception e) {
            data = null;
            midlet.notifyDestroyed();
        }
    }

    /**
     * Anchor 20 is Graphics.TOP | Graphics.LEFT. Four black copies one pixel out make an outline
     * under the white text.
     */
    private static final void drawOutlinedText(Graphics g, String text, int x, int y) {
        g.setColor(0);
        g.drawString(text, x, y - 1, 20);
        g.drawString(text, x - 1, y, 20);
        g.drawString(text, x + 1, y, 20);
        g.drawString(text, x, y + 1, 20);
        g.setColor(0xFFFFFF);
        g.drawString(text, x, y, 20);
    }

    /**
     * True unless the stored value equals the hash of string 9 minus elapsedMs.
     */
    public static boolean isCheck9Failed() {
        return checkValue9 != hashString(stringCache[9]) - elapsedMs;
    }

    public static boolean isCheck15Failed() {
        return checkValue15 != hashString(stringCache[15]) - elapsedMs;
    }

    public static boolean isCheck8Failed() {
        return checkValue8 != hashString(stringCache[8]) - elapsedMs;
    }

    /** Damage to the actor of row obj; at zero health it leaves sprites and bodyBoxes at once. */
    public static final void damageObject(int obj, int amount, int x, int y, boolean always, boolean limited, boolean byPlayer) {
        Sprite actor = actorAt(obj);
        // A limited hit skips an actor still in its 4-tick hurt window.
        if (actor == null || limited && actor.hurtTimer > 0) {
            return;
        }
        amount = Math.abs(amount);
        actor.hp -= amount;
        actor.hurtTimer = 4;
        addEffect(0, obj, x, y, false);
        addDamageNumber(obj, amount, -1, -1, -1, -1);
        if (actor.hp <= 0) {
            if (byPlayer) {
                addStatIcon(0, x, y, 1);
                // A kill by the player counts towards the weapon's next level (up to 4).
                if (weaponLevels[currentWeapon] < 4) {
                    weaponProgress[currentWeapon] += 25;
                    // weaponStats needs five level rows: a level 3 weapon reads row 3 here and row
                    // 4 after the rise. Progress 75 of 100 plus 25 reaches 100 and levels up.
                    if (weaponProgress[currentWeapon] >= weaponStats[weaponLevels[currentWeapon]][currentWeapon][1]) {
                        weaponLevels[currentWeapon]++;
                        weaponProgress[currentWeapon] = 0;
                        levelUpFrame = 1;
                        attackPower = weaponStats[weaponLevels[currentWeapon]][currentWeapon][0];
                    }
                }
            }
            // The removal order keeps sprites, bodyBoxes rows and slots aligned: first the vector
            // entry, then the row, then every later slot moves down one.
            sprites.removeElementAt(obj);
            removeBody(obj);
            for (int i = 0; i < sprites.size(); i++) {
                Sprite other = (Sprite) sprites.elementAt(i);
                if (other.slot > obj) {
                    other.slot--;
                }
            }
        }
    }

    /** Opens banner type: it grows, holds and closes in paintGame unless keepOpen. */
    public static final void openBanner(int type, boolean keepOpen) {
        // Resets the motion, so a new banner replaces one already open.
        bannerType = type;
        bannerHeight = 2;
        bannerSpeed = 2;
        bannerAccel = 2;
        bannerHold = 0;
        autoFinish = keepOpen;
    }

    /** The player, at row id, takes damage unless shielded; at zero the death flow starts. */
    public static final void hitPlayer(int id, int count, boolean flag, int damage) {
        // A shield, or a player already at 0, takes no damage.
        if (player.buffTimer > 0 || player.hp <= 0) {
            return;
        }
        player.hp -= damage;
        player.hurtTimer = 4;
        addDamageNumber(id, damage, -1, -1, -1, -1);
        if (player.hp <= 0) {
            player.hp = 0;
            // The death flow in update starts 20 ticks later.
            playerDown = true;
            deathDelay = 20;
        }
    }

    /** A new live actor of kind at (x, y), activated as loadLevel activates them. */
    public static final void spawnUnit(int kind, boolean b, int dir, int zone, int x, int y, int p7, boolean fromZone) {
        Sprite unit = new Sprite(Engine.resources, kind, false);
        unit.initialize();
        // Facing is dir & 3, so dir 6 gives 2.
        unit.setAction(dir & 3);
        unit.setPosition(x, y);
        sprites.addElement(unit);
        unit.activate();
        // Only zone spawns count here; command 14 counts its own.
        if (fromZone) {
            spawnCount++;
        }
    }

    /** Uses item id of itemNames; 7 is the shield a revived player gets. */
    public static final void useItem(int id) {
        switch (id) {
            // 0 flashes at the player, 1 heals fully, 2 and 3 start ability effects, 4 doubles
            // power for 300 ticks, 5 shields for 300 ticks, 6 leaves the stage, 7 shields for 60
            // ticks.
            case 0:
                flashX = player.posX;
                flashY = player.posY;
                flashPending = true;
                blinkTicks = 6;
                break;
            case 1:
                player.hp = player.maxHp;
                break;
            case 2:
            case 3:
                // Effect 8 or 9 follows the player for 3 loops and carries ability 2 or 3.
                addHelperEffect(id == 2 ? 8 : 9, player.slot, player.posX, player.posY, 3, 3, false, false, true, player.slot, id);
                break;
            case 4:
                // A running boost is only extended; power is not doubled twice.
                if (boostTimer == 0) {
                    powerBeforeBoost = player.power;
                    player.power *= 2;
                }
                boostTimer = 300;
                break;
            case 5:
            case 7:
                player.buffTimer = id == 5 ? 300 : 60;
                // The shield effect loops buffTimer / 6 times, so 300 gives 50.
                addHelperEffect(18, player.slot, player.posX, player.posY, player.buffTimer / 6, 3, true, true, true, player.slot, -1);
                break;
            case 6:
                paused = true;
                openBanner(11, false);
                break;
            default:
        }
    }

    /** Each frame of an effect that carries ability: 2 strikes the nearest enemy, 3 every enemy in view. */
    public static final void runAbility(int slot, int ability, boolean last) {
        int nearest = -1;
        int best = Integer.MAX_VALUE;
        // Walks rows from last to first, so a kill that shifts later rows down never moves a row
        // not yet visited. Distance is Manhattan, from the helper position set by flushEffects to
        // the box corner.
        for (int i = objectCount - 1; i >= 0; i--) {
            short[] row = bodyBoxes[0][i];
            if (!Sprite.isEnemyKind(row[0], true) || !isRectOnScreen(row[1], row[2], row[3], row[4])) {
                continue;
            }
            int dist = Math.abs(row[1] - helper.posX) + Math.abs(row[2] - helper.posY);
            // Ability 3 hits every on-screen enemy with power, and any other ability hits only the
            // nearest with twice the power. The limited flag spares targets still in their hurt
            // window.
            if (ability == 3) {
                damageObject(i, player.power, row[1] + row[3] / 2, row[2] + row[4] / 2, true, true, true);
            } else if (dist < best) {
                nearest = i;
                best = dist;
            }
        }
        if (nearest >= 0) {
            short[] row = bodyBoxes[0][nearest];
            damageObject(nearest, player.power * 2, row[1] + row[3] / 2, row[2] + row[4] / 2, true, true, true);
        }
    }

    /** Counts idle frames and fires the stage-state trigger: stage, enemies left. */
    public static final void updateState() {
        // Counts enemy rows in layer 0 and runs script 1 with the stage, that count and 0.
        idleTicks++;
        int enemiesLeft = 0;
        for (int i = 0; i < objectCount; i++) {
            if (Sprite.isEnemyKind(bodyBoxes[0][i][0], false)) {
                enemiesLeft++;
            }
        }
        runScript(1, stage, enemiesLeft, 0);
    }

    /** Brings the camera back to the revived player, then starts the repair countdown. */
    public static final void moveCameraToTarget() {
        // update calls this while cameraReturning is set. Once the camera reaches the player,
        // repair starts in 30 ticks.
        if (scrollToPlayer()) {
            cameraReturning = false;
            repairTimer = 30;
        }
    }

    /** The step marker shown on the player while it moves to the next path point. */
    public static final void showStep(int phase) {
        // One-loop marker of the given phase that follows the player.
        addHelperEffect(phase, player.slot, player.posX, player.posY, 1, 3, false, false, true, player.slot, -1);
    }
}
