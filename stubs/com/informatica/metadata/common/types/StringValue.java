// Stand-in for Informatica's IMF model class of a string value.
package com.informatica.metadata.common.types;

import com.informatica.imf.icore.IClass;
import com.informatica.imf.icore.IObject;

public class StringValue extends IObject {

    public static final IClass ICLASS = new IClass(StringValue.class);

    public void setValueLiteral(String value) {
        set("valueLiteral", value);
    }
}
