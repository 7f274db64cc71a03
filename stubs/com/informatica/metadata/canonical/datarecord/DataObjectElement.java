// Stand-in for Informatica's IMF model class of the data object of a logical data object.
package com.informatica.metadata.canonical.datarecord;

import com.informatica.imf.icore.IClass;
import com.informatica.metadata.common.core.NamedElement;
import com.informatica.metadata.common.typesystem.DataType;
import com.informatica.metadata.common.typesystem.typelibrary.ComplexType;

import java.util.List;

public class DataObjectElement extends NamedElement {

    public static final IClass ICLASS = new IClass(DataObjectElement.class);

    public DataType getType() {
        return (DataType) get("type");
    }

    public void setType(DataType value) {
        ref("type", value);
    }

    public void setDataObjectType(ComplexType value) {
        set("dataObjectType", value);
    }

    public List<Object> getKeys() {
        return list("keys", "DataObjectKey");
    }

    public List<Object> getReferences() {
        return list("references", "DataObjectReference");
    }

    public void setPrimaryKey(DataObjectKey value) {
        ref("primaryKey", value);
    }
}
