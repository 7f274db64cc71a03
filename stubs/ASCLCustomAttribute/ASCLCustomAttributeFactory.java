// Stand-in for IBM's common model factory of package ASCLCustomAttribute.
package ASCLCustomAttribute;

import ASCLCustomAttribute.impl.ASCLCustomAttributePackageImpl;

import org.eclipse.emf.ecore.EFactory;

public interface ASCLCustomAttributeFactory extends EFactory {

    ASCLCustomAttributeFactory eINSTANCE = (ASCLCustomAttributeFactory) ASCLCustomAttributePackageImpl.init().getEFactoryInstance();
}
