package script;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/** A condition (type 0: id is the trigger) or a command (type 1: id is the command). */
public final class Step {
    public final byte type;
    public short id;
    /** Integer numbers and String texts. */
    public Vector parameters;

    public Step(byte type) {
        this.type = type;
    }

    /** short id; byte count; count x (byte tag; 0: int, 1: UTF text). */
    public void load(DataInputStream dis) throws IOException {
        id = dis.readShort();
        int count = dis.readByte();
        parameters = new Vector(count);
        for (int i = 0; i < count; i++) {
            if (dis.readByte() == 0) {
                parameters.addElement(new Integer(dis.readInt()));
            } else {
                parameters.addElement(dis.readUTF());
            }
        }
    }

    public void release() {
        parameters = null;
    }
}
