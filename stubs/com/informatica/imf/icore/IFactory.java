// Stand-in for Informatica's IMF factory: creates an empty object of a model class.
package com.informatica.imf.icore;

public class IFactory {

    public Object create(IClass iClass) {
        try {
            return iClass.type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(iClass.type.getName(), e);
        }
    }
}
