// Stand-in for the host's user defined property library: the property types of a model (one per element type and
// name) and the values that elements hold for them.
package MITI.bridges.bridgelib;

import MITI.sdk.MIRElement;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRPropertyType;
import MITI.sdk.MIRPropertyValue;

public class MIRUdpLib {
	public static MIRPropertyType fetchPropertyType(MIRElement owner, short elementType, String name, byte kind, String usage,
			String description, String dataType, boolean create) {
		return fetchPropertyType(owner, elementType, name, kind, usage, description, dataType, create, "");
	}

	/**
	 * The property type of the owner's model for elements of that type with that name; when missing and create is
	 * set, a new one (its usage is also its group), else null.
	 */
	public static MIRPropertyType fetchPropertyType(MIRElement owner, short elementType, String name, byte kind, String usage,
			String description, String dataType, boolean create, String initialValue) {
		MIRModel model = owner.getRootModel();
		for (MIRPropertyType t : model.getPropertyTypes())
			if (t.getModelElementType() == elementType && t.getName().equals(name)) return t;
		if (!create) return null;
		MIRPropertyType t = new MIRPropertyType();
		t.setName(name);
		t.setModelElementType(elementType);
		t.setUsage(usage);
		t.setGroup(usage);
		t.setDescription(description);
		t.setDataType(dataType);
		t.setInitialValue(initialValue);
		model.addPropertyType(t);
		return t;
	}

	/** Sets the element's value of the property type, adding the value when the element has none. */
	public static MIRPropertyValue setPropertyValue(MIRPropertyType type, String value, MIRElement element) {
		if (type == null) return null;
		MIRPropertyValue v = getPropertyValue(type, element);
		if (v == null) {
			v = new MIRPropertyValue();
			v.setName(type.getName());
			element.addPropertyValue(v);
			type.addInstanciatedPropertyValue(v);
		}
		v.setValue(value);
		return v;
	}

	/** The element's value object of the property type, or null. */
	public static MIRPropertyValue getPropertyValue(MIRPropertyType type, MIRElement element) {
		for (MIRPropertyValue v : element.getPropertyValues())
			if (v.getPropertyType() == type) return v;
		return null;
	}

	/** The element's value of the property type, or null when it has none. */
	public static String getPropertyValueValue(MIRPropertyType type, MIRElement element) {
		MIRPropertyValue v = getPropertyValue(type, element);
		return v == null ? null : v.getValue();
	}
}
