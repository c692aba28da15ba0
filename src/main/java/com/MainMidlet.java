package com;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import util.RandomUtil;

/** The MIDlet: the protected splash first, then the game. */
public class MainMidlet extends MIDlet {
    private boolean started;
    private Engine engine;

    protected void startApp() {
        if (!started) {
            started = true;
            final GameCanvas splash = new GameCanvas(this);
            // The splash loop waits for the canvas to be shown, so its thread starts once the
            // display has shown it.
            Display.getDisplay(this).callSerially(new Runnable() {
                public void run() {
                    splash.startThread();
                }
            });
        } else {
            Displayable current = GameCanvas.getCurrentDisplayable();
            if (current != null) {
                Display.getDisplay(this).setCurrent(current);
            }
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        Engine.saveRecord();
    }

    /** Creates what play needs: the Engine canvas, the sprite data, the game and the record. */
    public void prepareGame() throws Exception {
        RandomUtil.init();
        Engine.resources = new ResourceCache();
        Engine.loadRecord();
        GameCanvas.weaponLevels = new int[3];
        GameCanvas.weaponProgress = new int[3];
        GameCanvas.weaponStats = new int[5][3][2];
        for (int level = 0; level < 5; level++) {
            for (int weapon = 0; weapon < 3; weapon++) {
                GameCanvas.weaponStats[level][weapon][0] = 10 + level * 2;
                GameCanvas.weaponStats[level][weapon][1] = 100 * (level + 1);
            }
        }
        GameCanvas.skillSlots = new int[]{-1, -1, -1};
        GameCanvas.statIcons = new int[8][9];
        GameCanvas.honorRanks = new int[]{-1, -1, -1, -1, -1, -1};
        GameCanvas.scoreTable = new int[8][9];
        for (int stage = 0; stage < 9; stage++) {
            GameCanvas.scoreTable[0][stage] = 10;
            GameCanvas.scoreTable[4][stage] = 1;
        }
        GameCanvas.path = new int[1][3];
        Engine.game = new GameCanvas();
        engine = new Engine();
    }

    /** Shows the Engine canvas on the level menu and starts its loop. */
    public void launchGame() throws Exception {
        if (GameCanvas.isCheck8Failed() || GameCanvas.isCheck9Failed() || GameCanvas.isCheck15Failed()) {
            notifyDestroyed();
            return;
        }
        Engine.changeState(3, true);
        Display.getDisplay(this).setCurrent(engine);
        engine.start();
    }
}
