/*
 * Tests the stage-0 world: actor rows loaded from its file, player movement against walls, sprite
 * animation, hit boxes and enemy behaviour. setUp prepares the game, restarts stage 0 and clears
 * input, so every test starts from the loaded positions.
 */
package com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import view.Camera;

/** The stage world: the map and actors from the stage file, the player moving, actions and boxes. */
public class StageTest {
    @Before
    public void setUp() throws Exception {
        Phone.game();
        Engine.startLevel(0);
        GameCanvas.inputLocked = false;
        Engine.keyState = Engine.keyPressed = 0;
    }

    @Test
    public void stageLoadsActorsIntoRows() {
        // Stage 0 holds 10 actors. Each row's slot equals its index, and bodyBoxes[0][row][0]
        // holds that actor's kind, with 44 for the player. The kind-22 actor must start at 250 -
        // 25 hp, and tilePositions[2][0] must be 128.
        assertEquals(10, GameCanvas.objectCount);
        assertTrue(Camera.mapWidth >= 35 * 16);
        for (int row = 0; row < GameCanvas.objectCount; row++) {
            Sprite actor = GameCanvas.actorAt(row);
            assertEquals(row, actor.slot);
            assertEquals(actor.getKind(), GameCanvas.bodyBoxes[0][row][0]);
        }
        assertEquals(44, GameCanvas.bodyBoxes[0][GameCanvas.player.slot][0]);
        assertEquals(250 - 25, GameCanvas.findActorByType(22).hp);
        assertEquals(136, GameCanvas.tilePositions[2][0] + 8);
    }

    @Test
    public void playerMovesByKeysAndStopsAtWalls() {
        Sprite p = GameCanvas.player;
        int x = p.posX;
        // One frame of key -4 moves the player 8 pixels right, sets action 7 and updates the body
        // box, whose x is posX - 8. At (24, 200), a step with -3 must leave x at 24, because the
        // border wall takes the step back.
        Engine.keyPressed = Engine.keyMask(-4);
        GameCanvas.handleInput();
        assertEquals(x + 8, p.posX);
        assertEquals(7, p.getAction());
        assertEquals(p.posX - 8, GameCanvas.bodyBoxes[0][p.slot][1]);
        p.setPosition(24, 200);
        Engine.keyPressed = Engine.keyMask(-3);
        GameCanvas.handleInput();
        assertEquals("the border wall takes the step back", 24, p.posX);
    }

    @Test
    public void actionsLoopOrHoldTheirLastFrame() {
        // Action 4 loops: advance returns false for five frames and true on the sixth, and the
        // frame goes back to 0. Action 8 returns true at its end and keeps returning true on frame
        // 1, so it holds its last frame.
        Sprite s = new Sprite(Engine.resources, 44, false);
        s.setAction(4);
        for (int i = 0; i < 5; i++) {
            assertFalse(s.advance(true));
        }
        assertTrue(s.advance(true));
        assertEquals("a walk loops", 0, s.getFrame());
        s.setAction(8);
        for (int i = 0; i < 5; i++) {
            s.advance(true);
        }
        assertTrue(s.advance(true));
        assertTrue("an attack holds its end", s.advance(true));
        assertEquals(1, s.getFrame());
    }

    @Test
    public void boxesComeOutInWorldCoordinates() {
        // At (100, 200), action 0 gives one 16 by 24 box at (92, 176), that is 8 pixels left of
        // and 24 above the position. Action 11 gives four boxes right of x 100 when the second
        // argument is 10, and none when it is 2.
        Sprite s = new Sprite(Engine.resources, 44, false);
        s.setPosition(100, 200);
        s.setAction(0);
        int[] out = new int[16];
        assertEquals(1, s.getHitBoxes(out, 0, 0));
        assertArrayEquals(new int[]{92, 176, 16, 24}, new int[]{out[0], out[1], out[2], out[3]});
        s.setAction(11);
        assertEquals(4, s.getHitBoxes(out, 10, 0));
        assertTrue(out[0] > 100);
        assertEquals(0, s.getHitBoxes(out, 2, 0));
    }

    @Test
    public void enemiesCloseInAndShoot() {
        // updateEnemy moves a distant enemy up toward the player. Placed 30 pixels to the player's
        // right with cooldown 0, the enemy fires exactly one shot whose field 5 is 3. A frozen
        // enemy keeps its position.
        Sprite enemy = GameCanvas.findActorByType(36);
        int y = enemy.posY;
        enemy.updateEnemy();
        assertTrue("walks up to the player's side", enemy.posY < y);
        enemy.setPosition(GameCanvas.player.posX + 30, GameCanvas.player.posY);
        enemy.setAction(0);
        enemy.cooldown = 0;
        enemy.updateEnemy();
        int shots = 0;
        for (int i = 0; i < GameCanvas.shots.length; i++) {
            shots += GameCanvas.shots[i][0] > 0 && GameCanvas.shots[i][5] == 3 ? 1 : 0;
        }
        assertEquals(1, shots);
        enemy.frozen = true;
        enemy.setPosition(400, 500);
        enemy.updateEnemy();
        assertEquals(400, enemy.posX);
        for (int[] shot : GameCanvas.shots) {
            shot[0] = 0;
        }
        // With every slot cleared, a shot is added 28 pixels above the player. After one painted
        // frame, its field 0 must be 2 and the player's hp still full.
        Sprite p = GameCanvas.player;
        GameCanvas.addShot(p.posX, p.posY - 28, 2, 6, 2, 0);
        assertEquals("no kind 42 on the stage", null, GameCanvas.findActorByType(42));
        util.RandomUtil.graphics = Engine.overlayGraphics = javax.microedition.lcdui.Image.createImage(240, 320).getGraphics();
        Engine.game.paintGame(util.RandomUtil.graphics);
        assertEquals("a direct shot stops at the player", 2, GameCanvas.shots[0][0]);
        assertEquals(p.maxHp, p.hp);
    }
}
