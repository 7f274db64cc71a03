// Stand-in for IBM's XMeta utilities: reads a common model XMI document with EMF into the model
// packages that ASCLModelPackageImpl builds.
package com.ibm.iis.xmeta.util;

import ASCLModel.impl.ASCLModelPackageImpl;

import com.ibm.iis.xmeta.client.exception.EmfUtilityException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMIResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

public class XMetaUtils {

    /** Registers the common model packages. */
    public static void initializeXMetaRuntime() {
        ASCLModelPackageImpl.init();
    }

    /** Returns the root objects of the XMI document. */
    public static List<EObject> convertXmiToEObjects(byte[] xmi) throws EmfUtilityException {
        XMIResource resource = new XMIResourceImpl();
        try {
            resource.load(new ByteArrayInputStream(xmi), null);
        } catch (IOException e) {
            throw new EmfUtilityException(e.getMessage(), e);
        }
        return resource.getContents();
    }
}
