// Stand-in for IBM's common model factory of package ASCLBI.
package ASCLModel.ASCLBI;

import ASCLModel.ASCLBI.impl.ASCLBIPackageImpl;

import org.eclipse.emf.ecore.EFactory;

public interface ASCLBIFactory extends EFactory {

    ASCLBIFactory eINSTANCE = (ASCLBIFactory) ASCLBIPackageImpl.init().getEFactoryInstance();

    OLAPAggregation createOLAPAggregation();

    OLAPHierarchyAssociation createOLAPHierarchyAssociation();

    OLAPJoinRef createOLAPJoinRef();

    ReportDrillThrough createReportDrillThrough();
}
