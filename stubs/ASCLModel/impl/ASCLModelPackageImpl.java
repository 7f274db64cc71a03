// Stand-in for IBM's common model package (ASCLModel): builds the EMF packages of all ASCL* model
// packages at once from their typed interfaces. Every default accessor getX()/setX(..) of an
// interface is a feature named x; an EList getter is a reference to the type named after its last
// '_'. Many-valued contains_/hosts_/hasSub_ references hold their objects. A single reference
// named of_*/hostedBy_* is the container of the many-valued has_/contains_/hosts_/hasSub_
// reference of the other class that holds this class; a class that is not a MainObject and has
// no such list gets one named has_<Class>.
package ASCLModel.impl;

import ASCLModel.MainObject;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.Enumerator;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * Unlike an EMF-generated package implementation, which is itself the EPackage and is built from a
 * declared model, this is a plain holder class that builds every listed EPackage at run time by
 * reflection over the interfaces and the factories' nested classes.
 */
public class ASCLModelPackageImpl {

    static final List<String> PACKAGES = Arrays.asList("ASCLModel", "ASCLModel.ASCLBI",
            "ASCLModel.ASCLLogicalModel", "ASCLModel.ASCLAnalysis", "ASCLCustomAttribute");

    private static Map<String, EPackage> packages;
    private static final Map<Class<?>, EClassifier> types = new LinkedHashMap<>();
    private static final Deque<Class<?>> pending = new ArrayDeque<>();

    public static EPackage init() {
        return get("ASCLModel");
    }

    /** The registered package of the given Java package, all of them built on the first call. */
    public static synchronized EPackage get(String javaPackage) {
        if (packages == null) {
            packages = new LinkedHashMap<>();
            List<Class<?>> impls = new ArrayList<>();
            for (String name : PACKAGES) {
                EPackage p = EcoreFactory.eINSTANCE.createEPackage();
                p.setName(name.substring(name.lastIndexOf('.') + 1));
                p.setNsPrefix(p.getName());
                p.setNsURI("http:///" + name.replace('.', '/') + ".ecore");
                packages.put(name, p);
                EPackage.Registry.INSTANCE.put(p.getNsURI(), p);
                try {
                    Class<?> factory = Class.forName(name + ".impl." + p.getName() + "FactoryImpl");
                    p.setEFactoryInstance((EFactory) factory.getDeclaredConstructor().newInstance());
                    impls.addAll(Arrays.asList(factory.getDeclaredClasses()));
                } catch (ClassNotFoundException e) {
                    // a package without classes
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            impls.sort(Comparator.comparing(Class::getName));
            for (Class<?> impl : impls) {
                type(impl.getInterfaces()[0]);
            }
            while (!pending.isEmpty()) {
                addFeatures(pending.poll());
            }
            for (EClassifier c : types.values()) {
                for (EReference r : c instanceof EClass ? ((EClass) c).getEReferences() : List.<EReference>of()) {
                    r.setContainment(r.isMany() && r.getName().matches("(contains|hosts|hasSub)_.*"));
                }
            }
            for (EClassifier c : types.values()) {
                if (c instanceof EClass) {
                    pairContainers((EClass) c);
                }
            }
        }
        return packages.get(javaPackage);
    }

    private static EClassifier type(Class<?> type) {
        EClassifier result = types.get(type);
        if (result != null) {
            return result;
        }
        EPackage p = packages.get(type.getPackageName());
        if (type.isEnum()) {
            EEnum e = EcoreFactory.eINSTANCE.createEEnum();
            for (Object constant : type.getEnumConstants()) {
                Enumerator en = (Enumerator) constant;
                EEnumLiteral l = EcoreFactory.eINSTANCE.createEEnumLiteral();
                l.setName(en.getName());
                l.setLiteral(en.getLiteral());
                l.setValue(en.getValue());
                l.setInstance(en);
                e.getELiterals().add(l);
            }
            result = e;
        } else {
            EClass c = EcoreFactory.eINSTANCE.createEClass();
            types.put(type, c);
            // A class counts as abstract here only when its factory declares no nested
            // implementation class for it, whereas a generated EMF package states this in its
            // model; such a class cannot be created, because ASCLFactoryImpl.create then fails to
            // load the class and throws IllegalArgumentException.
            c.setAbstract(Arrays.stream(p.getEFactoryInstance().getClass().getDeclaredClasses())
                    .noneMatch(impl -> impl.getInterfaces()[0] == type));
            for (Class<?> sup : type.getInterfaces()) {
                if (sup != EObject.class) {
                    c.getESuperTypes().add((EClass) type(sup));
                }
            }
            pending.add(type);
            result = c;
        }
        result.setName(type.getSimpleName());
        result.setInstanceClass(type);
        types.put(type, result);
        p.getEClassifiers().add(result);
        return result;
    }

    private static void addFeatures(Class<?> type) {
        EClass c = (EClass) types.get(type);
        Method[] methods = type.getDeclaredMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method m : methods) {
            String n = m.getName();
            int args = n.startsWith("get") ? 0 : n.startsWith("set") ? 1 : -1;
            if (!m.isDefault() || m.getParameterCount() != args || n.length() < 4) {
                continue;
            }
            String name = n.length() > 4 && Character.isUpperCase(n.charAt(4)) ? n.substring(3)
                    : Character.toLowerCase(n.charAt(3)) + n.substring(4);
            Class<?> t = args == 0 ? m.getReturnType() : m.getParameterTypes()[0];
            if (c.getEStructuralFeature(name) != null) {
                continue;
            }
            try {
                EStructuralFeature f;
                if (t == EList.class || EObject.class.isAssignableFrom(t)) {
                    EReference r = EcoreFactory.eINSTANCE.createEReference();
                    if (t == EList.class) {
                        r.setUpperBound(-1);
                        t = lookup(name.substring(name.lastIndexOf('_') + 1));
                    }
                    f = r;
                } else {
                    f = EcoreFactory.eINSTANCE.createEAttribute();
                }
                EcorePackage e = EcorePackage.eINSTANCE;
                f.setEType(t == String.class ? e.getEString() : t == Integer.class ? e.getEIntegerObject()
                        : t == Boolean.class ? e.getEBooleanObject() : type(t));
                f.setName(name);
                c.getEStructuralFeatures().add(f);
            } catch (ClassNotFoundException ex) {
                throw new IllegalStateException(type.getName() + "." + name, ex);
            }
        }
    }

    private static Class<?> lookup(String simpleName) throws ClassNotFoundException {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + "." + simpleName);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(simpleName);
    }

    private static void pairContainers(EClass c) {
        for (EReference of : c.getEReferences()) {
            if (of.isMany() || !(of.getName().startsWith("of_") || of.getName().startsWith("hostedBy_"))) {
                continue;
            }
            EClass owner = of.getEReferenceType();
            EReference list = null;
            for (EReference r : owner.getEAllReferences()) {
                if (list == null && r.isMany() && r.getEOpposite() == null && r.getEReferenceType().isSuperTypeOf(c)
                        && r.getName().matches("(has|contains|hosts|hasSub)_.*")) {
                    list = r;
                }
            }
            if (list == null && !((EClass) types.get(MainObject.class)).isSuperTypeOf(c)) {
                list = EcoreFactory.eINSTANCE.createEReference();
                list.setName("has_" + c.getName());
                list.setEType(c);
                list.setUpperBound(-1);
                owner.getEStructuralFeatures().add(list);
            }
            if (list != null) {
                list.setContainment(true);
                list.setEOpposite(of);
                of.setEOpposite(list);
            }
        }
    }
}
