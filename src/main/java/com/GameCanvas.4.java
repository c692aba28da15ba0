package com;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import util.Angle;
import util.RandomUtil;
import util.Screen;
import util.Updatable;

public final class GameCanvas
extends Canvas
implements Updatable, Runnable {
    public static final int[][] DIR_OFFSETS;
    private static Vector effects;
    private static Vector sprites;
    public static int effectCount;
    public static int spriteCount;
    private short[][] drawOrder;
    private short[] overlayOrder;
    private static int cullMarginX;
    private static int cullMarginY;
    public static int viewMode;
    public static int viewState;
    public static boolean active;
    public static final int[] keyTable;
    public static final String[] textTable;
    public int[] menuIds;
    public static Sprite player;
    public static short[][] tileData;
    public static Sprite auxUnit;
    public static int[][] effectTable;
    public static int[][] animTable;
    public static Sprite helper;
    public static short[][] triggers;
    public static int levelIndex;
    public static byte[][] mapData;
    public static short[][][] mapLayers;
    public static int objectCount;
    public static int[] damageTable;
    public static int[] keyCodesB;
    public static final int[] colorMasks;
    public static int[][] frameTable;
    public static final String[] menuLabels;
    public static final String[] infoLabels;
    public static byte[] pathSteps;
    public static byte[][] angleVectors;
    public static Sprite cursor;
    public static int lockTimer;
    public static int[][] enemies;
    public static int attackPower;
    public static int flashTicks;
    public static int blinkTimer;
    public static int blinkDirection;
    public static final int[][] spriteFrames;
    public static boolean dialogOpen;
    public static int arrowDamage;
    public static int hitSoundId;
    static int[][] eventTable;
    public static boolean animateAllEffects;

    public final void drawScene() {
        int visibleCount = 0;
        int overlayCount = 0;
        int barCount = 0;
        int inView = 0;
        spriteCount = sprites.size();
        for (int i = 0; i < effectCount + spriteCount; i++) {
            int px;
            int py;
            // Effects 0..effectCount-1 first pass a cheap view test on their map cell (cell * 8
            // px). Only then is the sprite itself tested. Sprites past effectCount always go to
            // the sprite test. The cull box reaches cullMarginX left, half of cullMarginY up, and
            // a full margin right and down.
            if (i < effectCount && (px = (mapData[i][0] & 0xff) * 8) - GameEngine.Camera.x >= -cullMarginX
                    && (py = (mapData[i][1] & 0xff) * 8) - GameEngine.Camera.y >= -(cullMarginY / 2)
                    && px - GameEngine.Camera.x - cullMarginX <= Screen.x
                    && py - GameEngine.Camera.y - cullMarginY <= Screen.y) {
                inView = 1;
            }
            if (inView != 0 || i >= effectCount) {
                inView = 0;
                Sprite sprite = (Sprite) (i < effectCount ? effects.elementAt(i) : sprites.elementAt(i - effectCount));
                if (sprite.x - GameEngine.Camera.x >= -cullMarginX
                        && sprite.y - GameEngine.Camera.y >= -(cullMarginY / 2)
                        && sprite.x - GameEngine.Camera.x - cullMarginX <= Screen.x
                        && sprite.y - GameEngine.Camera.y - cullMarginY <= Screen.y) {
                    int isOverlay = 0;
                    for (int k = 0; k < menuIds.length; k++) {
                        // Sprites whose type is in menuIds go to the overlay list. They are drawn
                        // unsorted on the overlay graphics and never enter the y sort.
                        if (sprite.getType() == menuIds[k]) {
                            isOverlay = 1;
                            overlayOrder[overlayCount] = (short) i;
                            overlayCount++;
                            break;
                        }
                    }
                    if (isOverlay == 0) {
                        drawOrder[visibleCount][0] = (short) i;
                        drawOrder[visibleCount][1] = (short) sprite.y;
                        visibleCount++;
                    }
                    // remember a health bar for sprites that have a body rectangle
                    if (sprite.collectRects(Sprite.rect, 7, 0) > 0 && sprite.maxHealth > 0) {
                        for (int k = 0; k < 4; k++) {
                            frameTable[barCount][k] = Sprite.rect[k];
                        }
                        // Bar fill width is the rectangle width times the health percentage. Width
                        // 20 with health 30 of 40 gives 75 %, so 15 px. Health above max or below
                        // zero is clamped to 0..10 below, so colorMasks needs 11 entries.
                        frameTable[barCount][4] = frameTable[barCount][2] * (sprite.health * 100 / sprite.maxHealth) / 100;
                        int level;
                        if ((level = sprite.health * 10 / sprite.maxHealth) < 0 || level > 10) {
                            level = level < 0 ? 0 : 10;
                        }
                        frameTable[barCount][5] = colorMasks[level];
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
        for (int i = 0; i < overlayCount; i++) {
            Sprite sprite = (Sprite) (overlayOrder[i] < effectCount ? effects.elementAt(overlayOrder[i]) : sprites.elementAt(overlayOrder[i] - effectCount));
            sprite.updateView(Engine.overlayGraphics, GameEngine.Camera.x, GameEngine.Camera.y);
        }
        for (int i = 0; i < visibleCount; i++) {
            Sprite sprite = (Sprite) (drawOrder[i][0] < effectCount ? effects.elementAt(drawOrder[i][0]) : sprites.elementAt(drawOrder[i][0] - effectCount));
            if (sprite.visible) {
                sprite.updateView(RandomUtil.graphics, GameEngine.Camera.x, GameEngine.Camera.y);
            }
            // Triggers tied to this sprite's group are drawn straight after it, so they share its
            // depth in the y order. Ungrouped ones (-1) are drawn after all enemy rows.
            drawEffects(sprite.group);
        }
        for (int i = 0; i < effectTable.length; i++) {
            if (effectTable[i][0] > -1) {
                // Mode 1 keeps the effect on the centre of its layer-0 object as the object moves.
                if (effectTable[i][5] == 1) {
                    effectTable[i][1] = mapLayers[0][effectTable[i][0]][1] + mapLayers[0][effectTable[i][0]][3] / 2;
                    effectTable[i][2] = mapLayers[0][effectTable[i][0]][2] + mapLayers[0][effectTable[i][0]][4] / 2;
                }
                // auxUnit is shared by every row, so all of its state is set again from the row
                // before drawing.
                auxUnit.setPosition(effectTable[i][1], effectTable[i][2]);
                auxUnit.setFrame(effectTable[i][3]);
                // Column 4 packs two values as whole * 100 + part, for example 305 gives 3 and 5.
                // The part must stay below 100 or it spills into the whole.
                auxUnit.setScaleX(effectTable[i][4] / 100);
                auxUnit.setScaleY(effectTable[i][4] % 100);
                auxUnit.updateView(RandomUtil.graphics, GameEngine.Camera.x, GameEngine.Camera.y);
                // A finished animation frees the row with -1. Otherwise the new frame progress is
                // packed back into column 4.
                if (auxUnit.advance(true)) {
                    effectTable[i][0] = -1;
                } else {
                    effectTable[i][4] = auxUnit.getFrameWhole() * 100;
                    effectTable[i][4] += auxUnit.getFramePart();
                }
            }
        }
        for (int i = 0; i < animTable.length; i++) {
            if (animTable[i][3] > 0) {
                // Columns 5 to 8 override the x, y, width and height of layer-2 object column 0;
                // -1 means use the object's own value.
                int ax = animTable[i][5] != -1 ? animTable[i][5] : (int) mapLayers[2][animTable[i][0]][1];
                int ay = animTable[i][6] != -1 ? animTable[i][6] : (int) mapLayers[2][animTable[i][0]][2];
                int aw = animTable[i][7] != -1 ? animTable[i][7] : (int) mapLayers[2][animTable[i][0]][3];
                int ah = animTable[i][8] != -1 ? animTable[i][8] : (int) mapLayers[2][animTable[i][0]][4];
                RandomUtil.drawFrame(19, animTable[i][1], ax - GameEngine.Camera.x, ay - GameEngine.Camera.y - animTable[i][2], aw, ah,
                        spriteFrames[animTable[i][4]][0], spriteFrames[animTable[i][4]][1], spriteFrames[animTable[i][4]][2],
                        spriteFrames[animTable[i][4]][3], 1);
                // The lift in column 2 grows by a shrinking step. A start of 4 adds 4, 3, 2, 1, a
                // 10 px rise that ends when column 3 reaches 0.
                animTable[i][2] += animTable[i][3];
                animTable[i][3]--;
            }
        }
        // Counts down once per frame and stops at 0.
        lockTimer -= lockTimer <= 0 ? 0 : 1;
        for (int i = 0; i < enemies.length; i++) {
            // Row state in column 0: 0 free, 1 active, 2 hit. A hit row is still drawn this frame
            // and is usually freed on the next.
            if (enemies[i][0] > 0) {
                cursor.setPosition(enemies[i][1], enemies[i][2]);
                cursor.setFrame(enemies[i][3]);
                cursor.setScaleX(enemies[i][4] / 100);
                cursor.setScaleY(enemies[i][4] % 100);
                cursor.updateView(RandomUtil.graphics, GameEngine.Camera.x, GameEngine.Camera.y);
                int targetX = enemies[i][7] == -1 ? 0 : mapLayers[0][enemies[i][7]][1] + mapLayers[0][enemies[i][7]][3] / 2;
                int targetY = enemies[i][7] == -1 ? 0 : mapLayers[0][enemies[i][7]][2] + mapLayers[0][enemies[i][7]][4] / 2;
                switch (enemies[i][5]) {
                    case 0:
                        if (enemies[i][0] == 2) {
                            enemies[i][0] = 0;
                            break;
                        }
                        if (enemies[i][0] == 1) {
                            // The step alternates by frame group: 5 px sideways and 16 px along y,
                            // or the reverse, every three frames.
                            if (enemies[i][3] / 3 % 2 == 0) {
                                enemies[i][1] += DIR_OFFSETS[enemies[i][7]][0] * 5;
                                enemies[i][2] += DIR_OFFSETS[enemies[i][7]][1] * 16;
                            } else {
                                enemies[i][1] += DIR_OFFSETS[enemies[i][7]][0] * 16;
                                enemies[i][2] += DIR_OFFSETS[enemies[i][7]][1] * 5;
                            }
                            int hit;
                            if ((hit = findObjectAt(damageTable, enemies[i][1], enemies[i][2])) >= 0) {
                                damageObject(hit, player.power * attackPower / 10, mapLayers[0][hit][1] + mapLayers[0][hit][3] / 2,
                                        mapLayers[0][hit][2] + mapLayers[0][hit][4] / 2, true, false, true);
                                enemies[i][0] = 2;
                            }
                        }
                        // Kind 0 is freed as soon as its point leaves the screen, with no margin.
                        enemies[i][8] = 0;
                        if (enemies[i][1] - GameEngine.Camera.x >= 0 && enemies[i][1] - GameEngine.Camera.x <= Screen.x
                                && enemies[i][2] - GameEngine.Camera.y >= 0 && enemies[i][2] - GameEngine.Camera.y <= Screen.y) {
                            break;
                        }
                        enemies[i][0] = 0;
                        break;
                    case 1:
                        {
                            int target;
                            // With no target (-1) the shot flies straight along its current
                            // frame's direction, and its speed in column 6 grows by 1 each frame.
                            if ((target = enemies[i][7]) == -1) {
                                byte step = pathSteps[enemies[i][3] - 16];
                                enemies[i][1] += enemies[i][6] * angleVectors[pathSteps[step]][0] / 100;
                                enemies[i][2] += enemies[i][6] * angleVectors[pathSteps[step]][1] / 100;
                                cursor.collectRect(Sprite.rect, 4);
                                addSprite(3, 0, Sprite.rect[0] + Sprite.rect[2] / 2, Sprite.rect[1] + Sprite.rect[3] / 2, 1, 0, false, false, true, -1, -1);
                                enemies[i][6]++;
                            } else if (RandomUtil.intersects(enemies[i][1] - 8, enemies[i][2] - 8, 16, 16, targetX - 8, targetY - 8, 16, 16)) {
                                addSprite(1, target, mapLayers[0][target][1] + mapLayers[0][target][3] / 2,
                                        mapLayers[0][target][2] + mapLayers[0][target][4] / 2, 1, 0, false, false, true, -1, -1);
                                damageObject(target, player.power * attackPower / 10, mapLayers[0][target][1] + mapLayers[0][target][3] / 2,
                                        mapLayers[0][target][2] + mapLayers[0][target][4] / 2, true, false, true);
                                enemies[i][0] = 0;
                            } else {
                                cursor.collectRect(Sprite.rect, 4);
                                addSprite(3, 0, Sprite.rect[0] + Sprite.rect[2] / 2, Sprite.rect[1] + Sprite.rect[3] / 2, 1, 0, false, false, true, -1, -1);
                                // Sector is the angle divided by 30, and a sector past the end of
                                // pathSteps is pulled back by one so it can index the table.
                                int sector = Angle.angleOf(targetX - enemies[i][1], targetY - enemies[i][2]) / 30;
                                int current = pathSteps[enemies[i][3] - 16];
                                int wanted = sector >= pathSteps.length ? sector - 1 : sector;
                                // A nonzero column 8 is a one-off push along DIR_OFFSETS[col8 -
                                // 1], scaled by the speed. It replaces the turn for this frame and
                                // is then cleared.
                                if (enemies[i][8] > 0) {
                                    enemies[i][1] += DIR_OFFSETS[enemies[i][8] - 1][0] * enemies[i][6];
                                    enemies[i][2] += DIR_OFFSETS[enemies[i][8] - 1][1] * enemies[i][6];
                                    enemies[i][8] = 0;
                                } else if (current != wanted) {
                                    // turn one step toward the target along the shorter way
                                    if (current > wanted) {
                                        // Turn the short way round: if the index gap is at most
                                        // half the table, step straight toward wanted, otherwise
                                        // step the other way and wrap. With 12 entries, current 11
                                        // and wanted 1 differ by 10, so current goes to 12 and
                                        // wraps to 0.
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
                                int oldX = enemies[i][1];
                                int oldY = enemies[i][2];
                                int reached = 0;
                                enemies[i][1] += enemies[i][6] * angleVectors[pathSteps[current]][0] / 100;
                                enemies[i][2] += enemies[i][6] * angleVectors[pathSteps[current]][1] / 100;
                                // Frames from 16 up are the direction frames, which is why other
                                // lines subtract 16 from column 3 to index pathSteps.
                                enemies[i][3] = pathSteps[current] + 16;
                                // The arrival test uses the axis on which the old position was
                                // farther from the target, and counts overshooting it as reaching
                                // it; a reached target or a lifetime of 20 frames in column 12
                                // snaps the projectile onto the target centre.
                                if (Math.abs(oldX - targetX) >= Math.abs(oldY - targetY)) {
                                    if (oldX > targetX) {
                                        if (enemies[i][1] <= targetX) {
                                            reached = 1;
                                        }
                                    } else if (enemies[i][1] >= targetX) {
                                        reached = 1;
                                    }
                                } else if (oldY > targetY) {
                                    if (enemies[i][2] <= targetY) {
                                        reached = 1;
                                    }
                                } else if (enemies[i][2] >= targetY) {
                                    reached = 1;
                                }
                                // The per-frame delta saved in columns 10 and 11 is the step that
                                // straight flight (target -1) in kinds 3 and 4 keeps repeating.
                                if (reached == 0 && enemies[i][12] < 20) {
                                    enemies[i][10] = enemies[i][1] - oldX;
                                    enemies[i][11] = enemies[i][2] - oldY;
                                } else {
                                    int finalSector = Angle.angleOf(targetX - enemies[i][1], targetY - enemies[i][2]) / 30;
                                    enemies[i][1] = targetX;
                                    enemies[i][2] = targetY;
                                    enemies[i][3] = pathSteps[finalSector] + 16;
                                }
                            }
                            cursor.advance(true);
                            enemies[i][4] = cursor.getFrameWhole() * 100;
                            enemies[i][4] += cursor.getFramePart();
                            enemies[i][12]++;
                            if (target == -1 && !isInView(enemies[i][1], enemies[i][2], 15)) {
                                enemies[i][0] = 0;
                            }
                            break;
                        }
                    case 2:
                        {
                            cursor.setPosition(enemies[i][1], enemies[i][2]);
                            // Every frame of this animation damages each on-screen layer-0 object
                            // whose id is in damageTable and that overlaps rect 2, until the
                            // animation ends.
                            if (cursor.collectRect(Sprite.rect, 2) > 0) {
                                for (int obj = 0; obj < objectCount; obj++) {
                                    if (mapLayers[0][obj][0] >= 0 && Sprite.rect[0] + Sprite.rect[2] > mapLayers[0][obj][1]
                                            && Sprite.rect[0] < mapLayers[0][obj][1] + mapLayers[0][obj][3]
                                            && Sprite.rect[1] + Sprite.rect[3] > mapLayers[0][obj][2]
                                            && Sprite.rect[1] < mapLayers[0][obj][2] + mapLayers[0][obj][4]
                                            && isRectOnScreen(mapLayers[0][obj][1], mapLayers[0][obj][2], mapLayers[0][obj][3], mapLayers[0][obj][4])) {
                                        for (int k = 0; k < damageTable.length; k++) {
                                            if (damageTable[k] == mapLayers[0][obj][0]) {
                                                damageObject(obj, player.power * attackPower / 10, mapLayers[0][obj][1] + mapLayers[0][obj][3] / 2,
                                                        mapLayers[0][obj][2] + mapLayers[0][obj][4] / 2, true, true, true);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            if (cursor.advance(true)) {
                                enemies[i][0] = 0;
                                // Ends the area hit and sets lockTimer, which the countdown above
                                // clears on the next frame.
                                lockTimer = 1;
                                break;
                            }
                            enemies[i][4] = cursor.getFrameWhole() * 100;
                            enemies[i][4] += cursor.getFramePart();
                            break;
                        }
                    case 3:
                    case 4:
                        {
                            int target = enemies[i][7];
                            // Kinds 3 and 4 live at most 20 frames; a row already marked as hit is
                            // freed here.
                            if (enemies[i][0] != 2 && enemies[i][12] < 20) {
                                if (target == -1) {
                                    enemies[i][1] += enemies[i][10];
                                    enemies[i][2] += enemies[i][11];
                                    if ((target = findObjectAt(damageTable, enemies[i][1], enemies[i][2])) >= 0) {
                                        damageObject(target, arrowDamage, mapLayers[0][target][1] + mapLayers[0][target][3] / 2,
                                                mapLayers[0][target][2] + mapLayers[0][target][4] / 2, true, false, false);
                                        enemies[i][0] = 0;
                                    }
                                } else if (RandomUtil.intersects(enemies[i][1] - 8, enemies[i][2] - 8, 16, 16, targetX - 8, targetY - 8, 16, 16)) {
                                    // A hit on the player's group goes through hitUnit with
                                    // hitSoundId instead of damageObject.
                                    if (enemies[i][7] == player.group) {
                                        enemies[i][0] = 2;
                                        hitUnit(player.getAnimId(), 1, false, hitSoundId);
                                    } else {
                                        damageObject(target, arrowDamage, mapLayers[0][target][1] + mapLayers[0][target][3] / 2,
                                                mapLayers[0][target][2] + mapLayers[0][target][4] / 2, true, false, false);
                                        enemies[i][0] = 2;
                                    }
                                } else {
                                    moveProjectile(i, targetX, targetY);
                                }
                            } else {
                                enemies[i][0] = 0;
                            }
                            cursor.advance(true);
                            enemies[i][4] = cursor.getFrameWhole() * 100;
                            enemies[i][4] += cursor.getFramePart();
                            enemies[i][12]++;
                            if (target == -1 && !isInView(enemies[i][1], enemies[i][2], 15)) {
                                enemies[i][0] = 0;
                                break;
                            }
                            // Kind 4 is dropped while a dialog is open.
                            if (dialogOpen && enemies[i][5] == 4) {
                                enemies[i][0] = 0;
                            }
                            break;
                        }
                    case 5:
                        {
                            if (enemies[i][0] == 2) {
                                enemies[i][0] = 0;
                            } else if (enemies[i][0] == 1) {
                                // Kind 5 takes its direction from the frame number mod 4 and moves
                                // 16 px per frame.
                                enemies[i][1] += DIR_OFFSETS[enemies[i][3] % 4][0] * 16;
                                enemies[i][2] += DIR_OFFSETS[enemies[i][3] % 4][1] * 16;
                                if (findObjectAt(keyCodesB, enemies[i][1], enemies[i][2]) >= 0) {
                                    enemies[i][0] = 2;
                                    Sprite source;
                                    if ((source = getSprite(41)) != null) {
                                        hitUnit(player.getAnimId(), 1, false, source.power);
                                    }
                                }
                            }
                            cursor.advance(true);
                            enemies[i][4] = cursor.getFrameWhole() * 100;
                            enemies[i][4] += cursor.getFramePart();
                            if (enemies[i][1] - GameEngine.Camera.x >= 0 && enemies[i][1] - GameEngine.Camera.x <= Screen.x
                                    && enemies[i][2] - GameEngine.Camera.y >= 0 && enemies[i][2] - GameEngine.Camera.y <= Screen.y) {
                                break;
                            }
                            enemies[i][0] = 0;
                            break;
                        }
                    case 6:
                        if (enemies[i][0] == 2) {
                            enemies[i][0] = 0;
                        } else if (enemies[i][0] == 1) {
                            enemies[i][1] += DIR_OFFSETS[enemies[i][7]][0] * enemies[i][6];
                            enemies[i][2] += DIR_OFFSETS[enemies[i][7]][1] * enemies[i][6];
                            if (findObjectAt(keyCodesB, enemies[i][1], enemies[i][2]) >= 0) {
                                enemies[i][0] = 2;
                                hitUnit(player.getAnimId(), 1, false, getSprite(42).power);
                            }
                        }
                        if (enemies[i][1] - GameEngine.Camera.x >= 0 && enemies[i][1] - GameEngine.Camera.x <= Screen.x
                                && enemies[i][2] - GameEngine.Camera.y >= 0 && enemies[i][2] - GameEngine.Camera.y <= Screen.y) {
                            break;
                        }
                        enemies[i][0] = 0;
                        break;
                    default:
                        break;
                }
            }
        }
        drawEffects(-1);
        flushEffects();
        // health bars
        for (int i = 0; i < barCount; i++) {
            RandomUtil.resetClip();
            RandomUtil.drawRect(frameTable[i][0] - GameEngine.Camera.x, frameTable[i][1] - GameEngine.Camera.y, frameTable[i][2], frameTable[i][3], 0);
            RandomUtil.fillRect(frameTable[i][0] - GameEngine.Camera.x + 1, frameTable[i][1] - GameEngine.Camera.y + 1, frameTable[i][4] - 1, frameTable[i][3] - 1, frameTable[i][5]);
        }
        RandomUtil.resetClip();
        // Only the first two eventTable rows are drawn, so the table needs at least two.
        for (int i = 0; i < 2; i++) {
            RandomUtil.drawRect(eventTable[i][0] - GameEngine.Camera.x, eventTable[i][1] - GameEngine.Camera.y, eventTable[i][2], eventTable[i][3], 0xFFFFFF);
        }
    }

    public static final void flushEffects() {
        for (int i = 0; i < triggers.length; i++) {
            // Runs the ability for live triggers and for -99 ones. The shared helper gets this
            // trigger's position and frame before runAbility is called, and -99 becomes -1
            // afterwards so the last call happens once.
            if ((triggers[i][0] > -1 || triggers[i][0] == -99) && triggers[i][8] > -1) {
                helper.setPosition(triggers[i][1], triggers[i][2]);
                helper.setFrame(triggers[i][3] % 100);
                helper.setScaleX(triggers[i][4] / 100);
                helper.setScaleY(triggers[i][4] % 100);
                runAbility(i, triggers[i][8], triggers[i][0] == -99);
                triggers[i][0] = triggers[i][0] == -99 ? (short) -1 : triggers[i][0];
            }
        }
    }

    public static final void drawEffects(int group) {
        for (int i = 0; i < triggers.length; i++) {
            if (triggers[i][0] > -1 && triggers[i][9] == group) {
                // Anchor mode in column 6: 3 follows the player. 1 is the top centre and 4 the
                // middle of a layer-0 object. 2 is the bottom centre of a layer-1 object, and
                // other modes use its top centre. Values are cast to short, so positions must fit
                // in 16 bits.
                if (triggers[i][6] > 0) {
                    if (triggers[i][6] == 3) {
                        triggers[i][1] = (short) player.x;
                        triggers[i][2] = (short) player.y;
                    } else {
                        int layer = triggers[i][6] != 1 && triggers[i][6] != 4 ? 1 : 0;
                        triggers[i][1] = (short) (mapLayers[layer][triggers[i][0]][1] + mapLayers[layer][triggers[i][0]][3] / 2);
                        triggers[i][2] = (short) (mapLayers[layer][triggers[i][0]][2] + (triggers[i][6] == 2 ? mapLayers[layer][triggers[i][0]][4] : (short) 0)
                                + (triggers[i][6] == 4 ? mapLayers[layer][triggers[i][0]][4] / 2 : 0));
                    }
                }
                helper.setPosition(triggers[i][1], triggers[i][2]);
                helper.setFrame(triggers[i][3] % 100);
                helper.setScaleX(triggers[i][4] / 100);
                helper.setScaleY(triggers[i][4] % 100);
                // Column 7 == 1 draws in world coordinates; any other value draws at screen
                // coordinates.
                helper.updateView(RandomUtil.graphics, triggers[i][7] == 1 ? GameEngine.Camera.x : 0, triggers[i][7] == 1 ? GameEngine.Camera.y : 0);
                if (helper.advance(true)) {
                    // Column 5 counts remaining loops and -1 loops forever. Reaching 0 frees the
                    // trigger.
                    triggers[i][5] -= triggers[i][5] == -1 ? 0 : 1;
                }
                if (triggers[i][5] == 0) {
                    triggers[i][0] = -1;
                } else if (animateAllEffects || triggers[i][3] % 100 != 18) {
                    triggers[i][4] = (short) (helper.getFrameWhole() * 100);
                    triggers[i][4] += helper.getFramePart();
                }
                // Marks a finished trigger that has an ability as -99 so flushEffects runs it once
                // more with the final flag, then frees the slot.
                if (triggers[i][8] > -1 && triggers[i][0] == -1) {
                    triggers[i][0] = -99;
                }
            }
        }
    }

    public static final void drawIndicator() {
        int row = 0;
        switch (flashTicks) {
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
        // The frame column cycles 0, 1, 2, changing every 2 ticks (19 px wide). flashTicks 8 and
        // 12 pick rows 1 and 2, and anything else row 0.
        RandomUtil.drawFrame(17, 110, 101, 19, 16, (int) (Engine.ticks % 6L / 2L) * 19, row * 16, 0);
    }

    public static final void drawBlinkArrow() {
        // Shown on 4 of every 7 ticks. Once blinkTimer drops below 0, Java's remainder is never 3
        // or more, so the arrow stays hidden.
        if (blinkTimer % 7 >= 3) {
            // Drawn 50 px from the player in the blink direction, shifted back 12 px on the axis
            // with no offset.
            int arrowX = player.x + DIR_OFFSETS[blinkDirection][0] * 25 * 2 - (DIR_OFFSETS[blinkDirection][0] == 0 ? 12 : 0);
            int arrowY = player.y + DIR_OFFSETS[blinkDirection][1] * 25 * 2 - (DIR_OFFSETS[blinkDirection][1] == 0 ? 12 : 0);
            RandomUtil.drawFrame(18, arrowX - GameEngine.Camera.x - (blinkDirection == 1 ? 15 : 0), arrowY - GameEngine.Camera.y - 20 - (blinkDirection == 0 ? 13 : 0), 25, 25, blinkDirection * 25, 0, 0);
        }
        blinkTimer--;
    }

    /**
     * Steps the major axis by the speed in column 6 and recomputes the other coordinate on the
     * line from this frame's start to the target. Returns true and snaps to the target when it
     * passes it; otherwise it saves this step's delta in columns 10 and 11.
     */
    public static final boolean moveProjectile(int index, int targetX, int targetY) {
        int startX = enemies[index][1];
        int startY = enemies[index][2];
        boolean arrived = false;
        // step along the major axis and derive the other coordinate from the line
        if (Math.abs(enemies[index][1] - targetX) >= Math.abs(enemies[index][2] - targetY)) {
            if (enemies[index][1] > targetX) {
                enemies[index][1] -= enemies[index][6];
                if (enemies[index][1] <= targetX) {
                    arrived = true;
                }
            } else {
                enemies[index][1] += enemies[index][6];
                if (enemies[index][1] >= targetX) {
                    arrived = true;
                }
            }
            enemies[index][2] = RandomUtil.lineY(enemies[index][1], startX, startY, targetX, targetY);
        } else {
            if (enemies[index][2] > targetY) {
                enemies[index][2] -= enemies[index][6];
                if (enemies[index][2] <= targetY) {
                    arrived = true;
                }
            } else {
                enemies[index][2] += enemies[index][6];
                if (enemies[index][2] >= targetY) {
                    arrived = true;
                }
            }
            enemies[index][1] = RandomUtil.lineX(enemies[index][2], startX, startY, targetX, targetY);
        }
        if (arrived) {
            enemies[index][1] = targetX;
            enemies[index][2] = targetY;
        } else {
            enemies[index][10] = enemies[index][1] - startX;
            enemies[index][11] = enemies[index][2] - startY;
        }
        return arrived;
    }
}
