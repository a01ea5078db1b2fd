// Stand-in for the changeskin library (com.zhy.changeskin), which no registry serves. The app calls it with no
// context, registers no activity for skinning and keeps its night-mode switch in its own SettingsManager, so the
// stand-in only holds the current skin name ("" is the default skin) for the process.
package com.zhy.changeskin;

public class SkinManager {
    private static final SkinManager INSTANCE = new SkinManager();
    private String skin = "";

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void changeSkin(String suffix) {
        skin = suffix;
    }

    public void removeAnySkin() {
        skin = "";
    }
}
