// Stand-in for IBM's common model class DataItemBase (abstract): accessors of its EMF features.
package ASCLModel;

import org.eclipse.emf.common.util.EList;

public interface DataItemBase extends MainObject {

    default DataItemDef getBasedOn_DataItemDef() {
        return get("basedOn_DataItemDef");
    }

    default String getDefaultValue() {
        return get("defaultValue");
    }

    default void setDefaultValue(String v) {
        set("defaultValue", v);
    }

    default Integer getFractionDigits() {
        return get("fractionDigits");
    }

    default void setFractionDigits(Integer v) {
        set("fractionDigits", v);
    }

    default Integer getMaximumLength() {
        return get("maximumLength");
    }

    default void setMaximumLength(Integer v) {
        set("maximumLength", v);
    }

    default Integer getMinimumLength() {
        return get("minimumLength");
    }

    default String getNativeType() {
        return get("nativeType");
    }

    default void setNativeType(String v) {
        set("nativeType", v);
    }

    default String getODBCType() {
        return get("ODBCType");
    }

    default TypeCodeEnum getTypeCode() {
        return get("typeCode");
    }

    default void setTypeCode(TypeCodeEnum v) {
        set("typeCode", v);
    }

    default EList getValidatedBy_DataValues() {
        return get("validatedBy_DataValues");
    }
}
