/*
 * Exposes the app's JPush message permission name as a compile-time constant.
 */
package com.zenredex.mojing;

public final class Manifest {
    public final static class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.zenredex.mojing.permission.JPUSH_MESSAGE";
    }
}
