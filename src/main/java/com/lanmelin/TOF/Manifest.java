/*
 * Exposes the package's two custom permission names as string constants for code that checks or
 * requests them.
 */
package com.lanmelin.TOF;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lanmelin.TOF.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="com.lanmelin.TOF.permission.RECEIVE_ADM_MESSAGE";
    }
}
