// Stand-in for IBM's common model custom attribute class CustomAttributeValSet (only tested for here).
package ASCLCustomAttribute;

import org.eclipse.emf.ecore.EObject;

public interface CustomAttributeValSet extends EObject {
}
