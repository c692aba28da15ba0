package com;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import script.ScriptHost;

import util.RandomUtil;
import util.Screen;
import util.Updatable;

import view.Camera;

/**
 * Holds the game state in static fields and also acts as the script command target: executeCommand
 * starts a command, updateCommand advances it each frame, and isCommandDone reports when the
 * script may continue.
 */
public final class GameCanvas extends Canvas implements Updatable, Runnable {
    private static Vector spriteList;
    public static int stage;
    public static int level;
    private static boolean stopRequested;
    public static int timer;
    public static int tick;
    public static final int[] levelTable;
    public static final String[] levelNames;
    public int[] values;
    public static Sprite player;
    public static short[][] mapData;
    public static Sprite target;
    public static int[][] grid;
    public static int[][] layout;
    public static Sprite effect;
    public static short[][] tileData;
    public static Sprite current;
    public static boolean specialActive;
    public static int waveCount;
    public static int progress;
    public static int progressMax;
    public static byte[][] byteMap;
    public static short[][][] regions;
    public static int regionCount;
    public static boolean[][] flags;
    public static int spawnCount;
    public static int spawnLimit;
    public static boolean enemiesFrozen;
    public static final String[] rankNames;
    public static final String[] honorNames;
    public static Sprite probe;
    public static int armTarget;
    public static int messageTime;
    public static int gameMode;
    public static int skipDelay;
    public static int rankCount;
    public static int scrollOffset;
    public static int scrollSpeed;
    public static int honor;
    public static int[] scriptValues;
    public static int bonus;
    public static int stepTimer;
    public static int[][] path;
    public static int[] honorThresholds;
    public static int honorLevel;
    public static String message;
    public static int[] honorRanks;
    public static int objectiveCount;
    public static int armIndex;
    public static int[] armStages;
    public static int[][][] armData;
    public static boolean autoFire;
    public static boolean autoFireEnabled;
    public static int[][] scoreTable;
    public static int[] stats;
    public static boolean armActive;
    public static int miniMapX;
    public static int miniMapY;
    public static int miniMapWidth;
    public static int miniMapHeight;
    public static final int[] bonusTable;
    public static int awaitedKey;
    public static int hintTimer;
    public static int hintId;
    public static boolean honorRaised;
    public static int honorIndex;
    private static Vector scriptArgs;
    public static int savedCameraX;
    public static int savedCameraY;
    public static int shakeAmount;
    private int command;
    boolean wormholeSwapped;
    public static boolean commandDone;
    public static boolean inputLocked;
    public static int keyHoldTime;
    public static int heldKey;
    public static String dialogText;
    public static int targetTileX;
    public static int targetTileY;
    public static int waitTimer;
    public static int awaitedKeyMask;
    public static boolean waitingForInput;
    private final byte[] cipherState = new byte[256];
    private int cipherI;
    private int cipherJ;
    private int digestA;
    private int digestB;
    private int digestC;
    private int digestD;
    private int digestE;
    private long byteCount;
    private int bufferOffset;
    private byte[] block;
    private int[] words;
    private static int protectionLevel;

    // Returns the index of the first region of one of the given types that overlaps the probe at (x, y), or -1.
    public static final int findRegion(int[] types, int x, int y) {
        // Moves the shared probe sprite and fills the shared Sprite.bounds array, so both hold
        // this query's values afterwards. Each region row is read as type, x, y, width, height,
        // and a negative type disables the row.
        probe.setPosition(x, y);
        probe.getBounds(Sprite.bounds, 2, 0);
        for (int index = 0; index < regionCount; index++) {
            // Strict comparisons, so a probe that only touches a region's edge does not count. The
            // first matching region in index order wins, not the closest one.
            if (regions[0][index][0] >= 0 && Sprite.bounds[0] + Sprite.bounds[2] > regions[0][index][1]
                    && Sprite.bounds[0] < regions[0][index][1] + regions[0][index][3]
                    && Sprite.bounds[1] + Sprite.bounds[3] > regions[0][index][2]
                    && Sprite.bounds[1] < regions[0][index][2] + regions[0][index][4]) {
                for (int typeIndex = 0; typeIndex < types.length; typeIndex++) {
                    if (types[typeIndex] == regions[0][index][0]) {
                        return index;
                    }
                }
            }
        }
        return -1;
    }

    public static final void finishLevel() {
        // Mode 11 leaves the game without saving a record.
        if (gameMode == 11) {
            Engine.inGame = false;
            Engine.showScreen(3, true);
            return;
        }
        // On the last level the score comes from the bonus alone. For example, a bonus of 5 gives
        // 90 + 15 = 105 points.
        if (level == levelTable.length - 1) {
            Engine.points = 90 + bonus * 3;
            Engine.saveRecord();
            Engine.showScreen(10, true);
            return;
        }
        // The stored points only ever rise to the level's value here and are never lowered.
        if (Engine.points < Engine.levelPoints[level]) {
            Engine.points = Engine.levelPoints[level];
            Engine.saveRecord();
        }
        Engine.showScreen(3, true);
        Engine.menuSprite.setAnimation(20);
        // Only finishing the highest unlocked level in mode 12 unlocks the next one, so replaying
        // an earlier level unlocks nothing.
        if (gameMode == 12 && level == Engine.unlockedLevel) {
            Engine.unlockedLevel++;
        }
    }

    /**
     * Path rows are x, y, speed. The index is incremented before the read, so the caller must make
     * sure another row exists.
     */
    public static final void nextPathPoint() {
        player.pathIndex++;
        player.speed = path[player.pathIndex][2];
        player.startX = player.x = path[player.pathIndex][0];
        if (scrollSpeed > 0) {
            // While scrolling, y moves by the difference so that scrollOffset follows the path's
            // y. For example, offset 100 and path y 160 move the player 60 down and set the offset
            // to 160.
            int offset = path[player.pathIndex][1] - scrollOffset;
            player.y += offset;
            scrollOffset += offset;
        } else {
            player.y = path[player.pathIndex][1];
        }
        // Starts the nine-call countdown used by advanceStep.
        stepTimer = 9;
    }

    public static final void advanceStep() {
        // With a timer starting at 9, showStep gets 1 at 9, 2 at 6 and 0 at 3.
        if (stepTimer % 3 == 0) {
            showStep(stepTimer == 9 ? 1 : stepTimer == 6 ? 2 : 0);
        }
        stepTimer--;
    }

    public static final void updateMiniMap() {
        // Scales the camera position into a 37 by 42 mini-map box using integer division. For
        // example, mapWidth 960 and Camera.x 480 give 96000 / 480 = 200, then 3700 / 200 = 18,
        // minus 2 = 16. The Math.max(…, 1) keeps a camera at 0 from dividing by zero.
        miniMapX = Math.max(3700 / (Camera.mapWidth * 100 / Math.max(Camera.x, 1)) - 2, 0);
        miniMapY = Math.max(4200 / (Camera.mapHeight * 100 / Math.max(Camera.y, 1)) - 2, 0);
        // The view frame is sized from the 240 by 320 screen. For example, mapWidth 960 gives
        // 96000 / 240 = 400, then 3700 / 400 = 9, plus 4 = 13.
        miniMapWidth = 3700 / (Camera.mapWidth * 100 / 240) + 4;
        miniMapHeight = 4200 / (Camera.mapHeight * 100 / 320) + 4;
        // Clamps the frame so it stays inside the box; the vertical limit leaves 2 extra rows.
        if (miniMapX > 37 - miniMapWidth) {
            miniMapX = 37 - miniMapWidth;
        }
        if (miniMapY > 42 - miniMapHeight - 2) {
            miniMapY = 42 - miniMapHeight - 2;
        }
    }

    public static final void startShake(int amount) {
        // Ignored while a shake is running, so the saved position stays the unshaken one.
        if (shakeAmount == 0) {
            shakeAmount = amount;
            savedCameraX = Camera.x;
            savedCameraY = Camera.y;
        }
    }

    /**
     * Must be followed by endShake in the same frame, which puts the camera back. Since endShake
     * lowers shakeAmount, the jitter shrinks each frame until it reaches 0.
     */
    public static final void applyShake() {
        savedCameraX = Camera.x;
        savedCameraY = Camera.y;
        Camera.x += RandomUtil.range(-shakeAmount, shakeAmount);
        Camera.y += RandomUtil.range(-shakeAmount, shakeAmount);
    }

    public static final void endShake() {
        Camera.x = savedCameraX;
        Camera.y = savedCameraY;
        shakeAmount--;
    }

    public static final boolean isOnScreen(int x, int y) {
        // Tests against a fixed 240 by 320 view, with edges counted as inside.
        if (x >= Camera.x && y >= Camera.y && x <= Camera.x + 240 && y <= Camera.y + 320) {
            return true;
        }
        return false;
    }

    public static final boolean isCircleOnScreen(int x, int y, int radius) {
        if (x + radius >= Camera.x && y + radius >= Camera.y && x - radius <= Camera.x + 240
                && y - radius <= Camera.y + 320) {
            return true;
        }
        return false;
    }

    public static final boolean isRectOnScreen(int x, int y, int width, int height) {
        if (x + width >= Camera.x && y + height >= Camera.y && x <= Camera.x + 240 && y <= Camera.y + 320) {
            return true;
        }
        return false;
    }

    public static final void resetStats() {
        stats[0] = 0;
        stats[1] = 0;
        stats[5] = 0;
        stats[2] = 0;
        stats[3] = 0;
        // stats[4] is the per-level multiplier that setStat applies to every honor gain.
        stats[4] = scoreTable[4][level];
        stats[6] = 0;
        stats[7] = 0;
        honorLevel = 0;
    }

    public static final void incrementStat(int stat) {
        stats[stat]++;
        setStat(stat, stats[stat]);
    }

    public static final void setStat(int stat, int value) {
        stats[stat] = value;
        // Each call adds the table entry once, whatever the new value is. For example, an entry of
        // 50 with a multiplier of 2 adds 100. Negative entries lower honor, which updateHonor then
        // handles.
        honor += scoreTable[stat][level] * stats[4];
        if (honor > 99999) {
            honor = 99999;
        }
        updateHonor();
    }

    public static final void updateHonor() {
        // An honorIndex of -1 turns honor ranks off completely.
        if (honorIndex == -1) {
            return;
        }
        // 0: unchanged, 1: raised, 2: lowered
        int change = 0;
        // At most one level changes per call. On a rise the surplus carries over: threshold 1000
        // and honor 1250 leave 250.
        if (honorLevel < honorThresholds.length && honor >= honorThresholds[honorLevel]) {
            change = 1;
            honor -= honorThresholds[honorLevel];
            honorRaised = true;
        } else if (honor < 0) {
            if (honorLevel == 0) {
                honor = 0;
                change = 0;
            } else {
                change = 2;
                // Negative honor borrows from the previous threshold. For example, threshold 1000
                // and honor -200 give 800 at the lower level.
                honor = honorThresholds[honorLevel - 1] + honor;
            }
        }
        if (change > 0) {
            if (change == 1) {
                // A rank of -1 means the honor is not yet held, so the message reports it being
                // opened; otherwise it names the next rank.
                if (honorRanks[honorIndex] == -1) {
                    message = new StringBuffer().append("\u8363\u8a89\u589e\u52a0 \u5f00\u542f ")
                            .append(honorNames[honorIndex]).toString();
                } else {
                    message = new StringBuffer().append("\u8363\u8a89\u589e\u52a0 ").append(honorNames[honorIndex])
                            .append(" \u5347\u4e3a ").append(rankNames[honorRanks[honorIndex] + 1]).toString();
                }
                honorLevel++;
                return;
            }
            if (change == 2) {
                honorLevel--;
                honorIndex--;
                rankCount--;
                honorRanks[honorIndex]--;
                if (honorRanks[honorIndex] == -1) {
                    message = new StringBuffer().append("\u8363\u8a89\u4e0b\u964d \u5931\u53bb ")
                            .append(honorNames[honorIndex]).toString();
                    return;
                }
                message = new StringBuffer().append("\u8363\u8a89\u4e0b\u964d ").append(honorNames[honorIndex])
                        .append(" \u964d\u4e3a ").append(rankNames[honorRanks[honorIndex] + 1]).toString();
            }
        }
    }

    public static final boolean runScript(int script, int arg) {
        return runScript(script, new int[]{arg});
    }

    public static final boolean runScript(int script, int arg1, int arg2, int arg3) {
        return runScript(script, new int[]{arg1, arg2, arg3});
    }

    public static final boolean runScript(int script, int[] args) {
        // All calls share one args vector, so a script that calls runScript again replaces the
        // outer call's arguments.
        scriptArgs.removeAllElements();
        for (int index = 0; index < args.length; index++) {
            scriptArgs.addElement(new Integer(args[index]));
        }
        return ScriptHost.call(script, scriptArgs);
    }

    /**
     * Runs every frame for the command stored by executeCommand. Cases that only return leave
     * commandDone as executeCommand set it, which is true unless that command cleared it.
     */
    public final void updateCommand() {
        switch (command) {
            case 0:
                // A hold of n frames ends on the nth update, releasing the keys.
                keyHoldTime--;
                if (keyHoldTime == 0) {
                    clearKeys();
                    commandDone = true;
                    return;
                }
                pressHeldKey();
                return;
            case 1:
                if (scrollTo(targetTileX * Camera.tileWidth - Screen.width / 2,
                        targetTileY * Camera.tileHeight - Screen.height / 2)) {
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
                if (messageTime == 0) {
                    commandDone = true;
                    inputLocked = false;
                    waitingForInput = false;
                    clearKeys();
                    return;
                }
                inputLocked = true;
                waitingForInput = true;
                if (Engine.isKeyPressed(32784)) {
                    skipDelay = 20;
                }
                return;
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
            case 26:
                if (shakeAmount == 0) {
                    commandDone = true;
                }
                return;
            default:
                return;
        }
    }

    public final void executeCommand(short command, Vector args) {
        this.command = command;
        // Defaults to finished. Only commands that clear this flag wait for updateCommand.
        commandDone = true;
        // Command 10 keeps the current key state; every other command starts with no keys held.
        if (command != 10) {
            Engine.keyState = 0;
        }
        switch (command) {
            case 0:
                {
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
                    int speaker = (Integer) args.elementAt(0);
                    dialogText = args.elementAt(1).toString();
                    enterState(20 + speaker, false);
                    commandDone = false;
                    // When autoFire is on, these two prompts are replaced by a different text.
                    if ((dialogText.equals("\u522b\u5fd8\u8bb0\u63095\u952e\u5c04\u51fb\uff01")
                            || dialogText.equals("\u63095\u952e\u5c04\u51fb\uff01")) && autoFire) {
                        dialogText = "\u9047\u654c\u4f1a\u81ea\u52a8\u5c04\u51fb\uff01";
                    }
                    return;
                }
            case 4:
                ScriptHost.vars[((Integer) args.elementAt(0)).intValue()] = (Integer) args.elementAt(1);
                commandDone = false;
                return;
            case 5:
                message = args.elementAt(0).toString();
                // On level 4 this message is swapped only the first time it comes up on this
                // canvas.
                if (!wormholeSwapped && level == 4 && message.equals("\u6467\u6bc1\u5de6\u4fa7\u866b\u6d1e")) {
                    message = "\u6467\u6bc1\u53f3\u4fa7\u866b\u6d1e";
                    wormholeSwapped = true;
                }
                enterState(7, false);
                commandDone = false;
                return;
            case 6:
                {
                    int key = ((Integer) args.elementAt(0)).intValue();
                    awaitedKeyMask = Engine.keyMask(Math.abs(keyCodeFor(key)));
                    commandDone = false;
                    inputLocked = true;
                    waitingForInput = true;
                    awaitedKey = key;
                    return;
                }
            case 7:
                inputLocked = true;
                stopRequested = true;
                enterState(12, false);
                return;
            case 8:
                waitTimer = (Integer) args.elementAt(0);
                commandDone = false;
                return;
            case 9:
                progress += ((Integer) args.elementAt(0)).intValue();
                if (progress > progressMax) {
                    // Overshooting progress is set just below the maximum, never to it. For
                    // example, max 10 and progress 12 give 9.
                    progress = progressMax - 1;
                }
                return;
            case 10:
                {
                    inputLocked = true;
                    int speaker = (Integer) args.elementAt(0);
                    dialogText = args.elementAt(1).toString();
                    enterState(20 + speaker, false);
                    commandDone = false;
                    return;
                }
            case 11:
                enterState(10, false);
                if (!autoFire) {
                    autoFireEnabled = false;
                }
                if (Engine.armPending) {
                    Engine.armPending = false;
                    Engine.armTimer = 600;
                    try {
                        Engine.armImage = Image.createImage("/armOpen.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (level == 4) {
                        armIndex = 2;
                        // A stage index past the end of armData falls back to the last stage row.
                        if (armStages[armIndex] >= armData.length) {
                            armTarget = armData[armStages[armIndex] - 1][armIndex][0];
                        } else {
                            armTarget = armData[armStages[armIndex]][armIndex][0];
                        }
                        armActive = true;
                    }
                }
                return;
            case 12:
            case 13:
                // Command 13 freezes and command 12 releases every enemy and unit sprite, and
                // enemiesFrozen records which one ran last.
                for (int index = 0; index < spriteList.size(); index++) {
                    current = (Sprite) spriteList.elementAt(index);
                    if (Sprite.isEnemyKind(current.getKind(), false)
                            || Sprite.isUnitKind(current.getKind(), false, false)) {
                        current.frozen = command == 13;
                    }
                }
                enemiesFrozen = command == 13;
                return;
            case 14:
                spawnCount++;
                // Script positions are given in tiles and converted to pixels here.
                spawnUnit(36, ((Integer) args.elementAt(0)).intValue() > 0, ((Integer) args.elementAt(1)).intValue(),
                        ((Integer) args.elementAt(2)).intValue(),
                        ((Integer) args.elementAt(3)).intValue() * Camera.tileWidth,
                        ((Integer) args.elementAt(4)).intValue() * Camera.tileHeight,
                        ((Integer) args.elementAt(5)).intValue(), false);
                return;
            case 15:
                if (autoFire) {
                    autoFireEnabled = false;
                }
                return;
            case 16:
                if (autoFire) {
                    autoFireEnabled = true;
                }
                return;
            case 17:
                specialActive = true;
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
                scriptValues[((Integer) args.elementAt(0)).intValue()] = (Integer) args.elementAt(1);
                return;
            case 21:
                if (player != null) {
                    // Keeps the player's animation within the first four, at the same offset
                    // modulo 4.
                    player.setAnimation(0 + player.getAnimation() % 4);
                }
                inputLocked = false;
                return;
            case 22:
                inputLocked = true;
                return;
            case 23:
                hintId = (Integer) args.elementAt(0);
                hintTimer = 20;
                return;
            case 24:
                // && binds tighter than ||, so an arm becomes pending only on level 2 or level 4
                // when that arm is still locked. The objective count rises in both branches.
                if (level == 2 && !Engine.armUnlocked2 || level == 4 && !Engine.armUnlocked4) {
                    Engine.armPending = true;
                    objectiveCount++;
                    return;
                }
                objectiveCount++;
                return;
            case 25:
                {
                    int row = (Integer) args.elementAt(0);
                    int column = (Integer) args.elementAt(1);
                    flags[row][column] = true;
                    progress = (Integer) args.elementAt(2);
                    return;
                }
            case 26:
                startShake(8);
                commandDone = false;
                return;
            case 27:
                {
                    int row = (Integer) args.elementAt(0);
                    int column = (Integer) args.elementAt(1);
                    flags[row][column] = true;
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

    public final boolean checkCondition(short condition, Vector args) {
        // The condition id is ignored; the test is only whether script variable args[0] equals
        // args[1].
        if (args == null) {
            return false;
        }
        return ScriptHost.vars[((Integer) args.elementAt(0)).intValue()] == ((Integer) args.elementAt(1)).intValue();
    }

    public final boolean isCommandDone() {
        return commandDone;
    }

    public static final boolean scrollToPlayer() {
        // 120 is half the 240-pixel screen width; the player is framed 30 pixels above the
        // vertical centre.
        return scrollTo(player.centerX - 120, player.centerY - Screen.viewHeight / 2 - 30);
    }

    // Moves the camera up to 16 pixels per axis towards the target; true once no further scrolling is possible.
    public static final boolean scrollTo(int targetX, int targetY) {
        // Each axis moves at most 16 pixels per call and is clamped so it never overshoots the
        // target.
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
        // An axis that has not reached its target still counts as finished once the camera is at 0
        // or below, or past the map size minus the view. This way a target beyond the map edge
        // does not keep the command running forever.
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

    public final void pressHeldKey() {
        Engine.keyState = 0;
        Engine.keyPressed = 0;
        // Every call replaces the whole key state with just the held key, so real presses have no
        // effect during a hold.
        Engine.keyState |= Engine.keyMask(Math.abs(heldKey));
    }

    public final void clearKeys() {
        Engine.keyState = 0;
        Engine.keyPressed = 0;
    }

    // Maps a script key number to the device key code.
    public static final int keyCodeFor(int key) {
        // Keys 2 and 3 are swapped. Keys 6 to 12 give the Canvas key codes for digits, '#' and
        // '*'. Unknown keys give 0.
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
        // The key must not be empty, or index % key.length throws ArithmeticException.
        for (int index = 0; index < 256; index++) {
            cipherState[index] = (byte) index;
        }
        int swapIndex = 0;
        for (int index = 0; index < 256; index++) {
            // + is applied before & 0xff, so the signed byte sum wraps into 0 to 255.
            swapIndex = swapIndex + cipherState[index] + key[index % key.length] & 0xff;
            byte temp = cipherState[index];
            cipherState[index] = cipherState[swapIndex];
            cipherState[swapIndex] = temp;
        }
        cipherI = 0;
        cipherJ = 0;
    }

    private static final int hashString(String text) {
        // Uses the platform default encoding and walks the bytes from last to first. Each step
        // multiplies by 147 and XORs in the sign-extended byte, and int overflow wraps.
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
        // Returns 0 while protectionLevel is below 1.
        if (protectionLevel >= 1) {
            return System.currentTimeMillis();
        }
        return 0L;
    }

    public static InputStream openResource(Class type, String name) {
        // Returns null while protectionLevel is below 1.
        if (protectionLevel >= 1) {
            if (type != null) {
                return type.getResourceAsStream(name);
            }
            // Without a class the name is resolved through String's class. A relative name would
            // resolve inside that class's package, so a leading slash is added.
            if (!name.startsWith("/")) {
                name = new StringBuffer().append("/").append(name).toString();
            }
            return "".getClass().getResourceAsStream(name);
        }
        return null;
    }

    private String decodeString(String text) {
        char[] chars = new char[text.length()];
        text.getChars(0, text.length(), chars, 0);
        int mask = (char) 0;
        for (int index = 0; index < chars.length; index++) {
            // - binds tighter than ^, so each char is decremented and then XORed with its own
            // index. For example, the char at index 2 becomes (c - 1) ^ 2.
            chars[index] = (char) (chars[index] - 1 ^ mask++);
        }
        return new String(chars);
    }

    // RC4 keystream applied to length bytes of input, written to output
    private void cipher(byte[] input, int inputOffset, byte[] output, int outputOffset, int length) {
        // Resumes from the saved i and j, so successive calls continue one keystream. Input and
        // output may be the same array, because each byte is read before it is written.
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
        digestA = 1732584193;
        digestB = -271733879;
        digestC = -1732584194;
        digestD = 271733878;
        digestE = 0;
        byteCount = 0L;
        bufferOffset = 0;
        digestE = -1009589776;
        // A 64-byte block buffer and an 80-word schedule, as SHA-1 processes input in 512-bit
        // blocks.
        block = new byte[64];
        words = new int[80];
    }

    // Writes value big-endian at offset
    private static void writeInt(byte[] buffer, int offset, int value) {
        // For example, 0x01020304 is written as the bytes 01 02 03 04.
        buffer[offset] = (byte) (value >>> 24);
        buffer[offset + 1] = (byte) (value >>> 16);
        buffer[offset + 2] = (byte) (value >>> 8);
        buffer[offset + 3] = (byte) value;
    }
}
