/*
 * Runs the game screen: a thread ticks about every 66 ms and either updates scripts and the game
 * while state is PLAY or reads menu keys otherwise, then repaints and waits for paint to finish.
 * Key events from the UI thread set bits in keyState (held keys) and keyPressed (new presses),
 * which the loop reads and clears after each frame. Menu choices move between the level menu,
 * pause and game menus, the end screen and play through changeState, which writes the record every
 * time. Because of that, if changeState runs before loadRecord, the default points and levels
 * overwrite the saved ones.
 */
package com;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import billing.Billing;
import script.ScriptHost;
import util.RandomUtil;

/**
 * The Canvas shown during play: keys, the frame loop, the menus (screens 3, 7, 9 and 10) and the
 * saved record.
 */
public final class Engine extends Canvas implements Runnable {
    /** Screen of play; the others are menus. */
    public static final int PLAY = 0;
    /**
     * These two entries equal the first two of GAME_MENU, so choose treats indices 0 and 1 alike
     * in states 7 and 9.
     */
    private static final String[] PAUSE_MENU = {"\u7ee7\u7eed\u6e38\u620f", "\u8fd4\u56de\u9009\u5173"};
    /**
     * Only this menu has a third entry, so the purchase branch of choose can be reached from state
     * 9 only.
     */
    private static final String[] GAME_MENU = {"\u7ee7\u7eed\u6e38\u620f", "\u8fd4\u56de\u9009\u5173", "\u8d2d\u4e70\u751f\u547d"};

    public static ResourceCache resources;
    public static GameCanvas game;
    public static boolean godMode = false;
    public static Image menuIcon;
    /**
     * Starts on 3, the level menu; run reads menu keys until startLevel switches to PLAY.
     */
    public static int state = 3;
    /**
     * While true, the PLAY branch of run skips script and game updates but still repaints.
     */
    public static boolean pauseRequested;
    public static int menuIndex;
    public static boolean retryShown;
    public static boolean inGame;
    public static int points;
    /** What finishing each stage is worth. */
    public static int[] levelPoints = {10, 20, 30, 40, 50, 60, 70, 80, 90};
    /**
     * Highest playable level index; the level menu lists unlockedLevel + 1 entries.
     */
    public static int unlockedLevel;
    public static Sprite menuSprite;
    /**
     * Bits of keys held now: set on press, cleared on release.
     */
    public static int keyState;
    /**
     * Bits of keys pressed since the last frame; run clears it after each frame, so isKeyPressed
     * sees each press in one frame only.
     */
    public static int keyPressed;
    public static boolean armPending;
    public static int armTimer;
    public static Image armImage;
    public static boolean armUnlocked2, armUnlocked4;
    public static Graphics overlayGraphics;
    /**
     * Counts every frame of run, menu frames included.
     */
    public static long ticks;
    private boolean running;

    public Engine() {
        setFullScreenMode(true);
    }

    public void start() {
        running = true;
        // running is cleared only when the loop's sleep is interrupted.
        new Thread(this).start();
    }

    public static boolean isKeyPressed(int mask) {
        return (keyPressed & mask) != 0;
    }

    public static boolean isKeyHeld(int mask) {
        return (keyState & mask) != 0;
    }

    /** The bit of a key code: arrows and fire share theirs with digits 2, 8, 4, 6 and 5. */
    public static int keyMask(int keyCode) {
        // abs makes -1 and 1 give the same mask; codes 1 to 5 are also what actionKey returns for
        // up, down, left, right and fire.
        int k = Math.abs(keyCode);
        switch (k) {
            // 4097 is 4096 | 1, and 4096 is 1 << (10 + 2), the bit of digit 2; in the same way
            // 262146 carries digit 8's bit 1 << 18, and 16388, 65544 and 32784 carry the bits of
            // digits 4, 6 and 5.
            case 1: return 4097;
            case 2: return 262146;
            case 3: return 16388;
            case 4: return 65544;
            case 5: return 32784;
            case 6: return 32;
            case 7: return 64;
            case 35: return 256;
            case 42: return 512;
            default:
                // Codes 48 to 57 get bit 10 + digit, e.g. 53 gives 1 << 15 = 32768; any other code
                // gives 0.
                return k >= 48 && k <= 57 ? 1 << (10 + k - 48) : 0;
        }
    }

    protected void keyPressed(int code) {
        int mask = keyMask(code);
        // A raw code without a mask falls back to its game action, so a key known only through
        // getGameAction still maps.
        if (mask == 0) {
            mask = keyMask(actionKey(code));
        }
        // Both sets of bits are set together; a release clears only keyState.
        keyState |= mask;
        keyPressed |= mask;
    }

    protected void keyReleased(int code) {
        int mask = keyMask(code);
        if (mask == 0) {
            mask = keyMask(actionKey(code));
        }
        keyState &= ~mask;
    }

    private int actionKey(int code) {
        // getGameAction throws for a code that is not a key, which then counts as no key.
        try {
            switch (getGameAction(code)) {
                case UP: return 1;
                case DOWN: return 2;
                case LEFT: return 3;
                case RIGHT: return 4;
                case FIRE: return 5;
                default: return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** Opens screen state: 3 level menu, 7 pause menu, 9 game menu, 10 end screen, PLAY. */
    public static void changeState(int newState, boolean reset) {
        state = newState;
        if (reset) {
            menuIndex = 0;
        }
        // Built once, on the first entry to the level menu after resources exists.
        if (newState == 3 && menuSprite == null && resources != null) {
            menuSprite = new Sprite(resources, 44, false);
            menuSprite.setAction(20);
        }
        // Every state change writes the record, both into PLAY and back to the menus.
        saveRecord();
    }

    public void run() {
        while (running) {
            long start = GameCanvas.currentTime();
            ticks++;
            if (state == PLAY) {
                if (inGame && !pauseRequested) {
                    ScriptHost.update();
                    game.update();
                    if (state != PLAY) {
                        // finishLevel opens the level menu first and unlocks the next level after.
                        saveRecord();
                    }
                }
            } else {
                // Menu screens read keys each frame and update no game.
                menuKeys();
            }
            // Cleared once read: a press that comes while the frame is drawn counts in the next one.
            keyPressed = 0;
            // serviceRepaints returns only after paint has run, so the frame time below includes
            // drawing.
            repaint();
            serviceRepaints();
            long spent = GameCanvas.currentTime() - start;
            try {
                // Aims at a 66 ms frame: a 20 ms frame sleeps 46 ms, and an 80 ms frame still
                // sleeps 5.
                Thread.sleep(Math.max(5, 66 - spent));
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }

    /** Keys of the menu screens. */
    static void menuKeys() {
        // Entries per screen: unlockedLevel + 1 on 3, e.g. 3 when unlockedLevel is 2; screens
        // without a list count 1, so the modulo below never divides by zero.
        int entries = state == 3 ? unlockedLevel + 1 : state == 7 ? PAUSE_MENU.length : state == 9 ? GAME_MENU.length : 1;
        if (isKeyPressed(4097)) {
            // Adding entries - 1 moves up without a negative remainder: from 0 with 3 entries it
            // goes to 2.
            menuIndex = (menuIndex + entries - 1) % entries;
        } else if (isKeyPressed(262146)) {
            menuIndex = (menuIndex + 1) % entries;
        } else if (isKeyPressed(32784 | 32)) {
            choose();
        } else if (isKeyPressed(64) && (state == 7 || state == 9)) {
            resume();
        }
        if (state == 3 && menuSprite != null) {
            menuSprite.advance(true);
        }
    }

    private static void choose() {
        switch (state) {
            case 3:
                // menuIndex is the level index, 0 for the first.
                startLevel(menuIndex);
                break;
            case 7:
            case 9:
                if (menuIndex == 0) {
                    resume();
                } else if (menuIndex == 1) {
                    // Clearing inGame makes paint stop drawing the game.
                    inGame = false;
                    changeState(3, true);
                } else {
                    // a life only when the billing service answers paid
                    if (Billing.service.buy("life")) {
                        GameCanvas.lives++;
                    }
                    resume();
                }
                break;
            default:
                // Confirming on the end screen, or in any other state, returns to the level menu.
                changeState(3, true);
        }
    }

    private static void resume() {
        // Sets state directly rather than through changeState, so resuming neither saves nor
        // resets menuIndex.
        pauseRequested = false;
        state = PLAY;
    }

    /** Starts a stage from the level menu. */
    static void startLevel(int level) {
        // reset comes before the counters and initStages, so each stage starts from a cleared
        // game.
        game.reset();
        GameCanvas.weaponCount = 1;
        GameCanvas.currentWeapon = 0;
        GameCanvas.lives = 3;
        // a weapon trial belongs to the stage whose start script began it
        armTimer = 0;
        retryShown = false;
        // Drops keys still held from the menu.
        keyState = 0;
        game.initStages(level);
        inGame = true;
        pauseRequested = false;
        // Last, so run starts updating only once the stage is built; this also saves the record.
        changeState(PLAY, false);
    }

    protected void paint(Graphics g) {
        if (state == PLAY && inGame && game != null) {
            // The static drawing helpers draw onto whatever RandomUtil.graphics holds, so they get
            // this frame's Graphics.
            RandomUtil.graphics = overlayGraphics = g;
            game.paintGame(g);
            return;
        }
        // Menus clear the whole canvas first, because the last play frame is still on it.
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setFont(Font.getDefaultFont());
        g.setColor(0xFFFFFF);
        if (state == 3) {
            // Text is centred on x 120; level rows start at y 60, 22 pixels apart, with the
            // selected one in yellow.
            g.drawString("\u5f97\u5206 " + points, 120, 20, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i <= unlockedLevel; i++) {
                g.setColor(i == menuIndex ? 0xFFFF00 : 0xFFFFFF);
                g.drawString("\u7b2c" + (i + 1) + "\u5173", 120, 60 + i * 22, Graphics.TOP | Graphics.HCENTER);
            }
            if (menuSprite != null) {
                // Left of the selected row and 20 pixels lower, e.g. y 102 for index 1.
                menuSprite.setPosition(40, 60 + menuIndex * 22 + 20);
                menuSprite.updateView(g, 0, 0);
            }
        } else if (state == 7 || state == 9) {
            String[] entries = state == 7 ? PAUSE_MENU : GAME_MENU;
            for (int i = 0; i < entries.length; i++) {
                g.setColor(i == menuIndex ? 0xFFFF00 : 0xFFFFFF);
                // Rows start at y 100, 26 pixels apart.
                g.drawString(entries[i], 120, 100 + i * 26, Graphics.TOP | Graphics.HCENTER);
            }
        } else if (state == 10) {
            g.drawString("\u901a\u5173 \u5f97\u5206 " + points, 120, 140, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** Keeps points, the open levels and the bought weapons in the record store. */
    public static void saveRecord() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Layout: int points, int unlockedLevel, then two booleans, 10 bytes; loadRecord reads
            // them in the same order.
            out.writeInt(points);
            out.writeInt(unlockedLevel);
            out.writeBoolean(armUnlocked2);
            out.writeBoolean(armUnlocked4);
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore("record", true);
            // The first record added to an empty store gets id 1, which setRecord and getRecord
            // use from then on.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            // A failed save is only printed, and play goes on with the values in memory.
            e.printStackTrace();
        }
    }

    public static void loadRecord() {
        try {
            RecordStore rs = RecordStore.openRecordStore("record", true);
            // With no record yet the fields keep their defaults; opening with true creates the
            // empty store.
            if (rs.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                points = in.readInt();
                unlockedLevel = in.readInt();
                armUnlocked2 = in.readBoolean();
                armUnlocked4 = in.readBoolean();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
