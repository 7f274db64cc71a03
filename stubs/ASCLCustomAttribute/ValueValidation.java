// Stand-in for IBM's common model custom attribute class ValueValidation (only tested for here).
package ASCLCustomAttribute;

import org.eclipse.emf.ecore.EObject;

public interface ValueValidation extends EObject {
}
