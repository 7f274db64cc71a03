// Stand-in for Talend Studio's EMF model: the common interface of the stand-in model types. Their
// getters and setters are default methods that read and write the EMF feature of the same name.
package org.talend.model.emf;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EObject;

public interface ModelObject extends EObject {
    /** On a list getter: the element type. With ref: a reference that does not contain its object. */
    @Retention(RetentionPolicy.RUNTIME) @interface Of { Class<?> value() default EObject.class; boolean ref() default false; }

    /** The model's enumerations: each constant is its own literal. */
    interface Literal extends Enumerator {
        default String getName() { return toString(); }
        default String getLiteral() { return toString(); }
        default int getValue() { return ((Enum<?>) this).ordinal(); }
    }

    @SuppressWarnings("unchecked")
    default <T> T get(String feature) { return (T) eGet(eClass().getEStructuralFeature(feature)); }
    default void set(String feature, Object value) { eSet(eClass().getEStructuralFeature(feature), value); }
    default boolean isSet(String feature) { return eIsSet(eClass().getEStructuralFeature(feature)); }
}
