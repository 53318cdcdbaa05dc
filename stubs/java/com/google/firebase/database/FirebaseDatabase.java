// Stand-in for Firebase Realtime Database: one in-memory tree for the whole process,
// with value listeners called later on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    // Nested TreeMaps (children in key order); leaves are String, Long, Double, Boolean.
    private static final Map<String, Object> root = new TreeMap<>();
    private static final List<Map.Entry<Query, ValueEventListener>> listeners = new ArrayList<>();
    private static long lastKey;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(join("", path));
    }

    /** Joins paths, dropping empty segments; the root is "". */
    static String join(String base, String path) {
        StringBuilder sb = new StringBuilder(base);
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            if (sb.length() > 0) sb.append('/');
            sb.append(s);
        }
        return sb.toString();
    }

    /** A key that sorts, as a string, after every key made before it. */
    static String newKey() {
        lastKey = Math.max(System.currentTimeMillis() * 1000, lastKey + 1);
        String s = Long.toString(lastKey, 36);
        return "-" + "000000000000".substring(s.length()) + s;
    }

    /** A copy of the node at path, or null. */
    static Object read(String path) {
        Object node = root;
        if (!path.isEmpty()) {
            for (String s : path.split("/")) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(s) : null;
            }
        }
        return copy(node);
    }

    /** Puts value (already a tree node; null removes) at path and tells the listeners. */
    @SuppressWarnings("unchecked")
    static void write(String path, Object value) {
        if (path.isEmpty()) {
            root.clear();
            if (value instanceof Map) root.putAll((Map<String, Object>) value);
        } else {
            String[] segs = path.split("/");
            Map<String, Object> node = root;
            for (int i = 0; i < segs.length - 1; i++) {
                Object next = node.get(segs[i]);
                if (!(next instanceof Map)) {
                    next = new TreeMap<String, Object>();
                    node.put(segs[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (value == null) node.remove(segs[segs.length - 1]);
            else node.put(segs[segs.length - 1], value);
            prune(root);
        }
        for (Map.Entry<Query, ValueEventListener> e : listeners) {
            String q = e.getKey().path;
            if (under(q, path) || under(path, q)) deliver(e.getKey(), e.getValue());
        }
    }

    static void listen(Query query, ValueEventListener listener) {
        listeners.add(new AbstractMap.SimpleEntry<>(query, listener));
        deliver(query, listener);
    }

    static void unlisten(ValueEventListener listener) {
        listeners.removeIf(e -> e.getValue() == listener);
    }

    /** Calls the listener later on the main looper with the query's value at that time. */
    static void deliver(final Query query, final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(query.snapshot());
            }
        });
    }

    // true if path is at or below base
    private static boolean under(String path, String base) {
        return base.isEmpty() || path.equals(base) || path.startsWith(base + "/");
    }

    // drops empty maps, as a node without children does not exist
    private static void prune(Map<String, Object> node) {
        for (Iterator<Object> it = node.values().iterator(); it.hasNext(); ) {
            Object v = it.next();
            if (v instanceof Map) {
                @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) v;
                prune(m);
                if (m.isEmpty()) it.remove();
            }
        }
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> m = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) m.put((String) e.getKey(), copy(e.getValue()));
        return m;
    }
}
