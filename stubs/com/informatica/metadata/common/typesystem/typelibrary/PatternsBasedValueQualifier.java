// Stand-in for Informatica's IMF model class of the patterns qualifier.
package com.informatica.metadata.common.typesystem.typelibrary;

import com.informatica.imf.icore.IClass;
import com.informatica.imf.icore.IObject;

import java.util.List;

public class PatternsBasedValueQualifier extends IObject {

    public static final IClass ICLASS = new IClass(PatternsBasedValueQualifier.class);

    public List<Object> getPatterns() {
        return list("patterns", "ValuePattern");
    }
}
