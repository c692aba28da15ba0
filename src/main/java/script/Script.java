/*
 * Holds one scripted trigger read from a binary stream: a repeat flag, condition steps and action
 * steps, plus blocks of steps that are loaded separately by serial. activate matches a trigger id
 * and parameter list against the conditions, checks the actions through the canvas, requests
 * missing blocks and sets the shared cursor to 0. advance then runs blocks from that cursor until
 * one is not done yet, keeping its position for the next call, and frees the blocks once all have
 * run. Because the cursor is static, only one block run is tracked at a time.
 */
package script;

import com.GameCanvas;
import java.io.DataInputStream;
import java.util.Vector;
import util.Updatable;

public final class Script implements Updatable {

	public boolean repeat = false;

	public Step[] conditions = null;

	public Step[] actions = null;
	
	public Block[] blocks = null;
	
	/**
	 * Taken from counter in load; names the external block file and the block request.
	 */
	public short serial = 0;

	public static short counter = 0;
	
	/**
	 * Index of the next block to run, shared by all scripts; -1 means no run is pending.
	 */
	private static int cursor = -1;

	/**
	 * Reads the repeat flag, a short count and that many conditions (type 0), then a short count
	 * and that many actions (type 1).
	 */
	public final void load(DataInputStream dis) throws Exception {
		this.serial = counter;
		++counter;
		int i = 0;
		
		this.repeat = dis.readBoolean();

		int count = dis.readShort();
		this.conditions = new Step[count];
		for(i = 0; i < count; ++i) {
			this.conditions[i] = new Step((byte)0);
			this.conditions[i].load(dis);
		}

		count = dis.readShort();
		this.actions = new Step[count];
		for(i = 0; i < count; ++i) {
			this.actions[i] = new Step((byte)1);
			this.actions[i].load(dis);
		}
	}
	
	/**
	 * With external blocks, data comes from /res/script/te_<serial>.bin instead of the argument,
	 * so serial 7 reads te_7.bin. Exceptions are swallowed, leaving blocks null or with null
	 * entries past the failure.
	 */
	final void loadBlocks(DataInputStream dis) {
		try {
			if(Config.externalBlocks) {
				StringBuffer buffer = new StringBuffer("/res/script/te_");
				buffer.append(this.serial).append(".bin");
				// Should opening fail, the caller's stream is not the one closed below.
				dis = null;
				dis = new DataInputStream(GameCanvas.openResource(Script.class, buffer.toString()));
			}

			int i = 0;
			int count = dis.readShort();
			this.blocks = new Block[count];
			for(i = 0; i < count; ++i) {
				this.blocks[i] = new Block();
				this.blocks[i].load(dis);
			}
		} catch(Exception ex) {
			// ignore
		} finally {
			// Only the stream opened here is closed; the caller's stream stays open.
			if(Config.externalBlocks && dis != null) {
				try {
					dis.close();
				} catch(Exception ex) {
					// ignore
				}
			}
		}
	}
	
	public final void releaseBlocks() {
		if(this.blocks != null) {
			for(int i = 0 ; i < this.blocks.length ; ++i) {
				if(this.blocks[i] != null) {
					this.blocks[i].release();
					this.blocks[i] = null;
				}
			}
			this.blocks = null;
		}
	}
	
	public final void release() {
		if(this.conditions != null) {
			for(int i = 0 ; i < this.conditions.length ; ++i) {
				if(this.conditions[i] != null) {
					this.conditions[i].release();
					this.conditions[i] = null;
				}
			}
			this.conditions = null;
		}
		
		if(this.actions != null) {
			for(int i = 0 ; i < this.actions.length ; ++i) {
				if(this.actions[i] != null) {
					this.actions[i].release();
					this.actions[i] = null;
				}
			}
			this.actions = null;
		}

		if(this.blocks != null) {
			for(int i = 0 ; i < this.blocks.length ; ++i) {
				if(this.blocks[i] != null) {
					this.blocks[i].release();
					this.blocks[i] = null;
				}
			}
			this.blocks = null;
		}
	}
	
	/** Indica se o script terminou */
	public final boolean advance(GameCanvas canvas) {
		// run action blocks
		if(Script.cursor >= 0 && this.blocks != null && Script.cursor < this.blocks.length && this.blocks[Script.cursor] != null) {
			// A block returning false is not done yet, so the cursor stays on it for the next
			// call.
			if(!this.blocks[Script.cursor].run(canvas)) {
				return false;
			} else {
				Script.cursor++;

				// Later blocks run in the same call until one is not done; null entries are
				// skipped.
				for(int i = Script.cursor ; i < this.blocks.length ; ++i) {
					if(this.blocks[i] != null) {
						if(!this.blocks[i].run(canvas)) {
							Script.cursor = i;
							return false;
						}
					}
				}
				
				Script.cursor = -1;
				this.releaseBlocks();
			}
		} else {
			// With no valid block at the cursor, the script counts as finished.
			Script.cursor = -1;
		}
		
		return true;
	}
	
	/**
	 * @return Indica se o script foi ativado.
	 */
	public final boolean activate(GameCanvas canvas, int id, Vector parameters) {
		// Rejects ids outside Config.triggerParams and lists whose length differs from that id's
		// expected count.
		if(parameters == null || id < 0 || id >= Config.triggerParams.length || parameters.size() != Config.triggerParams[id].length)
			return false;

		boolean activate = false;
		Step condition;

		// A condition matches only when every parameter is equal; one with zero parameters matches
		// on its id.
		for(int j = 0 , i = 0 ; i < this.conditions.length ; ++i) {
			condition = this.conditions[i];
			if(condition.id == id && condition.parameters != null && condition.parameters.size() == parameters.size()) {
				j = 0;
				// With [a,b] against [a,c], j=0 matches and j=1 breaks, so activate stays false;
				// only reaching the last index sets it.
				activate = parameters.size() == 0;
				for(; j < parameters.size(); ++j) {
					if(!condition.parameters.elementAt(j).equals(parameters.elementAt(j)))
						break;
					
					if(j == parameters.size() - 1) {
						activate = true;
					}
				}
				
				if(activate)
					break;
			}
		}
		
		if(!activate)
			return false;
		
		// Attempts to run the actions
		if(!runSteps(canvas, this.actions)) {
			return false;
		} else {
			if(this.blocks == null) { // blocks of steps not loaded yet
				// The serial is narrowed to a byte for the request.
				Config.requestBlocks(new byte[] { (byte)this.serial }, false);
			}

			Script.cursor = 0;
			return true;
		}
	}

	/**
	 * @return Indica se todos os passos foram executados com sucesso
	 */
	public static final boolean runSteps(GameCanvas canvas, Step[] steps) {
		// A null canvas or step array fails; an empty array succeeds.
		if(canvas == null || steps == null)
			return false;

		Step step;
		for(int i = 0 ; i < steps.length ; ++i) {
			step = steps[i];
			if(!canvas.checkCondition(step.id, step.parameters))
				return false;
		}
		
		return true;
	}
	
}
