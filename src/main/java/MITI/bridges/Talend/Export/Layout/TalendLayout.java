/*
 * Places the stages of a DI model's Talend diagram by writing StageXPos and StageYPos properties
 * on its transformations. buildLayout makes its passes in a fixed order. First it builds a layout
 * tree from each element-type-251 transformation's first output dataset and aligns each one
 * horizontally, then aligns vertically once. Next it writes coordinates for every transformation
 * from the column and row of its layout element. Last it stacks lookup tables below the lowest
 * stage. The layoutElement field carries the current element from prepareLayoutElement to the
 * coordinate getters, and maxY carries the lowest Y from the coordinate pass to the lookup pass.
 */
package MITI.bridges.Talend.Export.Layout;

import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRLookupTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.SortedSet;

/**
 * Builds and applies the layout for the TALEND diagrams.
 */
public class TalendLayout extends Layout {
    /*
     * constructor
     */
    public TalendLayout() {}

    /*
     * Current layout element
     */
    LayoutElement layoutElement = null;

    /*
     * Non-layout coordinates
     */
    private final int startX = 50;
    private final int startY = 50;
    private int maxY = 0;
    private int stepY = 200;

    /*
     * Prepare layout element
     */
    private void prepareLayoutElement(MIRTransformation transformation) {
        if (transformation == null) {
            System.err.println("Talend::prepareLayoutElement => element = NULL!");
            return;
         }

        // retrieve element's layout
        layoutElement = getElement(transformation);

        // When getElement finds no layout for the transformation, no coordinates are written, so
        // the stage keeps whatever position properties it already had.
        if (layoutElement != null) {                     
            // update layout element parameters
            setCoordinate("StageXPos", transformation, getXCoordinate());
            setCoordinate("StageYPos", transformation, getYCoordinate());
        }
    }

    /*
     * Set Talend coordinate
     */
    private void setCoordinate(String name, MIRElement element, String value) {
        // The value is stored as a varchar "USER" property named by name, whose type is fetched
        // from the element's root model for the element's own type.
        MIRUdpLib.setPropertyValue(
                MIRUdpLib.fetchPropertyType(element.getRootModel(), element.getElementType(), name, (byte)0, "USER", "", "varchar", true, "0"),
                value,
                element);
    }
 
    /*
     * Calculate Talend X coordinate
     */
    private String getXCoordinate() {
        int value = startX;
        if (layoutElement != null) {
            // Columns are a fixed 200 wide whatever stepY is: column 2 gives 50 + 2*200 = 450.
            value = startX + layoutElement.getColumn() * 200;
        }
        return String.valueOf(value);
    }

    /*
     * Calculate Talend Y coordinate
     */
    private String getYCoordinate() {
        int value = startY;
        if (layoutElement != null) {
            // Each row is stepY high: row 1 gives 50 + 1*200 = 250 and row 0 starts at startY.
            value = startY + layoutElement.getRow() * stepY;
        }
        // maxY only grows, so after the coordinate pass it holds the lowest stage Y, which the
        // lookup pass builds on.
        if (maxY < value)
            maxY = value;
        return String.valueOf(value);
    }

    /**
     * Builds the layout of the transformations of the given model
     *
     * @param model - DI model to be processed
     */
    public void buildLayout(MIRDiModel model) {        
        // A null model is logged and nothing is laid out.
        if (model == null) {
            System.err.println("Talend::buildLayout => element = task!");
            return;
         }
 
        // convert transformation layouts
        for (MIRTransformation transf : (SortedSet<MIRTransformation>) (SortedSet) model.getTransformations()) {
            // Only transformations of element type 251 seed the layout tree and get aligned.
            if (transf.getElementType() == 251) {
                BLIB.DBG_DEBUG.log(
                        "build layout for '" + transf.getName() + "' transformation");
                // build/borrow recordset groups
                MIRTransformationDataSet b = (MIRTransformationDataSet)(transf.getOutputTransformationDataSets().first());
                buildUIObjectsTree(b, 0, null);
            }
        }

        // do fine align
        for (MIRTransformation transf : (SortedSet<MIRTransformation>) (SortedSet) model.getTransformations()) {
            if (transf.getElementType() == 251) {
                alignHorizontal(getElement(transf));
            }
        }
        alignVertical();
        
        // Covers every transformation, not only type 251; those without a layout element are
        // skipped inside prepareLayoutElement.
        for (final MIRTransformation transf : (SortedSet<MIRTransformation>) (SortedSet) model.getTransformations()) {
            prepareLayoutElement(transf);
        }

        // Must run after the coordinate pass so maxY is final: if the lowest stage is at 450, the
        // first lookup table goes to (50, 650) and the next to (50, 850).
        for (final MIRTransformation transf : (SortedSet<MIRTransformation>) (SortedSet) model.getTransformations()) {
            if (transf instanceof MIRLookupTransformation) {
                MIRLookupTransformation lookup = (MIRLookupTransformation)transf;
                MIRTransformationDataSet table = lookup.getDataTransformationDataSet();
                if (table != null) {
                    setCoordinate("StageXPos", table, String.valueOf(startX));
                    maxY += stepY;
                    setCoordinate("StageYPos", table, String.valueOf(maxY));
                }
            }
        }
    }
}
