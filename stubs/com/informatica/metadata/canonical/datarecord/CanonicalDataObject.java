// Stand-in for Informatica's IMF model class of a logical data object.
package com.informatica.metadata.canonical.datarecord;

import com.informatica.imf.icore.IClass;
import com.informatica.metadata.common.core.NamedElement;

public class CanonicalDataObject extends NamedElement {

    public static final IClass ICLASS = new IClass(CanonicalDataObject.class);

    public DataObjectElement getDataObject() {
        return (DataObjectElement) get("dataObject");
    }

    public void setDataObject(DataObjectElement value) {
        set("dataObject", value);
    }
}
