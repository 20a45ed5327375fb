// Stand-in for Firebase Realtime Database's ServerValue: an increment marker applied by the in-memory tree.
package com.google.firebase.database;

public class ServerValue {
    private ServerValue() {
    }

    public static Object increment(long delta) {
        return new DataTree.Increment(delta);
    }
}
