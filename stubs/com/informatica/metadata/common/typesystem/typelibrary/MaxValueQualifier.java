// Stand-in for Informatica's IMF model class of the maximum value qualifier.
package com.informatica.metadata.common.typesystem.typelibrary;

import com.informatica.imf.icore.IClass;
import com.informatica.imf.icore.IObject;
import com.informatica.metadata.common.types.StringValue;

public class MaxValueQualifier extends IObject {

    public static final IClass ICLASS = new IClass(MaxValueQualifier.class);

    public void setMaxValue(StringValue value) {
        set("maxValue", value);
    }
}
