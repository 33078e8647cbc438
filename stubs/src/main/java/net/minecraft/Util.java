// Stand-in for Minecraft's Util: the platform's file opener, which logs what the system file browser would be asked to open.
package net.minecraft;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Util {
    private static final Logger LOGGER = LoggerFactory.getLogger(Util.class);

    private Util() {
    }

    public static OS getPlatform() {
        return OS.UNKNOWN;
    }

    public enum OS {
        UNKNOWN;

        /** There is no desktop here to hand the file to. */
        public void openFile(File file) {
            LOGGER.info("Opening {} in the system file browser", file.toURI());
        }
    }
}
