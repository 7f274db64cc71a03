// Stand-in for Informatica's IMF model class of the type library of a model.
package com.informatica.metadata.common.typesystem.typelibrary;

import com.informatica.imf.icore.IClass;
import com.informatica.imf.icore.IObject;
import com.informatica.metadata.common.typesystem.TypeSystem;

public class TypeLibrary extends IObject {

    public static final IClass ICLASS = new IClass(TypeLibrary.class);

    public void setTypeSystem(TypeSystem value) {
        ref("typeSystem", value);
    }
}
