// Stand-in for IBM's common model custom attribute class CustomAttributeVal (only tested for here).
package ASCLCustomAttribute;

import org.eclipse.emf.ecore.EObject;

public interface CustomAttributeVal extends EObject {
}
