/*
 * Reports the SDK's fixed name and version, plus a ready flag that boot sets once the init answer
 * has been parsed and handed on.
 */
package com.briviria.apcp.core;

public final class SdkInfo {
    private static volatile boolean ready = false;

    public static String getName() {
        return "APCPromo Android";
    }

    public static String getVersion() {
        return "1.0";
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Set from the boot thread, read from the game's thread.
     */
    public static void setReady(boolean value) {
        ready = value;
    }
}
