/*
 * Custom permission name that guards the server-change broadcast receiver.
 */
package com.ralsarex.mobile72.studywithme;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ralsarex.mobile72.studywithme.permission.JPUSH_MESSAGE";
    }
}
