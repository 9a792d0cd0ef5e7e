/*
 * Holds string constants naming the two custom permissions declared under the com.brarator.appx
 * package.
 */
package com.brarator.appx;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brarator.appx.permission.C2D_MESSAGE";

        public static final String JPUSH_MESSAGE = "com.brarator.appx.permission.JPUSH_MESSAGE";
    }
}
