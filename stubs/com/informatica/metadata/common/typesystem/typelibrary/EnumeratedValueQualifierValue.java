// Stand-in for Informatica's IMF model class of an enumerated value.
package com.informatica.metadata.common.typesystem.typelibrary;

import com.informatica.imf.icore.IClass;
import com.informatica.imf.icore.IObject;

public class EnumeratedValueQualifierValue extends IObject {

    public static final IClass ICLASS = new IClass(EnumeratedValueQualifierValue.class);

    public void setValue(String value) {
        set("value", value);
    }

    public void setDescription(String value) {
        set("description", value);
    }
}
