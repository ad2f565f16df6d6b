/*
 * Part of the stand-in of the app's REST backend (StandInServer), for runs and tests: small helpers
 * that read and build Gson trees.
 */
package com.eldetec.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Locale;

final class Json {

    private Json() {
    }

    /** The object at the path below parent, or null when a step is missing or not an object. */
    static JsonObject object(JsonObject parent, String... path) {
        JsonObject current = parent;
        for (String key : path) {
            if (current == null || !current.has(key) || !current.get(key).isJsonObject()) return null;
            current = current.getAsJsonObject(key);
        }
        return current;
    }

    /** The text at the path (last key a primitive), or null. */
    static String string(JsonObject parent, String... path) {
        JsonElement element = element(parent, path);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    static double number(JsonObject parent, String key, double fallback) {
        return parse(string(parent, key), fallback);
    }

    static boolean bool(JsonObject parent, String... path) {
        JsonElement element = element(parent, path);
        return element != null && element.isJsonPrimitive() && element.getAsBoolean();
    }

    /** The array at the path, or an empty array. */
    static JsonArray array(JsonObject parent, String... path) {
        JsonElement element = element(parent, path);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    private static JsonElement element(JsonObject parent, String... path) {
        JsonObject holder = object(parent, java.util.Arrays.copyOf(path, path.length - 1));
        JsonElement element = holder == null ? null : holder.get(path[path.length - 1]);
        return element == null || element instanceof JsonNull ? null : element;
    }

    /** An object from key, value pairs; null values are left out. */
    static JsonObject of(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(object, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return object;
    }

    static void put(JsonObject object, String key, Object value) {
        if (value == null) return;
        if (value instanceof JsonElement) object.add(key, (JsonElement) value);
        else if (value instanceof Number) object.add(key, new JsonPrimitive((Number) value));
        else if (value instanceof Boolean) object.add(key, new JsonPrimitive((Boolean) value));
        else object.add(key, new JsonPrimitive(value.toString()));
    }

    static JsonArray arrayOf(Iterable<? extends JsonElement> elements) {
        JsonArray array = new JsonArray();
        for (JsonElement element : elements) array.add(element);
        return array;
    }

    /** Copies source into target: objects merge key by key, anything else replaces. */
    static JsonObject merge(JsonObject target, JsonObject source) {
        if (source == null) return target;
        for (String key : source.keySet()) {
            JsonElement value = source.get(key);
            if (value.isJsonObject() && target.has(key) && target.get(key).isJsonObject()) {
                merge(target.getAsJsonObject(key), value.getAsJsonObject());
            } else if (!value.isJsonNull()) {
                target.add(key, value.deepCopy());
            }
        }
        return target;
    }

    /** An amount as the app shows it, two decimals. */
    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** The number in the text (a decimal comma taken as a point), or the fallback. */
    static double parse(String text, double fallback) {
        try {
            return text == null ? fallback : Double.parseDouble(text.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
