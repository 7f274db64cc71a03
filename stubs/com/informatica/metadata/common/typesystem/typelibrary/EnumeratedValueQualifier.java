// Stand-in for Informatica's IMF model class of the enumerated values qualifier.
package com.informatica.metadata.common.typesystem.typelibrary;

import com.informatica.imf.icore.IClass;
import com.informatica.imf.icore.IObject;

import java.util.List;

public class EnumeratedValueQualifier extends IObject {

    public static final IClass ICLASS = new IClass(EnumeratedValueQualifier.class);

    public List<Object> getEnumeratedValues() {
        return list("enumeratedValues", "EnumeratedValueQualifierValue");
    }
}
