/*
 * Tests stage scripts through ScriptHost and the game's command handlers. setUp prepares the game
 * and starts stage 0. frames runs ScriptHost.update, then the game update, then paintGame onto a
 * fresh Graphics, and finally clears keyPressed, so a key set before a call counts for exactly one
 * frame. startScript runs up to 900 frames while a script is running, pressing each key that
 * awaitedKey asks for, and then requires the script to have ended.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

import script.Config;
import script.Script;
import script.ScriptHost;
import script.Step;
import view.Camera;

/** Stage scripts from their files, their triggers and guards, blocks and commands. */
public class ScriptTest {
    private GameCanvas game;

    @Before
    public void setUp() throws Exception {
        game = Phone.game();
        Engine.startLevel(0);
        Engine.keyState = Engine.keyPressed = 0;
    }

    private static Vector args(Object... values) {
        Vector v = new Vector();
        for (int i = 0; i < values.length; i++) {
            v.addElement(values[i]);
        }
        return v;
    }

    /** Frames of play as the Engine runs them. */
    private void frames(int n) {
        Image screen = Image.createImage(240, 320);
        for (int i = 0; i < n; i++) {
            ScriptHost.update();
            game.update();
            util.RandomUtil.graphics = Engine.overlayGraphics = screen.getGraphics();
            game.paintGame(util.RandomUtil.graphics);
            Engine.keyPressed = 0;
        }
    }

    /**
     * Loads scripts 9 and 0 into a reset host; call reports whether any script activated. Trigger
     * 0 fails with a wrong value or an extra parameter. Trigger 1 fails while vars[0] is not 1. A
     * script that does not repeat fires only once.
     */
    @Test
    public void scriptsActivateOnTheirTriggerWithEqualParametersAndPassingGuards() {
        ScriptHost.reset();
        ScriptHost.attach(game);
        ScriptHost.load(GameCanvas.stageScripts[9], false);
        ScriptHost.load(GameCanvas.stageScripts[0], false);
        assertFalse(ScriptHost.call(0, args(1)));
        assertFalse("one parameter too many", ScriptHost.call(0, args(0, 0)));
        assertFalse("guard: variable 0 is not 1", ScriptHost.call(1, args(0, 1, 0)));
        ScriptHost.vars[0] = 1;
        assertTrue(ScriptHost.call(1, args(0, 1, 0)));
        assertTrue(ScriptHost.isRunning());
        assertFalse("a script that does not repeat runs once", ScriptHost.call(1, args(0, 1, 0)));
        assertTrue(ScriptHost.call(0, args(0)));
        // Swaps Config.triggerParams so that trigger 2 takes no parameters, and builds a script by
        // hand. The table is restored before the assertion, so a failure cannot leave the changed
        // table for other tests.
        byte[][] triggers = Config.triggerParams;
        Config.triggerParams = new byte[][]{{0}, {0, 0, 0}, {}};
        Step condition = new Step((byte) 0);
        condition.id = 2;
        condition.parameters = new Vector();
        Script script = new Script();
        script.conditions = new Step[]{condition};
        script.actions = new Step[0];
        boolean activated = script.activate(game, 2, new Vector());
        Config.triggerParams = triggers;
        assertTrue("a trigger without parameters", activated);
    }

    @Test
    public void theStartScriptPlaysInOrderAndWaitsForInput() {
        // On its first frame, stage 0's start script shows banner 20 and locks input. It then
        // reaches a prompt for key 5, with skill slot 0 set to 1 and zone 0 active. The prompt
        // lasts five frames unchanged, until key code 53 is pressed.
        frames(1);
        assertEquals(20, GameCanvas.bannerType);
        assertTrue(GameCanvas.inputLocked);
        for (int i = 0; i < 300 && GameCanvas.awaitedKey == 0; i++) {
            frames(1);
        }
        assertEquals("the prompt to press 5", 5, GameCanvas.awaitedKey);
        assertEquals(1, GameCanvas.skillSlots[0]);
        assertTrue(GameCanvas.activeZones[0][0]);
        frames(5);
        assertEquals(5, GameCanvas.awaitedKey);
        Engine.keyPressed = Engine.keyMask(53);
        frames(1);
        assertEquals(0, GameCanvas.awaitedKey);
        // After the prompt, the script runs to its end and leaves progress at 1, vars[0] at 1 and
        // input unlocked.
        for (int i = 0; i < 300 && ScriptHost.isRunning(); i++) {
            frames(1);
        }
        assertFalse(ScriptHost.isRunning());
        assertEquals(1, GameCanvas.progress);
        assertEquals(1, ScriptHost.vars[0]);
        assertFalse(GameCanvas.inputLocked);
    }

    @Test
    public void theEndScriptRunsWhenNoEnemyIsLeft() {
        // Only script 0 is loaded, and Phone.clearStage removes every enemy. Frames then run until
        // the state leaves PLAY, and state 3 with level 1 unlocked is the won-stage result.
        ScriptHost.reset();
        ScriptHost.attach(game);
        ScriptHost.load(GameCanvas.stageScripts[0], false);
        Phone.clearStage();
        for (int i = 0; i < 200 && Engine.state == Engine.PLAY; i++) {
            frames(1);
        }
        assertEquals(3, Engine.state);
        assertEquals(1, Engine.unlockedLevel);
    }

    @Test
    public void commandsChangeTheGame() {
        // After commands 18 and 9, progress must stop at 4, below its maximum. Command 27 with (0,
        // 0, 1, 3) then activates zone 0 and sets progressMax to 3.
        game.executeCommand((short) 18, args(2, 5));
        game.executeCommand((short) 9, args(7));
        assertEquals("progress stops below its maximum", 4, GameCanvas.progress);
        game.executeCommand((short) 27, args(0, 0, 1, 3));
        assertTrue(GameCanvas.activeZones[0][0]);
        assertEquals(3, GameCanvas.progressMax);
        // Command 13 freezes actors and command 12 thaws them. Commands 14 and 17 each add one
        // row: the first at tile column 5, which is 5 * 16 = 80 pixels, and the second of kind 42
        // with specialActive set until command 28.
        game.executeCommand((short) 13, null);
        assertTrue(GameCanvas.findActorByType(36).frozen);
        assertTrue(GameCanvas.findActorByType(10).frozen);
        game.executeCommand((short) 12, null);
        assertFalse(GameCanvas.findActorByType(36).frozen);
        int rows = GameCanvas.objectCount;
        game.executeCommand((short) 14, args(1, 2, 0, 5, 6, 0));
        game.executeCommand((short) 17, args(2, 1, 0, 7, 8, 0));
        assertEquals(rows + 2, GameCanvas.objectCount);
        assertEquals(5 * 16, GameCanvas.actorAt(rows).posX);
        assertEquals(42, GameCanvas.actorAt(rows + 1).getKind());
        assertTrue(GameCanvas.specialActive);
        game.executeCommand((short) 28, null);
        assertFalse(GameCanvas.specialActive);
        // Command 0 with (4, 2) holds key -4 for two updateCommand calls; after that the command
        // is done and the key is released.
        game.executeCommand((short) 20, args(2, 4));
        assertEquals(4, GameCanvas.skillSlots[2]);
        game.executeCommand((short) 23, args(3));
        assertEquals(3, GameCanvas.blinkDirection);
        game.executeCommand((short) 5, args("msg"));
        assertEquals(7, GameCanvas.bannerType);
        assertEquals("msg", GameCanvas.message);
        game.executeCommand((short) 0, args(4, 2));
        assertTrue(Engine.isKeyHeld(Engine.keyMask(-4)));
        game.updateCommand();
        game.updateCommand();
        assertTrue(game.isCommandDone());
        assertFalse(Engine.isKeyHeld(Engine.keyMask(-4)));
        game.executeCommand((short) 26, null);
        assertEquals(8, GameCanvas.shakeAmount);
        // Command 1 pans to tile (30, 30), looping up to 100 updates until the pan is done. The
        // expected x follows Camera.centerOn: 480 minus half the 240 view gives 360, capped at
        // mapWidth - 240.
        game.executeCommand((short) 1, args(30, 30));
        for (int i = 0; i < 100 && !game.isCommandDone(); i++) {
            game.updateCommand();
        }
        assertEquals(Math.min(30 * 16 - 120, Camera.mapWidth - 240), Camera.x);
        game.executeCommand((short) 16, null);
        game.executeCommand((short) 11, null);
        assertEquals(10, GameCanvas.bannerType);
    }

    /** Plays stage's start script, pressing each key that its indicator asks for. */
    private void startScript(int stage) {
        // A large buffTimer keeps the player alive while the script plays. The i == 0 term runs at
        // least one frame even before ScriptHost reports a running script.
        Engine.startLevel(stage);
        GameCanvas.player.buffTimer = 9999;
        for (int i = 0; i < 900 && (i == 0 || ScriptHost.isRunning()); i++) {
            if (GameCanvas.awaitedKey > 0) {
                // keyCodeFor turns the awaited key number into a key code, whose mask is pressed
                // for the next frame only.
                Engine.keyPressed = Engine.keyMask(GameCanvas.keyCodeFor(GameCanvas.awaitedKey));
            }
            frames(1);
        }
        assertFalse(ScriptHost.isRunning());
    }

    @Test
    public void everyStartScriptLeavesThePlayerInPlay() {
        // For stages 0 to 8 in turn, after the start script and 40 more frames, each stage must
        // still be in PLAY with input unlocked.
        for (int stage = 0; stage < 9; stage++) {
            startScript(stage);
            frames(40);
            assertEquals("stage " + stage + " is still played", Engine.PLAY, Engine.state);
            assertFalse(GameCanvas.inputLocked);
        }
    }

    @Test
    public void theStartScriptsOfStagesTwoAndFourRunTheWeaponTrials() {
        // Clears the trial state first. Stage 4's script starts a timed trial with weapon 2, and
        // starting stage 5 must reset armTimer to 0. Stage 2's trial raises weaponCount to 2;
        // setting armTimer to 1 lets one frame end the trial, dropping the count to 1 without
        // setting armUnlocked2.
        Engine.armPending = false;
        Engine.armTimer = 0;
        startScript(4);
        assertTrue(Engine.armTimer > 0);
        assertEquals("the laser", 2, GameCanvas.currentWeapon);
        Engine.startLevel(5);
        assertEquals("a trial ends with its stage", 0, Engine.armTimer);
        startScript(2);
        assertTrue(Engine.armTimer > 0);
        assertEquals(2, GameCanvas.weaponCount);
        Engine.armTimer = 1;
        frames(1);
        assertEquals(1, GameCanvas.weaponCount);
        assertFalse(Engine.armUnlocked2);
    }
}
