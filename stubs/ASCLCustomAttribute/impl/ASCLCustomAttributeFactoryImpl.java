// Stand-in for IBM's common model factory of package ASCLCustomAttribute (no class is created
// through it here).
package ASCLCustomAttribute.impl;

import ASCLCustomAttribute.ASCLCustomAttributeFactory;
import ASCLModel.impl.ASCLFactoryImpl;

public class ASCLCustomAttributeFactoryImpl extends ASCLFactoryImpl implements ASCLCustomAttributeFactory {

    public static ASCLCustomAttributeFactory init() {
        return ASCLCustomAttributeFactory.eINSTANCE;
    }
}
