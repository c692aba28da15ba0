/*
 * Keeps the loaded scripts in a Vector and at most one running script, which update advances each
 * frame until it reports done. attach must supply the canvas before call can start anything, and
 * reset drops the scripts, the running one and the canvas and zeroes vars, so attach is needed
 * again after it. call tries the scripts in load order, and the first one whose activate accepts
 * the trigger wins. A script without repeat leaves the list as it starts, so it fires at most once
 * per load.
 */
package script;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import com.GameCanvas;

/** Loads the stage's scripts, starts the one a trigger activates and drives it each frame. */
public final class ScriptHost {
    /**
     * Shared script variables; reset zeroes all 32.
     */
    public static int[] vars = new int[32];
    private static Vector scripts = new Vector();
    private static Script running;
    private static GameCanvas canvas;

    public static void attach(GameCanvas c) {
        canvas = c;
    }

    public static void reset() {
        for (int i = 0; i < scripts.size(); i++) {
            ((Script) scripts.elementAt(i)).release();
        }
        scripts.removeAllElements();
        running = null;
        canvas = null;
        for (int i = 0; i < vars.length; i++) {
            vars[i] = 0;
        }
    }

    /** Loads /res/script/sc_<id>.bin for each id not loaded yet; a script's serial is its id. */
    public static void load(byte[] ids, boolean flag) {
        for (int i = 0; i < ids.length; i++) {
            // Ids already loaded are skipped, so loading a stage's list twice adds no duplicates.
            if (find(ids[i]) != null) {
                continue;
            }
            try {
                InputStream in = GameCanvas.openResource(ScriptHost.class, "/res/script/sc_" + ids[i] + ".bin");
                // A missing file just skips that id.
                if (in == null) {
                    continue;
                }
                DataInputStream dis = new DataInputStream(in);
                Script.counter = ids[i];
                Script script = new Script();
                script.load(dis);
                dis.close();
                scripts.addElement(script);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Script find(int serial) {
        for (int i = 0; i < scripts.size(); i++) {
            Script script = (Script) scripts.elementAt(i);
            if (script.serial == serial) {
                return script;
            }
        }
        return null;
    }

    public static boolean isRunning() {
        return running != null;
    }

    /** The first script that trigger id activates becomes the running one. */
    public static boolean call(int id, Vector params) {
        if (canvas == null) {
            return false;
        }
        for (int i = 0; i < scripts.size(); i++) {
            Script script = (Script) scripts.elementAt(i);
            if (script.activate(canvas, id, params)) {
                // Replaces running even if another script is still midway.
                running = script;
                if (!script.repeat) {
                    scripts.removeElementAt(i);
                }
                return true;
            }
        }
        return false;
    }

    /** One frame of the running script. */
    public static void update() {
        // Cleared once advance reports done; until then the same script advances every frame.
        if (running != null && running.advance(canvas)) {
            running = null;
        }
    }
}
