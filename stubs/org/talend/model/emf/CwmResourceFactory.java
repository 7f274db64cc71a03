// Stand-in for Talend Studio's EMF model: the factory of the repository items' XMI resources
// (Studio 6 and later name).
package org.talend.model.emf;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;

public class CwmResourceFactory extends ResourceFactoryImpl {
    @Override public Resource createResource(URI uri) { return new CwmResource(uri); }
}
