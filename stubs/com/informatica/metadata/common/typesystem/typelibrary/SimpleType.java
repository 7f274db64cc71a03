// Stand-in for Informatica's IMF model class of a simple type.
package com.informatica.metadata.common.typesystem.typelibrary;

import com.informatica.imf.icore.IClass;
import com.informatica.metadata.common.typesystem.DataType;

import java.util.List;

public class SimpleType extends DataType {

    public static final IClass ICLASS = new IClass(SimpleType.class);

    public void setDataType(DataType value) {
        ref("dataType", value);
    }

    public void setBaseType(DataType value) {
        ref("baseType", value);
    }

    public void setPrecision(int value) {
        set("precision", value);
    }

    public void setScale(int value) {
        set("scale", value);
    }

    public List<Object> getValueQualifier() {
        return list("valueQualifier", "ValueQualifier");
    }
}
