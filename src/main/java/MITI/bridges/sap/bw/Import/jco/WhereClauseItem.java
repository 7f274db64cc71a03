/*
 * Holds one where-clause fragment for SQLQuery with a dynamic flag, a group id and a root flag,
 * which the shorter constructors default to false, 0 and false. The dynamic flag must be non-null,
 * since SQLQuery unboxes it in conditions.
 */
package MITI.bridges.sap.bw.Import.jco;

/* this class was designed as container for the processed item of where clause */
public class WhereClauseItem {
    private String _value;
    private Boolean _isDynamic;
    private int _id;
    private final boolean _isRoot;

    public String get_value() {
        return _value;
    }

    public Boolean get_isDynamic() {
        return _isDynamic;
    }

    public int get_id() {
        return _id;
    }

    public Boolean get_isRoot() {
        return _isRoot;
    }

    public WhereClauseItem(String value){
        this(value, false, 0, false);
    }

    public WhereClauseItem(String value, Boolean isDynamic){
        this(value, isDynamic, 0, false);
    }

    public WhereClauseItem(String value, Boolean isDynamic, int id){
        this(value, isDynamic, id, false);
    }

    public WhereClauseItem(String value, Boolean isDynamic, int id, boolean isRoot){
        this._value = value;
        this._isDynamic = isDynamic;
        this._id = id;
        this._isRoot = isRoot;
    }

    /**
     * Returns the raw value, so SQLQuery's length estimates count exactly its characters; equals
     * is not overridden, so list removal matches by identity.
     */
    @Override
    public String toString(){
        return  _value;
    }
}
