/*
 * Holds one permission-name constant, C2D_MESSAGE, nested in a permission class.
 */
package com.briviria.apcp;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.samplestudio.samplegame.permission.C2D_MESSAGE";
    }
}
