// Stand-in for Talend Studio's EMF model: the XMI resource of the repository items, in UTF-8; its
// objects get xmi:id UUIDs, by which the other items refer to them.
package org.talend.model.emf;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

public class CwmResource extends XMIResourceImpl {
    public CwmResource(URI uri) {
        super(uri);
        setEncoding("UTF-8");
    }

    @Override protected boolean useUUIDs() { return true; }
}
