// Stand-in for Informatica's IMF model class of a structural feature (attribute).
package com.informatica.metadata.common.typesystem.typelibrary;

import com.informatica.imf.icore.IClass;
import com.informatica.metadata.common.core.NamedElement;
import com.informatica.metadata.common.types.StringValue;
import com.informatica.metadata.common.typesystem.DataType;

public class StructuralFeature extends NamedElement {

    public static final IClass ICLASS = new IClass(StructuralFeature.class);

    public void setAnonymousType(SimpleType value) {
        set("anonymousType", value);
    }

    public void setType(DataType value) {
        ref("type", value);
    }

    public void setPrecision(int value) {
        set("precision", value);
    }

    public void setScale(int value) {
        set("scale", value);
    }

    public void setNullable(boolean value) {
        set("nullable", value);
    }

    public void setUpper(int value) {
        set("upper", value);
    }

    public void setLower(int value) {
        set("lower", value);
    }

    public void setDefaultValue(StringValue value) {
        set("defaultValue", value);
    }

    public void setFixedValue(StringValue value) {
        set("fixedValue", value);
    }
}
