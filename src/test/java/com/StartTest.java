/*
 * Boots the MIDlet through Phone and plays it as a user would, pressing and releasing key codes on
 * the Engine and polling the static Engine and GameCanvas state between presses. It passes the
 * splash, enters stage 0, opens and leaves the pause menu (state 7), opens the game menu (state
 * 9), clears the stage, and checks that the win reaches the saved record.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The game as a user starts it: the MIDlet in the emulator, through the splash, to play. */
public class StartTest {
    private static void waitFor(String what, java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls up to 300 times, 50 ms apart, for about 15 seconds; the final call checks once
        // more, so a condition met on the last pass still succeeds.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, done.call());
    }

    @Test
    public void splashLeadsToTheLevelMenuPlayAndASavedWin() throws Exception {
        Phone.start("com.MainMidlet");
        waitFor("splash over", () -> Engine.game != null && GameCanvas.getCurrentDisplayable() instanceof Engine);
        final Engine engine = (Engine) GameCanvas.getCurrentDisplayable();
        assertEquals(3, Engine.state);
        engine.keyPressed(-5);
        engine.keyReleased(-5);
        waitFor("stage 0 played", () -> Engine.state == Engine.PLAY && GameCanvas.player != null && Engine.game.frameCounter > 3);
        // Keeps pressing key -5 while the script host is running, at most 200 times, 100 ms apart.
        for (int i = 0; i < 200 && script.ScriptHost.isRunning(); i++) {
            engine.keyPressed(-5);
            engine.keyReleased(-5);
            Thread.sleep(100);
        }
        engine.keyPressed(-6);
        engine.keyReleased(-6);
        waitFor("pause menu", () -> Engine.state == 7);
        // The frame counter must not move during 300 ms in state 7.
        final int frames = Engine.game.frameCounter;
        Thread.sleep(300);
        assertEquals("the stage is held while a menu is up", frames, Engine.game.frameCounter);
        engine.keyPressed(-7);
        engine.keyReleased(-7);
        waitFor("back to play", () -> Engine.state == Engine.PLAY && Engine.game.frameCounter > frames);
        engine.keyPressed(-7);
        engine.keyReleased(-7);
        waitFor("game menu", () -> Engine.state == 9);
        assertNotNull(Engine.menuIcon);
        Phone.clearStage();
        engine.keyPressed(-7);
        engine.keyReleased(-7);
        waitFor("stage won", () -> Engine.state == 3);
        // Zeroed first, so the expected 1 can only come from the stored record and not from the
        // value the win left in memory.
        Engine.unlockedLevel = 0;
        Engine.loadRecord();
        assertEquals("the next level stays open in the record", 1, Engine.unlockedLevel);
    }
}
