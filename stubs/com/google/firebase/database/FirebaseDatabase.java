// Stand-in for Firebase Realtime Database's FirebaseDatabase: one shared in-memory tree, no network.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final DataTree tree = new DataTree();

    private FirebaseDatabase() {
    }

    /**
     * Unlike Firebase, needs no initialized FirebaseApp here.
     */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(tree, new String[0]);
    }
}
