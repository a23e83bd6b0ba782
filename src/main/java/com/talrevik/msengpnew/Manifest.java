package com.talrevik.msengpnew;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public final static class permission {
        /**
         * Permission name must match the one declared in the app manifest for messaging.
         */
        public static final String C2D_MESSAGE = "com.talrevik.msengpnew.permission.C2D_MESSAGE";
    }
}
