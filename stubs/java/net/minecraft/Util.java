// Stand-in for Minecraft's Util: the platform's file opener.
package net.minecraft;

import java.io.File;

public final class Util {
    private Util() {
    }

    public static OS getPlatform() {
        return OS.LINUX;
    }

    public enum OS {
        LINUX;

        /** The stand-in host opens no desktop file browser. */
        public void openFile(File file) {
        }
    }
}
