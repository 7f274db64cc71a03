/*
 * Set column whose formula is the text of its group filter.
 */
package MITI.bridges.Tableau.Objects;

public class TableauGroup extends TableauDataSourceColumn {
    private TableauGroupFilter _groupFilter;

    public TableauGroupFilter getGroupFilter() {
        return (_groupFilter);
    }

    public void setGroupFilter(TableauGroupFilter groupFilter) {
        _groupFilter = groupFilter;
    }

    public TableauGroup(String name) {
        super(name, ColumnType.Set);
    }

    public void composeFormula() {
        // Unlike TableauFilter, a missing group filter leaves any earlier formula in place rather
        // than clearing it.
        if (getGroupFilter() != null) {
            super.setCalculationFormula(getGroupFilter().toString());
        }
    }
}
