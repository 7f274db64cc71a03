// Stand-in for Informatica's IMF model class of a data object reference.
package com.informatica.metadata.canonical.datarecord;

import com.informatica.imf.icore.IClass;
import com.informatica.metadata.common.core.NamedElement;

import java.util.List;

public class DataObjectReference extends NamedElement {

    public static final IClass ICLASS = new IClass(DataObjectReference.class);

    public void setReferencedKey(DataObjectKey value) {
        ref("referencedKey", value);
    }

    public List<Object> getFeaturePath() {
        return list("featurePath", "FeaturePath");
    }
}
