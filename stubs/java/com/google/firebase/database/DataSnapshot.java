// Stand-in for Firebase's DataSnapshot: a key and a copied value (map, or a leaf, or null).
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** Never null: a missing child has a null value. */
    public DataSnapshot child(String path) {
        Object v = value;
        String k = key;
        for (String s : path.split("/")) {
            if (s.isEmpty()) continue;
            v = v instanceof Map ? ((Map<?, ?>) v).get(s) : null;
            k = s;
        }
        return new DataSnapshot(k, v);
    }

    /** In the query's order (by key unless the query orders by a child). */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        return (T) convert(value, type);
    }

    public boolean exists() {
        return value != null;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }

    // an object is built with its no-arg constructor, then one setter per child that has one
    private static Object convert(Object v, Class<?> type) {
        if (v == null) return null;
        if (type == String.class) return String.valueOf(v);
        if (type == Integer.class || type == int.class) return ((Number) v).intValue();
        if (type == Long.class || type == long.class) return ((Number) v).longValue();
        if (type == Double.class || type == double.class) return ((Number) v).doubleValue();
        if (type == Boolean.class || type == boolean.class || type.isInstance(v)) return v;
        if (!(v instanceof Map)) return null;
        try {
            Object o = type.getDeclaredConstructor().newInstance();
            for (Method m : type.getMethods()) {
                String n = m.getName();
                if (!n.startsWith("set") || n.length() == 3 || m.getParameterCount() != 1) continue;
                Object child = ((Map<?, ?>) v).get(Character.toLowerCase(n.charAt(3)) + n.substring(4));
                if (child != null) m.invoke(o, convert(child, m.getParameterTypes()[0]));
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
