// Stand-in for Firebase Realtime Database's storage: the in-memory tree and its listeners, no persistence, no network.
package com.google.firebase.database;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

// A node is a String, Long, Double, Boolean, or a TreeMap of its children (never empty); a missing node is null.
// Maps are copied on write and never changed once in the tree, so snapshots can share them.
final class DataTree {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .setAnnotationIntrospector(new JacksonAnnotationIntrospector() {
                @Override
                public boolean hasIgnoreMarker(AnnotatedMember member) {
                    return member.hasAnnotation(Exclude.class) || super.hasIgnoreMarker(member);
                }
            });

    static final class Increment {
        final long delta;

        Increment(long delta) {
            this.delta = delta;
        }
    }

    private static final class Registration {
        final String[] path;
        final ValueEventListener listener;
        Object lastSent;

        Registration(String[] path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private final int[] lastPushRandom = new int[12];
    private long lastPushTime = -1;
    private Object root;

    void write(String[] path, Object value) {
        synchronized (this) {
            root = put(root, path, 0, normalize(value, get(root, path)));
        }
        List<Registration> copy;
        synchronized (this) {
            copy = new ArrayList<>(registrations);
        }
        // Listeners run synchronously on the writing thread before write returns; the real client
        // delivers events asynchronously on the main thread.
        for (Registration registration : copy) {
            deliver(registration, false);
        }
    }

    void listen(String[] path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        synchronized (this) {
            registrations.add(registration);
        }
        deliver(registration, true);
    }

    // Eight characters of time, then twelve random ones; within one millisecond the random part counts up.
    synchronized String newPushKey() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            now = lastPushTime;
            int i = lastPushRandom.length - 1;
            while (i >= 0 && lastPushRandom[i] == PUSH_CHARS.length() - 1) {
                lastPushRandom[i] = 0;
                i--;
            }
            if (i >= 0) {
                lastPushRandom[i]++;
            } else {
                now++;
            }
        } else {
            for (int i = 0; i < lastPushRandom.length; i++) {
                lastPushRandom[i] = random.nextInt(PUSH_CHARS.length());
            }
        }
        lastPushTime = now;
        char[] key = new char[8 + lastPushRandom.length];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (time % PUSH_CHARS.length()));
            time /= PUSH_CHARS.length();
        }
        for (int i = 0; i < lastPushRandom.length; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return new String(key);
    }

    // A mutable copy of a node for callers: Maps become LinkedHashMaps in key order.
    static Object copyOut(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), copyOut(entry.getValue()));
        }
        return copy;
    }

    static <T> T convert(Object node, Class<T> cls) {
        if (node == null) {
            return null;
        }
        Object plain = copyOut(node);
        if (cls.isInstance(plain)) {
            return cls.cast(plain);
        }
        return MAPPER.convertValue(plain, cls);
    }

    private void deliver(Registration registration, boolean always) {
        Object current;
        synchronized (this) {
            current = get(root, registration.path);
            if (!always && Objects.equals(current, registration.lastSent)) {
                return;
            }
            registration.lastSent = current;
        }
        String[] path = registration.path;
        String key = path.length == 0 ? null : path[path.length - 1];
        registration.listener.onDataChange(new DataSnapshot(key, current));
    }

    private static Object get(Object node, String[] path) {
        for (String segment : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(segment);
        }
        return node;
    }

    private static Object put(Object node, String[] path, int depth, Object value) {
        if (depth == path.length) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                copy.put((String) entry.getKey(), entry.getValue());
            }
        }
        String key = path[depth];
        Object child = put(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    // Turns a value given to setValue into a node; existing is the node it replaces (for increments).
    private static Object normalize(Object value, Object existing) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Increment) {
            long delta = ((Increment) value).delta;
            if (existing instanceof Long) {
                return (Long) existing + delta;
            }
            if (existing instanceof Double) {
                return number((Double) existing + delta);
            }
            return delta;
        }
        if (value instanceof Number) {
            return number((Number) value);
        }
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String key = String.valueOf(entry.getKey());
                Object child = normalize(entry.getValue(), get(existing, new String[] {key}));
                if (child != null) {
                    node.put(key, child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        // A List converts to an ArrayList and then throws here, whereas Firebase stores a list as
        // children keyed by index.
        Object plain = MAPPER.convertValue(value, Object.class);
        if (plain != null && plain.getClass() == value.getClass()) {
            throw new DatabaseException("Cannot store a value of " + value.getClass().getName());
        }
        return normalize(plain, existing);
    }

    // Integral numbers are stored as Long, others as Double.
    private static Object number(Number value) {
        if (value instanceof Long || value instanceof Integer || value instanceof Short
                || value instanceof Byte || value instanceof BigInteger) {
            return value.longValue();
        }
        double d = value.doubleValue();
        if (d == Math.rint(d) && Math.abs(d) <= 9.0e18) {
            return (long) d;
        }
        return d;
    }
}
