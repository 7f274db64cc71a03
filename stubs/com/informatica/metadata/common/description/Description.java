// Stand-in for Informatica's IMF model class of the description annotation.
package com.informatica.metadata.common.description;

import com.informatica.imf.icore.IClass;
import com.informatica.metadata.common.core.Annotation;

public class Description extends Annotation {

    public static final IClass ICLASS = new IClass(Description.class);

    public void setBody(String value) {
        set("body", value);
    }
}
