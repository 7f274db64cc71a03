// Stand-in for Informatica's IMF XML serializer. It writes the given objects under an imx:IMX root,
// each as an element named prefix:Class (the prefix is the last part of its Java package), with
// its transient id as imx:id. A value or a reference is an attribute: strings are URL-encoded, a
// reference holds the ids of the objects it points at, or the name of an object that is not in
// the document (a platform type). A contained object is an element named after its feature with
// its class in xsi:type; a list of contained objects is an element named after its feature that
// holds one element per object, named after the list's item type (xsi:type names the class when
// it differs).
package com.informatica.imf.io.impl;

import com.informatica.imf.icore.IMFRuntime;
import com.informatica.imf.icore.IObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XMLSerializerImpl {

    private final OutputStream out;
    private final Map<Object, String> ids = new IdentityHashMap<>();
    private final Map<String, String> namespaces = new TreeMap<>();
    private final StringBuilder xml = new StringBuilder();
    private int indent;

    public XMLSerializerImpl(OutputStream out) {
        this.out = out;
    }

    /** Writes the objects and all they contain, indenting each level by indent spaces. */
    public void serialize(List<?> objects, int indent) throws IOException {
        this.indent = indent;
        for (Object o : objects) {
            collect((IObject) o);
        }
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<imx:IMX xmlns:imx=\"http://com.informatica.imx\"");
        xml.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"");
        namespaces.forEach((prefix, ns) -> xml.append(" xmlns:").append(prefix).append("=\"http://").append(ns).append('"'));
        xml.append(">\n");
        for (Object o : objects) {
            element(1, type(o), (IObject) o, false);
        }
        xml.append("</imx:IMX>\n");
        out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private void collect(IObject o) {
        ids.put(o, String.valueOf(IMFRuntime.getInstance().getIObjectInfo(o).getTransientId()));
        String ns = o.getClass().getPackageName();
        namespaces.put(ns.substring(ns.lastIndexOf('.') + 1), ns);
        o.featureValues().forEach((name, value) -> {
            for (Object v : o.isReference(name) ? Collections.emptyList() : values(value)) {
                if (v instanceof IObject) {
                    collect((IObject) v);
                }
            }
        });
    }

    private static List<?> values(Object value) {
        return value instanceof List ? (List<?>) value : Collections.singletonList(value);
    }

    private static String type(Object o) {
        String ns = o.getClass().getPackageName();
        return ns.substring(ns.lastIndexOf('.') + 1) + ":" + o.getClass().getSimpleName();
    }

    private void element(int depth, String tag, IObject o, boolean typed) {
        xml.append(" ".repeat(depth * indent)).append('<').append(tag).append(" imx:id=\"").append(ids.get(o)).append('"');
        if (typed) {
            xml.append(" xsi:type=\"").append(type(o)).append('"');
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> f : o.featureValues().entrySet()) {
            Object v = f.getValue();
            if (o.isReference(f.getKey())) {
                List<String> refs = new ArrayList<>();
                for (Object r : values(v)) {
                    if (r != null) {
                        refs.add(ids.containsKey(r) ? ids.get(r) : String.valueOf(((IObject) r).featureValues().get("name")));
                    }
                }
                if (!refs.isEmpty()) {
                    attribute(f.getKey(), String.join(" ", refs));
                }
            } else if (v instanceof IObject || v instanceof List) {
                children.add(f);
            } else if (v != null) {
                attribute(f.getKey(), v instanceof String ? URLEncoder.encode((String) v, StandardCharsets.UTF_8) : v.toString());
            }
        }
        children.removeIf(f -> f.getValue() instanceof List && ((List<?>) f.getValue()).isEmpty());
        if (children.isEmpty()) {
            xml.append("/>\n");
            return;
        }
        xml.append(">\n");
        for (Map.Entry<String, Object> f : children) {
            if (f.getValue() instanceof IObject) {
                element(depth + 1, f.getKey(), (IObject) f.getValue(), true);
                continue;
            }
            IObject.FeatureList list = (IObject.FeatureList) f.getValue();
            xml.append(" ".repeat((depth + 1) * indent)).append('<').append(f.getKey()).append(">\n");
            for (Object item : list) {
                element(depth + 2, list.itemTag, (IObject) item, !item.getClass().getSimpleName().equals(list.itemTag));
            }
            xml.append(" ".repeat((depth + 1) * indent)).append("</").append(f.getKey()).append(">\n");
        }
        xml.append(" ".repeat(depth * indent)).append("</").append(tag).append(">\n");
    }

    private void attribute(String name, String value) {
        xml.append(' ').append(name).append("=\"").append(value.replace("&", "&amp;").replace("<", "&lt;")
                .replace("\"", "&quot;")).append('"');
    }
}
