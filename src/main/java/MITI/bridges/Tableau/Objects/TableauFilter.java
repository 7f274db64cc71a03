/*
 * Filter column whose calculation formula comes from a value range, a condition or a group filter.
 * The constructor fixes the column and display names, the setters fill in the criteria, and
 * composeFormula must run after them to write the formula.
 */
package MITI.bridges.Tableau.Objects;

public class TableauFilter extends TableauDataSourceColumn {
    private TableauGroupFilter groupFilter;
    private String min;
    private String max;
    private String includeValues;
    private String column;
    private final TableauDataSource.ColumnInstance instance;

    public TableauFilter(String name, TableauDataSource.ColumnInstance instance) {
        super(name, ColumnType.Filter);
        this.instance = instance;
        // Bounds start empty, so an unset bound appears as empty text rather than null.
        this.max = "";
        this.min = "";

        if (instance != null) {
            this.column = TableauUtil.removeSquareBrackets(instance.getName());
            // A derivation is appended after an underscore, so column Sales with derivation Sum
            // becomes Sales_Sum. A derivation that is null, empty or "None" in any case leaves the
            // column name alone.
            if (instance.getDerivation() != null && !instance.getDerivation().isEmpty() && !"None".equalsIgnoreCase(instance.getDerivation())) {
                setName(this.column + "_" + instance.getDerivation());
            } else {
                setName(this.column);
            }

        }else {
            this.column = TableauUtil.removeSquareBrackets(name);
        }

    }

    public TableauGroupFilter getGroupFilter() {
        return this.groupFilter;
    }

    public void setGroupFilter(TableauGroupFilter groupFilter) {
        this.groupFilter = groupFilter;
    }

    public void setIncludeValues(String includeValues) {
        this.includeValues = includeValues;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public String getColumn() { return this.column; }


    public void composeFormula() {
        String formula = "";
        // With column Sales, min 10 and max 20, includeValues "in-range" gives "_range([Sales],10,
        // 20)". Any other non-empty value becomes the first argument of _condition.
        if (this.includeValues != null && !this.includeValues.isEmpty()) {
            if ("in-range".equals(this.includeValues)) {
                formula = "_range([" + this.column + "]," + this.min + ", " +  this.max + ")";

            } else {
                formula = "_condition(" + this.includeValues + ", [" + this.column + "])";
            }
        } else {
            if (getGroupFilter() != null) {
                formula = getGroupFilter().toString();
                if (instance != null) {
                    // Every literal occurrence of the instance name in the group text is replaced
                    // by the bare column name.
                    formula = formula.replace(instance.getInstanceName(), TableauUtil.removeSquareBrackets(instance.getName()));
                }
            }
        }
        // Always overwrites the formula, using empty text when no criterion is set.
        super.setCalculationFormula(formula);
    }
}
