package MITI.bridges.jdbc4.Import.database.teradata.viewcolumn;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRDerivedType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The teradata view to sources lineage data.
 */
public class LineageData
{
	/**
	 * The common named entity.
	 */
	static abstract class AbstractEntity
	{
		/**
		 * The entity name.
		 */
		private final String name;
		
		/**
		 * Creates the entity object.
		 * @param	name	the entity name.
		 */
		public AbstractEntity(String name)
		{
			this.name = name;
		}

		/**
		 * @return		the entity name.
		 */
		public String getName()
		{
			return name;
		}
		
		@Override
		public int hashCode()
		{
			// Equality and hashing use the name only, so two entities of different subclasses with
			// the same name are equal. The name must not be null.
			return name.hashCode();
		}
		
		@Override
		public boolean equals(Object o)
		{
			AbstractEntity other = null;
			if( o instanceof AbstractEntity )
			{
				other = (AbstractEntity)o;
				String otherName = other.getName();
				return this.name.equals(otherName);
			}
			return false;
		}
		
		public String toString()
		{
			return name;
		}
	}
	
	/**
	 * The common entity object container. 
	 * 
	 * @param	<E>	the child type.
	 */
	static abstract class AbstractContainer<E extends AbstractEntity> extends AbstractEntity
	{
		/**
		 * The debug offset.
		 */
		static StringBuilder dbgoffset = new StringBuilder();
		
		/**
		 * The container objects set.
		 */
		private Set<E> objects = new HashSet<E>();
		
		/**
		 * Creates the container object.
		 * @param	name	the container name.
		 */
		public AbstractContainer(String name)
		{
			super(name);
		}

		/**
		 * Adds the container object.
		 * @param	object		the container object.
		 * @return				the updated object.
		 */
		public E add(E object)
		{
			// A duplicate name is not added, and the existing element stays in the set.
			objects.add(object);
			return object;
		}
		
		/**
		 * Gets the container object (or null of object is not found).
		 * 
		 * @param	object		the sample object.
		 * @return				the container object.
		 */
		public E get(E object)
		{
			// The set only reports membership, so a linear scan is needed to get the stored
			// instance rather than the probe passed in.
			if(objects.contains(object))
			{
				for(E ret : objects)
				{
					if(object.equals(ret))
					{
						return ret;
					}
				}
			}
			return null;
		}

		/**
		 * @return		all links to sources (some will be sources, some wii be targets).
		 */
		public Set<E> getAll()
		{
			// The live set is returned, so any change made through it changes this container.
			return objects;
		}

		private void tab()
		{
			dbgoffset.append('\t');
		}

		private void untab()
		{
			// Every tab must be matched by one untab; an extra untab on an empty buffer would
			// throw.
			dbgoffset.setLength(dbgoffset.length() -1);
		}
		
		/**
		 * Prints the container objects.
		 */
		@SuppressWarnings("unchecked")
		protected void printObjects()
		{
			if(!objects.isEmpty())
			{
				E o = objects.stream().findFirst().get();
				String objectName = o.getClass().getSimpleName().toLowerCase() + "s";
				BLIB.DBG_DEBUG.log(dbgoffset.toString() + "printing " + objectName + " (" + objects.size() +" items) for '" + getName() + "' ...");
				tab();
				for(E o1 : objects)
				{
					BLIB.DBG_DEBUG.log(dbgoffset.toString() + "processing " + o1.getClass().getSimpleName().toLowerCase() + " '" + o1 + "'...");
					if(o1 instanceof AbstractContainer)
					{
						// Nested levels are indented twice: once for the whole loop and once more
						// for each child container.
						tab();
						((AbstractContainer<? extends AbstractEntity>) o1).printObjects();
						untab();
					}
				}
				untab();
			}
		}
	}

	/**
	 * The lineage feature, the link between the view column and the source.
	 */
	public static class Feature extends AbstractEntity
	{
		/**
		 * The feature type.
		 */
		private MIRDerivedType type = null;
		
		/**
		 * The data source.
		 */
		private List<Feature> sources = null;
		
		/**
		 * Creates the feature object.
		 * @param	name	the feature name.
		 */
		public Feature(String name)
		{
			super(name);
		}

		/**
		 * @return	the feature type.
		 */
		public MIRDerivedType getType()
		{
			return type;
		}

		/**
		 * Adds the Teradata sources.
		 * 
		 * @param	source		the source feature.
		 */
		public void addSource(Feature source)
		{
			if(sources == null)
			{
				sources = new ArrayList<>();
			}
			// Duplicates are allowed, and the order of registration is kept.
			sources.add(source);
		}
		
		/**
		 * @return	returns the list of possible sources to get the data from.
		 */
		public List<Feature> getSources()
		{
			// Returns null until the first addSource call; callers must check for null before
			// using it.
			return sources;
		}
		
		/**
		 *  Updates the feature datatype.
		 */
		public void copyTypeFrom(MIRDerivedType type)
		{
			// Stores a copy, so later changes to the model's type do not reach the cached one.
			this.type = new MIRDerivedType(type);
		}
		
		public String toString()
		{
			return getName() + " (" + type + ")";
		}
	}
	
	/**
	 * The Teradata classifier object. Can have either sources and targets.
	 */
	public static class Classifier extends AbstractContainer<Feature>
	{
		/**
		 * The flag indicating the classifier is used as a source for the view.
		 */
		private boolean isSource; 
		
		/**
		 * Creates the classifier object.
		 * @param	name	the classifier name.
		 */
		public Classifier(String name)
		{
			super(name);
		}


		/**
		 * @return					the flag indicating the classifier is used as a source for the view.
		 */
		public boolean isSource()
		{
			return isSource;
		}


		/**
		 * Sets the flag indicating the classifier is used as a source for the view.
		 */
		public void setIsSource()
		{
			this.isSource = true;
		}

	}
	
	/**
	 * The schema object. Holds all data sources for the schame. 
	 */
	public static class Schema extends AbstractContainer<Classifier>
	{
		/**
		 * The flag indicating the schema is used as a source for the view.
		 */
		private boolean isSource; 
		
		/**
		 * Creates the schema object.
		 * @param	name	the schema name.
		 */
		public Schema(String name)
		{
			super(name);
		}

		/**
		 * Sets the flag indicating the schema is used as a source for the view.
		 */
		public void setIsSource()
		{
			isSource = true;
		}
		
		/**
		 * @return					the flag indicating the schema is used as a source for the view.
		 */
		public boolean isSource()
		{
			return isSource;
		}
		
		/**
		 * @return		the link to sources (Teradata views).
		 */
		public Set<Classifier> getSources()
		{
			// A new set is built on every call, so filtering reflects the flags at that moment.
			return getAll().stream().filter(o -> o.isSource()).collect(Collectors.toSet());
		}

		/**
		 * @return		the link to targets (other Teradata views).
		 */
		public Set<Classifier> getTargets()
		{
			return getAll().stream().filter(o -> !o.isSource()).collect(Collectors.toSet());
		}
	}

	/**
	 * The view lineage (tables to views links).
	 */
	static class ViewLineage extends AbstractContainer<Schema>
	{
		/**
		 * Creates the lineage object.
		 * @param	name	the lineage name.
		 */
		public ViewLineage(String name)
		{
			super(name);
		}
		
		/**
		 * Prints the container objects.
		 */
		public void debug()
		{
			printObjects();
		}

		/**
		 * @return		the link to sources (Teradata views).
		 */
		public List<Schema> getSources()
		{
			return getAll().stream().filter(o -> o.isSource()).collect(Collectors.toList());
		}

		/**
		 * @return		the list of link to targets (other Teradata views).
		 */
		public List<Schema> getTargets()
		{
			return getAll().stream().filter(o -> !o.isSource()).collect(Collectors.toList());
		}
	}
	
	/**
	 * The root has a null name, so it must never be hashed or compared; only its children are.
	 */
	private ViewLineage lineage = new ViewLineage(null);
	
	
	/**
	 * Prints the container objects.
	 */
	public void debugViewLinks()
	{
		lineage.debug();
	}
	
	/**
	 * @param	name		the schema name.
	 * @return				the name as it is used for lookups (currently unchanged).
	 */
	public static String getCaseSensitiveName(String name)
	{
		// Returns the name unchanged, so all lookups are exact and case-sensitive; for example
		// "Sales" and "SALES" count as two different schemas.
		return name;
	}
	
	/**
	 * Gets the view-source/target object
	 * 
	 * @param	schema		the schema name.
	 * @param	create		the flag indicating the schema (and all its objects) should be created if not found.
	 * @return				the schema object.
	 */
	public Schema getSchema(String schema, boolean create)
	{
		schema = getCaseSensitiveName(schema);
		// The probe object is used only for lookup and is thrown away if a match is found.
		Schema ret = lineage.get(new Schema(schema));
		if(ret == null && create)
		{
			ret = new Schema(schema);
			ret = lineage.add(ret);
		}
		return ret;
	}
	
	/**
	 * Gets the view object.
	 * 
	 * @param	viewSchema		the view schema.
	 * @param	viewName		the view name.
	 * @return					the view object.
	 */
	public Classifier getClassifier(Schema viewSchema, String viewName)
	{
		viewName = getCaseSensitiveName(viewName);
		// Classifiers are always created when missing, unlike schemas, which depend on the create
		// flag.
		Classifier ret = viewSchema.get(new Classifier(viewName));
		
		if(ret == null)
		{
			ret = viewSchema.add(new Classifier(viewName));
		}
		
		return ret;
	}
	
	/**
	 * Gets the column object.
	 * 
	 * @param	viewObject		the view object
	 * @param	columnName		the view column name.
	 * @return					the column object.
	 */
	public Feature getFeature(Classifier viewObject, String columnName)
	{
		columnName = getCaseSensitiveName(columnName);
		Feature ret = viewObject.get(new Feature(columnName));
		
		if(ret == null)
		{
			ret = viewObject.add(new Feature(columnName));
		}
		
		return ret;
	}

	/**
	 * Returns the set of possible schemas. This schemas are referenced in the Teradata models.
	 * @return		the set possible model schemas. 
	 */
	public List<Schema> getSources()
	{
		return lineage.getSources();
	}

	/**
	 * Returns the list of schemas, the views of which should be changed.
	 * @return		the list of schemas , the views of which should be changed.
	 */
	public List<Schema> getTargets()
	{
		return lineage.getTargets();
	}
}
