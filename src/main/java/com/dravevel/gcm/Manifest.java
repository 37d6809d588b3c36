package com.dravevel.gcm;

/**
 * Constant holder; C2D_MESSAGE is prefixed with this package name.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission used to register a Broadcast Receiver that receives GCM messages.
         */
        public static final String C2D_MESSAGE="com.dravevel.gcm.permission.C2D_MESSAGE";
    }
}
