package MITI.bridges.jdbc4.Import.database.teradata.viewcolumn;

import MITI.bridges.jdbc4.Import.database.ModelProcessor;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * The view columns datatypes resolver class.
 */
public class DatatypeResolver
{
	/**
	 * The views processor object.
	 */
	private static abstract class ViewsDatatypesProcessorAbstract
	{
		/**
		 * The lineage schema of the model.
		 */
		protected final LineageData.Schema schema;
		
		/**
		 * The model.
		 */
		protected final MIRStoreModel model;

		
		/**
		 * Creates the processor object.
		 * 
		 * @param	lineage		the views-sources map.
		 * @param	model		the Teradata model.
		 */
		public ViewsDatatypesProcessorAbstract(LineageData lineage, MIRStoreModel model)
		{
			this.model = model;
			// The model name is taken as the schema name; if the exact name fails, lower case and
			// then upper case are tried.
			String schemaName = LineageData.getCaseSensitiveName(model.getName());
			LineageData.Schema schema = lineage.getSchema(schemaName, false);
			if(schema == null)
			{
				schema = lineage.getSchema(schemaName.toLowerCase(), false);
				if(schema == null)
				{
					schema = lineage.getSchema(schemaName.toUpperCase(), false);
					if(schema == null)
						throw new IllegalStateException("Can't find schema '" + schemaName + "'");
				}
			}
			this.schema = schema;
		}
		
		/**
		 * Processes the views datatypes, deployed to the external connections.
		 */
		public void process()
		{
			Set<LineageData.Classifier> viewClassifiers = getClassifiers();
			for(LineageData.Classifier classifier : viewClassifiers)
			{
				MIRClassifier viewClassifier = getModelClassifier(classifier.getName());
				if(viewClassifier == null)
				{
					// Classifiers that are not found in the model are skipped quietly, which is
					// how non-view objects are left out.
					continue;
				}
				
				Set<LineageData.Feature> feautures = classifier.getAll();
				for(LineageData.Feature feature : feautures)
				{
					processClassifier(classifier, viewClassifier, feature);
				}
			}
		}
		
		/**
		 * Processes the classifier.
		 * 
		 * @param	classifier		the lineage data.
		 * @param	viewClassifier	the Teradata model classifier.
		 * @param	feature			the feature (column).
		 */
		protected abstract void processClassifier(LineageData.Classifier classifier, MIRClassifier viewClassifier, LineageData.Feature feature);

		/**
		 * Gets the classifiers to process.
		 * @return									the classifiers to process.
		 */
		protected abstract Set<LineageData.Classifier> getClassifiers();

		/**
		 * Gets the Teradata model classifier by it's name.
		 * 
		 * @param	classifierName		the classifier name.
		 * @return						the Teradata model classifier (may return null for the non-view objects).
		 */
		public MIRClassifier getModelClassifier(String classifierName)
		{
			String name = LineageData.getCaseSensitiveName(model.getName());
			MIRDataPackage schemaPackage = model.getDataPackage(name);
			if(schemaPackage == null)
			{
				// Unlike a missing classifier, a missing schema package is treated as an error and
				// throws.
				throw new IllegalStateException("Can't find schema '" + name + " (" + model.getName() + ") ' for classifier '" + classifierName + "'");
			}
			
			name = LineageData.getCaseSensitiveName(classifierName);
			MIRNamespaceElement viewClassifier = schemaPackage.getNamespaceElement(name);
			if(viewClassifier == null)
			{
				BLIB.DBG_DEBUG.log("Can't find classifier '" + name + "'");
			}
			
			if(viewClassifier instanceof MIRClassifier)
			{
				return (MIRClassifier) viewClassifier;
			}
			else
			{
				// If the exact name finds nothing or something that is not a classifier, a case-insensitive
				// search over the package is used instead. If nothing is found there, null is
				// returned and the caller skips it.
				SortedSet<MIRNamespaceElement> viewClassifiers = schemaPackage.getNamespaceElements();
				for(MIRNamespaceElement element : viewClassifiers)
				{
					if(element instanceof MIRClassifier)
					{
						if(element.getName().equalsIgnoreCase(name))
						{
							return (MIRClassifier) element;
						}
					}
				}
				return null;
			}
		}
	}
	
	/**
	 * The views processor object.
	 */
	private static class ViewsDatatypesLoader extends ViewsDatatypesProcessorAbstract
	{
		/**
		 * Creates the loader object.
		 * 
		 * @param	lineage		the views-sources map.
		 * @param	model		the Teradata model.
		 */
		public ViewsDatatypesLoader(LineageData lineage, MIRStoreModel model)
		{
			super(lineage, model);
			BLIB.DBG_DEBUG.log("Loading views attributes datatypes from the model '" + model.getPath() + "' ...");
		}

		@Override
		protected Set<LineageData.Classifier> getClassifiers()
		{
			// Only classifiers marked as sources are read; their types are cached in the lineage
			// features.
			return schema.getSources();
		}

		/**
		 * Processes the views datatypes
		 * 
		 * @param	classifier		the lineage data.
		 * @param	viewClassifier	the Teradata model classifier.
		 * @param	feature			the feature (column) to update.
		 */
		protected void processClassifier(LineageData.Classifier classifier, MIRClassifier viewClassifier, LineageData.Feature feature)
		{
			BLIB.DBG_DEBUG.log("getting datatype for attribute  '" + feature.getName() + "'...");
			MIRFeature f = viewClassifier.getFeature(feature.getName());
			if(f == null)
			{
				// A missing source column is only logged, together with the columns that do exist,
				// and the feature keeps a null type.
				BLIB.DBG_DEBUG.log("Can't get source feature '" + classifier.getName() + "." + feature.getName() + "' features count:" + viewClassifier.getFeatures().size());
				SortedSet<MIRFeature> features = viewClassifier.getFeatures();
				for(MIRFeature f1 : features)
				{
					BLIB.DBG_DEBUG.log("\t'" + f1.getName() + "'");
				}
			}
			else
			{
				MIRType type = f.getType();
				if(type != null && type instanceof MIRDerivedType)
				{
					// The type is copied so that it stays valid after this model is unloaded.
					feature.copyTypeFrom((MIRDerivedType)type);
				}
				else
				{
					BLIB.DBG_DEBUG.log("Can't get datatype for source feature '" + classifier.getName() + "." + feature.getName() + "'  ");				
				}
			}
		}
	}
	
	/**
	 * The views processor object.
	 */
	private static class ViewsDatatypesBuilder extends ViewsDatatypesProcessorAbstract
	{
		/**
		 * Creates the builder object.
		 * 
		 * @param	lineage		the views-sources map.
		 * @param	model		the Teradata model.
		 */
		public ViewsDatatypesBuilder(LineageData lineage, MIRStoreModel model)
		{
			super(lineage, model);
			BLIB.DBG_DEBUG.log("Resolving Views columns datatypes ...");
		}

		@Override
		protected Set<LineageData.Classifier> getClassifiers()
		{
			// Only classifiers not marked as sources get their view column types rewritten.
			return schema.getTargets();
		}

		/**
		 * Updates source datatype in the view columns.
		 * 
		 * @param	classifier		the lineage data.
		 * @param	viewClassifier	the Teradata model classifier.
		 * @param	feature			the feature (column) to update.
		 */
		protected void processClassifier(LineageData.Classifier classifier, MIRClassifier viewClassifier, LineageData.Feature feature)
		{
			List<LineageData.Feature> sources = feature.getSources();
			// Features with no registered source are left with their current type.
			if(sources != null && !sources.isEmpty())
			{
				BLIB.DBG_DEBUG.log("set datatype for attribute  '" + feature.getName() + "'...");
				MIRFeature f = viewClassifier.getFeature(feature.getName());
				if(f == null)
				{
					BLIB.DBG_DEBUG.log("Can't get target feature '" + classifier.getName() + "." + feature.getName() + "'");
					return;
				}
				
				for(LineageData.Feature source : sources)
				{
					// Sources whose type was never loaded are skipped, and the next source in the
					// list is tried.
					MIRDerivedType type = source.getType();
					if(type != null)
					{
						//Create the datatype and it's parent package
						ModelProcessor.createDerivedType(model, type);
						
						//Remove the older (broken) datatype
						f.removeType();
						
						//Add the new datatype
						f.addType(type);
						
						//Only one source is processed
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Resolves the views columns datatypes.
	 * 
	 * @param	lineage							the view-sources map.
	 * @param	model							the Teradata model.
	 * @param	loading							true to load the source datatypes, false to set them on the view columns.
	 */
	public static void process(LineageData lineage, MIRStoreModel model, boolean loading)
	{
		ViewsDatatypesProcessorAbstract processor;
		if(loading)
		{
			processor = new ViewsDatatypesLoader(lineage, model);
		}
		else
		{
			processor = new ViewsDatatypesBuilder(lineage, model);
		}
		// The loader and the builder differ only in which classifiers they take and in what
		// processClassifier does with each feature.
		processor.process();
	}
}
