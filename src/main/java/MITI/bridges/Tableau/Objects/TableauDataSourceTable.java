/*
 * Models a data-source table and splits a dotted full name into schema and physical name.
 * setFullName is the entry point: it tokenizes the string with the pattern field, then stores the
 * pieces through the setters, so callers do not set the schema themselves.
 */
package MITI.bridges.Tableau.Objects;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TableauDataSourceTable extends TableauDataSourceClassifier {
    private String _schema;
    private String _fullName;
    private String _physicalName;
    private String _caption;

    public TableauDataSourceTable(String name) {
        super(name);
    }

    /**
     * Copies all four table fields on top of what the classifier copy constructor copies.
     */
    public TableauDataSourceTable(TableauDataSourceTable table) {
        super(table);
        _schema = table._schema;
        _fullName = table._fullName;
        _physicalName = table._physicalName;
        _caption = table.getCaption();
    }

    public void setPhysicalName(String value) {
        this._physicalName = value;
    }

    public String getPhysicalName() {
        return this._physicalName;
    }

    private void setSchema(String schema) {
        this._schema = schema;
    }

    public String getSchema() {
        return this._schema;
    }

    public void setCaption(String caption) {
        this._caption = caption;
    }

    public String getCaption() {
        return this._caption;
    }

    /**
     * Each match is either a run with no dot or opening bracket, or a bracketed name in which a
     * doubled ]] stays inside the name.
     */
    Pattern pattern = Pattern.compile("([^\\.\\[]+|\\[([^\\]]|\\]\\])+\\])");

    public void setFullName(String value) {
        this._fullName = value;
        Matcher matcher = pattern.matcher(value);
        List<String> parts = new ArrayList<>();
        while (matcher.find()) {
            parts.add(matcher.group(1));
        }
        // For "[dbo].[Orders]" the parts are "[dbo]" and "[Orders]", which become schema and
        // physical name after bracket removal. Beyond two parts, only the first two are read. With
        // a single part, the schema keeps its previous value.
        if (parts.size() > 1) {
            setSchema(TableauUtil.removeSquareBrackets(parts.get(0)));
            setPhysicalName(TableauUtil.removeSquareBrackets(parts.get(1)));
        } else {
            setPhysicalName(TableauUtil.removeSquareBrackets(value));
        }
    }

    public String getFullName() {
        return this._fullName;
    }

}
