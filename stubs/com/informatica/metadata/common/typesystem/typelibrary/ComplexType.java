// Stand-in for Informatica's IMF model class of a complex type.
package com.informatica.metadata.common.typesystem.typelibrary;

import com.informatica.imf.icore.IClass;
import com.informatica.metadata.common.typesystem.DataType;

import java.util.List;

public class ComplexType extends DataType {

    public static final IClass ICLASS = new IClass(ComplexType.class);

    public List<Object> getFeatures() {
        return list("features", "StructuralFeature");
    }
}
