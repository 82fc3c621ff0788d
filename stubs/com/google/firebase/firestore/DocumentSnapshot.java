/*
 * Stand-in for Firestore's document snapshot. toObject maps the fields onto a new instance through
 * its setters, as Firestore does (createdAt to setCreatedAt); fields without a setter are skipped.
 */
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    /** Returns null when the document doesn't exist. */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        try {
            T object = valueType.getConstructor().newInstance();
            for (Map.Entry<String, Object> field : data.entrySet()) {
                String key = field.getKey();
                // Only setters are used here, while Firestore also fills public fields.
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                for (Method method : valueType.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                        Object value = field.getValue();
                        Class<?> type = method.getParameterTypes()[0];
                        if (value instanceof Number && (type == int.class || type == Integer.class)) {
                            // Truncates values out of int range, while Firestore throws for them.
                            value = ((Number) value).intValue();
                        }
                        method.invoke(object, value);
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + valueType, e);
        }
    }
}
