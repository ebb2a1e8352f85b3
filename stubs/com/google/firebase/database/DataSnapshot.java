// Stand-in for the Firebase Realtime Database snapshot: one node of the JSON tree read by
// DatabaseReference, with its children in key order and getValue filling a class's public fields.
package com.google.firebase.database;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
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

    /** The key of this node, null for the root. */
    public String getKey() {
        return key;
    }

    /** The children of an object (sorted by key) or array node; none for a leaf. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            TreeSet<String> keys = new TreeSet<>();
            Iterator<String> it = ((JSONObject) value).keys();
            while (it.hasNext()) {
                keys.add(it.next());
            }
            for (String childKey : keys) {
                Object child = ((JSONObject) value).opt(childKey);
                if (child != JSONObject.NULL) {
                    children.add(new DataSnapshot(childKey, child));
                }
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    children.add(new DataSnapshot(String.valueOf(i), array.opt(i)));
                }
            }
        }
        return children;
    }

    /**
     * A leaf value when it already is a cls; otherwise a new cls (no-arg constructor) whose public
     * instance fields are set from the children of the same names: String, boolean, int, long,
     * double (or their boxes). Children without a field are ignored.
     */
    public <T> T getValue(Class<T> cls) {
        if (cls.isInstance(value)) {
            return cls.cast(value);
        }
        if (!(value instanceof JSONObject)) {
            throw new IllegalStateException("Cannot convert the value of '" + key + "' to " + cls.getName());
        }
        JSONObject object = (JSONObject) value;
        T result;
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            result = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(cls.getName() + " needs a no-argument constructor", e);
        }
        int used = 0;
        for (Field field : cls.getFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || !object.has(field.getName())) {
                continue;
            }
            used++;
            Object child = object.opt(field.getName());
            if (child == JSONObject.NULL) {
                continue;
            }
            try {
                field.set(result, convert(child, field.getType(), field.getName()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot set " + cls.getName() + "." + field.getName(), e);
            }
        }
        if (used < object.length() && !cls.isAnnotationPresent(h.class)) {
            Log.w("DataSnapshot", "Some children of '" + key + "' have no field in " + cls.getName());
        }
        return result;
    }

    private static Object convert(Object child, Class<?> type, String name) {
        if (type == String.class && child instanceof String) {
            return child;
        }
        if ((type == boolean.class || type == Boolean.class) && child instanceof Boolean) {
            return child;
        }
        if (child instanceof Number) {
            Number number = (Number) child;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == long.class || type == Long.class) {
                return number.longValue();
            }
            if (type == double.class || type == Double.class) {
                return number.doubleValue();
            }
        }
        throw new IllegalStateException("Cannot convert child '" + name + "' (" + child + ") to " + type.getName());
    }
}
