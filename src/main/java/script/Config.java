package script;

/** How scripts are found and triggered. */
public final class Config {
    /** Blocks come from /res/script/te_<serial>.bin. */
    public static boolean externalBlocks = true;
    /**
     * Parameters of each trigger: 0 the stage start (stage), 1 the stage state (stage, enemies
     * left, 0).
     */
    public static byte[][] triggerParams = {{0}, {0, 0, 0}};

    /** Loads the blocks of the scripts with these serials. */
    public static void requestBlocks(byte[] serials, boolean flag) {
        for (int i = 0; i < serials.length; i++) {
            Script script = ScriptHost.find(serials[i]);
            if (script != null) {
                script.loadBlocks(null);
            }
        }
    }
}
