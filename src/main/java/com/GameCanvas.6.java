package com;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import util.Updatable;

public final class GameCanvas extends Canvas implements Updatable, Runnable {
    public static final String[] labels;
    public static final int[] cellSizes;
    private static String[] obfuscatedStrings;
    private int decodedCount;
    private int frameDelay;
    private Image bannerImage;
    private long durationMs;
    private static long elapsedMs;
    private static MIDlet midlet;
    private static byte[] data;
    private static int cacheIndex;
    private byte fillValue;
    private final byte[] lookupTable;
    private int rc4IndexI;
    private int rc4IndexJ;
    private int hashH0;
    private int hashH1;
    private int hashH2;
    private int bitBuffer;
    private int bitCount;
    private long bitTotal;
    private int bufferOffset;
    private byte[] block;
    private int[] chunkOffsets;
    public static int cameraY;
    private static int checkValue8 = 318171201;
    private static long checkValue9 = 19526;
    private static long checkValue15 = -2125584492;

    private void tick() {}

    public GameCanvas(MIDlet display) {
        decodedCount = 0;
        fillValue = 2;
        lookupTable = new byte[256];
        frameDelay = 64;
        durationMs = 2048L;
        // elapsedMs is static, so each new canvas restarts the splash timing.
        elapsedMs = 0L;
        midlet = display;
        loadResources();
        setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    public void run() {
        // The loop only advances while the canvas is shown. elapsedMs counts frames rather than
        // wall time: 2048 / 64 = 32 frames, whatever the device speed. It always ends at exactly
        // 2048.
        while (elapsedMs < durationMs) {
            if (isShown()) {
                long frameStart = System.currentTimeMillis();
                tick();
                repaint();
                serviceRepaints();
                int elapsed = (int) (System.currentTimeMillis() - frameStart);
                if (elapsed < frameDelay) {
                    try {
                        Thread.sleep(frameDelay - elapsed);
                    } catch (Exception ignored) {}
                    elapsedMs += frameDelay;
                } else {
                    elapsedMs += frameDelay;
                }
            }
        }
        // Once markReady has run, paint stops drawing and getCurrentDisplayable stops returning
        // null. Any exception from startGame is swallowed.
        markReady();
        try {
            startGame();
        } catch (Exception ignored) {}
    }

    public void startGame() throws Exception {
        ((MainMidlet) midlet).prepareGame();
        ((MainMidlet) midlet).launchGame();
    }

    public void startThread() {
        new Thread(this).start();
    }

    /**
     * Nothing is drawn once markReady has run. Until then each frame decodes one of the 20
     * strings, so the 32 splash frames cover all 20.
     */
    public void paint(Graphics g) {
        if (cacheIndex >= 1) {
            return;
        }
        // Decode one string per frame while the splash is shown
        if (decodedCount < 20) {
            obfuscatedStrings[decodedCount] = decodeText(obfuscatedStrings[decodedCount]);
            decodedCount++;
        }
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        if (bannerImage != null) {
            g.drawImage(bannerImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    // SHA-1 compression of one 64-byte block
    private void processBlock(byte[] data, int offset) {
        int[] w = chunkOffsets;
        int i = 0;
        while (i < 16) {
            w[i] = ((data[offset] & 0xFF) << 24)
                    | ((data[offset + 1] & 0xFF) << 16)
                    | ((data[offset + 2] & 0xFF) << 8)
                    | (data[offset + 3] & 0xFF);
            i++;
            offset += 4;
        }
        for (i = 16; i < 80; i++) {
            int val = w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16];
            w[i] = (val << 1) | (val >>> 31);
        }
        int a = hashH0;
        int b = hashH1;
        int c = hashH2;
        int d = bitBuffer;
        int e = bitCount;
        for (i = 0; i < 20; i++) {
            int a2 = (a << 5) | (a >>> 27);
            int b2 = (b & c) | (~b & d);
            e += a2 + b2 + w[i] + 0x5A827999;
            b = (b << 30) | (b >>> 2);
            int t = a;
            a = e;
            e = d;
            d = c;
            c = b;
            b = t;
        }
        for (; i < 40; i++) {
            int a2 = (a << 5) | (a >>> 27);
            int b2 = b ^ c ^ d;
            e += a2 + b2 + w[i] + 0x6ED9EBA1;
            b = (b << 30) | (b >>> 2);
            int t = a;
            a = e;
            e = d;
            d = c;
            c = b;
            b = t;
        }
        for (; i < 60; i++) {
            int a2 = (a << 5) | (a >>> 27);
            int b2 = (b & c) | (b & d) | (c & d);
            // Subtracting 0x70E44324 adds the SHA-1 constant 0x8F1BBCDC, which does not fit a
            // positive int literal. The same applies to 0xCA62C1D6 in the last round.
            e += a2 + b2 + w[i] - 0x70E44324;
            b = (b << 30) | (b >>> 2);
            int t = a;
            a = e;
            e = d;
            d = c;
            c = b;
            b = t;
        }
        for (; i < 80; i++) {
            int a2 = (a << 5) | (a >>> 27);
            int b2 = b ^ c ^ d;
            e += a2 + b2 + w[i] - 0x359D3E2A;
            b = (b << 30) | (b >>> 2);
            int t = a;
            a = e;
            e = d;
            d = c;
            c = b;
            b = t;
        }
        hashH0 += a;
        hashH1 += b;
        hashH2 += c;
        bitBuffer += d;
        bitCount += e;
        bitTotal += 512L;
    }

    private final void finishDigest(byte[] out, int offset) {
        if (block != null) {
            int len = bufferOffset;
            // The bit count is taken before the 0x80 byte is added. If that byte leaves no room
            // for the 8-byte length (len > 56), an extra zero-filled block is processed. For
            // example, 23 bytes give 184 bits, padding at 23 to 55, and one final block.
            long totalBits = bitTotal + ((long) len << 3);
            block[len++] = (byte) 0x80;
            if (len > 56) {
                while (len < 64) {
                    block[len++] = 0;
                }
                processBlock(block, 0);
                len = 0;
            }
            while (len < 56) {
                block[len++] = 0;
            }
            writeIntBigEndian(block, 56, (int) (totalBits >> 32));
            writeIntBigEndian(block, 60, (int) totalBits);
            processBlock(block, 0);
            // Clearing block means a later call only rewrites the finished five-word state.
            block = null;
            chunkOffsets = null;
        }
        writeIntBigEndian(out, offset, hashH0);
        writeIntBigEndian(out, offset + 4, hashH1);
        writeIntBigEndian(out, offset + 8, hashH2);
        writeIntBigEndian(out, offset + 12, bitBuffer);
        writeIntBigEndian(out, offset + 16, bitCount);
    }

    private final byte[] digest() {
        byte[] result = new byte[20];
        finishDigest(result, 0);
        return result;
    }

    private final void update(byte[] data, int offset, int length) {
        if (bufferOffset > 0) {
            int remaining = 64 - bufferOffset;
            if (length >= remaining) {
                System.arraycopy(data, offset, block, bufferOffset, remaining);
                processBlock(block, 0);
                bufferOffset = 0;
                offset += remaining;
                length -= remaining;
            }
        }
        // An unaligned head first tops up the buffered partial block. Whole blocks are then hashed
        // straight from the caller's array, and the tail waits in block. Both block and the
        // 80-entry chunkOffsets must already be allocated.
        while (length >= 64) {
            processBlock(data, offset);
            offset += 64;
            length -= 64;
        }
        System.arraycopy(data, offset, block, bufferOffset, length);
        bufferOffset += length;
    }

    public static Displayable getCurrentDisplayable() {
        if (Display.getDisplay(midlet).getCurrent() == null) {
            return null;
        }
        if (cacheIndex < 1) {
            return null;
        }
        return Display.getDisplay(midlet).getCurrent();
    }

    private void markReady() {
        cacheIndex++;
    }

    private static int readInt(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24)
                | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8)
                | (data[offset + 3] & 0xFF);
    }

    // Input layout: version byte, 7 salt bytes, then the stream-ciphered payload
    // (length, marker, content) followed by a 20-byte SHA-1 check value.
    private byte[] decrypt(byte[] key, byte[] input) {
        // The minimum of 36 is 8 header bytes, plus 8 bytes of length and marker, plus the 20-byte
        // check value. That leaves length - 36 content bytes.
        int length = input.length;
        if (length < 36 || input[0] != fillValue) {
            throw new IllegalArgumentException();
        }

        resetDigest();
        update(input, 1, 7);
        update(key, 0, key.length);
        initRc4Key(digest());

        byte[] buffer = new byte[length - 8];
        rc4Transform(input, 8, buffer, 0, length - 8);

        resetDigest();
        update(input, 0, 8);
        // The check value covers the 8 header bytes and the deciphered bytes before the last 20.
        // Those last 20 sit at buffer offset length - 28.
        update(buffer, 0, length - 28);
        byte[] expected = digest();

        for (int i = 0; i < 20; i++) {
            if (expected[i] != buffer[length - 28 + i]) {
                throw new IllegalArgumentException();
            }
        }

        int originalLength = readInt(buffer, 0);
        int magic = readInt(buffer, 4);
        byte[] result = new byte[originalLength];

        // The content is accepted only when the marker word is all ones.
        if (magic == 0xFFFFFFFF) {
            System.arraycopy(buffer, 8, result, 0, length - 36);
        } else {
            throw new IllegalArgumentException();
        }
        return result;
    }

    private byte[] loadKey() {
        try {
            // The two decoded halves must each yield at least 8 bytes. Any failure returns null,
            // and loadResources then shuts the MIDlet down.
            byte[] combined = new byte[16];
            byte[] part1 = decodeText("52h5c>21").getBytes();
            System.arraycopy(part1, 0, combined, 0, 8);
            byte[] part2 = decodeText("4:62bea?").getBytes();
            System.arraycopy(part2, 0, combined, 8, 8);
            return decrypt(combined, data);
        } catch (Exception e) {
            return null;
        }
    }

    private void loadResources() {
        try {
            data = loadKey();
            int offset = 0;
            // The first 80 bytes hold 20 big-endian ints, kept as decimal strings. The image data
            // starts right after them at offset 80.
            for (int i = 0; i < obfuscatedStrings.length; i++) {
                int value = ((data[offset] & 0xFF) << 24)
                        | ((data[offset + 1] & 0xFF) << 16)
                        | ((data[offset + 2] & 0xFF) << 8)
                        | (data[offset + 3] & 0xFF);
                obfuscatedStrings[i] = "" + value;
                offset += 4;
            }
            bannerImage = Image.createImage(data, 80, data.length - 80);
            data = null;
            if (bannerImage == null) {
                midlet.notifyDestroyed();
            }
        } catch (Exception e) {
            data = null;
            midlet.notifyDestroyed();
        }
    }

    private static final void DrawEffect(Graphics g, String text, int x, int y) {
        g.setColor(0);
        // Anchor 20 is TOP | LEFT. The four black copies offset by one pixel form an outline under
        // the white text.
        g.drawString(text, x, y - 1, 20);
        g.drawString(text, x - 1, y, 20);
        g.drawString(text, x + 1, y, 20);
        g.drawString(text, x, y + 1, 20);
        g.setColor(0xFFFFFF);
        g.drawString(text, x, y, 20);
    }

    public static boolean isCheck9Failed() {
        // The stored values were taken with elapsedMs subtracted. These checks therefore only
        // match after the splash loop has brought elapsedMs to 2048.
        return checkValue9 != hashString(obfuscatedStrings[9]) - elapsedMs;
    }

    public static boolean isCheck15Failed() {
        return checkValue15 != hashString(obfuscatedStrings[15]) - elapsedMs;
    }

    public static boolean isCheck8Failed() {
        return checkValue8 != hashString(obfuscatedStrings[8]) - elapsedMs;
    }
}
