package com;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import script.ScriptHost;

import util.RandomUtil;
import util.Screen;
import util.Updatable;

public final class GameCanvas extends Canvas implements Updatable, Runnable {

    public static boolean inCombat;
    public static int attackHoldTicks;
    private static Vector itemSpawns;
    private static Vector effects;
    private static Vector sprites;
    public static int cellHeight;
    public static int sceneIndex;
    private short[][] pathTable = new short[70][2];
    private short[] pathSteps2 = new short[20];
    public static int stage;                 // 关卡号
    public int frameCounter = 0;
    private static boolean paused;
    private static int currentLevel2;
    public static int cameraX2;
    public static int cameraY;
    public static boolean isPaused;
    public static final int[] cellKinds;
    public static final String[] labels;
    public int[] kindTable = {16, 17, 18, 13, 14, 15, 26};
    public static Sprite player;
    public static short[][] levelData;
    public static Sprite auxUnit;
    public static int[][] effectTable;
    public static int[][] animTable;
    public static Sprite helper;
    public static short[][] triggers;
    public static Sprite bossActor;
    public static boolean sceneFlag;
    public static int waveIndex;
    public static int cameraX;
    public static int cameraY2;
    public static byte[][] mapData;
    public static int difficulty;
    public static short[][][] mapLayers;
    public static int objectCount;
    public static boolean[][] activeZones;
    public static final byte[][][] animData;
    public static final byte[][] spawnData;
    public static int idleTicks;
    public static int spawnTimer;
    public static boolean exiting;
    public static int coins;
    public static int[] damageTable;
    public static boolean dirty;
    public static int comboCount;
    public static final String[] titles;
    public static final String[] messages;
    public static Sprite cursor;
    public static int lockTimer;
    public static int[][] moveQueue;
    public static int targetCount;
    public static int attackPower;
    public static int bannerAccel;
    public static int bannerHeight;
    public static int bannerSpeed;
    public static int bannerHold;
    public static int fadeLevel;
    public static int fadeTimer;
    public static int hitBoxW;               // 攻击判定框尺寸
    public static int hitBoxH;               // 攻击判定框尺寸
    public static int pauseCursor;
    public static int flashTimer;
    public static int[] skillSlots;
    public static int bonusScore;
    public static int frameCountdown;
    public static int[][] floatTable;
    public static int chestCount;
    public static int currentLevel;
    public static int[] equipStats;
    public static int[][][] animFrames;
    public static final int[][] hitOffsets;
    public static boolean autoAttack;
    public static boolean cameraLocked;
    public static int bannerTimer;
    public static int scrollOffset;
    public static int flashTicks;
    public static int blinkTimer;
    public static boolean confirmed;
    public static int bonusTimer;
    public static int deathCount;
    public static int deathDelay;
    public static boolean dialogOpen;
    public static int bonusValue;
    public static final byte[][] soundIds;
    boolean initialized;
    public static boolean sceneReady;
    public static boolean debugMode;
    public static int scoreValue;
    public static boolean hasInput;

    public GameCanvas() {
        ScriptHost.attach(this);
    }

    public final void initStages(int stage) {
        GameCanvas.stage = stage;
        // 依次执行各初始化阶段
        for (int i = 0; i <= 100; i++) {
            runPhase(i);
        }
    }

    public final void runPhase(int phase) {
        switch(phase) {
            case 0:
                inCombat = true;
                exiting = true;
                objectCount = 0;
                // Each entry holds five shorts: kind, x, y, width, height. Only layer 0 is read
                // here, and objectCount counts its live entries.
                mapLayers = new short[difficulty][70][5];
                for (int clear = 0; clear < effectTable.length; clear++) {
                    effectTable[clear][0] = -1;
                }
                for (int clear = 0; clear < triggers.length; clear++) {
                    triggers[clear][0] = -1;
                }
                for (int clear = 0; clear < animTable.length; clear++) {
                    animTable[clear][0] = 0;
                }
                scrollOffset = 0;
                bannerHeight = 0;
                bannerSpeed = 0;
                bannerHold = 0;
                bannerAccel = 0;
                flashTimer = 0;
                pauseCursor = 0;
                lockTimer = 0;
                comboCount = 0;
                coins = 0;
                spawnTimer = 0;
                deathCount = 0;
                deathDelay = 0;
                flashTicks = 0;
                blinkTimer = 0;
                dialogOpen = false;
                sceneFlag = false;
                dirty = false;
                confirmed = false;
                break;
            case 10:
                return;
            case 30:
                loadLevel();
                break;
            case 40:
                if (player != null) {
                    viewport.camera.setPosition(player.posX, player.posY - 30);
                } else {
                    viewport.camera.setPosition(0, 0);
                }
                break;
            case 50:
                resetStats();
                break;
            case 60:
                paused = false;
                break;
            case 70:
                ScriptHost.reset();
                ScriptHost.load(soundIds[9], false);
                ScriptHost.load(soundIds[stage], false);
                // Attaches again because reset detaches the script host from this canvas.
                ScriptHost.attach(this);
                hasItem(0, stage);
                break;
            case 80:
                helper = new Sprite(Engine.resources, 33, false);
                auxUnit = new Sprite(Engine.resources, 43, false);
                cursor = new Sprite(Engine.resources, 35, false);
                if (stage == 0) {
                    // Stage 0 needs a kind-22 actor to be loaded. It starts a tenth of maxHp down,
                    // so maxHp 250 loses 25.
                    bossActor = findActorByType(22);
                    bossActor.hp -= bossActor.maxHp / 10;
                    autoAttack = true;
                }
                for (int clear = 0; clear < floatTable.length; clear++) {
                    floatTable[clear][0] = -1;
                }
                // An equip level at or past the end of animFrames reads the row one lower. With 5
                // rows, level 5 reads row 4.
                if (equipStats[currentLevel] >= animFrames.length) {
                    attackPower = animFrames[equipStats[currentLevel] - 1][currentLevel][0];
                } else {
                    attackPower = animFrames[equipStats[currentLevel]][currentLevel][0];
                }
                break;
            case 90:
                buildPanel();
                Engine.resources.load(22 + cellKinds[stage]);
                Engine.resources.load(10 + cellKinds[stage]);
                Engine.resources.load(19 + cellKinds[stage]);
                Engine.resources.load(13 + cellKinds[stage]);
                Engine.resources.load(26);
                Engine.resources.load(43);
                Engine.resources.load(44);
                Engine.resources.load(35);
                Engine.resources.load(34);
                Engine.resources.load(45);
                switch(cellKinds[stage]) {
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
                    // Stage kind 2 loads only resource 39 here; other kinds add nothing.
                    default:
                }
                switch(cellKinds[stage]) {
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
                helper.loadAction(0);
                helper.loadAction(7);
                helper.loadAction(8);
                helper.loadAction(9);
                helper.loadAction(26);
                helper.loadAction(15);
                helper.loadAction(12);
                helper.loadAction(11);
                if(Engine.godMode && stage > 0) {
                    player.buffTimer = 999999999;
                    // Duration is buffTimer / 6, which is 166666666 ticks.
                    spawnAt(18, player.slot, player.posX, player.posY, player.buffTimer / 6, 3, true, true, true, player.slot, -1);
                }
                if (Engine.menuIcon == null) {
                    try {
                        Engine.menuIcon = Image.createImage("/menuIcon.png");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                initialized = false;
            default:
        }
    }

    /** 把关卡数据向量中的原始记录替换为 Sprite 对象 */
    private void loadLevel() {
        viewport.camera.theme = cellKinds[stage];
        viewport.camera.loadStage(stage, itemSpawns, effects, sprites);
        for (int all = 0; all < itemSpawns.size(); all++) {
            short[] tile = (short[]) itemSpawns.elementAt(all);
            Sprite item;
            item = new Sprite(Engine.resources, tile[0], false);
            item.setAction(0);
            item.setPosition(tile[1], tile[2]);
            itemSpawns.setElementAt(item, all);
        }
        cellHeight = effects.size();
        mapData = new byte[effects.size()][2];
        for (int all = 0; all < effects.size(); all++) {
            short[] effect = (short[]) effects.elementAt(all);
            Sprite tiles;
            tiles = new Sprite(Engine.resources, effect[0], false);
            tiles.setAction(0);
            tiles.setPosition(effect[1], effect[2]);
            effects.setElementAt(tiles, all);
            // Stores the 8-pixel cell, cut to its low 8 bits and then to a signed byte: posX 2056
            // gives cell 257, stored as 1; cell 200 reads back as -56.
            mapData[all][0] = (byte) (((tiles.posX / 8) & 255));
            mapData[all][1] = (byte) (((tiles.posY / 8) & 255));
        }
        for (int all = 0; all < sprites.size(); all++) {
            short[] monster = (short[]) sprites.elementAt(all);
            Sprite enemy;
            enemy = new Sprite(Engine.resources, monster[0], false);
            enemy.initialize();
            enemy.setAction(0);
            enemy.setPosition(monster[1], monster[2]);
            sprites.setElementAt(enemy, all);
            enemy.activate();
        }
        for (int all = 0; all < sprites.size(); all++) {
            Sprite actor;
            int kind;
            actor = (Sprite) sprites.elementAt(all);
            kind = actor.getKind(); // 实体类型
            if (kind == 44) {
                // The first kind-44 actor becomes the player. On later stages the existing player
                // object takes the new position and slot and replaces the loaded one in the
                // vector, so its own fields carry over. clearLevel never clears player.
                if (player == null) {
                    player = actor;
                } else {
                    player.setAction(0);
                    player.posX = actor.posX - actor.posX % 8;
                    player.posY = actor.posY - actor.posY % 8;
                    player.slot = actor.slot;
                    sprites.setElementAt(player, all);
                }
                // 对齐到 8 像素网格
                player.posX -= player.posX % 8;
                // Java's % keeps the sign, so a negative coordinate snaps toward zero: 37 becomes
                // 32, -5 becomes 0.
                player.posY -= player.posY % 8;
                player.hp = player.maxHp;
                player.isPlayer = true;
                player.updateBounds(player.slot);
                viewport.camera.follow(player.posX, player.posY - 30);
                computeScrollLimits();
            }
        }
        // 记录地图中各编号瓦片的像素坐标
        for (int all = 0; all < viewport.camera.tiles.length; all++) {
            for (int kind = 0; kind < viewport.camera.tiles[all].length; kind++) {
                // Tile values 0 and 1 are skipped. Any other value below levelData.length records
                // that tile's pixel position on a 16-pixel grid, and a later duplicate overwrites
                // an earlier one.
                if (viewport.camera.tiles[all][kind] > 1 && viewport.camera.tiles[all][kind] < levelData.length) {
                    levelData[viewport.camera.tiles[all][kind]][0] = (short) (all * 16);
                    levelData[viewport.camera.tiles[all][kind]][1] = (short) (kind * 16);
                }
            }
        }
    }

    private void clearLevel() {
        itemSpawns.removeAllElements();
        effects.removeAllElements();
        sprites.removeAllElements();
        viewport.camera.clear();
        cursor = null;
        auxUnit = null;
        helper = null;
        bossActor = null;
    }

    public final void reset() {
        clearLevel();
    }

    public static final Sprite findActorByType(int type) {
        for (int all = 0; all < sprites.size(); all++) {
            Sprite actor;
            if ((actor = (Sprite) sprites.elementAt(all)).getKind() == type) {
                return actor;
            }
        }
        return null;
    }

    public static final Sprite actorAt(int index) {
        if(index < 0) {
            return null;
        }
        // Returns null for a negative index; an index at or past the vector size makes
        // Vector.elementAt throw.
        return (Sprite) sprites.elementAt(index);
    }

    public static final Sprite findActorInRect(int type, int x, int y, int w, int h) {
        for (int all = 0; all < sprites.size(); all++) {
            Sprite actor;
            // w and h are half-widths. Bounds are inclusive, and the first match in vector order
            // is returned.
            if ((actor = (Sprite) sprites.elementAt(all)).getKind() == type && actor.posX >= x - w && actor.posY >= y - h && actor.posX <= x + w && actor.posY <= y + h) {
                return actor;
            }
        }
        return null;
    }

    public static final Vector collectActorsInRect(int type, int x, int y, int w, int h) {
        Vector v = new Vector();
        for (int all = 0; all < sprites.size(); all++) {
            Sprite actor;
            if ((actor = (Sprite) sprites.elementAt(all)).getKind() == type && actor.posX >= x - w && actor.posY >= y - h && actor.posX <= x + w && actor.posY <= y + h) {
                v.addElement(actor);
            }
        }
        return v;
    }

    public final void update() {
        frameCounter++;
        // After a banner finishes, advanceStage runs on the second update while paused.
        if (paused) {
            if (bannerHeight != 0) {
                return;
            }
            currentLevel2++;
            if (currentLevel2 >= 2) {
                advanceStage();
                currentLevel2 = 0;
                return;
            }
        }
        if (isPaused) {
            for (int all = 0; all < sprites.size(); all++) {
                Sprite actor;
                // Only actors in a window from 168 left to 120 right and from 224 above to 160
                // below the camera point are hit. They take minus their full maxHp; types 40 to 42
                // are exempt.
                if ((actor = (Sprite) sprites.elementAt(all)).posX >= cameraX2 - 168 && actor.posY >= cameraY - 224 && actor.posX <= cameraX2 + 120 && actor.posY <= cameraY + 160) {
                    for (int creator = 0; creator < damageTable.length; creator++) {
                        if (actor.typeId == damageTable[creator] && actor.typeId != 40 && actor.typeId != 41 && actor.typeId != 42) {
                            applyDamage(actor.slot, -actor.maxHp, actor.posX, actor.posY, true, false, true);
                            all--;
                        }
                    }
                }
            }
            isPaused = false;
        }
        // While a script runs, the state update is skipped and idleTicks stays at zero.
        if(!ScriptHost.isRunning()) {
            updateState();
        } else {
            debugMode = true;
            idleTicks = 0;
        }
        for (int all = 0; all < effects.size(); all++) {
            Sprite list;
            (list = (Sprite) effects.elementAt(all)).animate(true);
        }
        for (int all = 0; all < sprites.size(); all++) {
            Sprite actor;
            int kind;
            if ((kind = (actor = (Sprite) sprites.elementAt(all)).getKind()) != 44) {
                if (kind != 15) {
                    if (kind != 16 && kind != 17 && kind != 18) {
                        if (kind == 34) {
                            actor.updateObject();
                        } else if (Sprite.isEnemyKind(kind, false)) {
                            actor.updateEnemy();
                        } else if (Sprite.isUnitKind(kind, false, false)) {
                            actor.updateUnit();
                            // maxHp / 10 * 6 rounds down before multiplying: maxHp 95 gives 54. A
                            // unit that is idle or above that hp clears every type-5 trigger
                            // inside the 64x64 square centred on it.
                            if (kind >= 10 && kind <= 12 && (actor.getAction() == 0 || actor.hp > actor.maxHp / 10 * 6)) {
                                for (int creator = 0; creator < triggers.length; creator++) {
                                    if (triggers[creator][3] == 5 && RandomUtil.pointInRect(triggers[creator][1], triggers[creator][2], actor.posX - 32, actor.posY - 32, 64, 64)) {
                                        triggers[creator][0] = -1;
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
                    // The countdown stops at zero and never goes negative.
                    actor.cooldown -= actor.cooldown == 0 ? 0 : 1;
                    actor.hurtTimer -= actor.hurtTimer == 0 ? 0 : 1;
                    int state;
                    // When an attack or other non-walk animation ends, the actor goes back to idle
                    // with the same facing.
                    if (actor.animate(true) && (state = actor.getAction()) >= 8) {
                        actor.setAction(0 + state % 4);
                    }
                }
            }
        }
        spawnTimer++;
        // Every 200 ticks, while exiting is set and coins is at most 12, each active zone spawns
        // four units at its tile's centre column and top row. The last stage always spawns kind
        // 39; otherwise random values of 80 and up give kind 37.
        if (spawnTimer >= 200 && exiting && coins <= 12) {
            for (int creator = 0; creator < animData[stage].length; creator++) {
                if (activeZones[stage][creator]) {
                    for (int all = 0; all < 4; all++) {
                        int kind;
                        if (stage == cellKinds.length - 1) {
                            kind = 39;
                        } else {
                            if (RandomUtil.random(0, 100) >= 80) {
                                kind = 37;
                            } else {
                                kind = 36;
                            }
                        }
                        spawnUnit(kind, true, 2, creator, animData[stage][creator][0] * viewport.camera.tileWidth + viewport.camera.tileWidth / 2, animData[stage][creator][1] * viewport.camera.tileHeight, cameraX, true);
                    }
                }
            }
            spawnTimer = 0;
        }
        // While dirty, the camera moves and the frame ends before any input is read.
        if (dirty) {
            moveCameraToTarget();
            return;
        }
        if (player != null) {
            if (Engine.isKeyPressed(32)) {
                if (!hasInput) {
                    Engine.pauseRequested = true;
                    Engine.changeState(7, true);
                }
            } else if (Engine.isKeyPressed(64)) {
                if (!hasInput) {
                    Engine.pauseRequested = true;
                    Engine.changeState(9, true);
                }
            } else {
                handleInput();
            }
            player.inputLock -= player.inputLock == 0 ? 0 : 1;
            player.hurtTimer -= player.hurtTimer == 0 ? 0 : 1;
            player.buffTimer -= player.buffTimer == 0 ? 0 : 1;
            bannerTimer -= bannerTimer == 0 ? 0 : 1;
            if (flashTimer > 0 && debugMode) {
                flashTimer--;
                // The attack value is only restored while debugMode is set.
                if (flashTimer == 0) {
                    player.attack = pauseCursor;
                }
            }
            if (frameCountdown > 0) {
                tickTimeline();
            }

            if (deathDelay > 0) {
                deathDelay--;
                if (deathDelay == 0) {
                    // With no bonusScore left, the first expiry opens state 9 on menu entry 2 and
                    // sets the delay to 1, so the next tick ends the stage with startStage(11).
                    // Otherwise one bonusScore is used up and play restarts through startStage(9).
                    if (bonusScore == 0) {
                        if (!Engine.retryShown) {
                            Engine.pauseRequested = true;
                            Engine.changeState(9, true);
                            Engine.menuIndex = 2;
                            deathDelay = 1;
                            Engine.retryShown = true;
                        } else {
                            paused = true;
                            startStage(11, false);
                        }
                    } else {
                        Engine.retryShown = false;
                        bonusScore--;
                        dirty = true;
                        startStage(9, false);
                    }
                }
            }
            if (deathCount > 0) {
                deathCount--;
                if (deathCount == 0) {
                    dialogOpen = false;
                    player.hp = player.maxHp;
                    triggerEvent(7);
                }
            }
            int state = player.getAction();
            // After an attack animation ends, the pose is held for attackHoldTicks more frames
            // before going back to idle.
            if (player.animate(true) && (state >= 16 && state < 20 || state >= 8 && state < 12 || state >= 12 && state < 16)) {
                if (attackHoldTicks <= 0) {
                    player.switchAction(0 + player.getAction() % 4);
                    player.updateBounds(player.slot);
                    return;
                }
                attackHoldTicks--;
            }
        }
    }

    public static final void handleInput() {
        if (dialogOpen) {
            return;
        }
        if (hasInput) {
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
        if (Engine.isKeyPressed(512)) {
            useSkill(0);
        } else if (Engine.isKeyPressed(1024)) {
            useSkill(1);
        } else if (Engine.isKeyPressed(256)) {
            useSkill(2);
        } else if (Engine.isKeyPressed(8192)) {
            if (stage > 0) {
                triggerEvent(6);
            }
        } else if (Engine.isKeyPressed(524288)) {
            // 切换武器
            if (chestCount == 2 && stage >= 4) {
                if (!Engine.weaponFlag) {
                    currentLevel = 2 - currentLevel;
                } else {
                    currentLevel = 1 - currentLevel;
                }
            } else {
                currentLevel++;
                if (currentLevel >= chestCount) {
                    currentLevel = 0;
                }
            }
            if (chestCount > 1) {
                scrollOffset = 0;
                if (equipStats[currentLevel] >= animFrames.length) {
                    attackPower = animFrames[equipStats[currentLevel] - 1][currentLevel][0];
                } else {
                    attackPower = animFrames[equipStats[currentLevel]][currentLevel][0];
                }
            }
            cameraLocked = true;
        }
        // Moves 8 pixels per tick in one direction only, checked up, down, left, right. Releasing
        // all keys turns a walk back into idle.
        if (lockTimer == 0 || currentLevel != 2) {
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
                int kind;
                if ((kind = player.getAction()) >= 4 && kind < 8) {
                    player.switchAction(0 + kind % 4);
                    player.updateBounds(player.slot);
                }
            }
        }

        if (lockTimer == 0) {
            if (autoAttack && currentLevel != 2) {
                attackNearest();
            } else {
                int kind = player.getAction();
                // && binds tighter than ||, so a held key repeats the attack only with weapon 0;
                // the other weapons fire on a fresh press only. Each mask joins two key codes,
                // e.g. 32784 = 32768 | 16.
                if (Engine.isKeyPressed(32784) || Engine.isKeyHeld(32784) && currentLevel == 0) {
                    if (currentLevel == 0) {
                        // Indexed by equip level 0 to 4; levels 3 and 4 both give 10.
                        castAttack(kind, new int[]{4, 6, 9, 10, 10}[equipStats[currentLevel]], -1);
                    } else if (currentLevel == 2) {
                        castAttack(kind, 5, -1);
                        // Weapon 2 sets lockTimer to -1, which blocks both movement and attacks
                        // until phase 0 resets it to 0.
                        lockTimer = -1;
                    } else if (currentLevel == 1) {
                        attackNearestTarget(kind, true);
                    }
                }
            }
        }
        // Collision is resolved against the old position. The camera, scroll limits and shake
        // update only if the player still moved afterwards.
        if (x != player.posX || y != player.posY) {
            player.resolveMove(x, y, true, false);
            if (x != player.posX || y != player.posY) {
                player.updateBounds(player.slot);
                viewport.camera.follow(player.posX, player.posY - 30);
                computeScrollLimits();
                shakeCamera();
            }
        }
    }

    public static final void attackNearest() {
        int kind;
        // 按朝向求出玩家前方直到屏幕边缘的判定区域
        switch ((kind = player.getAction()) % 4) {
            case 0:
                fadeLevel = player.posX - 16;
                fadeTimer = viewport.camera.y;
                hitBoxW = 32;
                hitBoxH = player.posY - viewport.camera.y;
                break;
            case 1:
                fadeLevel = viewport.camera.x;
                fadeTimer = player.posY - 16 - 22;
                hitBoxW = player.posX - viewport.camera.x;
                hitBoxH = 32;
                break;
            case 2:
                fadeLevel = player.posX - 16;
                fadeTimer = player.posY;
                hitBoxW = 32;
                hitBoxH = Screen.height - (player.posY - viewport.camera.y);
                break;
            case 3:
                fadeLevel = player.posX;
                fadeTimer = player.posY - 16 - 22;
                hitBoxW = Screen.width - (player.posX - viewport.camera.x);
                hitBoxH = 32;
                break;
            default:
                break;
        }
        if (currentLevel == 0) {
            for (int i = 0; i < objectCount; i++) {
                // The overlap test is strict, so boxes that only touch edges do not count.
                // mapLayers[0][i] holds kind, x, y, width and height.
                if (mapLayers[0][i][0] != player.getKind() && Sprite.isEnemyKind(mapLayers[0][i][0], true) && fadeLevel + hitBoxW > mapLayers[0][i][1] && fadeLevel < mapLayers[0][i][1] + mapLayers[0][i][3] && fadeTimer + hitBoxH > mapLayers[0][i][2] && fadeTimer < mapLayers[0][i][2] + mapLayers[0][i][4]) {
                    castAttack(kind, new int[]{4, 6, 9, 10, 10}[equipStats[currentLevel]], -1);
                    return;
                }
            }
        } else if (currentLevel == 1) {
            attackNearestTarget(kind, false);
        }
    }

    public static final void castAttack(int dir, int kind, int target) {
        int action = player.getAction();
        int savedFrame = 0;
        int restore = 0;
        // Actions come in blocks of four facings: 0-3 idle, 4-7 walk, 8-11 and 16-19 attack, and %
        // 4 is the facing. When attacking while walking, the walk action and frame are restored
        // afterwards so the walk cycle carries on.
        if (action / 4 == 1) {
            savedFrame = player.getFrame();
            restore = 1;
        }
        player.switchAction((currentLevel == 1 ? 16 : 8) + dir % 4);
        int count = player.getHitBoxes(Sprite.hitBoxes, kind, 0);
        if (currentLevel == 0) {
            for (int i = 0; i < count; i++) {
                // Index picked for each hit box: levels 0 and 1 always use 1, level 2 uses the box
                // number, and higher levels give 0, 1, 1, 2 for four boxes.
                int mass = equipStats[currentLevel] < 2 ? 1 : equipStats[currentLevel] == 2 ? i : i == 0 ? 0 : i == 3 ? 2 : 1;
                spawnEntity(Sprite.hitBoxes[i * 4 + 0] + Sprite.hitBoxes[i * 4 + 2] / 2, Sprite.hitBoxes[i * 4 + 1] + Sprite.hitBoxes[i * 4 + 3] / 2, dir, currentLevel, Sprite.directionTable[dir % 4][hitOffsets[equipStats[currentLevel]][i]], mass);
            }
            player.getHitBoxes(Sprite.hitBoxes, 12, 0);
            // 近身判定框
            int left = Sprite.hitBoxes[0];
            int top = Sprite.hitBoxes[1];
            int width = Sprite.hitBoxes[2];
            int height = Sprite.hitBoxes[3];
            for (int i = 0; i < objectCount; i++) {
                if (mapLayers[0][i][0] >= 0 && left + width > mapLayers[0][i][1] && left < mapLayers[0][i][1] + mapLayers[0][i][3] && top + height > mapLayers[0][i][2] && top < mapLayers[0][i][2] + mapLayers[0][i][4] && Sprite.isEnemyKind(mapLayers[0][i][0], false)) {
                    // Damage is multiplied before dividing: attack 30 with attackPower 15 gives
                    // 45.
                    applyDamage(i, player.attack * attackPower / 10, mapLayers[0][i][1] + mapLayers[0][i][3] / 2, mapLayers[0][i][2] + mapLayers[0][i][4] / 2, true, false, true);
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                spawnEntity(Sprite.hitBoxes[i * 4 + 0] + Sprite.hitBoxes[i * 4 + 2] / 2, Sprite.hitBoxes[i * 4 + 1] + Sprite.hitBoxes[i * 4 + 3] / 2, dir, currentLevel, target, 0);
            }
        }
        if (restore != 0) {
            player.switchAction(action);
            player.setFrame(savedFrame);
        }
    }

    public static final void attackNearestTarget(int dir, boolean forced) {
        int bestIdx = 0;
        int bestDist = 0;
        targetCount = 0;
        for (int i = 0; i < objectCount; i++) {
            if (mapLayers[0][i][0] != player.getKind() && Sprite.isEnemyKind(mapLayers[0][i][0], true) && isRectInView(mapLayers[0][i][1], mapLayers[0][i][2], mapLayers[0][i][3], mapLayers[0][i][4])) {
                int dx = mapLayers[0][i][1] + mapLayers[0][i][3] / 2 - player.posX;
                int dy = mapLayers[0][i][2] + mapLayers[0][i][4] / 2 - player.posY;
                int absX = dx >= 0 ? dx : -dx;
                int absY = dy >= 0 ? dy : -dy;
                moveQueue[targetCount][0] = i;
                // The score is the smaller of |dx| and |dy|, not a true distance: an enemy level
                // with the player on either axis scores 0 however far away it is along the other.
                moveQueue[targetCount][1] = absX < absY ? absX : absY;
                targetCount++;
                if (targetCount >= moveQueue.length) {
                    break;
                }
            }
        }
        for (int i = 0; i < targetCount; i++) {
            // Ties keep the earlier candidate. bestIdx indexes mapLayers[0], and at most
            // moveQueue.length enemies are considered.
            if (i == 0 || moveQueue[i][1] < bestDist) {
                bestIdx = moveQueue[i][0];
                bestDist = moveQueue[i][1];
            }
        }
        if (targetCount > 0) {
            castAttack(dir, 4, bestIdx);
            return;
        }
        // When forced, the attack fires with no target (-1) even if no enemy is in view.
        if (forced) {
            castAttack(dir, 4, -1);
        }
    }

    public static final void useSkill(int i) {
        // A slot holding -1 is empty. Each skill fires once, then its slot is cleared.
        if (skillSlots[i] > -1) {
            triggerEvent(skillSlots[i]);
            skillSlots[i] = -1;
            incrementStat(2);
        }
    }
}
