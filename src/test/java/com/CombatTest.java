/*
 * Exercises combat on stage 0 through the GameCanvas statics: damage and removal of actor rows,
 * melee and item effects, the player's death and revival, weapon levels raised by kills, the
 * banner animation, and winning or losing a stage. Before each test, setUp prepares the game and
 * restarts stage 0. It then clears the buff timer, the input lock and both key masks, so no
 * earlier test leaves a shield or a held key behind. The helpers paint frames onto an offscreen
 * 240x320 image and move a chosen actor next to the player, because lightning, the storm and the
 * banner are checked only after painting.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/** Damage, the player's death and revival, items, banners and the end of a stage. */
public class CombatTest {
    private Sprite player;

    @Before
    public void setUp() throws Exception {
        Phone.game();
        Engine.startLevel(0);
        player = GameCanvas.player;
        player.buffTimer = 0;
        GameCanvas.inputLocked = false;
        Engine.keyState = Engine.keyPressed = 0;
    }

    /**
     * Each frame takes a fresh Graphics from the same image and stores it in both
     * RandomUtil.graphics and Engine.overlayGraphics before paintGame, as the frames helper in
     * ScriptTest does.
     */
    private static void paint(int frames) {
        Image screen = Image.createImage(240, 320);
        for (int i = 0; i < frames; i++) {
            util.RandomUtil.graphics = Engine.overlayGraphics = screen.getGraphics();
            Engine.game.paintGame(util.RandomUtil.graphics);
        }
    }

    /**
     * Takes the first actor of the given kind, places it at (dx, dy) from the player and refreshes
     * its body-box row for the new spot. It throws if no actor of that kind is left on the stage.
     */
    private static Sprite near(int kind, int dx, int dy) {
        Sprite enemy = GameCanvas.findActorByType(kind);
        enemy.setPosition(GameCanvas.player.posX + dx, GameCanvas.player.posY + dy);
        enemy.updateBounds(enemy.slot);
        return enemy;
    }

    @Test
    public void aKillRemovesTheActorAndItsRow() {
        Sprite enemy = GameCanvas.findActorByType(36);
        int row = enemy.slot;
        Sprite next = GameCanvas.actorAt(row + 1);
        int rows = GameCanvas.objectCount;
        // A hit of 10 leaves 20 hp and keeps the row count, so this actor starts at 30 hp; the
        // melee test relies on that start.
        GameCanvas.damageObject(row, 10, 0, 0, true, false, true);
        assertEquals(20, enemy.hp);
        assertEquals(rows, GameCanvas.objectCount);
        // Passing minus maxHp must remove the actor. The following actor must then move down into
        // the freed row, with its slot and bodyBoxes[0][row][0] kind updated, so that the rows
        // stay packed.
        GameCanvas.damageObject(row, -enemy.maxHp, 0, 0, true, false, true);
        assertEquals(rows - 1, GameCanvas.objectCount);
        assertNull(GameCanvas.findActorByType(36));
        assertEquals(next, GameCanvas.actorAt(row));
        assertEquals(row, next.slot);
        assertEquals(next.getKind(), GameCanvas.bodyBoxes[0][row][0]);
    }

    @Test
    public void meleeAndFlashBombKillWhatTheyReach() {
        near(36, 0, -30);
        player.setAction(0);
        // The kind-36 actor is 30 pixels above the player with action 0 set, so castAttack must
        // take 10 * attackPower / 10 from its 30 hp; for example, attackPower 12 leaves 18.
        GameCanvas.castAttack(0, 4, -1);
        assertEquals(30 - 10 * GameCanvas.attackPower / 10, GameCanvas.findActorByType(36).hp);
        near(37, 20, 20);
        // Item 0 sets flashPending. A single update must clear it and kill both nearby actors, the
        // one of kind 36 and the one of kind 37.
        GameCanvas.useItem(0);
        Engine.game.update();
        assertFalse(GameCanvas.flashPending);
        assertNull(GameCanvas.findActorByType(36));
        assertNull(GameCanvas.findActorByType(37));
    }

    @Test
    public void deathWithALifeRevivesThePlayer() {
        // A hit equal to the player's maxHp while lives remain sets playerDown. Up to 100 updates
        // run until the revival, after which lives reads 2, banner 9 shows, hp is full and
        // buffTimer is positive.
        GameCanvas.hitPlayer(player.slot, 1, false, player.maxHp);
        assertTrue(GameCanvas.playerDown);
        for (int i = 0; i < 100 && GameCanvas.playerDown; i++) {
            Engine.game.update();
        }
        assertFalse(GameCanvas.playerDown);
        assertEquals(2, GameCanvas.lives);
        assertEquals(9, GameCanvas.bannerType);
        assertEquals(player.maxHp, player.hp);
        assertTrue("a shield after the revival", player.buffTimer > 0);
    }

    @Test
    public void itemsDoWhatTheirNamesSay() {
        // Item 1 refills hp to maxHp. Item 4 doubles power until boostTimer runs out, so setting
        // the timer to 1 makes the next update restore the original power.
        player.hp = 10;
        GameCanvas.useItem(1);
        assertEquals(player.maxHp, player.hp);
        int power = player.power;
        GameCanvas.useItem(4);
        assertEquals(power * 2, player.power);
        GameCanvas.boostTimer = 1;
        Engine.game.update();
        assertEquals(power, player.power);
        // After item 5, a 50-point hit must leave hp at maxHp.
        GameCanvas.useItem(5);
        GameCanvas.hitPlayer(player.slot, 1, false, 50);
        assertEquals(player.maxHp, player.hp);
        Sprite enemy = near(36, 0, -60);
        // Items 2 and 3 are checked after one painted frame each. Item 3 must also reach an actor
        // that sits 40 pixels off on both axes.
        GameCanvas.useItem(2);
        paint(1);
        assertTrue("lightning strikes", enemy.hp < enemy.maxHp);
        Sprite other = near(37, 40, 40);
        GameCanvas.useItem(3);
        paint(1);
        assertTrue("the storm reaches every enemy in view", other.hp < other.maxHp);
        // Item 6 opens banner 11. A fresh boost is then checked to end when stage 1 starts.
        GameCanvas.useItem(6);
        assertEquals(11, GameCanvas.bannerType);
        GameCanvas.useItem(4);
        Engine.startLevel(1);
        assertEquals("the boost ends with its stage", power, player.power);
    }

    @Test
    public void killsRaiseTheCannonToTwoShots() {
        // Resets the cannon's level and progress. Each loop spawns a kind-36 actor at (300, 300)
        // and kills it through the last row. The first kill passes false as the final flag and is
        // not counted, so three counted kills leave level 0. The fourth counted kill, on the
        // stage's own actor, raises the level to 1, resets progress, sets levelUpFrame to 1 and
        // sets attackPower from weaponStats[1].
        GameCanvas.weaponLevels[0] = GameCanvas.weaponProgress[0] = 0;
        for (int kill = 0; kill < 4; kill++) {
            GameCanvas.spawnUnit(36, true, 2, 0, 300, 300, 0, false);
            GameCanvas.damageObject(GameCanvas.objectCount - 1, 9999, 0, 0, true, false, kill > 0);
        }
        assertEquals("three kills by the player", 0, GameCanvas.weaponLevels[0]);
        GameCanvas.damageObject(GameCanvas.findActorByType(36).slot, 9999, 0, 0, true, false, true);
        assertEquals(1, GameCanvas.weaponLevels[0]);
        assertEquals(0, GameCanvas.weaponProgress[0]);
        assertEquals("the new pip", 1, GameCanvas.levelUpFrame);
        assertEquals(GameCanvas.weaponStats[1][0][0], GameCanvas.attackPower);
        // Clears every shot slot. One press of -5 with autoAttack off must then fill exactly two
        // slots whose field 0 is above zero and whose field 5 is 0.
        int shots = 0;
        for (int[] shot : GameCanvas.shots) {
            shot[0] = 0;
        }
        Engine.keyPressed = Engine.keyMask(-5);
        GameCanvas.autoAttack = false;
        GameCanvas.handleInput();
        for (int i = 0; i < GameCanvas.shots.length; i++) {
            shots += GameCanvas.shots[i][0] > 0 && GameCanvas.shots[i][5] == 0 ? 1 : 0;
        }
        assertEquals(2, shots);
    }

    @Test
    public void bannerOpensHoldsAndCloses() {
        // Banner 10 reaches height 42 within 5 painted frames, still holds 42 after 15, and is
        // back to 0 after 35 frames in total.
        GameCanvas.openBanner(10, false);
        paint(5);
        assertEquals(42, GameCanvas.bannerHeight);
        paint(10);
        assertEquals(42, GameCanvas.bannerHeight);
        paint(20);
        assertEquals(0, GameCanvas.bannerHeight);
    }

    @Test
    public void aWonStageOpensTheNextAndALostOneDoesNot() {
        // Command 7 wins stage 0. After 30 painted frames and two updates the state must be 3,
        // level 1 unlocked and points equal to levelPoints[0]. loadRecord then reads the same
        // points back, which shows that winning saved the record.
        Engine.unlockedLevel = 0;
        Engine.points = 0;
        Engine.game.executeCommand((short) 7, null);
        paint(30);
        Engine.game.update();
        Engine.game.update();
        assertEquals(3, Engine.state);
        assertEquals(1, Engine.unlockedLevel);
        assertEquals(Engine.levelPoints[0], Engine.points);
        Engine.startLevel(0);
        Engine.points = 0;
        Engine.loadRecord();
        assertEquals(Engine.levelPoints[0], Engine.points);
        // Item 6 loses the replayed stage: the state is 3 again, but inGame is false and
        // unlockedLevel stays 1.
        GameCanvas.useItem(6);
        paint(30);
        Engine.game.update();
        Engine.game.update();
        assertEquals(3, Engine.state);
        assertFalse(Engine.inGame);
        assertEquals(1, Engine.unlockedLevel);
    }
}
