// Stand-in for Informatica's IMF model class of a feature path of a key or reference.
package com.informatica.metadata.canonical.datarecord;

import com.informatica.imf.icore.IClass;
import com.informatica.imf.icore.IObject;

import java.util.List;

public class FeaturePath extends IObject {

    public static final IClass ICLASS = new IClass(FeaturePath.class);

    public List<Object> getFeatures() {
        return refs("features");
    }
}
