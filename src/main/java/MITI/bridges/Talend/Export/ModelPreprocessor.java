/*
 * Rewrites a data-integration model in place before export. preProcess may first replace a model
 * made of one SQL query with the data-flow model that QueryToDataFlow builds from it, and then
 * runs a fixed chain of graph rewrites over stages, data sets, features and the classifier and
 * feature maps that link them. The chain drops unconnected reader and writer columns and turns
 * sequence generators into expression stages. It also merges file stages that share a stage and
 * connection name, inserts splitter, union and expression stages where one output feeds several
 * maps or mapped schemas differ, copies update strategy expressions onto downstream writers and
 * places stages that have no coordinates. Shared helpers clone features, copy data sets, connect
 * classifiers by position or by name, and move map endpoints; the processed model sits in a field
 * read by connectHashedReaderWriter. Any exception raised inside the chain is logged and makes
 * preProcess return false.
 */
package MITI.bridges.Talend.Export;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Components.ExportRules;
import MITI.bridges.Talend.Export.Stat.UserNotes;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.converter.etl.QueryToDataFlow;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBE_TALEND;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRDiRuntimeContent;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRSequenceGeneratorTransformation;
import MITI.sdk.MIRSortingTransformation;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;
import MITI.sdk.MIRUnionTransformation;
import MITI.sdk.MIRWriterTransformation;
import MITI.sdk.util.ObjectCollector;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Instances hold state between calls: the model field and the expression counter below, which is
 * never reset, so expression input names keep rising across models processed by the same instance.
 */
public class ModelPreprocessor 
{

    /**
     * Set by preProcess before any rewrite step runs, including when a step later fails; after a
     * query conversion it is the converted model, not the argument.
     */
    private MIRDiModel model;

	/**
	 * Callers should read the result here rather than keep the model they passed in, because a
	 * converted query model is deleted and replaced.
	 */
	public MIRDiModel getModel()
	{
		return model;
	}

    /**
     * Returns true only when every rewrite step finished without throwing; steps run in the order
     * below and each sees the changes made by the ones before it, so for example
     * processClassifierMaps visits maps that earlier steps created.
     */
    public boolean preProcess(MIRDiModel model) 
    {
    	// Only a model whose single transformation is an SQL query is converted; any other model
    	// is processed as given.
    	if (model.getTransformationCount() == 1 && 
    			model.getTransformations().first() instanceof MIRSqlQuery)
    	{
    		// Replace original model to converted one
    		MIRDiModel newModel = convertQueryMapping(model);
    		// The cast assumes the model sits in a design content; this block runs before the try,
    		// so a failure here propagates to the caller instead of producing false.
    		MIRDiDesignContent content = (MIRDiDesignContent) model.getContent();
    		content.removeModel();
    		model.delete();
    		content.addModel(newModel);
    		// Reassigning the parameter makes every step below, and the field, work on the
    		// converted model.
    		model = newModel;
    		// Remove original RuntimeContent
    		Set<MIRDiRuntimeContent> rtcs = new HashSet<>(content.getDiRuntimeContents());
    		for (MIRDiRuntimeContent rtc : rtcs)
    		{
    			rtc.delete();
    		}
    	}
    	
        this.model = model;
        // Registered before any step runs, so notes raised by later steps, such as removed-column
        // warnings, can refer to this model.
        UserNotes.setCurrentModel(model);
        BLIB.DBG_DEBUG.log("Pre Processing " +model.getName());
        try {
	        removeUnusedReaderOutputFeatures(model);
			removeUnusedWriterOutputFeatures(model);
	        processSequenceGenerators(model);
	        // The comparison is a case-insensitive substring test on the origin bridge name; a
	        // missing origin throws inside the try and yields false.
	        if (model.getMetadataOrigin().getBridgeName().toLowerCase().contains("informatica"))
	          	new InformaticaFlowPreprocessor().preprocessFlow(model);
	        processFileStages(model);
	        createSplitter(model);
	        alignSchemaBeforeWriter(model);
	        alignSchemaAfterReader(model);
	        processClassifierMaps(model);
	        processSortTransformation(model);
	        processUpdateStrategies(model);
			createMissingCoordinatesDataStage(model);
		} 
        catch (Exception e) 
		{
        	// The full stack trace goes to the debug log and only the model name to the error
        	// message; changes made by steps that finished before the failure are kept.
        	StringWriter sw = new StringWriter();
        	e.printStackTrace(new PrintWriter(sw));
        	BLIB.DBG_DEBUG.log(sw.toString());
        	MBE_TALEND.ERR_FAILED_TO_PREPROCESS_MODEL.log(model.getName());
        	return false;
		}
        return true;
    }


    private MIRDiModel convertQueryMapping(MIRDiModel model) 
    {
		QueryToDataFlow qtdf = new QueryToDataFlow();
		return qtdf.convert(model);
	}

	/**
	 * Gives each stage that has neither StageXPos nor StageYPos the midpoint between the average
	 * position of the stages feeding it and the average position of the stages it feeds. A stage
	 * with only one of the two properties is left alone. Stages are handled in model order, so a
	 * stage placed earlier can serve as a neighbour for a later one. Coordinates are parsed with
	 * Integer.parseInt, so a non-numeric value throws and preProcess returns false.
	 */
	private void createMissingCoordinatesDataStage(MIRDiModel model) 
    {
		for (MIRTransformation stage : model.getTransformations())
		{
			MIRPropertyValue mpv = stage.getPropertyValue("StageXPos");
			MIRPropertyValue mpv2 = stage.getPropertyValue("StageYPos");
			if (mpv == null && mpv2 == null)
			{
				Set<MIRTransformation> sources = new HashSet<>();
				// Sources are the parent stages of the classifiers on the source side of the map
				// that feeds each input data set; non-transformation parents are ignored.
				for (MIRClassifier mincls : stage.getInputTransformationDataSets())
				{
					MIRClassifierMap mcm = mincls.getDestinationOfClassifierMap();
					if (mcm != null)
					{
						for (MIRClassifier coutcls : mcm.getSourceClassifiers())
						{
							if (coutcls.getParent() != null && coutcls.getParent() instanceof MIRTransformation)
								sources.add((MIRTransformation) coutcls.getParent());
						}
					}
				}
				// Targets are the parent stages of the classifiers that each output data set maps
				// into.
				Set<MIRTransformation> targets = new HashSet<>();
				for (MIRClassifier coutcls : stage.getOutputTransformationDataSets())
				{
					for (MIRClassifierMap mcm : coutcls.getSourceOfClassifierMaps())
					{
						MIRClassifier mincls = mcm.getDestinationClassifier();
						if (mincls != null && mincls.getParent() != null && mincls.getParent() instanceof MIRTransformation)
							targets.add((MIRTransformation) mincls.getParent());
					}
				}
				int x = 0, y = 0;
				for (MIRTransformation ss : sources)
				{
					mpv = ss.getPropertyValue("StageXPos");
					mpv2 = ss.getPropertyValue("StageYPos");
					// One neighbour without coordinates discards the whole sum, so the source
					// average becomes 0,0 rather than an average of the remaining stages.
					if (mpv == null || mpv2 == null)
					{
						x = 0;
						y = 0;
						break;
					}
					x += Integer.parseInt(mpv.getValue());
					y += Integer.parseInt(mpv2.getValue());
				}
				// Integer division truncates, and the size check keeps a stage with no sources
				// from dividing by zero; its average stays 0,0.
				if (sources.size() > 0)
				{
					x = x / sources.size();
					y = y / sources.size();
				}
				int x2 = 0, y2 = 0;
				for (MIRTransformation ss : targets)
				{
					mpv = ss.getPropertyValue("StageXPos");
					mpv2 = ss.getPropertyValue("StageYPos");
					if (mpv == null || mpv2 == null)
					{
						x2 = 0;
						y2 = 0;
						break;
					}
					x2 += Integer.parseInt(mpv.getValue());
					y2 += Integer.parseInt(mpv2.getValue());
				}
				if (targets.size() > 0)
				{
					x2 = x2 / targets.size();
					y2 = y2 / targets.size();
				}
				int ax = 0, ay = 0;
				// Any zero among the four averages, including a real zero coordinate, leaves the
				// stage at 0,0. Example: sources at (100,40) and (200,60) average to (150,50); one
				// target at (300,70) gives the midpoint (225,60).
				if (x != 0 && y != 0 && x2 != 0 && y2 != 0)
				{
					ax = (x + x2) / 2;
					ay = (y + y2) / 2;
				}
				// Both coordinates are stored as decimal strings through a property type fetched
				// with the same arguments that findWritterForUpdateStrategy uses for ActionOnData.
				MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, (short) 79,
						"StageXPos", (byte) 2, "USER", "", "SQL_CHAR", true), Integer.toString(ax), stage);
				MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, (short) 79,
						"StageYPos", (byte) 2, "USER", "", "SQL_CHAR", true), Integer.toString(ay), stage);
			}
		}
	}

	/**
	 * Checks the map feeding each writer's input with processClassifierMap and inserts an
	 * expression stage where the schemas differ. Maps are collected first and changed afterwards,
	 * because createExpression deletes the original map and adds new ones.
	 */
	private void alignSchemaBeforeWriter(MIRDiModel model) throws MIRException 
	{
        // The set is filled by collecting model objects of element type 260 and is used as the
        // writer stages; a writer without an input data set throws here.
        Set<MIRWriterTransformation> stages = new ObjectCollector(new short[]{260}).
        		collect(model);
        List<MIRClassifierMap> cds2proc = new ArrayList<MIRClassifierMap>();
        for (MIRWriterTransformation mwt : stages)
        {
        	MIRClassifier cls = mwt.getInputTransformationDataSet();
        	MIRClassifierMap cm = cls.getDestinationOfClassifierMap();
        	if (cm != null)
        	{
        		boolean needAlign = processClassifierMap(cm);
        		if (needAlign)
        		{
        			cds2proc.add(cm);
        		}
        	}
        }
		
		for (MIRClassifierMap mcm : cds2proc)
		{
			MIRExpressionTransformation exp = createExpression(mcm, model);
			if (exp != null)
			{
				// Created expressions are registered with ExportRules for positional export; the
				// reader-side pass below only sets the description.
				exp.setDescription("This component created automatically to align schema by position between nearby components ");
				ExportRules.putExpressionToExportPositionally(exp);
			}
		}
	}

	/**
	 * Drops columns of each reader's output data set that take part in no feature map.
	 */
	private void removeUnusedReaderOutputFeatures(MIRDiModel model) 
    {
		Set<MIRReaderTransformation> stages = new ObjectCollector(new short[]{251}).
        		collect(model);
		for (MIRReaderTransformation stage : stages)
		{
			MIRClassifier cls = stage.getOutputTransformationDataSet();
			removeUnusedFeatures(cls);
		}
	}

	/**
	 * Works on each writer's input data set, not on an output, despite the method name.
	 */
	private void removeUnusedWriterOutputFeatures(MIRDiModel model) 
    {
		Set<MIRWriterTransformation> stages = new ObjectCollector(new short[]{260}).
        		collect(model);
		for (MIRWriterTransformation stage : stages)
		{
			MIRClassifier cls = stage.getInputTransformationDataSet();
			removeUnusedFeatures(cls);
		}
	}

	/**
	 * A column is removed only when it is the source of no feature map and the destination of
	 * none. Candidates are gathered before deletion so the feature collection is not changed while
	 * it is walked, and each removal is noted as a warning against the data set's parent.
	 */
	private void removeUnusedFeatures(MIRClassifier cls) 
	{
		MIRObject parent = cls.getParent();
		List<MIRFeature> toDelete = new ArrayList<>();
		for (MIRFeature cdf : cls.getFeatures())
		{
			if (cdf.getSourceOfFeatureMapCount() == 0 && cdf.getDestinationOfFeatureMap() == null)
				toDelete.add(cdf);
		}
		for (MIRFeature cdf : toDelete)
		{
			UserNotes.noteWarn("'" + cdf.getName() + "' column is not connected and has been removed.", parent);
			// The feature is detached from its data set before it is deleted.
			cdf.removeClassifier();
			cdf.delete();
		}
	}

	private boolean schemaAlignNeeded(Collection<MIRFeature> outputFeatures, Collection<MIRFeature> inputFeatures) {
		Iterator<MIRFeature> outputIter = outputFeatures.iterator();
		Iterator<MIRFeature> inputIter = inputFeatures.iterator();
		while (outputIter.hasNext() && inputIter.hasNext())
		{
			MIRFeature outputFeature = outputIter.next();
			MIRFeature inputFeature = inputIter.next();
			MIRFeatureMap map = inputFeature.getDestinationOfFeatureMap();
			if (map == null)
				return true;
			Set<MIRFeature> sourceFeatures = map.getSourceFeatures();
			if (!sourceFeatures.contains(outputFeature))
				return true;
		}
		return false;
	}

	/**
	 * Applies the same check as the writer-side pass to the single map leaving each reader's
	 * output. Readers whose output feeds no map, or more than one map, are not changed here.
	 */
	private void alignSchemaAfterReader(MIRDiModel model) throws MIRException 
	{
        Set<MIRReaderTransformation> stages = new ObjectCollector(new short[]{251}).
        		collect(model);
        List<MIRClassifierMap> cds2proc = new ArrayList<MIRClassifierMap>();
        for (MIRReaderTransformation mwt : stages)
        {
        	MIRClassifier cls = mwt.getOutputTransformationDataSet();
        	if (cls.getSourceOfClassifierMapCount() > 1)
        	{
        		// NOTE: alignment doesn't fit in this case
        	}
        	else if (cls.getSourceOfClassifierMapCount() == 1)
        	{
            	MIRClassifierMap cm = cls.getSourceOfClassifierMaps().first();
            	boolean needAlign = processClassifierMap(cm);
        		if (needAlign)
        		{
        			cds2proc.add(cm);
        		}
        	}
        }
		
		for (MIRClassifierMap mcm : cds2proc)
		{
			MIRExpressionTransformation exp = createExpression(mcm, model);
			if (exp != null)
			{
				exp.setDescription("This component created automatically to align schema by position between nearby components ");
			}
		}
	}

	/**
	 * Runs in three passes over every output and error data set of every transformation. The first
	 * pass gathers the data sets, and the second gives clashing destination classifiers unique
	 * names. The third puts a generic splitter stage behind each data set that feeds more than one
	 * map: the data set maps into a single splitter input, and one splitter output per original
	 * map feeds the original destination.
	 */
	private void createSplitter(MIRDiModel model) 
    {
		List<MIRTransformationDataSet> dses2proc = new ArrayList<>();
        for (MIRTransformation tran : model.getTransformations())
		{
        	for (MIRTransformationDataSet ds : tran.getOutputTransformationDataSets())
        	{
        		dses2proc.add(ds);
        	}
			if (tran.getErrorTransformationDataSet() != null)
				dses2proc.add(tran.getErrorTransformationDataSet());
		}
		// Names are made unique across all gathered maps with one shared suffix counter. Example:
		// destinations named out, out, out, in, in become out, out_1, out_2, in, in_3.
		Set<String> usedNames = new HashSet<>();
		int rndName = 1;
		for (MIRTransformationDataSet ds : dses2proc)
		{
			for (MIRClassifierMap mcm : ds.getSourceOfClassifierMaps())
			{
				MIRClassifier tar = mcm.getDestinationClassifier();
				if (tar != null)
				{
					String name = tar.getName();
					String uName = name;
					while (usedNames.contains(uName))
					{
						uName = name + "_" + rndName++;
					}
					usedNames.add(uName);
					if (!uName.equals(name))
						tar.setName(uName);
				}
			}
		}
		for (MIRTransformationDataSet ds : dses2proc)
		{
			if (ds.getSourceOfClassifierMapCount() > 1)
			{
				MIRGenericTransformation splitter = new MIRGenericTransformation();
				splitter.setName(ds.getParent().getName() + ".splitter");
				model.addTransformation(splitter);
				MIRTransformationDataSet input = new MIRTransformationDataSet();
				input.setName("input");
				// The splitter input holds clones of the data set's features; the returned map
				// translates each original feature to its clone for rewiring.
				Map<MIRFeature, MIRFeature> sm2clDs = copyDataSet(ds, input);
				splitter.addInputTransformationDataSet(input);
				// The count is taken before the loop because each pass deletes the map it handles,
				// so first() always yields the next map that has not yet been moved.
				int mapCount = ds.getSourceOfClassifierMapCount();
				for (int ci = 0; ci < mapCount; ++ci)
				{
					MIRClassifierMap mcm = ds.getSourceOfClassifierMaps().first();
					MIRClassifier tar = mcm.getDestinationClassifier();
					MIRTransformationDataSet output = new MIRTransformationDataSet();
					output.setName("output" + ci);
					// Each splitter output copies the destination's features, so the output
					// matches what that destination used to receive.
					Map<MIRFeature, MIRFeature> tm2clDs = copyDataSet(tar, output);
					splitter.addOutputTransformationDataSet(output);
					MIRClassifierMap mapToSplitter = new MIRClassifierMap();
					mapToSplitter.addSourceClassifier(input);
					mapToSplitter.addDestinationClassifier(output);
					splitter.addClassifierMap(mapToSplitter);
					for (MIRFeatureMap fm : mcm.getFeatureMaps())
					{
						// Only the first source feature of each original feature map is carried
						// into the splitter's internal map, and maps whose features have no clone
						// are dropped.
						if (fm.getSourceFeatureCount() > 0)
						{
							MIRFeature smSource = fm.getSourceFeatures().first();
							MIRFeature tmTar = fm.getDestinationFeature();
							if (tmTar != null)
							{
								MIRFeature smCopy = sm2clDs.get(smSource);
								MIRFeature tmCopy = tm2clDs.get(tmTar);
								if (smCopy != null && tmCopy != null)
								{
									MIRFeatureMap newMapToCopy = new MIRFeatureMap();
									newMapToCopy.addSourceFeature(smCopy);
									newMapToCopy.addDestinationFeature(tmCopy);
									mapToSplitter.addFeatureMap(newMapToCopy);
								}
							}
						}
					}
					// The original map is deleted only after its feature maps have been read.
					mcm.delete();
					MIRClassifierMap mapFromSplitter = new MIRClassifierMap();
					model.addClassifierMap(mapFromSplitter);
					mapFromSplitter.addSourceClassifier(output);
					mapFromSplitter.addDestinationClassifier(tar);
					// Each splitter output feature feeds back into the destination feature it was
					// cloned from, one to one.
					for (Map.Entry<MIRFeature, MIRFeature> entry : tm2clDs.entrySet())
					{
						MIRFeature marFrom = entry.getKey();
						MIRFeature marTo = entry.getValue();
						MIRFeatureMap newMapFrom = new MIRFeatureMap();
						mapFromSplitter.addFeatureMap(newMapFrom);
						newMapFrom.addSourceFeature(marTo);
						newMapFrom.addDestinationFeature(marFrom);
					}
				}
				MIRClassifierMap mapToTmp = new MIRClassifierMap();
				model.addClassifierMap(mapToTmp);
				mapToTmp.addSourceClassifier(ds);
				mapToTmp.addDestinationClassifier(input);
				// The original data set maps into the splitter input by feature name; features of
				// element type 84 are skipped, and a feature with no same-named input leaves a
				// feature map with no destination.
				for (MIRFeature abFeature : ds.getFeatures())
				{
					if (abFeature.getElementType() == 84)
						continue;
					MIRFeatureMap newMapToTmp = new MIRFeatureMap();
					mapToTmp.addFeatureMap(newMapToTmp);
					newMapToTmp.addSourceFeature(abFeature);
					MIRFeature abTmp = input.getFeature(abFeature.getName());
					if (abTmp != null)
						newMapToTmp.addDestinationFeature(abTmp);
				}
			}
		}
	}

	/**
	 * Clones each feature of sourceDS except those of element type 84 into copyDS, keeping the
	 * iteration order, and returns a map from each original feature to its clone.
	 */
	private Map<MIRFeature, MIRFeature> copyDataSet(MIRClassifier sourceDS, MIRClassifier copyDS) 
	{
		Map<MIRFeature, MIRFeature> smToTmp = new HashMap<>();
		for (MIRFeature abSource : sourceDS.getFeatures())
		{
			if (abSource.getElementType() == 84)
				continue;
			MIRFeature abTar = clone(abSource);
			smToTmp.put(abSource, abTar);
			copyDS.addFeature(abTar);
		}
		return smToTmp;
	}


	/**
	 * Applies processDiffNameAndTypes to each object collected with element type 253, treated here
	 * as sorting stages.
	 */
	private void processSortTransformation(MIRDiModel model) throws MIRException {
        Set<MIRSortingTransformation> stages = new ObjectCollector(new short[]{253}).
        		collect(model);
        for (MIRSortingTransformation mwt : stages)
        {
        	processDiffNameAndTypes(model, mwt);
        }
	}

	/**
	 * The warning is attached to the object two levels above the feature. The IsKey property
	 * value, if present, is set explicitly on the clone using the same property type.
	 */
	private MIRFeature clone(MIRFeature feature)
	{
		if (feature.getType() == null)
			UserNotes.noteWarn("Feature " + feature.getName() + 
								"does not have a type. Type 'String' will be used instead.", 
								feature.getParent().getParent());
		MIRFeature abTar = BridgeUtils.clone(feature);
		MIRPropertyValue pv = feature.getPropertyValue("IsKey");
		if (pv != null)
			MIRUdpLib.setPropertyValue(pv.getPropertyType(), pv.getValue(), abTar);
		return abTar;
	}

	/**
	 * For a stage whose internal feature maps join columns that differ under isEqualFeatures,
	 * inserts an expression stage in front of it. The stage's first input data set is cloned for
	 * the expression, and the map arriving from upstream is moved onto that clone. Expression
	 * output columns are built from the internal map targets, and the expression output then feeds
	 * the stage's original input. The original input columns are finally renamed and retyped after
	 * their internal targets.
	 */
	private void processDiffNameAndTypes(MIRDiModel model , MIRTransformation tran) throws MIRException {
		for (MIRClassifierMap cm : tran.getClassifierMaps())
		{
			for (MIRFeatureMap fm : cm.getFeatureMaps())
			{
				// Maps with several sources are only logged; the comparison below uses the first
				// source only.
				if(fm.getSourceFeatureCount() > 1){
					BLIB.DBG_DEBUG.log("FeatureMap has more than one source Feauture");
				}
				if(fm.getSourceFeatureCount() == 0){
					BLIB.DBG_DEBUG.log("FeatureMap has no source feature. Skipping map...");
					continue;
				}
				if (fm.getDestinationFeature() == null
						|| fm.getDestinationFeature().getElementType() == 84 
						|| fm.getSourceFeatures().first().getElementType() == 84  
						|| isEqualFeatures(fm.getDestinationFeature(), fm.getSourceFeatures().first()))
					continue;
				MIRExpressionTransformation exp = new MIRExpressionTransformation();
				exp.setName(tran.getName() + ".expression");
				model.addTransformationUniqueName(exp);
				MIRTransformationDataSet inTDs = tran.getInputTransformationDataSets().first();
				MIRTransformationDataSet outTDs = tran.getOutputTransformationDataSets().first();
				MIRTransformationDataSet inExpTDs = (MIRTransformationDataSet) inTDs.clone();
				exp.addInputTransformationDataSet(inExpTDs);
				// Disconnect tran
				MIRClassifierMap srcMap = inTDs.getDestinationOfClassifierMap();
				srcMap.removeDestinationClassifier();
				srcMap.addDestinationClassifier(inExpTDs);
				MIRTransformationDataSet outExpTDs = (MIRTransformationDataSet) outTDs.clone();
				exp.addOutputTransformationDataSet(outExpTDs);
				MIRClassifierMap inCM = new MIRClassifierMap();
				inCM.addSourceClassifier(inExpTDs);
				inCM.addDestinationClassifier(outExpTDs);
				exp.addClassifierMap(inCM);
				MIRClassifierMap outCM = new MIRClassifierMap();
				outCM.addSourceClassifier(outExpTDs);
				model.addClassifierMap(outCM);
				for (MIRFeature inTDf : inTDs.getFeatures())
				{
					MIRFeature inExpTDf = clone(inTDf);
					// A clone is added only when the cloned data set has no feature of that name
					// yet, so names already present are not duplicated.
					if (inExpTDs.getFeature(inExpTDf.getName()) == null)
						inExpTDs.addFeature(inExpTDf);
					
					MIRFeature inExpTDf2 = null;
					// For each internal map leaving this input column to a target not of element
					// type 84, a clone of the target becomes an expression output column fed by
					// the input clone, and the original input column takes the target's type. With
					// several targets, inExpTDf2 keeps the last one.
					if (inTDf.getSourceOfFeatureMaps().size()>0) {
						for (MIRFeatureMap inFM : inTDf.getSourceOfFeatureMaps()) {
							MIRFeature tar = inFM.getDestinationFeature();
							if (tar != null 
									&& tar.getElementType() != 84 )
							{
								MIRFeatureMap inTarCM = new MIRFeatureMap();
								inCM.addFeatureMap(inTarCM);
								inExpTDf2 = clone(tar);
								outExpTDs.addFeature(inExpTDf2);
								inTarCM.addSourceFeature(inExpTDf);
								inTarCM.addDestinationFeature(inExpTDf2);
								inTDf.removeType();
								inTDf.addType(tar.getType());
							}
						}
					}
					// The upstream feature map that fed the original input column is re-pointed to
					// the expression's input clone.
					MIRFeatureMap inOutCM = inTDf.getDestinationOfFeatureMap();
					if (inOutCM != null) {
						inOutCM.removeDestinationFeature();
						inOutCM.addDestinationFeature(inExpTDf);
					}
					// The expression output column then feeds the original input column, and the
					// original input data set loses its other incoming maps so that outCM becomes
					// its only feeder.
					if (inExpTDf2 != null) {
						MIRFeatureMap outTarCM = new MIRFeatureMap();
						outTarCM.addSourceFeature(inExpTDf2);
						outTarCM.addDestinationFeature(inTDf);
						outCM.addFeatureMap(outTarCM);
						MIRClassifier tarcls = inTDf.getClassifier();
						tarcls.removeDestinationOfClassifierMaps();
						outCM.addDestinationClassifier(tarcls);
					}
				}
				// Let's repeat once more here, because tranFDs here can already be updated
				SortedSet<MIRFeature> tranFDs = new TreeSet<>();
				tranFDs.addAll(inTDs.getFeatures());
		
				for (MIRFeature tranFD : tranFDs)
				{
					if (tranFD.getSourceOfFeatureMaps().size()>0)
					{
						for (MIRFeatureMap fm2 : tranFD.getSourceOfFeatureMaps())
						{
							MIRFeature tar = fm2.getDestinationFeature();
							if (tar != null 
									&& tar.getElementType() != 84 )
							{
								tranFD.setName(tar.getName());
								tranFD.removeType();
								tranFD.addType(tar.getType());
							}
						}
					}
				}
				// This break leaves only the feature-map loop, so at most one expression is
				// inserted for each internal classifier map of the stage.
				break;
			}
		}
	}

	/**
	 * Strips the name of the reader's output or the writer's input data set from the end of the
	 * stage name, using its last occurrence. Example: stage Stage1Link2 with data set Link2 gives
	 * Stage1. When the data set name starts the stage name or is not in it, the full name is
	 * returned, and other stage kinds always keep their name.
	 */
	private String getStageName(MIRConnectedTransformation cTran) {
			String name = cTran.getName();
			MIRTransformationDataSet mtttds = null;
			if (cTran instanceof MIRReaderTransformation)
				mtttds = ((MIRReaderTransformation) cTran).getOutputTransformationDataSet();
			if (cTran instanceof  MIRWriterTransformation)
				mtttds = ((MIRWriterTransformation) cTran).getInputTransformationDataSet();
			if (mtttds != null) 
			{
				int indx = name.lastIndexOf(mtttds.getName());
				if (indx > 0)
					return name.substring(0, indx);
			}
			return name;
	}

	/**
	 * First groups hashed and sequential file readers and writers by stage name plus connection
	 * name, and joins each group's readers directly to the group's writers. Then, for each
	 * remaining hashed file reader whose output feeds at least one map, it puts a tSurviveFields
	 * generic stage between the reader and its consumers.
	 */
	private void processFileStages(MIRDiModel model) {
		BLIB.DBG_DEBUG.log("processFileStages of '" + model.getName() + "'");
		ObjectCollector oc;

		oc = new ObjectCollector(new short[]{260});
		Set<MIRReaderTransformation> readerTrans = new ObjectCollector(new short[]{251}).collect(model);
		Set<MIRWriterTransformation> writerTrans = oc.collect(model);
		// Group HashedFileStages and SeqFileStages by stage and connection. They are processed manually.
		Map<String, Set <MIRReaderTransformation>> readerTransFiltered = filterHashedStages(readerTrans);
		Map<String, Set <MIRWriterTransformation>> writerTransFiltered = filterHashedStages(writerTrans);
		for (Map.Entry<String, Set<MIRReaderTransformation>> r : readerTransFiltered.entrySet())
		{
			Set<MIRReaderTransformation> rts = r.getValue();
			// A key that has readers but no writers yields null here, and
			// connectHashedReaderWriter then leaves that group alone.
			Set<MIRWriterTransformation> wts = writerTransFiltered.get(r.getKey());
			connectHashedReaderWriter(r.getKey(), rts, wts);
		}
		// Readers are collected again because connecting groups deletes the grouped readers.
		Set<MIRReaderTransformation> rts = new ObjectCollector(new short[]{251}).collect(model);
		for (MIRReaderTransformation rt : rts)
		{
			if (!rt.getNativeType().equals("CHashedFileStage"))
				continue;
			MIRTransformationDataSet readerOutput = rt.getOutputTransformationDataSet();
			if (readerOutput == null || readerOutput.getSourceOfClassifierMapCount() <= 0)
				continue;
			MIRGenericTransformation splitter = new MIRGenericTransformation();
			splitter.setNativeType("tSurviveFields");
			splitter.setName(rt.getName() + "_SurviveFields");
			model.addTransformation(splitter);
			MIRTransformationDataSet input = new MIRTransformationDataSet();
			input.setName("input");
			MIRTransformationDataSet output = new MIRTransformationDataSet();
			output.setName("output");
			splitter.addInputTransformationDataSet(input);
			splitter.addOutputTransformationDataSet(output);
			// The survive stage's input and output are both copies of the reader output and are
			// joined by position inside the stage.
			copyDataSet(readerOutput, input);
			copyDataSet(readerOutput, output);
			MIRClassifierMap mapInOut = new MIRClassifierMap();
			splitter.addClassifierMap(mapInOut);
			connectClassifiersByPosition(input, output, mapInOut);
			// Each consumer map is switched to read from the survive stage's output, with its
			// source columns matched by name.
			for (MIRClassifierMap mapIn : readerOutput.getSourceOfClassifierMaps())
			{
				reconnectSourceClassifier(mapIn, readerOutput, output);
			}
			// The reader output then feeds the survive stage's input, with columns matched by
			// name; columns without a same-named copy get no feature map.
			MIRClassifierMap mapToTmp = new MIRClassifierMap();
			model.addClassifierMap(mapToTmp);
			mapToTmp.addSourceClassifier(readerOutput);
			mapToTmp.addDestinationClassifier(input);
			for (MIRFeature abFeature : readerOutput.getFeatures())
			{
				MIRFeature abTmp = input.getFeature(abFeature.getName());
				if (abTmp != null)
				{
					MIRFeatureMap newMapToTmp = new MIRFeatureMap();
					newMapToTmp.addSourceFeature(abFeature);
					newMapToTmp.addDestinationFeature(abTmp);
					mapToTmp.addFeatureMap(newMapToTmp);
				}
			}
		}
	}

	/**
	 * Does nothing when mapIn does not read from oldSource. Otherwise the source classifier is
	 * swapped, and each source feature owned by oldSource is replaced by the same-named feature of
	 * newSource or simply removed when none exists.
	 */
	private void reconnectSourceClassifier(MIRClassifierMap mapIn, MIRClassifier oldSource,
			MIRClassifier newSource) 
	{
		if (!mapIn.getSourceClassifiers().contains(oldSource))
			return;
		mapIn.removeSourceClassifier(oldSource);
		mapIn.addSourceClassifier(newSource);
		for (MIRFeatureMap fm : mapIn.getFeatureMaps())
		{
			for (MIRFeature srcFeat : fm.getSourceFeatures())
			{
				if (srcFeat.getClassifier() == oldSource)
				{
					fm.removeSourceFeature(srcFeat);
					MIRFeature tmp = newSource.getFeature(srcFeat.getName());
					if (tmp != null)
						fm.addSourceFeature(tmp);
				}
			}
		}
	}

	/**
	 * Replaces a file written by writers and read by readers of one group with direct flow; it
	 * uses the model field rather than a parameter. With several writers, a union stage merges
	 * them into the writer whose input has the most columns, and the other writers are deleted.
	 * With several readers, a generic splitter fans out from that writer's input; with one reader,
	 * its first consumer map is moved onto the writer's input. All readers of the group are
	 * deleted.
	 */
	private void connectHashedReaderWriter(String pref, Set<MIRReaderTransformation> rts, Set<MIRWriterTransformation> wts) {
		if (wts == null || rts == null)
			return;
		if (wts.size() == 0 || rts.size() == 0)
			return;
		// NOTE: get input from any writer, because fields should be the same.
		MIRTransformationDataSet wtInput = wts.iterator().next().getInputTransformationDataSet();
		// Ties in column count keep the writer met first in the set's iteration order.
		if (wts.size() > 1)
		{
			// NOTE: several writers are merged through a union component here.
			MIRWriterTransformation bigWT = wts.iterator().next();
			// NOTE: look out for the biggest WT
			for (MIRWriterTransformation twt : wts)
			{
				MIRTransformationDataSet tTrDs = twt.getInputTransformationDataSet();
				if (tTrDs.getFeatureCount() > bigWT.getInputTransformationDataSet().getFeatureCount())
					bigWT = twt;
			}
			MIRUnionTransformation uniter = new MIRUnionTransformation();
			uniter.setName(pref + ".union");
			model.addTransformationUniqueName(uniter);
			MIRTransformationDataSet ouTrDs = new MIRTransformationDataSet();
			ouTrDs.setName("output");
			uniter.addOutputTransformationDataSet(ouTrDs);
			MIRClassifierMap mapOut = new MIRClassifierMap();
			uniter.addClassifierMap(mapOut);
			mapOut.addDestinationClassifier(ouTrDs);
			// Connect bigWT to uniter's single output.
			MIRTransformationDataSet bigInput = bigWT.getInputTransformationDataSet();
			// The union output copies the widest writer input, and every union input then copies
			// the union output, so each input carries the widest schema.
			copyDataSet(bigInput, ouTrDs);
			MIRTransformationDataSet firstInput = new MIRTransformationDataSet();
			// The union output, first named output, is renamed after the widest writer.
			ouTrDs.setName(bigWT.getName());
			uniter.addInputTransformationDataSet(firstInput);
			mapOut.addSourceClassifier(firstInput);
			copyDataSet(ouTrDs, firstInput);
			// Each union input connects to the single union output by position. Because
			// connectClassifiersByPosition reuses an existing feature map at the target, the
			// second and later inputs add further sources to the same output feature maps.
			connectClassifiersByPosition(firstInput, ouTrDs, mapOut);
			MIRClassifierMap	mapFirstIn = bigInput.getDestinationOfClassifierMap();
			// The map that fed the widest writer now feeds the union's first input, with
			// destination columns chosen by position.
			redirectFeatueMaps(mapFirstIn, firstInput);
			MIRClassifierMap mapFirstOut = new MIRClassifierMap();
			model.addClassifierMap(mapFirstOut);
			mapFirstOut.addSourceClassifier(ouTrDs);
			mapFirstOut.addDestinationClassifier(bigInput);
			// The union output then feeds the widest writer's own input by position, so that
			// writer stays in the flow.
			connectClassifiersByPosition(ouTrDs, bigInput, mapFirstOut);
			// Remove all not the biggest WT's
			for (MIRWriterTransformation wt : wts)
			{
				if (wt == bigWT)
					continue;
				MIRTransformationDataSet nbInput = new MIRTransformationDataSet();
				MIRTransformationDataSet tInput = wt.getInputTransformationDataSet();
				nbInput.setName(tInput.getName());
				uniter.addInputTransformationDataSet(nbInput);
				copyDataSet(ouTrDs, nbInput);
				connectClassifiersByPosition(nbInput, ouTrDs, mapOut);
				mapFirstIn = tInput.getDestinationOfClassifierMap();
				// Each other writer's incoming map is redirected to its own new union input before
				// the writer is removed from the model and deleted.
				redirectFeatueMaps(mapFirstIn, nbInput);
				model.removeTransformation(wt);
				wt.delete();
			}
			wtInput = bigInput;
		}
		if (rts.size() > 1)
		{
			MIRGenericTransformation splitter = new MIRGenericTransformation();
			splitter.setName(pref + ".splitter");
			MIRTransformationDataSet input = new MIRTransformationDataSet();
			// The splitter input copies the surviving writer input, keeps its name and is fed from
			// it by column name.
			input.setName(wtInput.getName());
			splitter.addInputTransformationDataSet(input);
			copyDataSet(wtInput, input);
			MIRClassifierMap map = new MIRClassifierMap();
			map.addSourceClassifier(wtInput);
			map.addDestinationClassifier(input);
			model.addClassifierMap(map);
			connectClassifiersByName(wtInput, input, map);
			model.addTransformationUniqueName(splitter);
			for (MIRReaderTransformation rt : rts)
			{
				// Each reader's output data set is detached from the reader and reused as a
				// splitter output, fed from the splitter input by position, before the reader is
				// deleted.
				MIRTransformationDataSet output = extractHashedReaderOutput(rt);
				splitter.addOutputTransformationDataSet(output);
				MIRClassifierMap mapOut = new MIRClassifierMap();
				splitter.addClassifierMap(mapOut);
				mapOut.addSourceClassifier(input);
				mapOut.addDestinationClassifier(output);
				connectClassifiersByPosition(input, output, mapOut);
				rt.delete();
				model.removeTransformation(rt);
			}
		}
		else
		{
			MIRReaderTransformation rt = rts.iterator().next();
			MIRTransformationDataSet output = extractHashedReaderOutput(rt);
			model.removeTransformation(rt);
			rt.delete();
			// Only the first map leaving the reader's output is moved to the writer input; each
			// source column is replaced by the writer input column of the same name or removed
			// when there is none.
			MIRClassifierMap mapOut = output.getSourceOfClassifierMaps().first();
			if (mapOut != null)
			{
				mapOut.removeSourceClassifier(output);
				mapOut.addSourceClassifier(wtInput);
				for (MIRFeatureMap fm : mapOut.getFeatureMaps())
				{
					MIRFeature marFrom = fm.getSourceFeatures().first();
					if (marFrom != null)
					{
						MIRFeature marTo = wtInput.getFeature(marFrom.getName());
						fm.removeSourceFeature(marFrom);
						if (marTo != null)
							fm.addSourceFeature(marTo);
					}
				}
			}
		}
	}

	/**
	 * Moves the map's destination to newDest and re-points each feature map to the newDest feature
	 * at the same position; positions are used as 1-based, hence the minus one. Feature maps whose
	 * position finds no feature are left without a destination, and a null map or null destination
	 * makes the call do nothing.
	 */
	private void redirectFeatueMaps(MIRClassifierMap mapFirstIn, MIRClassifier newDest) 
	{
		if (mapFirstIn == null || newDest == null)
			return;
		mapFirstIn.removeDestinationClassifier();
		mapFirstIn.addDestinationClassifier(newDest);
		for (MIRFeatureMap fm : mapFirstIn.getFeatureMaps())
		{
			MIRFeature abTo = fm.getDestinationFeature();
			if (abTo != null)
			{
				// As in connectClassifiersByPosition, one is subtracted from the position before
				// it is looked up in the new destination's position list.
				MIRFeature abToTmp = newDest.getFeatureByPosition().get(abTo.getPosition() - 1);
				fm.removeDestinationFeature();
				if (abToTmp != null)
				 	fm.addDestinationFeature(abToTmp);
			}
		}
	}


	/**
	 * Detaches the output data set from the reader, deletes the map that fed it and clears its
	 * remaining incoming links, so it can be attached to another stage after the reader is
	 * deleted. Returns null when the reader had no output.
	 */
	private MIRTransformationDataSet extractHashedReaderOutput(MIRReaderTransformation rt) 
	{
		MIRTransformationDataSet output = rt.getOutputTransformationDataSet();
		rt.removeOutputTransformationDataSet();

		if (output != null)
		{
			MIRClassifierMap map = output.getDestinationOfClassifierMap();
			if (map != null)
				map.delete();
			output.removeDestinationOfClassifierMaps();
		}
		return output;
	}


	/**
	 * For each source feature, takes the target feature at the same 1-based position. If that
	 * target feature already has an incoming feature map, even one in another classifier map, the
	 * source is added to it; otherwise a new feature map is created in mcm. Example: calling this
	 * for two inputs into one output gives each output feature map two sources.
	 */
	private void connectClassifiersByPosition(MIRClassifier source, MIRClassifier target, MIRClassifierMap mcm) 
	{
		for (MIRFeature sm : source.getFeatures())
		{
			MIRFeature tm = target.getFeatureByPosition().get(sm.getPosition() - 1);
			if (tm != null)
			{
				MIRFeatureMap fm = tm.getDestinationOfFeatureMap();
				if (fm == null)
				{
					fm = new MIRFeatureMap();
					fm.addDestinationFeature(tm);
					mcm.addFeatureMap(fm);
				}
				fm.addSourceFeature(sm);
			}
		}
		
	}

	/**
	 * Works like connectClassifiersByPosition, but pairs features by exact name; source features
	 * with no same-named target are skipped.
	 */
	private void connectClassifiersByName(MIRClassifier source, MIRClassifier target, MIRClassifierMap mcm) 
	{
		for (MIRFeature sm : source.getFeatures())
		{
			MIRFeature tm = target.getFeature(sm.getName());
			if (tm != null)
			{
				MIRFeatureMap fm = tm.getDestinationOfFeatureMap();
				if (fm == null)
				{
					fm = new MIRFeatureMap();
					fm.addDestinationFeature(tm);
					mcm.addFeatureMap(fm);
				}
				fm.addSourceFeature(sm);
			}
		}
	}

	/**
	 * Keeps only CHashedFileStage and CSeqFileStage stages and groups them by the stage name from
	 * getStageName joined directly to the connection name. Example: stage Stage1 on connection
	 * conn gets the key Stage1conn; a null connection name is appended as the text null.
	 */
	private <T extends MIRConnectedTransformation> Map<String, Set<T>> filterHashedStages(Set<T> tRs) 
	{
		Map<String,Set<T>> result = new HashMap<>();
		for (MIRConnectedTransformation hfs : tRs)
		{
			if (!hfs.getNativeType().equals("CHashedFileStage") &&
				!hfs.getNativeType().equals("CSeqFileStage"))
				continue;
			String tName = getStageName(hfs);
			String connId = hfs.getConnectionName();
			String stageConnId = tName + connId;
			Set<T> eq = result.get(stageConnId);
			if (eq == null)
			{
				eq = new HashSet<>();
				result.put(stageConnId, eq);
			}
			eq.add((T) hfs);
		}
		return result;
	}


	/* Replaces sequence generators by expressions that compute the sequence values. */
    private void processSequenceGenerators(MIRDiModel model) 
    {
        // Handles every collected object of element type 79 whose native type is Sequence. Each
        // one not already recorded is processed, and processing deletes it and records any
        // Sequence stage met as a column source in sgs. The recorded stages are deleted after the
        // loop.
        BLIB.DBG_DEBUG.log("Processing Sequence generators of '" + model.getName() + "' model");
        Set<MIRTransformation> stages = new ObjectCollector(new short[]{79}).
        		collect(model);
        List<MIRTransformation> sgs = new ArrayList<>();
        for (MIRTransformation mtt : stages)
        {
            if (mtt.getNativeType().equals("Sequence"))
            {
                BLIB.DBG_DEBUG.log("Processing '" + mtt.getName() + "' Sequence generator transformation");
                if (!sgs.contains(mtt))
                {
                	processSequenceGenerator(model, mtt, sgs);
                }
            }
        }
        for (MIRTransformation mtt : sgs)
        {
        	mtt.delete();
        }
    }

    /**
     * Replaces one sequence stage: each map leaving its output data set, or for a call
     * transformation each map leaving its first output connection data set, gets an expression
     * stage at its destination and is then detached. A stage of any other kind is deleted without
     * creating an expression.
     */
    private void processSequenceGenerator(MIRDiModel model, MIRTransformation seqGen, 
    		List<MIRTransformation> sgs) 
    {
		if (seqGen instanceof MIRSequenceGeneratorTransformation) 
		{
			MIRSequenceGeneratorTransformation mtt = (MIRSequenceGeneratorTransformation)seqGen;
			for (MIRClassifierMap mcm : mtt.getOutputTransformationDataSet().getSourceOfClassifierMaps())
			{
				processSequenceGeneratorDestination(mcm, seqGen.getName(), model, sgs);
				mcm.removeClassifier();
			}
		}
		else if (seqGen instanceof MIRCallTransformation)
		{
			MIRCallTransformation mtt = (MIRCallTransformation)seqGen;
			MIRConnectionDataSet mcds = mtt.getOutputConnectionDataSets().first();
			for (MIRClassifierMap mcm : mcds.getSourceOfClassifierMaps())
			{
				processSequenceGeneratorDestination(mcm, seqGen.getName(), model, sgs);
				mcm.removeClassifier();
			}
		}
		seqGen.delete();
	}

	/**
	 * Builds an expression stage, named after the destination stage and data set, whose OUTPUT
	 * holds a clone of each destination column that has a source. A column fed by a Sequence stage
	 * receives a generated value through an operation on its feature map; any other column passes
	 * through an INPUT clone. The original map and its feature maps are then rewired around the
	 * expression.
	 */
	private void processSequenceGeneratorDestination(MIRClassifierMap mcm, String name, MIRDiModel model,
					List<MIRTransformation> sgs) 
	{
		MIRClassifier cddds = mcm.getDestinationClassifier();
		MIRExpressionTransformation exp = new MIRExpressionTransformation();
		exp.setName(cddds.getParent().getName() + "." + cddds.getName() + ".Sequence");
		exp.setDescription("This component created to represent sequence generators");
		model.addTransformationUniqueName(exp);
		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("OUTPUT");
		exp.addOutputTransformationDataSet(output);
		MIRTransformationDataSet input = new MIRTransformationDataSet();
		input.setName("INPUT");
		exp.addInputTransformationDataSet(input);
		MIRClassifierMap inpmap = new MIRClassifierMap();
		inpmap.addDestinationClassifier(output);
		inpmap.addSourceClassifier(input);
		exp.addClassifierMap(inpmap);
		for (MIRFeature cdf : cddds.getFeatures())
		{
			if (cdf.getDestinationOfFeatureMap() != null 
					&& cdf.getDestinationOfFeatureMap().getSourceFeatures().size() > 0)
			{
				MIRFeature tmp = clone(cdf);
				output.addFeature(tmp);
				MIRFeatureMap fmp = new MIRFeatureMap();
				inpmap.addFeatureMap(fmp);
				fmp.addDestinationFeature(tmp);
				MIRFeature orgFeature = cdf.getDestinationOfFeatureMap().getSourceFeatures().first();
				MIRObject seqGen2 = orgFeature.getClassifier().getParent();
				if (seqGen2 instanceof MIRTransformation 
						&& ((MIRTransformation) seqGen2).getNativeType().equals("Sequence"))
				{
					if (!sgs.contains(seqGen2))
						sgs.add((MIRTransformation) seqGen2);
					// These defaults apply when no generator details are found, for example a call
					// stage without a matching embedding or loadable model.
					String start = "1";
					String incr = "1";
					String seqName = name;
					if (seqGen2 instanceof MIRSequenceGeneratorTransformation) 
					{
						MIRContent cont = model.getContent();
						MIRSequenceGeneratorTransformation smt = (MIRSequenceGeneratorTransformation) seqGen2;
						seqName = getUniqueSequentorName(smt, cont);
						start = smt.getStartValue();
						incr = smt.getIncrement();
					}
					else if (seqGen2 instanceof MIRCallTransformation)
					{
						MIRContent cont = model.getContent();
						if (cont != null)
						{
							MIRDiDesignContent ddc = (MIRDiDesignContent) cont;
							// The embedding is looked up by the call stage's name, and the
							// embedded content is loaded through the static xmiManager; a load
							// failure is only logged and the defaults stay. When the loaded model
							// has several sequence generators, the last one iterated supplies the
							// values.
							MIRDiEmbedding tde = ddc.getClientOfDiEmbedding(seqGen2.getName());
							if (tde != null)
							{
								MIRDiModel extModel = null;
								MIRDiDesignContent embedded = tde.getSupplierDiDesignContent();
								try {
									extModel = (MIRDiModel) MIRTalendExport.xmiManager.loadModel(embedded);
								} catch (MIRException e) {
									BLIB.DBG_DEBUG.log(e, e.getMessage());
								}
								if (extModel != null)
								{
									ObjectCollector oc = new ObjectCollector(new short[]{252});
									Set<MIRSequenceGeneratorTransformation> sgts = oc.collect(extModel);
									for (MIRSequenceGeneratorTransformation smt : sgts)
									{
										seqName = getUniqueSequentorName(smt, embedded);
										start = smt.getStartValue();
										incr = smt.getIncrement();
									}
								}
							}
						}
					}
					// Example: name F@S, start 1, increment 1 gives Numeric.sequence("F@S",1,1)
					// for NEXTVAL; CURRVAL uses increment 0. Any other column name from a Sequence
					// stage gets a feature map with no source and no operation.
					if (orgFeature.getName().equalsIgnoreCase("NEXTVAL"))
						fmp.setOperation("Numeric.sequence(\"" + seqName + "\"," + start + "," + incr + ")");
					else if (orgFeature.getName().equalsIgnoreCase("CURRVAL"))
						fmp.setOperation("Numeric.sequence(\"" + seqName + "\"," + start + ",0)");
				}
				else
				{
					MIRFeature tmp2 = clone(cdf);
					input.addFeature(tmp2);
					fmp.addSourceFeature(tmp2);
				}
			}
		}
		MIRClassifierMap outpmap = rewireClassifierMap(mcm, cddds, output, input);
		rewireFeatureMaps(mcm, output, input, outpmap);
	}

	/**
	 * Each feature map of the original map is moved to the same-named OUTPUT column, or deleted
	 * when there is none. For each of them a new feature map feeds the original destination column
	 * from the same-named INPUT column, which is null for columns that were given no INPUT clone.
	 */
	private void rewireFeatureMaps(MIRClassifierMap mcm, MIRTransformationDataSet output, MIRTransformationDataSet input, 
					MIRClassifierMap outpmap) 
	{
		Set<MIRFeatureMap> fmsForRemove = new HashSet<>();
		for (MIRFeatureMap fm : mcm.getFeatureMaps())
		{
			MIRFeature targetFeature = fm.getDestinationFeature();
			if (targetFeature != null)
			{
				MIRFeature localTarget = output.getFeature(targetFeature.getName());
				fm.removeDestinationFeature();
				if (localTarget != null)
					fm.addDestinationFeature(localTarget);
				else
					fmsForRemove.add(fm);
				MIRFeature localSource = input.getFeature(targetFeature.getName());
				MIRFeatureMap outFM = new MIRFeatureMap();
				outFM.addDestinationFeature(targetFeature);
				outFM.addSourceFeature(localSource);
				outpmap.addFeatureMap(outFM);
			}
		}
		// Deletion waits until the loop ends so the feature map collection is not changed while it
		// is walked.
		for (MIRFeatureMap fm : fmsForRemove)
			fm.delete();
	}

	/**
	 * Points the original map at the expression's OUTPUT and adds a new map from the expression's
	 * INPUT to the original destination, registered in the root model of the original map.
	 */
	private MIRClassifierMap rewireClassifierMap(MIRClassifierMap mcm, MIRClassifier cddds, MIRTransformationDataSet output,
					MIRTransformationDataSet input) 
	{
		mcm.removeDestinationClassifier();
		mcm.addDestinationClassifier(output);

		MIRClassifierMap outpmap = new MIRClassifierMap();
		outpmap.addSourceClassifier(input);
		outpmap.addDestinationClassifier(cddds);
	
		
		MIRDiModel mcmModel = (MIRDiModel) mcm.getRootModel();
		mcmModel.addClassifierMap(outpmap);
		return outpmap;
	}

	/**
	 * Builds folder@classifier from the name of the content's folder's parent folder and the first
	 * source classifier of the map feeding the generator's output. Example: folder F and
	 * classifier S give F@S; the result is empty when that map has no source classifier.
	 */
	private String getUniqueSequentorName(MIRSequenceGeneratorTransformation seqg, MIRContent content) 
	{
		MIRTransformationDataSet mtds = seqg.getOutputTransformationDataSet();
		String seqName="";
		MIRClassifier tar = mtds.getDestinationOfClassifierMap().getSourceClassifiers().first();
		if (tar != null)
		{
			seqName = content.getFolder().getFolder().getName() + "@" + tar.getName();
		}
		return seqName;
	}

	/** Checks whether an expression is needed between source and destination of the map:
	* the number of columns differs or some mapped features are not equal.
	* @param cm
	* @return
	 * @throws MIRException 
	*/
    private boolean processClassifierMap(MIRClassifierMap cm) throws MIRException 
    {
       	boolean result = false;
       	// The column test counts only attribute features of the first source but every feature of
       	// the destination. Example: 3 source attributes against 4 destination features gives true
       	// without looking at feature maps.
       	if (cm.getSourceClassifierCount() > 0)
       	{
       		MIRClassifier mcl = cm.getSourceClassifiers().first();
       		MIRClassifier aggr = cm.getDestinationClassifier();
       		int allColumns = 0;
       		for (MIRFeature abFeature : mcl.getFeatures())
       		{
       			if (abFeature instanceof MIRConnectionDataAttribute
       				|| abFeature instanceof MIRTransformationDataAttribute)
       				++allColumns;
       		}
   			if (allColumns != aggr.getFeatureCount())
   			{
   				result = true;
   			}
       	}
       	if (!result)
       	{
       		// When the counts match, feature maps are compared in turn, first source against
       		// destination, and the loop stops at the first pair that isEqualFeatures rejects.
       		for (MIRFeatureMap fm : cm.getFeatureMaps())
	        {
	            if (fm.getSourceFeatureCount() > 1)
	            {
	            	BLIB.DBG_DEBUG.log("FeatureMap has more than one source Feauture");
	            }
	            if (fm.getSourceFeatureCount() == 0)
	            {
	            	BLIB.DBG_DEBUG.log("FeatureMap has no source feature. Skipping map...");
	            	continue;
	            }
	            if (fm.getDestinationFeature() == null)
	            	continue;
	            result = !isEqualFeatures(fm.getSourceFeatures().first(), fm.getDestinationFeature());
	            if (result)
	            	break;
	        }
       	}
       	return result;
    }

    /**
     * Checks every classifier map of the model and inserts an expression for each one that needs
     * alignment. Maps are gathered before any expression is made, because createExpression adds
     * maps to the model and removes the original one.
     */
    private void processClassifierMaps(MIRDiModel model) throws MIRException 
    {
    	List<MIRClassifierMap> cds2proc = new ArrayList<MIRClassifierMap>();
        for (MIRClassifierMap cm : model.getClassifierMaps()) 
        {
        	boolean needAlign = processClassifierMap(cm);
        	if (needAlign)
        	{
        		cds2proc.add(cm);
        	}
        	
        }
        BLIB.DBG_DEBUG.log("Found " + cds2proc.size() + " classfier maps to insert expression");
        for (MIRClassifierMap mcm : cds2proc)
        {
        	createExpression(mcm, model);
        }
    }


    /*
    * Process all Update Strategy found in model.
    * */
    private void processUpdateStrategies(MIRDiModel model) 
    {
        // Handles collected objects of element type 239 whose native type is exactly Update
        // Strategy.
        BLIB.DBG_DEBUG.log("Processing Update Strategy of '" + model.getName() + "' model");
        ObjectCollector oc = new ObjectCollector(new short[]{239});
        Set<MIRGenericTransformation> stages = oc.collect(model);
        for (MIRGenericTransformation mtt : stages)
        {
            if (mtt.getNativeType().equals("Update Strategy"))
            {
                BLIB.DBG_DEBUG.log("Processing '" + mtt.getName() + "' Update Strategy transformation");
                processUpdateStrategy(model, mtt);
            }
        }
    }

    /*
    * Process Update Strategy. Find target of Update Strategy to set operation property.
    * Save Update Strategy Expression in the description of the Update Strategy itself.
    * */
    private void processUpdateStrategy(MIRDiModel model, MIRGenericTransformation strategy) 
    {
        // A non-empty expression is appended to the stage description, after a CRLF when a
        // description already exists. Example: description opts and expression X give opts, a line
        // break, then Update Strategy Expression=X. The downstream search runs whether or not the
        // expression is empty.
        MIRPropertyValue propertyValue = strategy.getPropertyValue("Update Strategy Expression");
        String strategyExpression = propertyValue.getValue();
        if(strategyExpression != null && !strategyExpression.isEmpty()) {
            String optionsDescription = strategy.getDescription();
            if (!optionsDescription.isEmpty())
                optionsDescription = optionsDescription + "\r\n";
            strategy.setDescription(optionsDescription + "Update Strategy Expression=" + strategyExpression);
        }
        MIRTransformation next = strategy;
        findWritterForUpdateStrategy(next, strategy, model);
    }

    /*
    * Traverse components to find and update MIRWriterTransformation more precisely it's propertyValue.
    * Update Strategy Expression of Update Strategy should be specified as ActionOnData of MIRWriterTransformation.
    * */
    private void findWritterForUpdateStrategy(MIRTransformation next, MIRGenericTransformation strategy, MIRDiModel model) {
        /*
        * if component is connected
        * */
        if (next.getOutputTransformationDataSetCount() > 0) {
            /*
            * Retrieve target of Update Strategy
            * */
            MIRClassifier cls = next.getOutputTransformationDataSets().first();
            // Follows only the first output data set of each stage and walks each map leaving it.
            // Reaching another Update Strategy stops the scan of the remaining maps of that data
            // set. A stage of element type 260, the code used for writers in this class, receives
            // the expression as its ActionOnData property and is not searched past; any other
            // stage is searched recursively.
            for (MIRClassifierMap autput : cls.getSourceOfClassifierMaps()) {
                MIRTransformation target = (MIRTransformation) autput.getDestinationClassifier().getParent();
                /*
                * if another Update Strategy component found
                * stop for loop
                * */
                if (target != null && target.getNativeType().equals("Update Strategy")) {
                    break;
                }
                /*
                * if Writter component found
                * try to set action property
                * */
                else if (target != null && target.getElementType() == 260) {
                    /*
                    * Find inner UDP linked to ActionOnData property
                    * */
                    MIRPropertyValue propertyValue = strategy.getPropertyValue("Update Strategy Expression");
                    String strategyExpression = propertyValue.getValue();
                    /*
                    * Set ActionOnData property with string value from Update Strategy Expression
                    * */
                    MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model,(short) 79,"ActionOnData",(byte) 2,"USER","","SQL_CHAR",true), strategyExpression, target);
                }
                /*
                * Component is connected, but Writer not found
                * Traverse further
                * */
                else if (target != null) {
                    findWritterForUpdateStrategy(target, strategy, model);
                }
            }
        }
    }

    /* @throws MIRException 
         * TODO: should we differ length and other things? */
    private boolean isEqualFeatures(MIRFeature feat1, MIRFeature feat2) throws MIRException 
    {
        // Two features match only when names and physical names are exactly equal and their types
        // map to the same store datatype of the export type converter. A derived type with an
        // empty data type is compared as the concrete type it derives from. When either type is
        // missing, they match only if both are missing.
        if (!feat1.getName().equals(feat2.getName()))
            return false;
        if (!feat1.getPhysicalName().equals(feat2.getPhysicalName()))
            return false;
        MIRDataTypeConverter tConv = BridgeUtils.getTypeConverter("TALEND", 4, 2, 0, "TALEND");
        MIRType type1 = feat1.getType();
        MIRType type2 = feat2.getType();
        if (type1 != null && type1.getDataType().isEmpty() && type1 instanceof MIRDerivedType)
        	type1 = ((MIRDerivedType) type1).getDerivedFromConcreteType();
        if (type2 != null && type2.getDataType().isEmpty() && type2 instanceof MIRDerivedType)
        	type2 = ((MIRDerivedType) type2).getDerivedFromConcreteType();
        if (type1 == null || type2 == null)
        	return type1 == type2;
        // compare the Talend store data types
        return tConv.getExportType(type1).getStoreDatatype().equals(tConv.getExportType(type2).getStoreDatatype());
    }

    /**
     * Shared by every createExpression call on this instance, so expression inputs are named in1,
     * in2 and so on across all steps and models.
     */
    int counter = 1;
    /**
     * Puts an expression stage between the first source classifier and the destination of mcm and
     * returns it, or returns null when the map has no destination or no source. The source's
     * attribute columns, except those of element type 84, are cloned into the expression input,
     * and the destination's attribute columns into its output. Output columns are fed inside the
     * expression according to the destination's old feature maps, and each output column feeds its
     * destination column. Finally the original map is deleted and removed from the model.
     */
    private MIRExpressionTransformation createExpression(MIRClassifierMap mcm, MIRDiModel model) 
    {
    	MIRClassifier cddds = mcm.getDestinationClassifier();
    	if (cddds == null)
    		return null;
        if (mcm.getSourceClassifierCount() > 1)
        {
        	BLIB.DBG_DEBUG.log("MIRClassifierMap has more than one source Classifier.");
        }
        if (mcm.getSourceClassifierCount() == 0)
        {
        	BLIB.DBG_DEBUG.log("MIRClassifierMap '" + cddds.getParent().getName() + "' has no source Classifier.");
        	return null;
        }
        MIRClassifier mcl = mcm.getSourceClassifiers().first();
        // The stage name is read before the destination is detached from the map on the next line.
        String name = mcm.getDestinationClassifier().getParent().getName();
        mcm.removeDestinationClassifier();
        BLIB.DBG_DEBUG.log("Creating expression between '" + mcl.getParent().getName() + "' and '" + cddds.getParent().getName() + "'");
        MIRExpressionTransformation exp = new MIRExpressionTransformation();
        exp.setDescription("This component created automatically to align schema between nearby components ");
        exp.setName(name + ".expression");
        MIRTransformationDataSet input = new MIRTransformationDataSet();
        input.setName("in" + Integer.toString(counter++));
		exp.addInputTransformationDataSet(input);
		MIRTransformationDataSet output = new MIRTransformationDataSet();
		output.setName("out");
		exp.addOutputTransformationDataSet(output);
		MIRClassifierMap inpMap = new MIRClassifierMap();
		inpMap.addSourceClassifier(input);
		inpMap.addDestinationClassifier(output);
		exp.addClassifierMap(inpMap);
		model.addTransformationUniqueName(exp);
		
		MIRClassifierMap mcmSrc2Exp = new MIRClassifierMap();
		mcmSrc2Exp.addSourceClassifier(mcl);
		mcmSrc2Exp.addDestinationClassifier(input);
		model.addClassifierMap(mcmSrc2Exp);	
		
		MIRClassifierMap mcmExp2Dest = new MIRClassifierMap();
		mcmExp2Dest.addSourceClassifier(output);
		mcmExp2Dest.addDestinationClassifier(cddds);
		model.addClassifierMap(mcmExp2Dest);
        
        Map<MIRFeature, MIRFeature> output2Input = new HashMap<>();
        
        for (MIRFeature astCol : mcl.getFeatures())
        {
        	if (astCol.getElementType() == 84)
        		continue;
        	if (!(astCol instanceof MIRTransformationDataAttribute) && !(astCol instanceof MIRConnectionDataAttribute))
        		continue;
        	MIRFeature inputF = clone(astCol);
        	// Input clones take their physical name when one is set; output clones below do so
        	// only when they are connection data attributes.
        	if (!inputF.getPhysicalName().isEmpty())
        	{
        		inputF.setName(inputF.getPhysicalName());
        	}
        	output2Input.put(astCol, inputF);
    		input.addFeature(inputF);
    		MIRFeatureMap inpFMap = new MIRFeatureMap();
	        mcmSrc2Exp.addFeatureMap(inpFMap);
	        inpFMap.addSourceFeature(astCol);
	        inpFMap.addDestinationFeature(inputF);
        }
        
        for (MIRFeature astCol : cddds.getFeatures())
        {
        	if ((astCol instanceof MIRTransformationDataAttribute) || (astCol instanceof MIRConnectionDataAttribute)) 
        	{
            	MIRFeature output4Input = clone(astCol);
            	if (!output4Input.getPhysicalName().isEmpty()
            	     && output4Input instanceof MIRConnectionDataAttribute)
            	{
            		output4Input.setName(output4Input.getPhysicalName());
            	}
            	output.addFeature(output4Input);
            	// The destination column's old incoming map is read before its incoming maps are
            	// removed below; it decides which input clone feeds this output column. A column
            	// with no old source, or whose source was not cloned, gets an output column fed by
            	// nothing inside the expression.
            	MIRFeatureMap outFMap = astCol.getDestinationOfFeatureMap();
            	if (outFMap != null && outFMap.getSourceFeatureCount() > 0)
            	{
            		MIRFeature tmpCol = output2Input.get(outFMap.getSourceFeatures().first());
            		if (tmpCol != null)
            		{
            			MIRFeatureMap inpFMap = new MIRFeatureMap();
	    		        inpFMap.addSourceFeature(tmpCol);
	    		        inpFMap.addDestinationFeature(output4Input);
	    		        inpMap.addFeatureMap(inpFMap);
            		}
            	}
            	
    			MIRFeatureMap newm = new MIRFeatureMap();
    			mcmExp2Dest.addFeatureMap(newm);
	        	newm.addSourceFeature(output4Input);
	        	astCol.removeDestinationOfFeatureMaps();
	        	newm.addDestinationFeature(astCol);
        	}
        }

        // The original map is deleted only after its source features have been read through the
        // destination columns' old feature maps.
        mcm.delete();
        model.removeClassifierMap(mcm);
		return exp;
    }
}
