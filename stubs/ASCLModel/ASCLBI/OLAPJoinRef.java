// Stand-in for IBM's common model class OLAPJoinRef (concrete): accessors of its EMF features.
package ASCLModel.ASCLBI;

import ASCLModel.Alias;
import ASCLModel.DataCollection;

public interface OLAPJoinRef extends OLAPObject {

    default void setJoins_Alias(Alias v) {
        set("joins_Alias", v);
    }

    default void setJoins_DataCollection(DataCollection v) {
        set("joins_DataCollection", v);
    }

    default void setJoins_OLAPCollection(OLAPCollection v) {
        set("joins_OLAPCollection", v);
    }

    default void setJoins_OLAPJoin(OLAPJoin v) {
        set("joins_OLAPJoin", v);
    }

    default void setOf_OLAPJoin(OLAPJoin v) {
        set("of_OLAPJoin", v);
    }

    default void setSequence(Integer v) {
        set("sequence", v);
    }

    default void setCardinality(JoinCardinalityEnum v) {
        set("cardinality", v);
    }
}
