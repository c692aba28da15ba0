/*
 * Checks that command 8 lasts for its argument's number of updateCommand calls. With 3, it is not
 * done after two calls and is done after the third, with waitTimer back at 0. The args helper
 * packs autoboxed values into the Vector that executeCommand takes.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class CommandTest {
    private static Vector args(Object... values) {
        Vector v = new Vector();
        for (int i = 0; i < values.length; i++) {
            v.addElement(values[i]);
        }
        return v;
    }

    @Test
    public void timedWaitEndsOnItsFrame() throws Exception {
        GameCanvas canvas = Phone.game();
        canvas.executeCommand((short) 8, args(3));
        assertFalse(canvas.isCommandDone());
        canvas.updateCommand();
        canvas.updateCommand();
        assertFalse(canvas.isCommandDone());
        canvas.updateCommand();
        assertTrue(canvas.isCommandDone());
        assertEquals(0, GameCanvas.waitTimer);
    }
}
