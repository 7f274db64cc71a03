// Stand-in for Talend Studio's EMF model: the resource of a file item's raw content; it saves the
// bytes of the ByteArray objects it holds as they are.
package org.talend.core.model.properties.helper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.talend.core.model.properties.ByteArray;

public class ByteArrayResource extends ResourceImpl {
    public ByteArrayResource(URI uri) { super(uri); }

    @Override
    protected void doSave(OutputStream out, Map<?, ?> options) throws IOException {
        for (EObject o : getContents())
            if (o instanceof ByteArray && ((ByteArray) o).getInnerContent() != null) out.write(((ByteArray) o).getInnerContent());
    }
}
