// Stand-in for Informatica's IMF model class of a named model element.
package com.informatica.metadata.common.core;

import com.informatica.imf.icore.IObject;

import java.util.List;

public abstract class NamedElement extends IObject {

    public void setName(String value) {
        set("name", value);
    }

    public List<Object> getAnnotations() {
        return list("annotations", "Annotation");
    }
}
