// Stand-in for IBM's common model factory of package ASCLBI.
package ASCLModel.ASCLBI;

import ASCLModel.ASCLBI.impl.ASCLBIPackageImpl;

import org.eclipse.emf.ecore.EFactory;

/**
 * Unlike an EMF-generated factory, this stub has no create method for OLAPModel, BIServer or
 * BIFolder.
 */
public interface ASCLBIFactory extends EFactory {

    ASCLBIFactory eINSTANCE = (ASCLBIFactory) ASCLBIPackageImpl.init().getEFactoryInstance();

    OLAPAggregation createOLAPAggregation();

    OLAPCollection createOLAPCollection();

    OLAPCube createOLAPCube();

    OLAPCubeDimension createOLAPCubeDimension();

    OLAPCubeMeasure createOLAPCubeMeasure();

    OLAPFilter createOLAPFilter();

    OLAPHierarchy createOLAPHierarchy();

    OLAPHierarchyAssociation createOLAPHierarchyAssociation();

    OLAPHierarchyMember createOLAPHierarchyMember();

    OLAPJoin createOLAPJoin();

    OLAPJoinRef createOLAPJoinRef();

    OLAPLevel createOLAPLevel();

    OLAPMember createOLAPMember();

    ReportDataItem createReportDataItem();

    ReportDataSet createReportDataSet();

    ReportDef createReportDef();

    ReportDrillThrough createReportDrillThrough();

    ReportField createReportField();
}
