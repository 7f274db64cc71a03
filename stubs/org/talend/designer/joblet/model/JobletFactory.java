// Stand-in for Talend Studio's EMF model: the factory of joblets and joblet nodes, with their
// implementation classes.
package org.talend.designer.joblet.model;

import org.talend.designer.core.model.utils.emf.talendfile.impl.NodeTypeImpl;
import org.talend.model.emf.ModelObjectImpl;

public class JobletFactory {
    public static final JobletFactory eINSTANCE = new JobletFactory();

    public JobletNode createJobletNode() { return new JobletNodeImpl(); }
    public JobletProcess createJobletProcess() { return new JobletProcessImpl(); }

    static class JobletNodeImpl extends NodeTypeImpl implements JobletNode {}
    static class JobletProcessImpl extends ModelObjectImpl implements JobletProcess {}
}
