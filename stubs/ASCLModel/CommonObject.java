// Stand-in for IBM's common model root class CommonObject. The model classes are EMF objects of
// dynamic classes (see ASCLModelPackageImpl); their typed accessors go through get and set.
package ASCLModel;

import org.eclipse.emf.ecore.EObject;

public interface CommonObject extends EObject {

    @SuppressWarnings("unchecked")
    default <T> T get(String feature) {
        return (T) eGet(eClass().getEStructuralFeature(feature));
    }

    default void set(String feature, Object value) {
        eSet(eClass().getEStructuralFeature(feature), value);
    }
}
