/*
 * Follows honour through stat changes on stage 0. Raising stat 0 from 1 lifts honorLevel to 1,
 * sets honorRaised and shows message banner 7, which ends with item 0's name; painted frames then
 * move honorIndex on. A negative score-table entry for stat 3 drops the rank to -1. Then a very
 * large stat 0 score, raised once per threshold, walks the chain of ranks until honorIndex is -1,
 * which leaves the last rank at 2.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Honour from the stats: a rank raised through the panel, then lost again. */
public class HonorTest {
    @Test
    public void honourRaisesARankAndLosesIt() throws Exception {
        GameCanvas game = Phone.game();
        Engine.startLevel(0);
        GameCanvas.setStat(0, 1);
        assertEquals(0, GameCanvas.honorLevel);
        GameCanvas.incrementStat(0);
        assertEquals(1, GameCanvas.honorLevel);
        assertTrue(GameCanvas.honorRaised);
        assertTrue(GameCanvas.message.endsWith(GameCanvas.itemNames[0]));
        assertEquals("the message shows", 7, GameCanvas.bannerType);
        Image screen = Image.createImage(240, 320);
        // Only paintGame runs in this loop, so the panel advances while painting; the loop stops
        // once honorIndex leaves 0, or after 200 frames.
        for (int i = 0; i < 200 && GameCanvas.honorIndex == 0; i++) {
            util.RandomUtil.graphics = Engine.overlayGraphics = screen.getGraphics();
            game.paintGame(util.RandomUtil.graphics);
        }
        assertEquals(1, GameCanvas.honorIndex);
        assertEquals(0, GameCanvas.honorRanks[0]);
        assertFalse(GameCanvas.honorRaised);
        GameCanvas.scoreTable[3][0] = -30;
        GameCanvas.setStat(3, 1);
        assertEquals(0, GameCanvas.honorLevel);
        assertEquals(0, GameCanvas.honorIndex);
        assertEquals(-1, GameCanvas.honorRanks[0]);
        assertTrue(GameCanvas.message.endsWith(GameCanvas.itemNames[0]));
        GameCanvas.scoreTable[0][0] = 99999;
        for (int rise = 0; rise < GameCanvas.expThresholds.length; rise++) {
            GameCanvas.incrementStat(0);
            for (int i = 0; i < 200 && GameCanvas.honorRaised && GameCanvas.honorIndex > -1; i++) {
                game.paintGame(util.RandomUtil.graphics);
            }
        }
        assertEquals("the chain of ranks has ended", -1, GameCanvas.honorIndex);
        assertEquals(2, GameCanvas.honorRanks[GameCanvas.honorRanks.length - 1]);
        // One more frame after the chain ends checks that painting with honorIndex -1 does not
        // throw.
        game.paintGame(util.RandomUtil.graphics);
    }
}
