// Stand-in for Informatica's IMF package descriptor: hands out the factory of its classes.
package com.informatica.imf.icore;

public class IPackage {

    public IFactory getFactory() {
        return new IFactory();
    }
}
