// Stand-in for the component framework's properties (daikon): a tree of named properties, held in
// public fields, that serializes to JSON; a value sits under "storedValue" (a boolean or number as
// {"value": v}, an enum as {"name": n}, anything else as its text).
package org.talend.daikon.properties;

import java.lang.reflect.Field;

import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
public class Properties {
    /** One value of a properties tree. */
    public static class Property<T> {
        /**
         * This Property keeps only its value, while the daikon Property also carries a name and a
         * type.
         */
        private T value;
        public T getValue() { return value; }
        public void setValue(T value) { this.value = value; }
    }

    private final String name;

    public Properties(String name) { this.name = name; }

    /** Sets the defaults of the tree; the fields themselves are made with the object. */
    public void init() {}

    public String toSerialized() { return toJson().toJSONString(); }

    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        json.put("name", name);
        try {
            for (Field f : getClass().getFields()) {
                Object v = f.get(this);
                if (v instanceof Properties) json.put(f.getName(), ((Properties) v).toJson());
                else if (v instanceof Property) json.put(f.getName(), stored(((Property<?>) v).getValue()));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static JSONObject stored(Object v) {
        JSONObject json = new JSONObject();
        if (v instanceof Boolean || v instanceof Number) v = new JSONObject(java.util.Map.of("value", v));
        else if (v instanceof Enum) v = new JSONObject(java.util.Map.of("name", ((Enum<?>) v).name()));
        else if (v != null) v = v.toString();
        json.put("storedValue", v);
        return json;
    }
}
