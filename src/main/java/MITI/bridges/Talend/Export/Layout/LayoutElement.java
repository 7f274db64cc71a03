/*
 * Represents one element in a layered layout as a MIR element with a column, a row, and sets of
 * source and target elements. The index-based accessors turn a set into an array on each call, so
 * indexes follow the set's iteration order. compareTo orders elements within a column. It returns
 * 0 when two elements share a target, otherwise it compares the average row of their sources when
 * both have sources, and otherwise it compares their target counts.
 */
package MITI.bridges.Talend.Export.Layout;

import MITI.sdk.MIRElement;

import java.util.HashSet;
import java.util.Set;

public class LayoutElement implements Comparable<LayoutElement> {

    private int column;
    private int row;
    private MIRElement element;
    /**
     * Sets, so linking the same element twice has no effect on the counts.
     */
    private Set<LayoutElement> prevList = new HashSet<LayoutElement>();
    private Set<LayoutElement> nextList = new HashSet<LayoutElement>();

    public LayoutElement(MIRElement element, int column, int row) {
        this.element = element;
        this.column = column;
        this.row = row;
    }

    public void addPrevElement(LayoutElement el) {
        this.prevList.add(el);
    }

    public void addNextElement(LayoutElement el) {
        this.nextList.add(el);
    }

    public int getSourceElementsCount() {
        return this.prevList.size();
    }

    public int getTargetElementsCount() {
        return this.nextList.size();
    }

    public LayoutElement getSourceElement(int index) {
        // Builds a new array on every call, so looping over all indexes costs quadratic time; an
        // index at or above the count throws.
        return (LayoutElement) this.prevList.toArray()[index];
    }

    public LayoutElement getTargetElement(int index) {
        return (LayoutElement) this.nextList.toArray()[index];
    }

    public int getColumn() {
        return this.column;
    }

    public int getRow() {
        return this.row;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public MIRElement getMIRElement() {
        return this.element;
    }

    @Override
    public int compareTo(LayoutElement e) {
        int out = 0;

        if (e != null) {
            // case 1 : compare target

            boolean isBreak = false;
            for (int i = 0; i < getTargetElementsCount(); i++) {
                LayoutElement next1 = getTargetElement(i);

                if (next1 != null) {
                    MIRElement elm1 = next1.getMIRElement();

                    for (int j = 0; j < e.getTargetElementsCount(); j++) {
                        LayoutElement next2 = e.getTargetElement(j);

                        if (next2 != null) {
                            MIRElement elm2 = next2.getMIRElement();

                            // Identity comparison: only the same MIR element instance counts as
                            // shared.
                            if (elm1 == elm2) {
                                // same element.
                                isBreak = true;
                                break;
                            }
                        }
                    }
                }
                if (isBreak) {
                    // Sharing any single target makes the two elements compare equal, whatever
                    // their sources.
                    return 0;
                }
            }

            // case 2 : avarage compare source
            int sourceAvg1 = -1; // average row index of the source elements of this layout object
            int sourceAvg2 = -1; // average row index of the source elements of the other layout object

            if (getSourceElementsCount() > 0) {
                int sum = 0;
                for (int k = 0; k < getSourceElementsCount(); k++) {
                    sum += getSourceElement(k).getRow();
                }
                // Integer division; source rows 0 and 3 give an average of 1.
                sourceAvg1 = sum / getSourceElementsCount();
            }
            if (e.getSourceElementsCount() > 0) {
                int sum = 0;
                for (int k = 0; k < e.getSourceElementsCount(); k++) {
                    sum += e.getSourceElement(k).getRow();
                }
                sourceAvg2 = sum / e.getSourceElementsCount();
            }

            // -1 marks "no sources"; if either side has none, the sources are not compared.
            if (sourceAvg1 > -1 && sourceAvg2 > -1) {
                out = sourceAvg1 - sourceAvg2;
            } else {
                // case 3 : compare the length of target arrays
                out = getTargetElementsCount() - e.getTargetElementsCount();
            }

        } else {
            // A null argument is only reported, and the method returns 0.
            System.err.println("OrderedLayoutColumnIndex::compare2Object => can't compare NULL objects!");
        }

        return out;
    }
}
