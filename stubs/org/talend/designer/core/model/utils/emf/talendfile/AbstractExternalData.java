// Stand-in for Talend Studio's EMF model: the data a component keeps beside its parameters, such as a map.
package org.talend.designer.core.model.utils.emf.talendfile;

import org.talend.model.emf.ModelObject;

public interface AbstractExternalData extends ModelObject {}
