/*
 * Describes a procedure argument as a feature plus its direction, its position in the procedure
 * and the owning procedure's name and id, from which a Procedure can be rebuilt.
 */
package MITI.bridges.jdbc4.Import.database.objects;

public class Argument extends Feature {
    private static final long serialVersionUID = -8909553942737544561L;

    public enum ArgumentType { UNKNOWN, IN, OUT, IN_OUT, RESULT }

    /**
     * Stays UNKNOWN until setKind is called.
     */
    private ArgumentType kind = ArgumentType.UNKNOWN;
    private int  procedurePosition = 0;
    private String procedureName = null;
    private String procedureId = null;

    public Argument(String catalog, String schema, String classifier, String procedure, String name, String canonicalName) {
        super(catalog, schema, classifier, name, canonicalName);
        // The procedure name is normalized by getNameString, like the other names.
        procedureName = getNameString(procedure);
    }

    public void setKind(ArgumentType kind) {
        this.kind = kind;
    }

    public ArgumentType getKind() {
        return kind;
    }

    public int getProcedurePosition() {
        return procedurePosition;
    }

    public void setProcedurePosition(int procedurePosition) {
        this.procedurePosition = procedurePosition;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public void setProcedureId(String id) {
        procedureId = id;
    }

    public Procedure getProcedure() {
        // Builds a new Procedure on each call, with type "PROCEDURE", the inherited catalog,
        // schema and classifier names, and this argument's procedure position and id.
        Procedure procedure = new Procedure(getCatalogName(), getSchemaName(), getClassifierName(), getProcedureName(), "PROCEDURE");
        procedure.setPosition(this.procedurePosition);
        procedure.setNativeId(this.procedureId);
        return procedure;
    }
}
