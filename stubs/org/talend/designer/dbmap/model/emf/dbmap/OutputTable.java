// Stand-in for Talend Studio's EMF model: an output table of an ELT map component.
package org.talend.designer.dbmap.model.emf.dbmap;


public interface OutputTable extends AbstaceDBInOutTable {}
