// Stand-in for IBM's common model factory of package ASCLBI, with one EMF implementation class per
// concrete model class.
package ASCLModel.ASCLBI.impl;

import ASCLModel.ASCLBI.ASCLBIFactory;
import ASCLModel.ASCLBI.BIFolder;
import ASCLModel.ASCLBI.BIServer;
import ASCLModel.ASCLBI.OLAPAggregation;
import ASCLModel.ASCLBI.OLAPCollection;
import ASCLModel.ASCLBI.OLAPCube;
import ASCLModel.ASCLBI.OLAPCubeDimension;
import ASCLModel.ASCLBI.OLAPCubeMeasure;
import ASCLModel.ASCLBI.OLAPFilter;
import ASCLModel.ASCLBI.OLAPHierarchy;
import ASCLModel.ASCLBI.OLAPHierarchyAssociation;
import ASCLModel.ASCLBI.OLAPHierarchyMember;
import ASCLModel.ASCLBI.OLAPJoin;
import ASCLModel.ASCLBI.OLAPJoinRef;
import ASCLModel.ASCLBI.OLAPLevel;
import ASCLModel.ASCLBI.OLAPMember;
import ASCLModel.ASCLBI.OLAPModel;
import ASCLModel.ASCLBI.ReportDataItem;
import ASCLModel.ASCLBI.ReportDataSet;
import ASCLModel.ASCLBI.ReportDef;
import ASCLModel.ASCLBI.ReportDrillThrough;
import ASCLModel.ASCLBI.ReportField;
import ASCLModel.impl.ASCLFactoryImpl;

import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

public class ASCLBIFactoryImpl extends ASCLFactoryImpl implements ASCLBIFactory {

    public OLAPAggregation createOLAPAggregation() {
        return create("OLAPAggregation");
    }

    public OLAPCollection createOLAPCollection() {
        return create("OLAPCollection");
    }

    public OLAPCube createOLAPCube() {
        return create("OLAPCube");
    }

    public OLAPCubeDimension createOLAPCubeDimension() {
        return create("OLAPCubeDimension");
    }

    public OLAPCubeMeasure createOLAPCubeMeasure() {
        return create("OLAPCubeMeasure");
    }

    public OLAPFilter createOLAPFilter() {
        return create("OLAPFilter");
    }

    public OLAPHierarchy createOLAPHierarchy() {
        return create("OLAPHierarchy");
    }

    public OLAPHierarchyAssociation createOLAPHierarchyAssociation() {
        return create("OLAPHierarchyAssociation");
    }

    public OLAPHierarchyMember createOLAPHierarchyMember() {
        return create("OLAPHierarchyMember");
    }

    public OLAPJoin createOLAPJoin() {
        return create("OLAPJoin");
    }

    public OLAPJoinRef createOLAPJoinRef() {
        return create("OLAPJoinRef");
    }

    public OLAPLevel createOLAPLevel() {
        return create("OLAPLevel");
    }

    public OLAPMember createOLAPMember() {
        return create("OLAPMember");
    }

    public ReportDataItem createReportDataItem() {
        return create("ReportDataItem");
    }

    public ReportDataSet createReportDataSet() {
        return create("ReportDataSet");
    }

    public ReportDef createReportDef() {
        return create("ReportDef");
    }

    public ReportDrillThrough createReportDrillThrough() {
        return create("ReportDrillThrough");
    }

    public ReportField createReportField() {
        return create("ReportField");
    }

    public static class OLAPModelImpl extends DynamicEObjectImpl implements OLAPModel {
    }

    public static class OLAPCubeImpl extends DynamicEObjectImpl implements OLAPCube {
    }

    public static class OLAPCollectionImpl extends DynamicEObjectImpl implements OLAPCollection {
    }

    public static class OLAPMemberImpl extends DynamicEObjectImpl implements OLAPMember {
    }

    public static class OLAPLevelImpl extends DynamicEObjectImpl implements OLAPLevel {
    }

    public static class OLAPHierarchyImpl extends DynamicEObjectImpl implements OLAPHierarchy {
    }

    public static class OLAPHierarchyMemberImpl extends DynamicEObjectImpl implements OLAPHierarchyMember {
    }

    public static class OLAPHierarchyAssociationImpl extends DynamicEObjectImpl implements OLAPHierarchyAssociation {
    }

    public static class OLAPCubeDimensionImpl extends DynamicEObjectImpl implements OLAPCubeDimension {
    }

    public static class OLAPCubeMeasureImpl extends DynamicEObjectImpl implements OLAPCubeMeasure {
    }

    public static class OLAPAggregationImpl extends DynamicEObjectImpl implements OLAPAggregation {
    }

    public static class OLAPFilterImpl extends DynamicEObjectImpl implements OLAPFilter {
    }

    public static class OLAPJoinImpl extends DynamicEObjectImpl implements OLAPJoin {
    }

    public static class OLAPJoinRefImpl extends DynamicEObjectImpl implements OLAPJoinRef {
    }

    public static class BIServerImpl extends DynamicEObjectImpl implements BIServer {
    }

    public static class BIFolderImpl extends DynamicEObjectImpl implements BIFolder {
    }

    public static class ReportDefImpl extends DynamicEObjectImpl implements ReportDef {
    }

    public static class ReportDataSetImpl extends DynamicEObjectImpl implements ReportDataSet {
    }

    public static class ReportDataItemImpl extends DynamicEObjectImpl implements ReportDataItem {
    }

    public static class ReportFieldImpl extends DynamicEObjectImpl implements ReportField {
    }

    public static class ReportDrillThroughImpl extends DynamicEObjectImpl implements ReportDrillThrough {
    }
}
