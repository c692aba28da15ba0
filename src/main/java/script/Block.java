package script;

import java.io.DataInputStream;
import java.io.IOException;

import com.GameCanvas;

/** Commands run one after another across frames: each executed once, then updated until done. */
public final class Block {
    private Step[] steps = new Step[0];
    private int index;
    private boolean started;

    /** short count; count x Step. */
    public void load(DataInputStream dis) throws IOException {
        steps = new Step[dis.readShort()];
        for (int i = 0; i < steps.length; i++) {
            steps[i] = new Step((byte) 1);
            steps[i].load(dis);
        }
    }

    public void release() {
        for (int i = 0; i < steps.length; i++) {
            steps[i].release();
        }
        steps = new Step[0];
        index = 0;
    }

    /** True once the last command is done; false while one is still running. */
    public boolean run(GameCanvas canvas) {
        while (index < steps.length) {
            if (!started) {
                started = true;
                canvas.executeCommand(steps[index].id, steps[index].parameters);
            } else {
                canvas.updateCommand();
            }
            if (!canvas.isCommandDone()) {
                return false;
            }
            started = false;
            index++;
        }
        index = 0;
        return true;
    }
}
