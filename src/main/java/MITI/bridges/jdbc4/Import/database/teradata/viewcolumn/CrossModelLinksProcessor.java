package MITI.bridges.jdbc4.Import.database.teradata.viewcolumn;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRSQLViewEntity;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.util.ObjectCollector;

import java.util.List;
import java.util.Set;
import java.util.SortedSet;

/**
 * Collects view-to-external-source column links across models, then copies source datatypes onto
 * view columns. The static methods all share one instance, so registrations from every model build
 * up in the same lineage until it is resolved.
 */
public class CrossModelLinksProcessor
{
	/**
	 * The processor instance.
	 */
	protected static CrossModelLinksProcessor instance = new CrossModelLinksProcessor();
	
	/**
	 * The processed lineage (views-sources map).
	 */
	protected LineageData lineage = null;
	
	/**
	 * Creates the instance.
	 */
	private CrossModelLinksProcessor()
	{
		lineage = new LineageData();
	}
	
	/**
	 * Registers the views external sources of the input Teradata model.
	 * @param	model	the Teradata model.
	 */
	public static void registerExternalViewsSources(MIRStoreModel model)
	{
		//Traverse all views (element type 25)
		ObjectCollector collector = new ObjectCollector(new short[]{25});
		// Every collected view must have a destination classifier map, because destMap is used
		// below without a null check.
		Set<MIRSQLViewEntity> views = collector.collect(model);
		for(MIRSQLViewEntity view : views)
		{
			//Process the view ClassifierMaps
			MIRClassifierMap destMap = MIRBridgeLib.getDestinationOfClassifierMap(view, false);
			// A view may list several sources; only those whose parent is a
			// MIRConnectionDataPackage are treated as external.
			SortedSet<MIRClassifier> sources = destMap.getSourceClassifiers();
			for(MIRClassifier source : sources)
			{
				//Check if the source is a "non-local" entity (same-model objects are processed standard way)
				if(source.getParent() instanceof MIRConnectionDataPackage)
				{
					//Process the mappings
					SortedSet<MIRFeatureMap> featureMaps = destMap.getFeatureMaps();
					// All feature maps of the view are scanned once for each external source, and
					// the parent check below keeps only the columns that belong to this source.
					for(MIRFeatureMap map : featureMaps)
					{
						MIRFeature dest = map.getDestinationFeature();
						
						//Don't process conditions
						if(dest instanceof MIRCondition)
						{
							continue;
						}
						
						SortedSet<MIRFeature> sourceFeatures = map.getSourceFeatures();
						for(MIRFeature sourceFeature : sourceFeatures)
						{
							//Check the source feature is from the "external" source classifier
							//Don't process internal links to the source 
							if(sourceFeature.getParent().equals(source))
							{
								// A view column mapped from several external columns collects all
								// of them in order; the builder later uses the first source that
								// has a type.
								instance.registerViewFeatureSourceLink(dest, sourceFeature);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Registers the view feature, linked with the source feature (the view column).
	 * 
	 * @param	view		the view column (target object)
	 * @param	source		the source object.
	 */
	private void registerViewFeatureSourceLink(MIRFeature view, MIRFeature source)
	{
		// The cast assumes the destination feature belongs to a MIRSQLViewEntity, which holds
		// because destMap came from a view.
		MIRSQLViewEntity viewClassifier = (MIRSQLViewEntity) view.getParent();
		String viewSchemaName = viewClassifier.getParent().getName();
		String viewClassifierName = viewClassifier.getName();
		String viewFeatureName = view.getName();

		MIRClassifier sourceClassifier = (MIRClassifier) source.getParent();
		String sourceSchemaName = sourceClassifier.getParent().getName();
		String sourceClassifierName = sourceClassifier.getName();
		String sourceFeatureName = source.getName();
		// The view side is registered with isSource false, so its schema only becomes a target if
		// no other link ever marks it as a source.
		LineageData.Feature viewFeature = getFeatureObject(viewSchemaName, viewClassifierName, viewFeatureName, false);
		// Marking the source side flags both the classifier and the schema; once set, the flag is
		// never cleared.
		LineageData.Feature sourceFeature = getFeatureObject(sourceSchemaName, sourceClassifierName, sourceFeatureName, true);
		viewFeature.addSource(sourceFeature);
	}

	/**
	 * Gets the lineage feature object, creating its schema and classifier when missing.
	 * @param	schemaName			the schema name.
	 * @param	classifierName		the classifier name.
	 * @param	featureName			the feature name.
	 * @param	isSource			the flag indicating the schema is used as a source for the view.
	 * @return						the feature object.
	 */
	protected LineageData.Feature getFeatureObject(String schemaName, String classifierName, String featureName, boolean isSource)
	{
		// The schema is always created when missing, so this method never returns null.
		LineageData.Schema schema = lineage.getSchema(schemaName, true);
		LineageData.Classifier classifier = lineage.getClassifier(schema, classifierName);
		if(isSource)
		{
			classifier.setIsSource();
			schema.setIsSource();
		}
		return lineage.getFeature(classifier, featureName);
	}
	
	/**
	 * Resolves the views datatypes, deployed to the external connections.
	 * 
	 * @param	manager			the model manager.
	 * @param	models			the models structure.
	 */
	public static void resolveViewColumnDatatypes(MIRMixManager manager, MIRDirectoryStructureModel models)
	{
		BLIB.DBG_DEBUG.log("Resolving Views columns datatypes ...");
		CrossModelLinksProcessor processor = new CrossModelLinksProcessor(instance.getLineage());
		instance.lineage = new LineageData();
		List<LineageData.Schema> schemas = processor.getLineage().getSources();
		// Sources must be loaded first so their datatypes are cached in the lineage before the
		// target views are rewritten and saved in the second pass.
		processor.processModels(manager, models, schemas, true);
		// A schema that holds both sources and views is flagged as a source, so it appears only in
		// this first list and is never saved. Its non-source classifiers are therefore not
		// rewritten.
		schemas = processor.getLineage().getTargets();
		processor.processModels(manager, models, schemas, false);
	}

	/**
	 * @return		the lineage data.
	 */
	private LineageData getLineage()
	{
		return lineage;
	}

	private void processModels(MIRMixManager manager, MIRDirectoryStructureModel models, List<LineageData.Schema> schemas, boolean loading)
	{
		for(LineageData.Schema schema : schemas)
		{
			// Folder lookup uses the upper-cased schema name, while lineage keys keep their
			// original case.
			String schemaName = schema.getName().toUpperCase();
			MIRFolderContent workContent = models.getFolderContent(schemaName);
			if(workContent == null)
			{
				BLIB.DBG_DEBUG.log("Can't find content '" + schemaName + "' ");;
			}
			else if( workContent instanceof MIRFolder)
			{
				// The model is expected inside a folder of the same name, for example SALES/SALES.
				workContent = ((MIRFolder) workContent).getFolderContent(schemaName);
				if(workContent == null)
				{
					BLIB.DBG_DEBUG.log("Can't find model content '" + schemaName + "' ");;
				}
				else if( workContent instanceof MIRStoreContent)
				{
					// Any failed lookup on the way here is only logged and the schema is skipped,
					// so the resolve pass never fails because a model is missing.
					processModel(manager, (MIRStoreContent) workContent, loading);
				}
				else
				{
					BLIB.DBG_DEBUG.log("Found " + workContent.getClass().getSimpleName() + " instead the " + MIRStoreContent.class.getSimpleName() + " for schema '" + schemaName + "' ");
				}
			}
			else
			{
				BLIB.DBG_DEBUG.log("Found " + workContent.getClass().getSimpleName() + " instead the MIRFolder for schema '" + schemaName + "' ");
			}
		}
	}
	
	private void processModel(MIRMixManager manager, MIRStoreContent content, boolean loading)
	{
		BLIB.DBG_DEBUG.log("Processing model " + content.getName());
		MIRStoreModel model = null;
		try
		{
			model = (MIRStoreModel) manager.loadModel(content);
			BLIB.DBG_DEBUG.log("loaded model '" + model.getPath() + "' ");;
		}
		catch (MIRException e)
		{
			BLIB.ERR_OPERATION_FAILED.log(e, "when opening model " + content.getPath());
			// A model that cannot be loaded is skipped, and in the loading pass its columns get no
			// cached types.
			return;
		}
		
		//Resolve the columns datatypes
		DatatypeResolver.process(lineage, model, loading);
		
		try
		{
			if(!loading)
			{
				// Only the builder pass changes the model, so only that pass saves it; the loading
				// pass only reads it.
				manager.saveModel(content);
				BLIB.DBG_DEBUG.log("saved model '" + content.getPath() + "' ");;
			}
			// Models are unloaded one by one so that no more than one model stays in memory during
			// the loop.
			content.removeModel();
			model = null;
			BLIB.DBG_DEBUG.log("unloaded model '" + content.getPath() + "' ");;
		}
		catch (Exception e)
		{
			BLIB.ERR_OPERATION_FAILED.log(e, "when saving model " + content.getPath());
		}
	}

	/**
	 * The "non-singleton" constructor working on the given lineage data.
	 */
	public CrossModelLinksProcessor(LineageData lineage)
	{
		// Lets callers work on their own lineage without touching the shared static instance.
		this.lineage = lineage;
	}
}
