// Stand-in for Firebase Realtime Database's DataSnapshot: an immutable view of one node of the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    // A String, Long, Double, Boolean, an unmodified sorted Map of children, or null.
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return DataTree.copyOut(value);
    }

    public <T> T getValue(Class<T> cls) {
        // Converts through the Jackson mapper in DataTree, where Firebase uses its own class
        // mapper.
        return DataTree.convert(value, cls);
    }
}
