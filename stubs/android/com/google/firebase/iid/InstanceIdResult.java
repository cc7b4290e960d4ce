/*
 * Stand-in for Firebase's instance id result (see FirebaseInstanceId in this folder).
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
