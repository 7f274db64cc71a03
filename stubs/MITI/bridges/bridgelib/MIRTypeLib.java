// Stand-in for the host's type library: finds and creates the types of a model (base types named by their
// MIRBaseTypeList logical name, class and array types) and factorizes equal types into one.
package MITI.bridges.bridgelib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRType;

public class MIRTypeLib {
	/** The type of the model with that name and element type, or null. */
	public static MIRType getType(MIRModel model, String name, short elementType) {
		for (MIRType t : model.getTypes())
			if (t.getElementType() == elementType && t.getName().equals(name)) return t;
		return null;
	}

	/** A new base type for a logical name (data type "SQL_<name>", or undefined). */
	public static MIRBaseType createBaseType(String logicalName) {
		MIRBaseType t = new MIRBaseType();
		t.setName(logicalName);
		t.setDataType(MIRBaseTypeList.getDataTypeName(logicalName));
		t.setPhysicalName(t.getDataType());
		return t;
	}

	/** The model's base type of this logical name, added to the model when missing. */
	public static MIRBaseType getBaseType(MIRModel model, String logicalName) {
		MIRBaseType t = (MIRBaseType) getType(model, logicalName, new MIRBaseType().getElementType());
		if (t == null) model.addType(t = createBaseType(logicalName));
		return t;
	}

	public static MIRBaseType getUndefinedBaseType(MIRModel model) { return getBaseType(model, MIRBaseTypeList.UNDEFINED); }

	/** A new type of the model for the class's objects. */
	public static MIRClassType createClassType(MIRClass c, MIRModel model) {
		MIRClassType t = new MIRClassType();
		t.setName(c.getName());
		t.addAssociatedClass(c);
		model.addType(t);
		return t;
	}

	/** A new array of the given type (data type SQL_ARRAY, length = size), added to the model when asked. */
	public static MIRDerivedType createArrayType(int size, MIRType of, MIRModel model, boolean add) {
		MIRDerivedType t = new MIRDerivedType();
		t.setName(of.getName() + "[]");
		t.setDataType(MIRBaseTypeList.getDataTypeName("ARRAY"));
		t.setLength(size);
		t.addArrayOfType(of);
		if (add) model.addType(t);
		return t;
	}

	public static void factorizeTypes(MIRModel model) { factorizeTypes(model, false, false); }

	/**
	 * Merges the derived types of the model that are equal (name, data type, length, scale, native type, base type
	 * and array element type) into the first one, moving their features to it; then deletes the derived types and
	 * the base types that nothing uses, when asked.
	 */
	public static void factorizeTypes(MIRModel model, boolean deleteUnusedTypes, boolean deleteUnusedBaseTypes) {
		Map<List<Object>, MIRDerivedType> kept = new LinkedHashMap<>();
		for (MIRType t : new ArrayList<>(model.getTypes())) {
			if (!(t instanceof MIRDerivedType d)) continue;
			MIRDerivedType k = kept.putIfAbsent(Arrays.asList(d.getName(), d.getDataType(), d.getLength(), d.getScale(), d.getNativeDataType(),
					d.getDerivedFromConcreteType(), d.getArrayOfType()), d);
			if (k == null) continue;
			List<MIRFeature> features = new ArrayList<>(d.getFeatures());
			d.delete();
			features.forEach(f -> f.addType(k));
		}
		for (MIRType t : new ArrayList<>(model.getTypes()))
			if (t.getFeatureCount() == 0 && deleteUnusedTypes && t instanceof MIRDerivedType) t.delete();
		for (MIRType t : new ArrayList<>(model.getTypes()))
			if (t.getFeatureCount() == 0 && deleteUnusedBaseTypes && t instanceof MIRBaseType b && b.getDerivedTypeCount() == 0) t.delete();
	}
}
