/*
 * Classifier for a view, carrying its SQL text alongside what the classifier base holds.
 */
package MITI.bridges.Tableau.Objects;

public class TableauDataSourceView extends TableauDataSourceClassifier {
    private String _sql;

    public TableauDataSourceView(String name) {
        super(name);
    }

    /**
     * Copies the SQL after the base copy.
     */
    public TableauDataSourceView(TableauDataSourceView view) {
        super(view);
        _sql = view._sql;
    }

    public String getSql() {
        return this._sql;
    }

    public void setSql(String sql) {
        this._sql = sql;
    }
}
