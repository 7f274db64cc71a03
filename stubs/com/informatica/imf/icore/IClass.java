// Stand-in for Informatica's IMF class descriptor: names the Java class of a model class.
package com.informatica.imf.icore;

public class IClass {

    final Class<? extends IObject> type;

    public IClass(Class<? extends IObject> type) {
        this.type = type;
    }

    public IPackage getPackage() {
        return new IPackage();
    }
}
