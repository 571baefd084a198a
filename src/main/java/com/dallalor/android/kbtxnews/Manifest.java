/*
 * Holds the app's custom permission name strings as constants, each prefixed with the package
 * name.
 */
package com.dallalor.android.kbtxnews;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dallalor.android.kbtxnews.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.dallalor.android.kbtxnews.permission.MAPS_RECEIVE";
    }
}
