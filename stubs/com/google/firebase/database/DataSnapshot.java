// Stand-in for the Firebase Realtime Database snapshot: one node of the JSON tree, with its
// children in key order and getValue filling a class's public fields from the child names.
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        TreeSet<String> keys = new TreeSet<>();
        // A leaf value throws ClassCastException; a real leaf snapshot has no children.
        for (Iterator<String> it = ((JSONObject) value).keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        for (String childKey : keys) {
            children.add(new DataSnapshot(childKey, ((JSONObject) value).opt(childKey)));
        }
        return children;
    }

    /** A new type whose public fields are set from the children of the same names; other children are ignored. */
    public <T> T getValue(Class<T> type) {
        try {
            T result = type.getConstructor().newInstance();
            JSONObject object = (JSONObject) value;
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && object.has(field.getName())) {
                    Object child = object.get(field.getName());
                    // Only int fields get number conversion; the real mapper also uses setters and
                    // converts other number types.
                    field.set(result, field.getType() == int.class ? ((Number) child).intValue() : child);
                }
            }
            return result;
        } catch (Exception e) {
            throw new IllegalStateException("Can't convert " + key + " to " + type.getName(), e);
        }
    }
}
