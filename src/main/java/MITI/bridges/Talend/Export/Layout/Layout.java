package MITI.bridges.Talend.Export.Layout;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRUnionTransformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

/**
 * Assigns grid columns and rows to elements reached from a dataset, following classifier maps from
 * left to right.
 */
public class Layout {
    private List<LayoutElement> elementsList = new ArrayList<LayoutElement>();
    private int columnCount = 0;

    public Layout() {
    }

    /**
     * Finds the layout element wrapping the given MIR element.
     * @param uiElement the MIR element
     * @return the layout element, or null if none exists
     */
    public LayoutElement getElement(MIRElement uiElement) {
        // Linear search using equals on the wrapped MIR element, so lookups cost time proportional
        // to the number of elements.
        LayoutElement out = null;
        if (uiElement != null) {
            for (LayoutElement le : elementsList) {
                if (le.getMIRElement().equals(uiElement)) {
                    out = le;
                    break;
                }
            }
        } else {
            System.err.println("Layout::getElement => uiElement is NULL for " + uiElement);
        }

        return out;
    }

    /**
     * Adds a layout element for the MIR element (or reuses an existing one) and links it to the previous element.
     * @param mirElement the MIR element
     * @param column the column of a new layout element
     * @param row the row of a new layout element
     * @param prevLayoutElement the previous layout element, may be null
     * @return the layout element to continue with
     */
    private LayoutElement addElement(MIRElement mirElement, int column, int row, LayoutElement prevLayoutElement) {
        LayoutElement out = null;
        if (mirElement != null) {
            LayoutElement nextLayoutElement = getElement(mirElement); // check if exist
            if (nextLayoutElement == null) {
                nextLayoutElement = new LayoutElement(mirElement, column, row);
                elementsList.add(nextLayoutElement);
            }

            if (prevLayoutElement != null) {
                // A self-link is not recorded, which keeps an element from becoming its own source
                // or target.
                if (!prevLayoutElement.equals(nextLayoutElement)) { // avoid circular reference
                    nextLayoutElement.addPrevElement(prevLayoutElement);
                    prevLayoutElement.addNextElement(nextLayoutElement);
                } else {
                    nextLayoutElement = prevLayoutElement; // revert layout object back! and continue to work with prv object
                }
            }

            out = nextLayoutElement;
        } else {
            System.err.println("Layout::addElement => mirElement = NULL!");
        }

        return out;
    }

    /**
     * Returns the element shown in the layout for the given dataset, based on its parent transformation type.
     * @param ds the dataset
     * @return the related element, or null
     */
    private MIRElement getRelatedUIElement(MIRTransformationDataSet ds) {
        MIRElement out = null;

        if (ds != null) {
            if (ds.getParent() != null && ds.getParent() instanceof MIRTransformation) {
                MIRTransformation t = (MIRTransformation) ds.getParent();

                // Only these parent types are shown directly. For 259, the union's output dataset
                // stands for its input datasets, and any other type yields null.
                switch (t.getElementType()) {
                case 219:
                case 236:
                case 237:
                case 240:
                case 241:
                case 251:
                case 253:
                case 260:
                    out = (MIRElement) t;
                    break;

                case 259:
                    MIRTransformationDataSet outDs = ((MIRUnionTransformation) t).getOutputTransformationDataSet();
                    if (outDs != null) {
                        // The output dataset itself maps to null, so it is not added a second time
                        // through this branch.
                        if (ds != outDs) {
                            out = (MIRElement) outDs;
                        }
                    } else {
                        System.err.println("Can't find dataset OUTPUT.");
                    }
                    break;
                }

            } else {
                System.err.println("Layout::getRelatedUIElement => transformation = NULL!");
            }
        } else {
            System.err.println("Layout::getRelatedUIElement => ds = NULL!");
        }

        return out;
    }

    /**
     * Recursively aligns the columns of the elements following the start element.
     * @param startElement the element to start from
     */
    protected void alignHorizontal(LayoutElement startElement) {
        if (startElement != null) {
            updateStatistic(startElement);

            // Recursion follows target links with no visited check, so a cycle in the links would
            // recurse without end.
            int nextCnt = startElement.getTargetElementsCount();

            for (int j = 0; j < nextCnt; j++) {
                LayoutElement nextElement = startElement.getTargetElement(j);

                alignHorizontal(nextElement);

                // Check previous places inside hierarchy to adjust horizontal axis.
                int prevCnt = nextElement.getSourceElementsCount();
                for (int i = 0; i < prevCnt; i++) {
                    LayoutElement prevElement = nextElement.getSourceElement(i);

                    int diff = nextElement.getColumn() - prevElement.getColumn();
                    // Example: a source in column 1 with a target in column 4 is moved to column
                    // 3, and the sources behind it move to columns 2, 1 and so on.
                    if (diff > 1) {
                        // Adjust axis to be contiguous!
                        adjustHorizontalIndexes(prevElement, nextElement.getColumn() - 1);
                    }
                }
            }
        } else {
            System.err.println("Layout::alignHorizontal => startElement = NULL!");
        }
    }

    /**
     * Moves the start element to the given column and its sources to the preceding columns.
     * @param startElement the element to move
     * @param newIndex the new column
     */
    private void adjustHorizontalIndexes(LayoutElement startElement, int newIndex) {
        // Columns can become negative when a deep chain of sources is shifted left.
        startElement.setColumn(newIndex);

        int prevCnt = startElement.getSourceElementsCount();

        for (int i = 0; i < prevCnt; i++) {
            adjustHorizontalIndexes(startElement.getSourceElement(i), newIndex - 1);
        }
    }

    protected void alignVertical() {
        // Only columns 0 to columnCount - 1 are given rows; elements outside that range keep their
        // old row.
        for (int c = 0; c < columnCount; c++) {
            adjustVerticalIndexes(c);
        }
    }

    /**
     * Sorts the elements of a column and assigns their rows.
     * @param columnIndex the column
     */
    private void adjustVerticalIndexes(int columnIndex) {
        List<LayoutElement> l = new ArrayList<LayoutElement>();

        // collect
        for (LayoutElement le : elementsList) {
            if (le.getColumn() == columnIndex) {
                l.add(le);
            }
        }

        // sort
        Collections.sort(l);

        // update rows
        for (int i = 0; i < l.size(); i++) {
            l.get(i).setRow(i);
        }
    }

    private void updateStatistic(LayoutElement startElement) {
        if (startElement != null) {
            // The count grows by at most one per call, so visiting elements out of column order
            // can leave columnCount smaller than the highest column plus one.
            if (startElement.getColumn() + 1 > columnCount) {
                columnCount++;
            }
        } else {
            System.err.println("Layout::updateStatistic => startElement = NULL!");
        }
    }

    /**
     * Builds the layout elements by following the classifier maps from the dataset.
     * @param ds the dataset
     * @param column the column for the related element
     * @param parent the previous layout element
     */
    protected void buildUIObjectsTree(MIRTransformationDataSet ds, int column, LayoutElement parent) {
        if (ds != null) {
            MIRElement thisElement = getRelatedUIElement(ds);

            if (thisElement != null) {
                BLIB.DBG_DEBUG.log("uiElement " + thisElement.getName());
                // A new element starts in row 0; an element that already exists keeps its own
                // column and row.
                LayoutElement thisLayoutElement = addElement(thisElement, column, 0, parent);

                if (thisLayoutElement != null) {
                    for (Iterator<MIRClassifierMap> it = ((SortedSet<MIRClassifierMap>) (SortedSet) ds.getSourceOfClassifierMaps()).iterator(); it.hasNext();) {
                        MIRClassifierMap map = it.next();
                        MIRClassifier destClass = map.getDestinationClassifier();

                        if (destClass instanceof MIRTransformationDataSet) {
                            BLIB.DBG_DEBUG.log("destClass " + destClass.getName());
                            // Children are placed one column to the right of the parent's actual
                            // column, which may differ from the column that was passed in.
                            buildUIObjectsTree((MIRTransformationDataSet) destClass, thisLayoutElement.getColumn() + 1, thisLayoutElement);
                        }
                    }
                }
            }
        } else {
            System.err.println("Layout::buildUIObjectsTree => ds = NULL!");
        }
    }

    protected void printUIObjectsTree() {
        System.err.println("***********************************************************");
        for (LayoutElement le : elementsList) {
            MIRElement uiElement = le.getMIRElement();

            // Throws if a wrapped element has a null parent.
            System.err.print("MIRElement: " + uiElement.getParent().getName() + "." + uiElement.getName());
            System.err.println(" column:" + le.getColumn() + " row: " + le.getRow());

            int prevCnt = le.getSourceElementsCount();
            int nextCnt = le.getTargetElementsCount();
            for (int i = 0; i < prevCnt; i++) {
                LayoutElement pe = le.getSourceElement(i);
                System.err.println(". . . from: " + pe.getMIRElement().getParent().getName() + "." + pe.getMIRElement().getName());
            }
            for (int i = 0; i < nextCnt; i++) {
                LayoutElement pe = le.getTargetElement(i);
                System.err.println(". . . to: " + pe.getMIRElement().getParent().getName() + "." + pe.getMIRElement().getName());
            }
        }
    }
}
