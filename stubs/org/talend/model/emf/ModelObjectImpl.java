// Stand-in for Talend Studio's EMF model: the shared base of the stand-in model classes. The EClass
// of a model interface is built from its getters and setters on first use, in one EPackage per Java
// package; the objects keep their values as dynamic EMF features, so a resource saves them as XMI.
package org.talend.model.emf;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class ModelObjectImpl extends DynamicEObjectImpl implements ModelObject {
    private static final Map<Class<?>, EClassifier> TYPES = new HashMap<>();
    private static final Pattern ACCESSOR = Pattern.compile("(?:get|is|set)(?!Set[A-Z])([A-Z]\\w*)");
    /** Per Java package: the namespace URI and prefix of Talend's item files (CWM's: http:///orgomg/...ecore). */
    private static final Map<String, String[]> NAMESPACES = Map.of(
            "org.talend.designer.core.model.utils.emf.talendfile", new String[] {"platform:/resource/org.talend.model/model/TalendFile.xsd", "talendfile"},
            "org.talend.core.model.properties", new String[] {"http://www.talend.org/properties", "TalendProperties"},
            "org.talend.core.model.metadata.builder.connection", new String[] {"http://www.talend.org/metadata/connection/2010", "TalendMetadata"},
            "org.talend.designer.mapper.model.emf.mapper", new String[] {"http://www.talend.org/mapperdata", "MapperData"},
            "org.talend.designer.dbmap.model.emf.dbmap", new String[] {"http://www.talend.org/dbmap", "dbmap"},
            "org.talend.designer.joblet.model", new String[] {"http://www.talend.org/joblet", "model"},
            "org.talend.cwm.relational", new String[] {"http://www.talend.org/cwm/resource/relational/2010", "relational"});
    private static final EcoreFactory ECORE = EcoreFactory.eINSTANCE;

    public ModelObjectImpl() {
        // Generated EMF classes take a fixed EClass from their generated package. This stub
        // instead builds it by reflection, from only the first interface a class implements, so
        // that interface must be the model type.
        eSetClass((EClass) type(getClass().getInterfaces()[0]));
    }

    /** The EPackage of a Java package, created and registered on first use. */
    public static EPackage ePackage(String name) {
        String[] ns = name.startsWith("orgomg") ? new String[] {"http:///" + name.replace('.', '/') + ".ecore", name} : NAMESPACES.get(name);
        EPackage p = EPackage.Registry.INSTANCE.getEPackage(ns[0]);
        if (p == null) {
            p = ECORE.createEPackage();
            p.setName(name.substring(name.lastIndexOf('.') + 1));
            p.setNsURI(ns[0]);
            p.setNsPrefix(ns[1]);
            EPackage.Registry.INSTANCE.put(ns[0], p);
        }
        return p;
    }

    private static EClassifier type(Class<?> c) {
        EClassifier t = TYPES.get(c);
        if (t != null) return t;
        if (c == EObject.class) return EcorePackage.Literals.EOBJECT;
        if (c.isEnum()) {
            EEnum e = ECORE.createEEnum();
            e.setInstanceClass(c);
            for (Object o : c.getEnumConstants()) {
                EEnumLiteral l = ECORE.createEEnumLiteral();
                l.setName(((Enumerator) o).getName());
                l.setValue(((Enumerator) o).getValue());
                l.setInstance((Enumerator) o);
                e.getELiterals().add(l);
            }
            t = e;
        } else if (!c.isInterface()) {
            for (EClassifier d : EcorePackage.eINSTANCE.getEClassifiers())
                if (d instanceof EDataType && d.getInstanceClass() == c) return d;
            throw new IllegalArgumentException(c.getName());
        } else {
            t = ECORE.createEClass();
        }
        TYPES.put(c, t);
        t.setName(c.getSimpleName());
        ePackage(c.getPackageName()).getEClassifiers().add(t);
        if (t instanceof EClass) build((EClass) t, c);
        return t;
    }

    /** Supertypes from the extended interfaces; one feature per accessor name, typed as it says. */
    private static void build(EClass ec, Class<?> c) {
        for (Class<?> s : c.getInterfaces())
            if (s != ModelObject.class) ec.getESuperTypes().add((EClass) type(s));
        Method[] methods = c.getDeclaredMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method m : methods) {
            Matcher a = ACCESSOR.matcher(m.getName());
            if (!a.matches()) continue;
            String name = Introspector.decapitalize(a.group(1));
            Of of = m.getAnnotation(Of.class);
            EStructuralFeature f = ec.getEStructuralFeature(name);
            if (f == null) {
                Class<?> jt = m.getParameterCount() == 1 ? m.getParameterTypes()[0] : m.getReturnType();
                boolean many = jt == EList.class;
                EClassifier et = type(many ? of.value() : jt);
                if (et instanceof EClass) {
                    f = ECORE.createEReference();
                    ((EReference) f).setContainment(true);
                } else {
                    f = ECORE.createEAttribute();
                    f.setUnsettable(true);
                }
                f.setName(name);
                f.setEType(et);
                f.setUpperBound(many ? -1 : 1);
                ec.getEStructuralFeatures().add(f);
            }
            if (of != null && of.ref()) ((EReference) f).setContainment(false);
        }
    }
}
