// Stand-in for the root of Informatica's IMF model objects: each object keeps the features that
// are set on it, in the order they were first set, for XMLSerializerImpl to write. A feature is a
// value, an object it contains, a list of objects it contains, or a reference to other objects.
package com.informatica.imf.icore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class IObject {

    final Map<String, Object> features = new LinkedHashMap<>();
    final Set<String> references = new HashSet<>();
    final IObjectInfo info = new IObjectInfo();

    /** A list feature, with the element name of the objects it holds. */
    public static class FeatureList extends ArrayList<Object> {
        public final String itemTag;

        FeatureList(String itemTag) {
            this.itemTag = itemTag;
        }
    }

    /** The features set on this object, in the order they were first set. */
    public Map<String, Object> featureValues() {
        return features;
    }

    public boolean isReference(String feature) {
        return references.contains(feature);
    }

    protected Object get(String feature) {
        return features.get(feature);
    }

    /** Sets a value or a contained object. */
    protected void set(String feature, Object value) {
        features.put(feature, value);
    }

    /** Sets a reference to an object held elsewhere. */
    protected void ref(String feature, Object value) {
        features.put(feature, value);
        references.add(feature);
    }

    /** The list of contained objects, written as elements named itemTag. */
    protected List<Object> list(String feature, String itemTag) {
        return (FeatureList) features.computeIfAbsent(feature, f -> new FeatureList(itemTag));
    }

    /** The list of referenced objects. */
    protected List<Object> refs(String feature) {
        references.add(feature);
        return list(feature, null);
    }
}
