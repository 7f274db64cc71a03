// Stand-in for Informatica's IMF model class of a logical data object model.
package com.informatica.metadata.canonical.datarecord;

import com.informatica.imf.icore.IClass;
import com.informatica.metadata.common.core.NamedElement;
import com.informatica.metadata.common.typesystem.typelibrary.TypeLibrary;

import java.util.List;

public class CanonicalDataModel extends NamedElement {

    public static final IClass ICLASS = new IClass(CanonicalDataModel.class);

    public void setPrivateLibrary(TypeLibrary value) {
        set("privateLibrary", value);
    }

    public List<Object> getEntities() {
        return list("entities", "CanonicalDataObject");
    }
}
