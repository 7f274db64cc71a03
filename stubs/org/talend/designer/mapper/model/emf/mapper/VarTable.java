// Stand-in for Talend Studio's EMF model: the variables table of a tMap component.
package org.talend.designer.mapper.model.emf.mapper;


public interface VarTable extends AbstractDataMapTable {}
