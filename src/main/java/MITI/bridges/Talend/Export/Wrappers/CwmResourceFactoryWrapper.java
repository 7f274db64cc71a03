/*
 * Loads a resource factory class by name through reflection and calls its createResource method
 * reflectively to make XMI resources. The class is chosen by the major version: version 6 and
 * later use one package name, earlier versions another. The constructor throws an exception if the
 * class cannot be loaded or instantiated. createResource logs any problem and returns null instead
 * of throwing.
 */
package MITI.bridges.Talend.Export.Wrappers;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Utils.TalendVersion;
import MITI.messages.MIRTalend.MBI_TALEND;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

@SuppressWarnings("rawtypes")
public class CwmResourceFactoryWrapper{
	Object resourceFactory = null;

	public CwmResourceFactoryWrapper() throws MIRException
	{
		super();
		String resourceFactoryClassName = null;
		Class resourceFactoryClass = null;
		// TalendVersionMajor is read once here, so it must hold the target version before
		// construction.
		if(TalendVersion.TalendVersionMajor >= 6){
			resourceFactoryClassName = "org.talend.model.emf.CwmResourceFactory";
		}else {
			resourceFactoryClassName = "org.talend.commons.emf.CwmResourceFactory";
		}
		
	    try {
	    	resourceFactoryClass = Class.forName(resourceFactoryClassName);
	    } catch (ClassNotFoundException e) {
	    	MBI_TALEND.DBG.log("Class '"+resourceFactoryClassName+"' is not found.");
	    	throw new MIRException("Class '"+resourceFactoryClassName+"' is not found.");
		}
	    
	    try {
	    	resourceFactory = resourceFactoryClass.newInstance();
		} catch (InstantiationException | IllegalAccessException e) {
			MBI_TALEND.DBG.log("Cannot instantiate 'org.talend.model.emf.CwmResourceFactory' class.");
			throw new MIRException("Cannot instantiate 'org.talend.model.emf.CwmResourceFactory' class.");
		}
	}

	/**
	 * Create resource object for processing with EMF Resource engine  
	 * @param uri - URI of the resource that will be created
	 * @return instance of the org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl class 
	 */
	public XMIResourceImpl 	createResource(URI uri){
		
		XMIResourceImpl result = null;
		Method createResourceMethod = null;
		
		try {
			// The method is looked up again on every call; if the lookup fails, the method stays
			// null and no call is made.
			createResourceMethod = resourceFactory.getClass().getMethod("createResource", URI.class);
		} catch (NoSuchMethodException | SecurityException e) {
			MBI_TALEND.DBG.log("Cannot find 'createResource' method in CwmResourceFactory class.");
		}
		
		if(createResourceMethod != null){
			try {
				// An exception thrown inside the factory arrives wrapped, is only logged, and
				// leaves the result null.
				result = (XMIResourceImpl)createResourceMethod.invoke(resourceFactory, uri);
			} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				MBI_TALEND.DBG.log("Cannot call 'createResource' method for CwmResourceFactory class.");
			} 
		}
		return result;
	}
}
