/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry): the JSON value
 * at a location, as read from the stand-in school server, mapped onto Java beans on request.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;

import java.lang.reflect.Method;
import java.util.Map;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    /**
     * Whether a non-null value sits at path ("a" or "a/b") below this one.
     */
    public boolean hasChild(String path) {
        JsonElement node = value;
        for (String key : path.split("/")) {
            if (node == null || !node.isJsonObject()) return false;
            node = node.getAsJsonObject().get(key);
        }
        return node != null && !node.isJsonNull();
    }

    /**
     * The value as valueType: a String, Boolean, Integer, Long or Double, or a bean with a public
     * no-argument constructor, each key of the JSON object going through the public setter of
     * that name ("latMap" to setLatMap), converted to the setter's parameter type. Keys without
     * a setter are skipped. Null when there is no value.
     */
    public <T> T getValue(Class<T> valueType) {
        try {
            @SuppressWarnings("unchecked")
            T result = (T) convert(value, valueType);
            return result;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new IllegalArgumentException("Cannot read " + value + " as " + valueType.getName(), e);
        }
    }

    private static Object convert(JsonElement json, Class<?> type) throws ReflectiveOperationException {
        if (json == null || json.isJsonNull()) return null;
        if (type == String.class) return json.getAsString();
        if (type == Boolean.class || type == boolean.class) return json.getAsBoolean();
        if (type == Integer.class || type == int.class) return json.getAsInt();
        if (type == Long.class || type == long.class) return json.getAsLong();
        if (type == Double.class || type == double.class) return json.getAsDouble();
        Object bean = type.getConstructor().newInstance();
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            String key = entry.getKey();
            String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            for (Method method : type.getMethods()) {
                if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                    Class<?> parameter = method.getParameterTypes()[0];
                    Object converted = convert(entry.getValue(), parameter);
                    // A null leaves a primitive property at its default.
                    if (converted != null || !parameter.isPrimitive()) method.invoke(bean, converted);
                    break;
                }
            }
        }
        return bean;
    }
}
