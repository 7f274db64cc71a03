// Stand-in for Informatica's IMF model class of a value pattern.
package com.informatica.metadata.common.typesystem.typelibrary;

import com.informatica.imf.icore.IClass;
import com.informatica.imf.icore.IObject;

public class ValuePattern extends IObject {

    public static final IClass ICLASS = new IClass(ValuePattern.class);

    public void setPattern(String value) {
        set("pattern", value);
    }
}
