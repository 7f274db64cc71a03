/*
 * Wraps component properties in internal parameter names marked by "$$" at both ends, registers
 * each as a parameter definition in the model, and turns such names back into plain default
 * values. overrideWithProperty is the main path: it stores the real value under a name built from
 * the component and property, then returns the wrapped name in the value's place. The finder from
 * getParameterFinder spots these wrapped names in text, splitting on the listed separator
 * characters.
 */
package MITI.bridges.Talend.Import;

import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRParameterDefinition;

import java.util.regex.Pattern;

public class ComponentPropertyOverride {
    private static final String INTERNAL = "INTERNAL";
    public static final String INTERNAL_PREFIX = "$$";
    private static final String INTERNAL_SUFFIX = "$$";
    private static final String INTERNAL_DELIMITER = "$";

    /**
     * A fixed set of property labels; getIndexed builds new instances with a numeric suffix, so
     * SCHEMA with index 2 gives "Schema_2".
     */
    public static class IntProperty {
        private IntProperty(String text) {
            this.name = text;
        }

        public static final IntProperty CONNECTION_NAME = new IntProperty("Connection");
        public static final IntProperty OPERATION = new IntProperty("Operation");
        public static final IntProperty SCHEMA = new IntProperty("Schema");
        private String name;

        public String getText() {
            return name;
        }

        public static IntProperty getIndexed(IntProperty basic, int nameIndex) {
            return new IntProperty(String.format("%s_%d", basic.getText(), nameIndex));
        }
    }

    /**
     * Prefix and suffix are both "$$", so "$$tMap_1$Schema$$" counts as internal.
     */
    public static boolean isInternalParameterName(String path) {
        return path.startsWith(INTERNAL_PREFIX) && path.endsWith(INTERNAL_SUFFIX);
    }

    /**
     * Removes every "$$", then turns each remaining "$" into "_": "$$tMap_1$Schema$$" becomes
     * "tMap_1$Schema", then "tMap_1_Schema".
     */
    public static String getDefaultValue(String path) {
        return path
            .replaceAll(Pattern.quote(INTERNAL_PREFIX), "")
            .replaceAll(Pattern.quote(INTERNAL_SUFFIX), "")
            .replaceAll(Pattern.quote(INTERNAL_DELIMITER), "_");
    }

    public static MIRParameterFinder getParameterFinder() {
        return
            new MIRSimpleParameterFinder(INTERNAL_PREFIX, INTERNAL_SUFFIX, " ,;()[]+-=*/|\\\"'!`~%^&#?<>\t\n\r");
    }

    public static String getPropertyExpression(String component, IntProperty property) {
        return INTERNAL_PREFIX + formatComponentPropertyName(component, property) + INTERNAL_SUFFIX;
    }

    /**
     * Builds the same string as getPropertyExpression, so the definition name and the expression
     * that replaces the value always match.
     */
    public static String getPropertyUDPName(String component, IntProperty property) {
        return INTERNAL_PREFIX + formatComponentPropertyName(component, property) + INTERNAL_SUFFIX;
    }

    /**
     * A null value is returned unchanged and registers nothing; otherwise the value lives only in
     * the definition and the caller gets the wrapped name.
     */
    public static String overrideWithProperty(String component, MIRDiModel diModel, String value, IntProperty property) {
        if (value != null) {
            String udpName = ComponentPropertyOverride.getPropertyUDPName(component, property);
            String expression = ComponentPropertyOverride.getPropertyExpression(component, property);
            ComponentPropertyOverride.createParameterDefinition(diModel, udpName, value);
            value = expression;
        }
        return value;
    }

    private static String formatComponentPropertyName(String component, IntProperty property) {
        return String.format("%s%s%s", component, INTERNAL_DELIMITER, property.getText());
    }

    /**
     * Joins id and key with "_", not the "$" delimiter, giving "$$" + id + "_" + key + "$$".
     */
    public static MIRParameterDefinition createNativeParameterDefinition(MIRDiModel model, INodeType component, String nativeKey, String nativeValue) {
        return ComponentPropertyOverride.createParameterDefinition(model, nativeKey = String.format("%s%s_%s%s", INTERNAL_PREFIX, component.getId(), nativeKey, "$$"), nativeValue);
    }

    /**
     * The first definition for a name wins: if one exists, its value is kept and the new value is
     * dropped.
     */
    private static MIRParameterDefinition createParameterDefinition(MIRDiModel model, String parameterName, String value) {
        MIRParameterDefinition existing = model.getParameterDefinition(parameterName);
        if (existing == null) {
            existing = new MIRParameterDefinition();
            existing.setName(parameterName);
            existing.setValue(value);
            existing.setDescription(INTERNAL);
            model.addParameterDefinition(existing);
        }
        return existing;
    }
}
