// Stand-in for IBM's common model custom attribute class CustomAttribute (only tested for here).
package ASCLCustomAttribute;

import org.eclipse.emf.ecore.EObject;

public interface CustomAttribute extends EObject {
}
