// Stand-in for Firebase Realtime Database's DatabaseReference: an in-memory tree, no network.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference {
    private final DataTree tree;
    private final String[] path;

    DatabaseReference(DataTree tree, String[] path) {
        this.tree = tree;
        this.path = path;
    }

    public DatabaseReference child(String path) {
        List<String> segments = new ArrayList<>(Arrays.asList(this.path));
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return new DatabaseReference(tree, segments.toArray(new String[0]));
    }

    public DatabaseReference push() {
        return child(tree.newPushKey());
    }

    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /**
     * Returns an already completed task, as removeValue does, unlike Firebase, where it completes
     * once the server confirms the write.
     */
    public Task<Void> setValue(Object value) {
        tree.write(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        tree.write(path, null);
        return Tasks.forResult(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        tree.listen(path, listener);
        return listener;
    }
}
