// Stand-in for Informatica's IMF model class of a data object key.
package com.informatica.metadata.canonical.datarecord;

import com.informatica.imf.icore.IClass;
import com.informatica.metadata.common.core.NamedElement;

import java.util.List;

public class DataObjectKey extends NamedElement {

    public static final IClass ICLASS = new IClass(DataObjectKey.class);

    public List<Object> getFeaturePath() {
        return list("featurePath", "FeaturePath");
    }
}
