// Stand-in for Firebase's Query: a path, optionally ordered by a child and filtered by its value.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final String path;
    private final String orderBy;
    private final String equalTo;

    Query(String path, String orderBy, String equalTo) {
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(path, child, equalTo);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, value);
    }

    /** Fires with the current value, then again after every change at, under or above the path. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // This stub drops every registration of the listener at any path, where Firebase removes
        // only the registrations for this query.
        FirebaseDatabase.unlisten(listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.deliver(this, listener);
    }

    DataSnapshot snapshot() {
        Object value = FirebaseDatabase.read(path);
        if (orderBy != null && value instanceof Map) {
            @SuppressWarnings("unchecked")
            List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
            if (equalTo != null) children.removeIf(e -> !equalTo.equals(field(e.getValue())));
            // stable sort: children with equal values stay in key order
            children.sort((a, b) -> compare(field(a.getValue()), field(b.getValue())));
            Map<String, Object> ordered = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : children) ordered.put(e.getKey(), e.getValue());
            value = ordered.isEmpty() ? null : ordered;
        }
        int slash = path.lastIndexOf('/');
        return new DataSnapshot(path.isEmpty() ? null : path.substring(slash + 1), value);
    }

    private Object field(Object node) {
        return node instanceof Map ? ((Map<?, ?>) node).get(orderBy) : null;
    }

    // missing first, then booleans, numbers, strings, objects
    private static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }
}
