// Stand-in for Informatica's IMF runtime: gives the runtime information of a model object.
package com.informatica.imf.icore;

public class IMFRuntime {

    private static final IMFRuntime INSTANCE = new IMFRuntime();

    public static IMFRuntime getInstance() {
        return INSTANCE;
    }

    public IObjectInfo getIObjectInfo(Object object) {
        return ((IObject) object).info;
    }
}
