/*
 * Holds the tables combined by a union, in the order they were added, plus a fixed set of two
 * column names, "Table Name" and "Sheet".
 */
package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TableauDataSourceUnion extends TableauDataSourceClassifier {
    public static final Set<String> builtinColumns = new HashSet<String>(Arrays.asList("Table Name", "Sheet"));


    List<TableauDataSourceTable> relations;

    public TableauDataSourceUnion(String name) {
        super(name);
        this.relations = new ArrayList<>();
    }

    public void addRelation(TableauDataSourceTable relation) {
        this.relations.add(relation);
    }

    /**
     * Returns the live list, so changes made by callers change this union.
     */
    public List<TableauDataSourceTable> getRelations() {
        return this.relations;
    }


}
