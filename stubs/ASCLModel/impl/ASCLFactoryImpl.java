// Stand-in base of IBM's common model factories: creates the implementation class, nested in the
// factory, that is named after the model class, and reads enumeration literals as their Java enum.
package ASCLModel.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public abstract class ASCLFactoryImpl extends EFactoryImpl {

    @Override
    public EObject create(EClass eClass) {
        try {
            DynamicEObjectImpl o = (DynamicEObjectImpl) Class.forName(getClass().getName() + "$" + eClass.getName() + "Impl")
                    .getDeclaredConstructor().newInstance();
            o.eSetClass(eClass);
            return o;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier", e);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> T create(String className) {
        return (T) create((EClass) getEPackage().getEClassifier(className));
    }

    @Override
    public Object createFromString(EDataType eDataType, String value) {
        Object o = super.createFromString(eDataType, value);
        return o instanceof EEnumLiteral ? ((EEnumLiteral) o).getInstance() : o;
    }
}
