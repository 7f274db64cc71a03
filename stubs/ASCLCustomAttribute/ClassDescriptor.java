// Stand-in for IBM's common model custom attribute class ClassDescriptor (only tested for here).
package ASCLCustomAttribute;

import org.eclipse.emf.ecore.EObject;

public interface ClassDescriptor extends EObject {
}
