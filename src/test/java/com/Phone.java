package com;

import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;

/** Test helper: the emulated phone, started without a display, with a MIDlet that does nothing. */
public class Phone extends MIDlet {
    private static boolean started;

    /** Starts the emulator once with midlet and waits for its device. */
    public static synchronized void start(final String midlet) throws Exception {
        if (!started) {
            started = true;
            System.setProperty("java.awt.headless", "true");
            new Thread(new Runnable() {
                public void run() {
                    Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "240", "320", midlet});
                }
            }).start();
            for (int i = 0; i < 200 && DeviceFactory.getDevice() == null; i++) {
                Thread.sleep(50);
            }
        }
    }

    /** The phone with the game's data loaded as prepareGame loads it, and no game loop. */
    public static GameCanvas game() throws Exception {
        start("com.Phone");
        new MainMidlet().prepareGame();
        return Engine.game;
    }

    /** Removes every enemy of stage 0 and closes its spawn zone. */
    public static void clearStage() {
        for (int row = GameCanvas.objectCount - 1; row >= 0; row--) {
            if (Sprite.isEnemyKind(GameCanvas.bodyBoxes[0][row][0], false)) {
                GameCanvas.damageObject(row, 9999, 0, 0, true, false, false);
            }
        }
        GameCanvas.activeZones[0][0] = false;
    }

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
