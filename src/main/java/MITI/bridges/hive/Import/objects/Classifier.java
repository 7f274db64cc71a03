/*
 * Describes a table-like object in a schema: interned schema and object names, a kind, a comment,
 * and the partition locations collected for it. The storage location is not a field. It is a
 * user-defined property kept under the Location key in the map inherited from DbObject, and
 * getDefaultLocation and isExternal read it from there. Both partition sets keep insertion order
 * and drop duplicates.
 */
package MITI.bridges.hive.Import.objects;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 
 * Container for generic Classifier's objects (Table, Index etc.)
 *
 */
public class Classifier extends DbObject
{
	private static final long serialVersionUID = -3750455304644510715L;
	/**
	 * Property key used to look up the default storage location. A location exists only if a
	 * caller stored it with addUDP under exactly this key.
	 */
	public static final String Location = "Location:";

	/**
	 * Type of Classifier
	 *
	 */
	public enum ClassifierType
	{
		UNKNOWN, TABLE, VIEW, MATERIALIZED_VIEW, PACKAGE, TYPE, EXTERNAL_TABLE
	};

	private String schemaName = null;
	private String name = null;
	
	private String comment = null;
	private ClassifierType type = ClassifierType.UNKNOWN;
	/**
	 * The getters return these sets themselves, not copies. Anything added through a returned set
	 * is seen by later callers.
	 */
	private Set<String> partitionMergedLocations = new LinkedHashSet<String>();
	private Set<String> partitionLocationSamples = new LinkedHashSet<String>();
	private boolean isPartitioned = false;
	public Classifier(String schemaName, String name)
	{
		this.schemaName = getNameString(schemaName);
		this.name = getNameString(name);
	}
	public String getSchemaName()
	{
		return schemaName;
	}
	public String getName()
	{
		return name;
	}
	public ClassifierType getType()
	{
		return type;
	}
	public void setType(ClassifierType type)
	{
		this.type = type;
	}
	public String getComment()
	{
		return comment;
	}
	public void setComment(String comment)
	{
		this.comment = comment;
	}
	/**
	 * Builds a new Schema from the name on every call, so two calls give two distinct objects.
	 */
	public Schema getSchema()
	{
		return new Schema(schemaName);
	}
	/**
	 * No constraints for hive
	 * @param constraintName
	 * @param constraintType
	 */
	public void addConstraint(String constraintName, String constraintType)
	{
	}
	public boolean isPartitioned()
	{
		return this.isPartitioned;
	}
	public void setPartitioned(boolean isPartitioned)
	{
		this.isPartitioned	= isPartitioned;
	}
	public void addPartitionMergedLocation(String location)
	{
		partitionMergedLocations.add(location);
	}
	/**
	 * @return the partitionMergedLocations
	 */
	public Set<String> getPartitionMergedLocations()
	{
		return partitionMergedLocations;
	}
	public void addPartitionLocationSample(String location)
	{
		partitionLocationSamples.add(location);
	}
	/**
	 * @return the partitionLocationSamples
	 */
	public Set<String> getPartitionLocationSamples()
	{
		return partitionLocationSamples;
	}
	/**
	 * True only when the type is EXTERNAL_TABLE and a non-blank location property is present. For
	 * example, an EXTERNAL_TABLE whose location is "  " is not external.
	 */
	public boolean isExternal()
	{
		String location = getDefaultLocation();
		return (type == ClassifierType.EXTERNAL_TABLE) && (location != null) && !location.trim().isEmpty();
	}

	public String getDefaultLocation()
	{
		return getPropertyValue(Classifier.Location);
	}
}
