/*
 * Stand-in for Firebase Instance ID / Cloud Messaging, which cannot be had here: it hands out a
 * push token made on this machine, one for the life of the process, and registers nothing.
 */
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
