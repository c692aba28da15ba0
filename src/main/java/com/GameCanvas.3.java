package com;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.GameEngine;

import util.RandomUtil;
import util.Screen;
import util.ScreenMetrics;
import util.Updatable;

public final class GameCanvas extends Canvas
  implements Updatable, Runnable
{
  private static Vector sprites;
  public static int stage;
  public static int musicId;
  public static int soundId;
  public static boolean isActive;
  public static final int[] cellKinds;
  public static final String[] stageNames;
  public int[] keyStates;
  public static Block player;
  public static Block auxUnit;
  public static int[][] effectTable;
  public static int[][] animTable;
  public static Block effectSprite;
  public static short[][] triggers;
  public static Block bossActor;
  public static int layerCount;
  public static short[][][] mapLayers;
  public static int objectCount;
  public static final String[] enemyNames;
  public static final String[] tipTexts;
  public static final int[][] rewardTable;
  public static int selectedItem;
  public static int lockTimer;
  public static int[][] enemies;
  public static int attackPower;
  public static int bannerAccel;
  public static int bannerHeight;
  public static int bannerType;
  public static int bannerSpeed;
  public static int bannerHold;
  public static boolean autoFinish;
  public static int chestCount;
  public static int experience;
  public static int[] buttonIcons;
  public static int bonusScore;
  public static int[] expThresholds;
  public static int rewardCount;
  public static String lastMessage;
  public static int[][] floatTable;
  public static int[] doorFlags;
  public static int lives;
  public static int currentLevel;
  public static int[] stageProgress;
  public static int[] equipStats;
  public static int[][][] animFrames;
  public static int[] cooldowns;
  public static Image panelImage;
  public static Graphics panelGraphics;
  public static boolean cameraLocked;
  public static int tileWidth;
  public static int tileHeight;
  public static int mapWidth;
  public static int mapHeight;
  public static int ringRadius;
  public static int animPhase;
  public static final int[][] animCycles;
  public static int scrollOffset;
  public static int[][] buildingLevels;
  public static int viewX;
  public static int viewY;
  public static int viewWidth;
  public static int viewHeight;
  public static final byte[][][] iconFrames;
  public static final byte[][] iconIds;
  public static final int[][] hitboxes;
  public static final int[] cellSizes;
  public static int flashTicks;
  public static int blinkTimer;
  public static int cameraX;
  public static int cameraY;
  public static int bannerY;
  public static int hudHeight;
  public static int hudPadding;
  public static boolean confirmed;
  public static int portalX;
  public static int portalY;
  public static int chainFlag;
  public static int checkpointIndex;
  public static int respawnX;
  public static int activeSlot;
  public static int blinkTicks;
  public static int cameraSpeed;
  public static boolean firstRun;
  public static boolean debugMode;
  public static int messageTicks;
  public static String dialogText;
  public static int messageCount;

  public static final void addUnit(int owner, int row, int variant, int kind, int team, int offset) {
    // Uses the first slot whose field 0 is 0. When the table is full, the unit is dropped without
    // notice.
    for (int slot = 0; slot < enemies.length; slot++) {
      if (enemies[slot][0] != 0) continue;
      enemies[slot][0] = 1;
      enemies[slot][1] = owner;
      enemies[slot][2] = row;
      // Field 3 is base plus a per-variant step. For example, with rewardTable[kind] = {10, 5},
      // variant 6 and offset 0: 10 + 2*5 = 20. Field 8 is 1..4 for non-negative variants.
      enemies[slot][3] = rewardTable[kind][0] + variant % 4 * rewardTable[kind][1] + offset;
      enemies[slot][4] = 0;
      enemies[slot][5] = kind;
      enemies[slot][6] = 16;
      enemies[slot][7] = team;
      enemies[slot][8] = variant % 4 + 1;
      enemies[slot][9] = 0;
      enemies[slot][10] = 0;
      enemies[slot][11] = 0;
      enemies[slot][12] = 0;
      // Only kinds 0 to 2 set lockTimer. For kind 1, equipStats 3 gives 12 - 6 = 6. Kind 0 gives
      // selectedItem and kind 2 gives four times that.
      if (kind < 3) {
        if (kind == 1) {
          lockTimer = 12 - equipStats[currentLevel] * 2;
        } else {
          lockTimer = selectedItem * (kind == 2 ? 4 : 1);
        }
      }
      break;
    }
  }

  public static final void removeGridColumn(int column)
  {
    for (int layer = 0; layer < layerCount; layer++) {
      // Shifts fields 0..4 of every following entry down over the removed one. The freed last
      // entry is only marked by field 0 = -1, and its other fields keep stale values.
      for (int col = column; col < objectCount - 1; col++) {
        mapLayers[layer][col][0] = mapLayers[layer][col + 1][0];
        mapLayers[layer][col][1] = mapLayers[layer][col + 1][1];
        mapLayers[layer][col][2] = mapLayers[layer][col + 1][2];
        mapLayers[layer][col][3] = mapLayers[layer][col + 1][3];
        mapLayers[layer][col][4] = mapLayers[layer][col + 1][4];
      }
    }
    for (int layer = 0; layer < layerCount; layer++) {
      mapLayers[layer][objectCount - 1][0] = -1;
    }

    // Units that pointed at the removed entry are detached with -1. Units above it are shifted
    // down by one so they still refer to the same, now moved, entry.
    for (int slot = 0; slot < enemies.length; slot++) {
      if ((enemies[slot][0] <= 0) || (enemies[slot][5] == 0))
        continue;
      if (enemies[slot][7] == column) {
        enemies[slot][7] = -1;
      }
      else if (enemies[slot][7] > column)
        enemies[slot][7] -= 1;
    }
    // Decremented last because the loops above rely on the old count. The method needs objectCount
    // >= 1.
    objectCount -= 1;
  }

  public static final void addEffect(int x, int y, int type, int life, boolean flip) {
    // Takes the first slot whose [0] is -1, and that field holds y, not x. When no slot is free,
    // the effect is dropped.
    for (int slot = 0; slot < effectTable.length; slot++)
      if (effectTable[slot][0] == -1) {
        effectTable[slot][0] = y;
        effectTable[slot][1] = type;
        effectTable[slot][2] = life;
        effectTable[slot][3] = x;
        effectTable[slot][4] = 0;
        effectTable[slot][5] = (flip ? 1 : 0);
        break;
      }
  }

  public static final void addMissile(int owner, int row, int target, int targetId, int damage, int speed)
  {
    int count;
    // At most one missile per target id. A match in any row, free or not, cancels the call.
    if ((target > -1) && (targetId > -1)) {
      for (count = 0; count < animTable.length; count++) {
        if (animTable[count][6] == targetId) return;
      }
    }
    for (count = 0; count < animTable.length; count++) {
      if (animTable[count][3] != 0) continue;
      animTable[count][0] = owner;
      animTable[count][1] = row;
      animTable[count][2] = 0;
      // Scans for another live missile from the same owner. The row being filled still has [3] ==
      // 0, so it never counts itself. The first missile per owner gets 10/1, later ones get 9/0.
      for (int slot = 0; slot < animTable.length; slot++) {
        if ((animTable[slot][3] > 0) && (animTable[slot][0] == owner)) {
          animTable[count][3] = 9;
          animTable[count][4] = 0;
          break;
        }
        if (slot == animTable.length - 1) {
          animTable[count][3] = 10;
          animTable[count][4] = 1;
        }
      }
      animTable[count][5] = target;
      animTable[count][6] = targetId;
      animTable[count][7] = damage;
      animTable[count][8] = speed;
      break;
    }
  }

  /**
   * The x argument is stored in [0] and later passed to incrementStat, so it is an index, not a
   * position. Slot [8] is used by paint2 as a countdown in frames before the flight starts. While
   * activeSlot is -1, no text is queued and cooldowns[x] is bumped at once.
   */
  public static final void addFloatText(int x, int y, int value, int colour) {
    if (activeSlot == -1) {
      cooldowns[x] += 1;
      return;
    }
    for (int i = 0; i < floatTable.length; i++)
      if (floatTable[i][0] == -1) {
        floatTable[i][0] = x;
        floatTable[i][1] = (floatTable[i][5] = y);
        floatTable[i][2] = (floatTable[i][6] = value);
        floatTable[i][3] = 1;
        floatTable[i][4] = 0;
        floatTable[i][7] = 0;
        floatTable[i][8] = colour;
        break;
      }
  }

  public static final void addSprite(int owner, int x, int y, int row, int col, int type, boolean solid, boolean visible, boolean flag, int param1, int param2)
  {
    int index = -1;
    if (solid) {
      // No break, so the last matching slot is reused. With visible false, nothing is ever reused
      // and a free slot is taken instead.
      for (int slot = 0; slot < triggers.length; slot++) {
        if ((triggers[slot][0] == x) && ((triggers[slot][3] == owner) || (mapLayers[1][x][0] == 10 + cellKinds[stage])) && (visible))
        {
          index = slot;
        }
      }
    }
    if (index == -1) {
      for (int slot = 0; slot < triggers.length; slot++) {
        if (triggers[slot][0] == -1) {
          index = slot;
          break;
        }
      }
    }
    // Silently drops the trigger when every slot is in use. All values are narrowed to short, so
    // anything outside -32768..32767 wraps. param2 goes to [8] and param1 to [9].
    if (index > -1) {
      triggers[index][0] = ((short)x);
      triggers[index][1] = ((short)y);
      triggers[index][2] = ((short)row);
      triggers[index][3] = ((short)owner);
      triggers[index][4] = 0;
      triggers[index][5] = ((short)col);
      triggers[index][6] = ((short)type);
      triggers[index][7] = ((short)(flag ? 1 : 0));
      triggers[index][8] = ((short)param2);
      triggers[index][9] = ((short)param1);
    }
  }

  public static final void buildPanel()
  {
    if (panelImage == null) {
      // The 240x72 panel is created once and is blitted at y 248 to reach the 320-pixel bottom.
      // This is why drawPanel subtracts 248 from screen y.
      panelImage = Image.createImage(240, 72);
      panelGraphics = panelImage.getGraphics();
      cameraLocked = false;
    }
    RandomUtil.setTarget(1);
    RandomUtil.drawSprite(panelGraphics, 1, 0, 0, 240, 72, 0, 0, 0, 0);
    RandomUtil.resetTarget(1);
    drawPanel();
  }

  public static final void drawPanel()
  {
    for (int i = 0; i < doorFlags.length; i++) {
      // Door icons sit two per column. i/2 picks the column and i%2 the row. The frame row is
      // min(flag + 1, 3) * 11, so flag 0 uses 11 and flags of 2 or more use 33.
      RandomUtil.drawSprite(panelGraphics, 20, 0 + cameraX + (hudPadding - 10) / 2 + i / 2 * bannerY, -248 + cameraY + (hudPadding - 11) / 2 + i % 2 * hudHeight, 10, 11, i * 10, (doorFlags[i] + 1 >= 3 ? 3 : doorFlags[i] + 1) * 11, 0, 0);
    }
    RandomUtil.fillRectOn(panelGraphics, 14, 25, 20, 20, 0);
    RandomUtil.drawSprite(panelGraphics, 2, 14, 25, 20, 20, currentLevel * 20, 0, 0, 0);
    for (int i = 0; i < 4; i++) {
      RandomUtil.drawSprite(panelGraphics, 8, 11 + i * 7 - 1, 53, 6, 6, 12, 13, 0, 0);
    }
    for (int i = 0; i < equipStats[currentLevel]; i++) {
      // While paint2 animates the newest pip through scrollOffset, that pip is left out here.
      if ((scrollOffset != 0) && (i >= equipStats[currentLevel] - 1)) continue;
      RandomUtil.drawSprite(panelGraphics, 8, 11 + i * 7 + (4 - animCycles[1][2]) / 2, 54 + (4 - animCycles[1][3]) / 2, animCycles[1][2], animCycles[1][3], animCycles[1][0], animCycles[1][1], 0, 0);
    }
    for (int i = 0; i < iconFrames[cellKinds[stage]].length; i++) {
      for (int dir = 0; dir < 2; dir++) {
        for (int j = 0; j < sprites.size(); j++) {
          // bossActor serves as the loop cursor, so after these loops it refers to the last sprite
          // examined.
          bossActor = ((Block)sprites.elementAt(j));
          if (!bossActor.active) continue;
          if (bossActor.getKind() != iconFrames[cellKinds[stage]][i][dir]) continue;
          // map the world position onto the minimap
          tileWidth = (196 + 3700 / (GameEngine.width * 100 / Math.max(1, bossActor.posX)));
          tileHeight = (274 + 4200 / (GameEngine.height * 100 / Math.max(1, bossActor.posY)));
          // Clamps the icon so it stays entirely inside the minimap at 196..233 by 274..316.
          if (tileWidth <= 196 + hitboxes[i][0] / 2) {
            tileWidth = (196 + hitboxes[i][0] / 2 + 1);
          }
          else if (tileWidth >= 233 - hitboxes[i][0] / 2) {
            tileWidth = (233 - hitboxes[i][0] / 2 - 1);
          }
          if (tileHeight <= 274 + hitboxes[i][1] / 2) {
            tileHeight = (274 + hitboxes[i][1] / 2 + 1);
          }
          else if (tileHeight >= 316 - hitboxes[i][1] / 2) {
            tileHeight = (316 - hitboxes[i][1] / 2 - 1);
          }
          // Records the minimap spot of an actor in frames 22..24. The ring in paint2 is centred
          // there.
          if ((bossActor.frame >= 22) && (bossActor.frame <= 24)) {
            mapWidth = tileWidth; mapHeight = tileHeight;
          }
          RandomUtil.drawSprite(panelGraphics, 8, 0 + tileWidth - hitboxes[i][0] / 2, -248 + tileHeight - hitboxes[i][1] / 2, hitboxes[i][0], hitboxes[i][1], hitboxes[i][2] + dir * hitboxes[i][0], hitboxes[i][3], 0, 0);
        }
      }

    }

    // cameraLocked acts as the redraw request for the panel. paint2 calls drawPanel while it is
    // true.
    cameraLocked = false;
  }

  public final void paint2(Graphics graphics) {
    if (cameraSpeed > 0) {
      shakeCamera();
    }
    if (cameraLocked) {
      drawPanel();
    }
    GameEngine.draw(graphics);
    renderWorld();

    RandomUtil.graphics.setClip(0, 0, 240, 320);
    RandomUtil.graphics.drawImage(panelImage, 0, 248, 0);

    if (equipStats[currentLevel] == 4) {
      RandomUtil.fillRect(8, 311, 31, 3, 6297990);
    }
    else {
      // For example, progress 30 of a 120 threshold gives 25%, so 31*25/100 = 7 pixels. At equip
      // level 4 the bar is drawn full instead.
      RandomUtil.fillRect(8, 311, 31 * (stageProgress[currentLevel] * 100 / animFrames[equipStats[currentLevel]][currentLevel][1]) / 100, 3, 1410493);
    }
    // The dark fill covers the missing part from the right. At 60%, it starts at 48 + 111 and is
    // 75 wide. maxHp must not be 0.
    int hpPercent = player.hp * 100 / player.maxHp;
    RandomUtil.fillRect(48 + 186 * hpPercent / 100, 251, 186 - 186 * hpPercent / 100, 10, 2491392);

    for (int i = 0; i < buttonIcons.length; i++) {
      RandomUtil.drawTile(24, 163 + i * 26, 223, 24, 25, 0, 0, 0);
      if (buttonIcons[i] >= 0) RandomUtil.drawTile(3, 166 + i * 26, 228, 18, 18, buttonIcons[i] * 18, 0, 0);
      RandomUtil.drawTile(11, 176 + i * 26, 237, 7, 9, i * 7, 0, 0);
    }

    if (scrollOffset > 0) {
      int frame = scrollOffset % 3;
      RandomUtil.drawTile(8, 11 + (equipStats[currentLevel] - 1) * 7 + (4 - animCycles[frame][2]) / 2, 302 + (4 - animCycles[frame][3]) / 2, animCycles[frame][2], animCycles[frame][3], animCycles[frame][0], animCycles[frame][1], 0);
      scrollOffset += 1;
      // The pip animation runs for 11 frames. It then stops and asks for a panel redraw, so the
      // pip is drawn there permanently.
      if (scrollOffset >= 12) {
        scrollOffset = 0;
        cameraLocked = true;
      }
    }
    for (int i = 0; i < 2; i++) {
      for (int j = 0; j < sprites.size(); j++) {
        bossActor = ((Block)sprites.elementAt(j));
        if (!bossActor.active) continue;
        if (bossActor.getKind() != iconIds[cellKinds[stage]][i]) continue;
        // Scales posX into the 37-pixel-wide minimap strip starting at 196. For example, width
        // 1000 and posX 500 give 1000*100/500 = 200 and 3700/200 = 18, so x = 214. posX must stay
        // below width*100, or the outer divisor becomes 0.
        tileWidth = (196 + 3700 / (GameEngine.width * 100 / Math.max(1, bossActor.posX)));
        tileHeight = (274 + 4200 / (GameEngine.height * 100 / Math.max(1, bossActor.posY)));
        if (tileWidth <= 196 + cellSizes[0] / 2) {
          tileWidth = (196 + cellSizes[0] / 2 + 1);
        }
        else if (tileWidth >= 233 - cellSizes[0] / 2) {
          tileWidth = (233 - cellSizes[0] / 2 - 1);
        }
        if (tileHeight <= 274 + cellSizes[1] / 2) {
          tileHeight = (274 + cellSizes[1] / 2 + 1);
        }
        else if (tileHeight >= 316 - cellSizes[1] / 2) {
          tileHeight = (316 - cellSizes[1] / 2 - 1);
        }
        RandomUtil.drawTile(8, tileWidth - cellSizes[0] / 2, tileHeight - cellSizes[1] / 2, cellSizes[0], cellSizes[1], cellSizes[2] + i * cellSizes[0], cellSizes[3], 0);
      }
    }
    RandomUtil.resetClip();
    RandomUtil.drawOutline(196 + viewX, 274 + viewY, viewWidth, viewHeight, 16777215);
    if (ringRadius > 0) {
      RandomUtil.graphics.setColor(16711680);
      RandomUtil.graphics.drawArc(mapWidth - ringRadius, mapHeight - ringRadius, ringRadius * 2, ringRadius * 2, 0, 360);
      RandomUtil.graphics.drawArc(mapWidth - ringRadius - 5, mapHeight - ringRadius - 5, ringRadius * 2 + 10, ringRadius * 2 + 10, 0, 360);
      // Two rings 5 pixels apart shrink by 4 each frame. Each restart grows the radius: animPhase
      // 3, 2, 1 gives 20, 24, 28.
      ringRadius -= 4;
      if ((ringRadius <= 0) && (animPhase > 0)) {
        ringRadius = (20 + (3 - animPhase) * 4);
        animPhase -= 1;
      }
    }

    for (int i = 0; i < bonusScore; i++) {
      RandomUtil.drawTile(25, 240 - 25 * bonusScore + i * 25, 1, 24, 24, 0, 0, 0);
    }
    int expPercent;
    if ((rewardCount >= expThresholds.length) && (activeSlot != -1))
    {
      expPercent = -1;
    }
    else
    {
      expPercent = experience * 100 / expThresholds[rewardCount];
    }
    effectSprite.setAnimation(26);
    Screen.areaHeight = Screen.fullHeight;
    if ((confirmed) && (activeSlot > -1)) {
      RandomUtil.fillRect(53 + (132 - portalX), 268, portalX, 3, 2491392);
      effectSprite.setPosition(185 - portalX + portalY, 269 + chainFlag);
      effectSprite.setFrame((int)Clock.ticks % 6);
      effectSprite.draw(RandomUtil.graphics);
      portalX += 8;
      if (portalX >= 132) {
        int targetX = cameraX + hudPadding / 2 + activeSlot / 2 * bannerY;
        int targetY = cameraY + hudPadding / 2 + activeSlot % 2 * hudHeight;
        portalX = 132;
        // checkpointIndex grows by 2 each frame, so the icon moves 2, 4, 6... pixels faster along
        // the line to the door.
        checkpointIndex += 2;
        portalY += checkpointIndex;
        chainFlag = (RandomUtil.interpolateY(185 - portalX + portalY, 53, 269, targetX, targetY) - 269);
        if (185 - portalX + portalY >= targetX) {
          respawnX += 1;
          portalY = (targetX - (185 - portalX));
          chainFlag = targetY - 269;
          // After arriving, the icon waits until respawnX reaches 17, 23, and so on, which ends on
          // frame 5 of the 6-frame cycle.
          if ((respawnX >= 12) && (respawnX % 6 == 5)) {
            chestCount += 1;
            doorFlags[activeSlot] += 1;
            // Advances the chain of slots with wrap-around. The chain ends, with activeSlot -1,
            // once the last slot reaches 2.
            if ((doorFlags[activeSlot] >= 2) && (activeSlot >= doorFlags.length - 1)) {
              activeSlot = -1;
            } else {
              activeSlot += 1;
              if (activeSlot >= doorFlags.length) activeSlot = 0;
              confirmed = false;
              checkpointIndex = (portalY = chainFlag = portalX = respawnX = 0);
              cameraLocked = true;
            }
          }
        }
      }
    } else if (expPercent > -1) {
      RandomUtil.fillRect(53 + 132 * expPercent / 100, 268, 132 - 132 * expPercent / 100, 3, 2491392);
    }
    for (int i = 0; i < floatTable.length; i++)
      if (floatTable[i][0] > -1) {
        // [8] counts down first. When it reaches 0, the start point is moved into view space and
        // saved in [5]/[6] as the line origin.
        if (floatTable[i][8] > 0) {
          floatTable[i][8] -= 1;
          if (floatTable[i][8] == 0) {
            floatTable[i][5] = (floatTable[i][1] -= GameEngine.offsetX);
            floatTable[i][6] = (floatTable[i][2] -= GameEngine.offsetY);
          }
        }
        else {
          int endX = 53 + 132 * expPercent / 100;
          effectSprite.setPosition(floatTable[i][1], floatTable[i][2]);
          effectSprite.setFrame(floatTable[i][4] % 6);
          effectSprite.draw(RandomUtil.graphics);
          floatTable[i][4] += 1;
          if (floatTable[i][7] == 0) {
            // Falls with speed 1, 3, 5... and x follows the line from the origin to (endX, 269).
            // incrementStat runs once, on landing.
            floatTable[i][2] += floatTable[i][3];
            floatTable[i][1] = RandomUtil.interpolateX(floatTable[i][2], floatTable[i][5], floatTable[i][6], endX, 269);
            floatTable[i][3] += 2;
            if (floatTable[i][2] >= 269) {
              floatTable[i][1] = endX;
              floatTable[i][2] = 269;
              floatTable[i][7] += 1;
              incrementStat(floatTable[i][0]);
            }
          } else {
            floatTable[i][1] = endX;
            floatTable[i][2] = 269;
            floatTable[i][7] += 1;
            // Holds at least 6 frames, then frees the slot only at the end of a sprite cycle.
            if ((floatTable[i][7] >= 6) && (floatTable[i][4] % 6 == 5))
              floatTable[i][0] = -1;
          }
        }
      }
    for (int slot = 0; slot < buildingLevels.length; slot++) {
      // Field 0 is the number of frames the tile is still shown.
      if (buildingLevels[slot][0] <= 0) continue;
      RandomUtil.drawTile(15, buildingLevels[slot][2], buildingLevels[slot][3], 78, 12, 0, buildingLevels[slot][1] * 12, 0);
      buildingLevels[slot][0] -= 1;
    }
    // Banner positions below are based on a 252-pixel area. For example, type 20 gives 126 + 42 =
    // 168.
    Screen.areaHeight = 252;
    if (flashTicks > 0) drawModeIcon();
    if (blinkTimer > 0) {
      drawBlinkIcon();
    }
    if ((blinkTicks > 0) && (Clock.ticks % 2L == 0L)) {
      RandomUtil.resetClip();
      RandomUtil.drawOutline(0, 0, 239, 319, 16711680);
      blinkTicks -= 1;
    }
    if (Clock.messageTicks > 0) {
      RandomUtil.resetClip();
      if (Clock.messageTicks >= 100) {
        RandomUtil.drawImagePart(RandomUtil.graphics, Clock.dialogText, 2, 2, 97, 13, 0, 0, 0);
        // At 100 ticks or more, the digit shows tens of ticks left above 100, so 150 shows 5.
        // Below 40, the text blinks 3 of every 6 ticks.
        RandomUtil.drawDigits(19, (Clock.messageTicks - 100) / 10, 99, 2, 20, 13, 9, 11, 0, 0, 1);
        RandomUtil.drawImagePart(RandomUtil.graphics, Clock.dialogText, 120, 2, 13, 13, 97, 0, 0);
      }
      else if ((Clock.messageTicks >= 40) || (Clock.ticks % 6L >= 3L)) {
        RandomUtil.drawImagePart(RandomUtil.graphics, Clock.dialogText, 2, 2, 110, 13, 0, 13, 0);
      }
      Clock.messageTicks -= 1;
      if (Clock.messageTicks == 0) {
        // Stage 2 costs a life unless firstRun is set, and stage 4 unless debugMode is set.
        if (((stage == 2) && (!Clock.firstRun)) || ((stage == 4) && (!Clock.debugMode))) {
          lives -= 1;
        }
        currentLevel = 0;
        // Clamps the equip index to the last animFrames row.
        if (equipStats[currentLevel] >= animFrames.length)
          attackPower = animFrames[(equipStats[currentLevel] - 1)][currentLevel][0];
        else {
          attackPower = animFrames[equipStats[currentLevel]][currentLevel][0];
        }
        cameraLocked = true;
      }
    }
    RandomUtil.drawImagePart(RandomUtil.graphics, Clock.messageIcon, 1, 307, 12, 12, 0, 0, 0);
    RandomUtil.drawImagePart(RandomUtil.graphics, Clock.messageIcon, 227, 307, 12, 12, 12, 0, 0);
    if (bannerHeight > 0) {
      String text = null;
      int textX = 0; int textY = 0; int textColour = 0; int fillColour = 0;
      int half = bannerHeight / 2; int maxHeight; int textHeight;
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
          text = "得到 " + enemyNames[bannerType];
          textColour = 65280;
        } else if (bannerType == 7) {
          text = lastMessage;
          textColour = 2424576;
        }
        // Centres text plus the 27-pixel icon and gap. For example, 4 chars of width 8 give (240 -
        // 32 - 27)/2 = 90.
        textX = (240 - text.length() * ScreenMetrics.charWidth - 27) / 2;
        textY = 40;
        maxHeight = 28;
        fillColour = 65280;
      }
      RandomUtil.resetClip();
      RandomUtil.drawLine(bannerType >= 21 ? 38 : 0, textY - half, 240, textY - half, fillColour);
      // Top and bottom lines span exactly bannerHeight rows. Height 7 gives textY-3..textY+3, and
      // height 6 gives textY-3..textY+2.
      RandomUtil.drawLine(bannerType >= 21 ? 38 : 0, textY + half + bannerHeight % 2 - 1, 240, textY + half + bannerHeight % 2 - 1, fillColour);
      RandomUtil.fillRect(bannerType >= 21 ? 38 : 0, textY - half + 1, 240, bannerHeight - 2, 0);

      if (bannerType >= 20) {
        RandomUtil.drawTile(16, bannerType == 20 ? 202 : 0, textY - 15, 38, 30, (bannerType - 20) * 38, 0, 0);
        RandomUtil.setClip(0, textY - half, 240, bannerHeight);
        RandomUtil.drawText(text, textX, textY - ScreenMetrics.lineHeight / 2, textColour);
      } else if (bannerType >= 10) {
        RandomUtil.drawRect(0, textY - half + 1, 240, bannerHeight - 2);
        RandomUtil.drawTile(12, textX, textY - 11, 95, 23, 0, (bannerType - 10) * 23, 0);
        RandomUtil.restoreClip();
      } else {
        RandomUtil.drawRect(0, textY - half + 1, 240, bannerHeight - 2);
        RandomUtil.drawTile(3, textX, textY - 9, 18, 18, bannerType * 18, 0, 0);
        RandomUtil.restoreClip();
        RandomUtil.setClip(0, textY - half, 240, bannerHeight);
        RandomUtil.drawText(text, textX + 27, textY - ScreenMetrics.lineHeight / 2, textColour);
      }
      // open or close the banner, holding it fully open for a while
      bannerSpeed += bannerAccel;
      // Speed grows by bannerAccel each frame. With accel 2, the heights run 2, 6, 12, 20, 30.
      bannerHeight += bannerSpeed;
      if (bannerHeight >= maxHeight) {
        bannerHeight = maxHeight;
        // With autoFinish set, the hold never counts, so the banner stays open.
        if (!autoFinish) {
          bannerHold += 1;
          if (bannerHold >= textHeight) {
            bannerSpeed = 0;
            // After textHeight frames at full height, the speed is zeroed and the acceleration
            // flipped so the banner closes.
            bannerAccel = -bannerAccel;
          }
        }
      }
      else if (bannerHeight <= 0) {
        bannerHeight = (bannerSpeed = bannerHold = 0);
        // Flips the acceleration back so the next opening grows again.
        bannerAccel = -bannerAccel;
      }
    }
    if (cameraSpeed > 0) endShake();
  }
}
