/*
 * Tests Engine input, the pause and lost-stage menus, the paid revival and the saved record. setUp
 * prepares the game, creates an Engine for its key callbacks and clears both key masks. keyState
 * holds the keys that are down, while keyPressed holds only this frame's presses; the press test
 * shows this by clearing keyPressed alone.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class EngineTest {
    private Engine engine;

    @Before
    public void setUp() throws Exception {
        Phone.game();
        engine = new Engine();
        Engine.keyState = Engine.keyPressed = 0;
    }

    /**
     * Some codes set two bits. For example, -1 gives 4096 + 1 = 4097 and -5 gives 32768 + 16 =
     * 32784, while 50 gives 4097 & ~1 = 4096, the shared bit alone. An unmapped code such as 99
     * gives 0.
     */
    @Test
    public void keyCodesMapToTheirBits() {
        assertEquals(4097, Engine.keyMask(-1));
        assertEquals(Engine.keyMask(50), Engine.keyMask(-1) & ~1);
        assertEquals(32784, Engine.keyMask(-5));
        assertEquals(32, Engine.keyMask(-6));
        assertEquals(64, Engine.keyMask(-7));
        assertEquals(256, Engine.keyMask(35));
        assertEquals(512, Engine.keyMask(42));
        assertEquals(1024, Engine.keyMask(48));
        assertEquals(524288, Engine.keyMask(57));
        assertEquals(0, Engine.keyMask(99));
    }

    @Test
    public void pressHoldsUntilReleaseAndCountsOnce() {
        // keyPressed(-4) sets mask 65544 (65536 + 8) in both fields. Zeroing keyPressed ends the
        // one-frame press, but the hold lasts until keyReleased.
        engine.keyPressed(-4);
        assertTrue(Engine.isKeyPressed(65544));
        assertTrue(Engine.isKeyHeld(65544));
        Engine.keyPressed = 0;
        assertFalse(Engine.isKeyPressed(65544));
        assertTrue(Engine.isKeyHeld(65544));
        engine.keyReleased(-4);
        assertFalse(Engine.isKeyHeld(65544));
    }

    @Test
    public void pauseMenuResumesOrLeavesTheStage() {
        // In state 7, key -2 moves the index down and wraps from 1 back to 0. Key -7 resumes PLAY
        // and clears pauseRequested. With index 1, key -5 leaves the stage for state 3 with inGame
        // false.
        Engine.startLevel(0);
        Engine.pauseRequested = true;
        Engine.changeState(7, true);
        Engine.keyPressed = Engine.keyMask(-2);
        Engine.menuKeys();
        assertEquals(1, Engine.menuIndex);
        Engine.keyPressed = Engine.keyMask(-2);
        Engine.menuKeys();
        assertEquals("the menu wraps", 0, Engine.menuIndex);
        Engine.keyPressed = Engine.keyMask(-7);
        Engine.menuKeys();
        assertEquals(Engine.PLAY, Engine.state);
        assertFalse(Engine.pauseRequested);
        Engine.changeState(7, true);
        Engine.keyPressed = Engine.keyMask(-2);
        Engine.menuKeys();
        Engine.keyPressed = Engine.keyMask(-5);
        Engine.menuKeys();
        assertEquals(3, Engine.state);
        assertFalse(Engine.inGame);
    }

    @Test
    public void unpaidLifeLeadsToTheLostStage() {
        // With lives 0 and hp 1, a hit of 5 kills the player. Within 40 updates the state becomes
        // 9 with menu index 2 preselected. Confirming with -5 returns to PLAY with lives still 0,
        // and the next update shows banner 11.
        Engine.startLevel(0);
        GameCanvas.lives = 0;
        GameCanvas.player.hp = 1;
        GameCanvas.hitPlayer(GameCanvas.player.slot, 1, false, 5);
        for (int i = 0; i < 40 && Engine.state == Engine.PLAY; i++) {
            Engine.game.update();
        }
        assertEquals(9, Engine.state);
        assertEquals(2, Engine.menuIndex);
        Engine.keyPressed = Engine.keyMask(-5);
        Engine.menuKeys();
        assertEquals(Engine.PLAY, Engine.state);
        assertEquals(0, GameCanvas.lives);
        Engine.game.update();
        assertEquals(11, GameCanvas.bannerType);
    }

    @Test
    public void aPaidLifeRevivesInsteadOfLosing() {
        Engine.startLevel(0);
        GameCanvas.lives = 0;
        GameCanvas.player.buffTimer = 0;
        GameCanvas.hitPlayer(GameCanvas.player.slot, 1, false, GameCanvas.player.maxHp);
        for (int i = 0; i < 40 && Engine.state == Engine.PLAY; i++) {
            Engine.game.update();
        }
        // Swaps in a Billing stub whose buy returns true, so confirming the preselected entry in
        // state 9 pays for a life. The real service is put back before the update. The update then
        // shows banner 9, while lives stays 0.
        billing.Billing.service = new billing.Billing() {
            public boolean buy(String item) {
                return true;
            }
        };
        Engine.keyPressed = Engine.keyMask(-5);
        Engine.menuKeys();
        billing.Billing.service = new billing.Billing();
        Engine.game.update();
        assertEquals(0, GameCanvas.lives);
        assertEquals(9, GameCanvas.bannerType);
    }

    @Test
    public void recordIsSavedAndReadBack() {
        // Both values are zeroed between save and load, so the assertions pass only if loadRecord
        // restores them from the stored record.
        Engine.points = 70;
        Engine.unlockedLevel = 4;
        Engine.saveRecord();
        Engine.points = 0;
        Engine.unlockedLevel = 0;
        Engine.loadRecord();
        assertEquals(70, Engine.points);
        assertEquals(4, Engine.unlockedLevel);
    }
}
