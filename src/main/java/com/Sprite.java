package com;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import util.RandomUtil;
import view.Camera;

/**
 * An actor or effect: kind, position, health, timers, and an action (blocks of four facings:
 * action % 4 is 0 up, 1 left, 2 down, 3 right) whose frames carry typed boxes.
 */
public final class Sprite {
    /** Shared output of getHitBoxes: x, y, w, h per box. */
    public static final int[] hitBoxes = new int[16];
    /** [facing] = {the facing, its two diagonals} as indices of GameCanvas.DIR_OFFSETS. */
    public static final int[][] directionTable = {{0, 4, 7}, {1, 4, 5}, {2, 5, 6}, {3, 6, 7}};
    private static final int[] UNIT_KINDS = {10, 11, 12, 22, 23, 24};

    public int posX, posY;
    public int hp, maxHp;
    /** Row in GameCanvas.bodyBoxes; -2 until activated, a row no trigger uses. */
    public int slot = -2;
    public int power;
    public boolean isPlayer, active, visible = true, frozen;
    public int cooldown, hurtTimer, resetTimer, inputLock, buffTimer;
    public int pathIndex, speed, startX;
    private final int kind;
    private final ResourceCache res;
    private final ResourceCache.Def def;
    private int action, frame, framePart;

    public Sprite(ResourceCache res, int kind, boolean flag) {
        this.res = res;
        this.kind = kind;
        this.def = res.def(kind);
    }

    /** Takes the kind's stats. */
    public void initialize() {
        maxHp = hp = def.maxHp;
        power = def.power;
        speed = def.speed;
    }

    /** Gives the sprite its row in bodyBoxes. */
    public void activate() {
        slot = GameCanvas.objectCount++;
        active = true;
        updateBounds(slot);
    }

    public void loadAction(int a) {
        res.load(kind);
    }

    public int getKind() {
        return kind;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int a) {
        action = def.loop.length == 0 ? 0 : a % def.loop.length;
        frame = 0;
        framePart = 0;
    }

    public void switchAction(int a) {
        if (a != action) {
            setAction(a);
        }
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int f) {
        frame = def.durations.length == 0 ? 0 : Math.max(0, Math.min(f, def.durations[action].length - 1));
    }

    public int getFramePart() {
        return framePart;
    }

    public void setFramePart(int t) {
        framePart = t;
    }

    /**
     * One tick of the animation; true when the action has finished. A looping action wraps to
     * frame 0, any other holds its last frame and keeps answering true.
     */
    public boolean advance(boolean loop) {
        if (def.durations.length == 0) {
            return true;
        }
        int[] durations = def.durations[action];
        if (++framePart < durations[frame]) {
            return false;
        }
        framePart = 0;
        if (frame < durations.length - 1) {
            frame++;
            return false;
        }
        if (def.loop[action]) {
            frame = 0;
        } else {
            framePart = durations[frame];
        }
        return true;
    }

    public void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    /** Draws the current frame with its anchor at (posX - camX, posY - camY). */
    public void updateView(Graphics g, int camX, int camY) {
        int x = posX - camX - def.width / 2;
        int y = posY - camY - def.height;
        Image img = res.image(kind);
        if (img != null) {
            g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** Writes x, y, w, h in world coordinates of each box of the type in the current frame. */
    public int getHitBoxes(int[] out, int type, int start) {
        int count = 0;
        short[][] boxes = currentBoxes();
        for (int i = 0; i < boxes.length && count * 4 + 3 < out.length; i++) {
            if (boxes[i][0] == type) {
                out[count * 4] = posX + boxes[i][1];
                out[count * 4 + 1] = posY + boxes[i][2];
                out[count * 4 + 2] = boxes[i][3];
                out[count * 4 + 3] = boxes[i][4];
                count++;
            }
        }
        return count;
    }

    private short[][] currentBoxes() {
        return def.boxes.length == 0 ? new short[0][] : def.boxes[action][frame];
    }

    /** Writes {kind, x, y, w, h} of the body box (type 0) into every layer of bodyBoxes at slot. */
    public void updateBounds(int slot) {
        if (slot < 0) {
            return;
        }
        int[] box = new int[4];
        if (getHitBoxes(box, 0, 0) == 0) {
            box = new int[]{posX - def.width / 2, posY - def.height, def.width, def.height};
        }
        for (int layer = 0; layer < GameCanvas.bodyBoxes.length; layer++) {
            short[] row = GameCanvas.bodyBoxes[layer][slot];
            row[0] = (short) kind;
            for (int k = 0; k < 4; k++) {
                row[k + 1] = (short) box[k];
            }
        }
    }

    /** Takes a step back when the body's foot lands on a wall or off the map. */
    public void resolveMove(int oldX, int oldY, boolean a, boolean b) {
        if (Camera.isBlocked(posX - 6, posY - 1) || Camera.isBlocked(posX + 5, posY - 1)
                || Camera.isBlocked(posX - 6, posY - 8) || Camera.isBlocked(posX + 5, posY - 8)) {
            posX = oldX;
            posY = oldY;
        }
    }

    public static boolean isEnemyKind(int kind, boolean flag) {
        return indexOf(GameCanvas.enemyKinds, kind) >= 0;
    }

    public static boolean isUnitKind(int kind, boolean a, boolean b) {
        return indexOf(UNIT_KINDS, kind) >= 0;
    }

    private static int indexOf(int[] kinds, int kind) {
        for (int i = 0; i < kinds.length; i++) {
            if (kinds[i] == kind) {
                return i;
            }
        }
        return -1;
    }

    /** Kind 34, a chest: the player touching it gets a random item in a free skill slot. */
    public void updateObject() {
        Sprite p = GameCanvas.player;
        if (p != null && Math.abs(p.posX - posX) < 16 && Math.abs(p.posY - posY) < 16) {
            int item = RandomUtil.random(0, 6);
            for (int i = 0; i < GameCanvas.skillSlots.length; i++) {
                if (GameCanvas.skillSlots[i] < 0) {
                    GameCanvas.skillSlots[i] = item;
                    break;
                }
            }
            GameCanvas.openBanner(item, false);
            GameCanvas.damageObject(slot, hp, posX, posY, true, false, false);
        }
    }

    /** An enemy goes for the nearest of the player's side and shoots at it in range. */
    public void updateEnemy() {
        if (!frozen) {
            act(GameCanvas.allyKinds, kind == 41 ? 5 : 3);
        }
    }

    /** A unit shoots at the nearest enemy in range. */
    public void updateUnit() {
        if (!frozen) {
            act(GameCanvas.enemyKinds, 4);
        }
    }

    private void act(int[] targets, int shot) {
        int best = -1;
        int bestDist = Integer.MAX_VALUE;
        short[][] rows = GameCanvas.bodyBoxes[0];
        for (int i = 0; i < GameCanvas.objectCount; i++) {
            if (i != slot && indexOf(targets, rows[i][0]) >= 0) {
                int d = Math.abs(rows[i][1] + rows[i][3] / 2 - posX) + Math.abs(rows[i][2] + rows[i][4] - posY);
                if (d < bestDist) {
                    best = i;
                    bestDist = d;
                }
            }
        }
        if (best < 0) {
            return;
        }
        int dx = rows[best][1] + rows[best][3] / 2 - posX;
        int dy = rows[best][2] + rows[best][4] - posY;
        int facing = Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? 1 : 3) : (dy < 0 ? 0 : 2);
        if (bestDist <= def.range) {
            if (cooldown == 0 && action < 8) {
                GameCanvas.arrowDamage = power;
                GameCanvas.hitSoundId = power;
                GameCanvas.addShot(posX, posY - def.height / 2, facing, shot, shot >= 5 ? facing : best, 0);
                cooldown = 40;
                setAction(8 + facing);
            }
        } else if (speed > 0 && action < 8) {
            int oldX = posX;
            int oldY = posY;
            posX += GameCanvas.DIR_OFFSETS[facing][0] * speed;
            posY += GameCanvas.DIR_OFFSETS[facing][1] * speed;
            resolveMove(oldX, oldY, true, false);
            switchAction(4 + facing);
        }
        updateBounds(slot);
    }
}
