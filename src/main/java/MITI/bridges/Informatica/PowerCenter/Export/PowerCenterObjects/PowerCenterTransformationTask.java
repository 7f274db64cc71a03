package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import MITI.bridges.Informatica.PowerCenter.Export.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class represents mapping element
 */
public class PowerCenterTransformationTask extends PowerCenterNamedObject {
	private ArrayList<PowerCenterTransformation> transformations = new ArrayList<PowerCenterTransformation>();
	private ArrayList<PowerCenterInstance> instances = new ArrayList<PowerCenterInstance>();
	private ArrayList<PowerCenterConnector> connectors = new ArrayList<PowerCenterConnector>();
	private ArrayList<PowerCenterMappingVariable> mappingVariables = new ArrayList<PowerCenterMappingVariable>();
	PowerCenterFolder owner;
	
	/**
	 * Assigns a new mapping folder owner
	 * @param owner    - the task owner
	 * @return none
	 */
	public void setOwner(PowerCenterFolder owner) {
		this.owner = owner;
	}

	/**
	 * Returns the folder owner of this task
	 * 
	 * @return - the folder owner
	 */
	public PowerCenterFolder getOwner() {
		return owner;
	}
	
	/**
	 * Returns the transformation count
	 * @return the transformation count
	 */
	public int getTransformationsCount() {
		return transformations.size();
	}
		
	/**
	 * Assigns a new mapping transformation
	 * @param transformation    - the transformation
	 * @return none
	 */
	public void addTransformation(PowerCenterTransformation transformation) {
		// Transformation names are made unique in the task before the add, even across different
		// transformation types.
		Util.makePowerCenterObjectNameUnique(transformation, transformations, false, true);	
		transformations.add(transformation);
		transformation.setOwner(this);
	}

	/**
	 * Returns a specified mapping transformation
	 * @param i        - the transformation index
	 * @return         - the transformation
	 */
	public PowerCenterTransformation getTransformation(int i) {
		// An index past the end returns null instead of throwing, unlike the other getters here; a
		// negative index still throws.
		return (i < transformations.size()) ? transformations.get(i) : null;
	}	

	/**
	 * Returns the instance count
	 * @return the instance count
	 */
	public int getInstancesCount() {
		return instances.size();
	}
	
	/**
	 * Adds a new mapping instance
	 * @param instance - the mapping instance
	 */
	public void addInstance(PowerCenterInstance instance) {
		Util.makePowerCenterObjectNameUnique(instance, instances, false, true);		
		instances.add(instance);
		instance.setOwner(this);
	}
	
	/**
	 * Returns a specified mapping instance
	 * @param i        - the instance index
	 * @return         - the instance
	 */
	public PowerCenterInstance getInstance(int i) {
		return instances.get(i);
	}	
	
	/**
	 * Returns the connector count
	 * @return         - the connector count
	 */
	public int getConnectorsCount() {
		return connectors.size();
	}
	
	/**
	 * Assigns a new connector
	 * @param connector - the connector
	 */
	public void addConnector(PowerCenterConnector connector) {
		// Connectors have no name-uniqueness step and keep duplicates.
		connectors.add(connector);
		connector.setOwner(this);
	}
	
	/**
	 * Returns a specified connector
	 * @param i        - the connector index
	 * @return         - the connector
	 */
	public PowerCenterConnector getConnector(int i) {
		return connectors.get(i);
	}

	/**
	 * Returns the mapping variable count
	 * @return         - the mapping variable count
	 */
	public int getMappingVariablesCount() {
		return mappingVariables.size();
	}
	
	/**
	 * Assigns a new mapping variable
	 * @param mappingVariable - the mapping variable
	 */
	public void addMappingVariable(PowerCenterMappingVariable mappingVariable) {
		Util.makePowerCenterObjectNameUnique(mappingVariable, mappingVariables, false, true);			
		mappingVariables.add(mappingVariable);
		mappingVariable.setOwner(this);
	}
	
	/**
	 * Returns a specified mapping variable
	 * @param i        - the mapping variable index
	 * @return         - the mapping variable
	 */
	public PowerCenterMappingVariable getMappingVariable(int i) {
		return mappingVariables.get(i);
	}	

	/**
	 * Returns a transformation by its name and type
	 * @param  name    - the transformation name
	 * @param  transformationType - the transformation type
	 * @return         - the transformation or null, if not found
	 */
	public PowerCenterTransformation findTransformation(String name, String transformationType) {

		// Strict normalisation matches the strict flag used in addTransformation.
		name = Util.makePowerCenterNameValid(name, true);

		for (PowerCenterTransformation t : transformations) {
			// Both the name and the type string must match, so a lookup with the wrong type
			// returns null even when the name exists.
			if (t.getName().equals(name) && t.getTransformationType().equals(transformationType))
				return t;
		}
		return null;
	}

	/**
	 * Returns an instance by its referenced table
	 * @param  referencedTable - the referenced table
	 * @return         - the instance or null, if not found
	 */
	public PowerCenterInstance findInstance(PowerCenterTable referencedTable) {

		for (int i = 0; i < instances.size(); i++) {
			PowerCenterInstance instance = instances.get(i);
			// Compared by reference, not equals, so only the same table object matches.
			if (instance.getReferencedTable() == referencedTable)
				return instance;
		}
		return null;
	}
	
	protected void printObjectAttributes() throws IOException {
		
		super.printObjectAttributes();
		
		// Always written as YES; no check is made here.
		printXmlAttribute("ISVALID", "YES", false);
	}
		
	/**
	 * Always true, so the task element always has content, even when empty.
	 */
	protected boolean hasObjectContent() {
		return true;
	}
	
	/**
	 * The set is copied into a new array and then sorted, so the stored lists keep their add
	 * order.
	 */
	protected <T extends PowerCenterObject> PowerCenterObject[] getSortedSet(ArrayList<T> objectSet) {
		
		PowerCenterObject objectArray[] = objectSet.toArray(new PowerCenterObject[objectSet.size()]);
		Arrays.sort(objectArray, new PowerCenterObjectComparator());	
		
		return objectArray;
	}
	
	/**
	 * The sections are written in a fixed order: transformations, instances, connectors, then
	 * mapping variables, each one sorted on its own.
	 */
	protected void printObjectContent() throws IOException {

		/* Print each object set in sorted order */
		PowerCenterObject[] symbolArray = getSortedSet(transformations);
		for (PowerCenterObject o : symbolArray) {
			o.printObject(writer);
		}
	
		symbolArray = getSortedSet(instances);
		for (PowerCenterObject o : symbolArray) {
			o.printObject(writer);
		}
		
		symbolArray = getSortedSet(connectors);
		for (PowerCenterObject o : symbolArray) {
			o.printObject(writer);
		}
		
		symbolArray = getSortedSet(mappingVariables);
		for (PowerCenterObject o : symbolArray) {
			o.printObject(writer);
		}
	}
}
