// Stand-in for Informatica's IMF model class of the minimum value qualifier.
package com.informatica.metadata.common.typesystem.typelibrary;

import com.informatica.imf.icore.IClass;
import com.informatica.imf.icore.IObject;
import com.informatica.metadata.common.types.StringValue;

public class MinValueQualifier extends IObject {

    public static final IClass ICLASS = new IClass(MinValueQualifier.class);

    public void setMinValue(StringValue value) {
        set("minValue", value);
    }
}
