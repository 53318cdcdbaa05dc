// Stand-in for Firebase's DatabaseReference: a path in the in-memory tree that can be written.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(path, null, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(FirebaseDatabase.join(this.path, path));
    }

    /** A child with a new key that sorts after every key pushed before. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.newKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** Writes at once; the task is already successful. null removes the node. */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, toTree(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    // leaves as Long / Double / String / Boolean; an object becomes a map of its getters
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        Map<String, Object> map = new TreeMap<>();
        try {
            for (Method m : value.getClass().getMethods()) {
                String n = m.getName();
                int skip = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
                if (skip == 0 || n.length() == skip || m.getParameterCount() != 0
                        || Modifier.isStatic(m.getModifiers()) || m.getDeclaringClass() == Object.class) continue;
                Object v = toTree(m.invoke(value));
                if (v != null) map.put(Character.toLowerCase(n.charAt(skip)) + n.substring(skip + 1), v);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return map.isEmpty() ? null : map;
    }
}
