/*
 * Converts a data-preparation run node into a call transformation whose input and output
 * connection datasets come from the node's input and FLOW metadata. When a data preparation folder
 * is set in the import options, the preparation is read from a dump in that folder, either by id
 * or by path. A design content holding an imported preparation model is then found in, or created
 * under, a "Data Preparations" folder; new content is saved when it is created. The call's dataset
 * and column names are then aligned with the preparation model, and an embedding links the two
 * contents. A warning is logged when the option is unset or when no preparation is found.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.MIRException;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.Helper.DirectoryStructureHelper;
import MITI.bridges.Talend.Import.ImportOptions;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.PreparationImport;
import MITI.bridges.Talend.Import.Processor.ETLProcessor2;
import MITI.bridges.Talend.Import.Repository;
import MITI.bridges.Talend.Import.client.DumpReaderClient;
import MITI.bridges.Talend.Import.entity.Folder;
import MITI.bridges.Talend.Import.entity.FolderPreparations;
import MITI.bridges.Talend.Import.entity.IPreparation;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRSqlQuery;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public class tDataprepRun extends AbstractComponentConverter
{
	@Override
	protected MIRTransformation createMirTransformation(INodeType nodeType)
	{
		return new MIRCallTransformation();
	}	

	@Override
	protected void internalConvert(MIRTransformation iTransfo, INodeType nodeType, MIRDiModel model)
	{
		MIRCallTransformation callTransfo = (MIRCallTransformation)iTransfo;

		// get the OUTPUT metadata
		IMetadata metadataOutput = nodeType.getOutputMetadataType("FLOW");
		MIRConnectionDataSet outOutputConnectionDataSet = convertToDataSet(model, true, new MIRConnectionDataSet(), metadataOutput, nodeType);

		outOutputConnectionDataSet.getFeatures().stream().forEach(field -> {
			// The same lineage option value is set on every output feature, and again on every
			// input feature below.
			field.setLineageOptions(512);
		});

		callTransfo.addOutputConnectionDataSetUniqueName(outOutputConnectionDataSet);

		// get the INPUT metadata
		IMetadata metadataIN = nodeType.getInputMetadata();
		MIRConnectionDataSet outInputConnectionDataSet = convertToDataSet(model, true, new MIRConnectionDataSet(), metadataIN, nodeType);
		outInputConnectionDataSet.getFeatures().stream().forEach(field -> {
			field.setLineageOptions(512);
		});
		callTransfo.addInputConnectionDataSet(outInputConnectionDataSet);

		// we have to define a Data Preparation 
		String dataPreparationMetadataFolder = MIRTalendImport._options.getDataPreparationFolder();

		if (dataPreparationMetadataFolder != null)
		{
			DumpReaderClient client = new DumpReaderClient (Paths.get (dataPreparationMetadataFolder));
			// The client supplies preparation details, while the repository built from it locates
			// the folder that holds each preparation.
			Repository repository = Repository.loadRepository(client);

			IPreparation dataPrepData = null;
			Folder preparationFolder = null;
			if (!nodeType.getParameter("USE_PREP_PATH").asBool())
			{
				// Quote characters are stripped because the parameter value may be quoted; a value
				// "\"p1\"" becomes p1.
				String dataPrepID = nodeType.getParameter("PREPARATION_ID").getValue().replace("\"", "");
				dataPrepData = client.getPreparationDetails(dataPrepID);
				preparationFolder = repository.getPreparationFolder(dataPrepID); 
			}
			else
			{
				String preparationPath = nodeType.getParameter("PREPARATION_PATH").getValue();
				// Context entries are substituted before the leading slash is added, so
				// "sales/prep" becomes "/sales/prep".
				preparationPath = contextProcessor.parseContextEntriesEx(preparationPath);

				if (!preparationPath.startsWith("/"))
				{
					preparationPath = "/" + preparationPath;
				}
				Map<Folder, Set<FolderPreparations.FolderPreparation>> prepMap = repository.getPreparations(preparationPath);
				// only the first folder entry is considered
				Iterator<Map.Entry<Folder, Set<FolderPreparations.FolderPreparation>>> entries = prepMap.entrySet().iterator();
				// Only the first folder in the map and the first preparation in its set are used.
				// An empty map or empty set leaves dataPrepData null, which leads to the not-found
				// warning.
				if (entries.hasNext())
				{
					Map.Entry<Folder, Set<FolderPreparations.FolderPreparation>> entry = entries.next();
					if (entry.getValue().size() > 0)
					{
						FolderPreparations.FolderPreparation fol = entry.getValue().iterator().next();
						preparationFolder = entry.getKey();
						dataPrepData = client.getPreparationDetails(fol.getId());
					}
				}
			}

			if (null != dataPrepData)
			{
				// create template
				MIRFolder template = new MIRFolder();
				template.setName("Data Preparations");
				template.setNativeType("DataPreparations");

				// The template resolves to the root "Data Preparations" folder. When the
				// preparation's folder maps to a target folder, that folder is used instead;
				// otherwise the root is kept.
				MIRFolder folder = ETLProcessor2.getMirFolder(null, template);

				if (null != preparationFolder)
				{
					MIRFolder targetFolder = DirectoryStructureHelper.getTargetMIRFolder(preparationFolder, folder);
					if (null != targetFolder)
					{
						folder = targetFolder;
					}
				}

				// Content with the same name already in the folder is reused, so a preparation run
				// by several nodes is imported and saved only the first time.
				MIRDiDesignContent designContent = (MIRDiDesignContent)folder.getFolderContent(dataPrepData.getName());

				if (null == designContent)
				{
					// create the design content of the data preparation
					designContent = new MIRDiDesignContent();
					designContent.setName(dataPrepData.getName());
					designContent.setNativeType("preparation");

					MIRDiModel dataPrepModel = DirectoryProcessor.createDiModel(dataPrepData.getName(), "preparation");
					// This sets the native id on dataPrepModel, not on the calling model.
					dataPrepModel.setNativeId(dataPrepData.getId());
					designContent.addModel(dataPrepModel);
					PreparationImport pi = new PreparationImport();
					pi.importPreparation(client, dataPrepData, dataPrepModel);

					designContent.setExecutable(false);
					folder.addFolderContent(designContent);

					// This must follow importPreparation because it looks for the INPUT and OUTPUT
					// query tables that the import created in the model's SQL query.
					createModelConnection(dataPrepModel);

					// save the data preparation model
					try
					{
						// A failed save is logged at debug level with its stack trace, and
						// conversion continues using the unsaved content.
						MIRTalendImport.saveModel(designContent);
					}
					catch (MIRException e)
					{
						StringWriter writer = new StringWriter();
						e.printStackTrace(new PrintWriter(writer));
						//TODO: localize it
						BLIB.DBG_DEBUG.log(String.format("Failed to create data preparation model. %s %s", designContent.getName(), writer));
					}
				}
				// This runs for both new and reused content and renames the call's datasets and
				// columns after those of the preparation model.
				createInputOutput(outInputConnectionDataSet, outOutputConnectionDataSet, (MIRDiModel)designContent.getModel());
				MIRDiEmbedding embedding = new MIRDiEmbedding();
				embedding.setName(callTransfo.getName());
				embedding.addSupplierDiDesignContent(designContent);
				// The preparation content is the supplier and the content of the model being
				// converted is the client.
				embedding.addClientDiDesignContent((MIRDiDesignContent)model.getContent());
			}
			else
			{
				// preparation not found
				MBI_TALEND.WARNING_PREPARATION_NOT_FOUND.log(
					callTransfo.getNativeId(),
					"",
					dataPreparationMetadataFolder);
			}
		}
		else
		{
			// The option's parameter name is logged so the missing setting can be identified.
			MBI_TALEND.WARNING_NO_DATAPREP_METADATA.log(
				callTransfo.getNativeId(),
				ImportOptions.PARAMETER_NAME___DATAPREPARATION_BACKUP_FOLDER);
		}
	}

	/**
	 * \brief create connections between the Talend input and output and the Data Preparation model
	 * @param dataPrepModel
	 */
	private void createModelConnection(MIRDiModel dataPrepModel)
	{
		MIRQueryTable dataPrepInputMdl = null;
		MIRQueryTable dataPrepOutputMdl = null;
		MIRSqlQuery query =dataPrepModel.getSqlQuery(); 
		// get data sets of the model
		SortedSet<MIRTransformationDataSet> sources = query.getInputTransformationDataSets();
		// The first input dataset whose native type is INPUT becomes the input query table, and
		// the first OUTPUT dataset among the outputs becomes the output table. If none matches,
		// the variable stays null.
		for(MIRTransformationDataSet iDs : sources)
		{
			if (iDs.getNativeType().equals("INPUT"))
			{
				dataPrepInputMdl = (MIRQueryTable) iDs;
				break;
			}
		}
		SortedSet<MIRTransformationDataSet> targets = query.getOutputTransformationDataSets();
		for(MIRTransformationDataSet iDs : targets)
		{
			if (iDs.getNativeType().equals("OUTPUT"))
			{
				dataPrepOutputMdl = (MIRQueryTable) iDs;
				break;
			}
		}

		// delete the exting connections
		List<MIRStoreConnection> storeConnections = new ArrayList<MIRStoreConnection>(dataPrepModel.getStoreConnections());
		// The connections are first copied into a new list, so the stream does not run over the
		// model's own collection while each one is deleted.
		storeConnections.stream().forEach(sc -> sc.delete());

		// Add store connection to the model
		MIRConnectionDataSet newMdlInputDataSet = new MIRConnectionDataSet();
		newMdlInputDataSet.setName(dataPrepInputMdl.getName());
		newMdlInputDataSet.setNativeType("INPUT");
		MIRClassifierMap cmap = new MIRClassifierMap();
		dataPrepModel.addClassifierMap(cmap);
		// On the input side the new connection dataset is the source and the query table is the
		// destination; the output side below reverses this so data flows out of the preparation.
		cmap.addSourceClassifier(newMdlInputDataSet);
		cmap.addDestinationClassifier(dataPrepInputMdl);
		// Add the features
		for(MIRFeature feature : dataPrepInputMdl.getFeatures())
		{
			MIRConnectionDataAttribute inFTR = new MIRConnectionDataAttribute();
			inFTR.setFrom(feature);
			// Here the new attribute's native id is cleared. On the output side it is the query
			// table's feature whose native id is cleared instead.
			inFTR.setNativeId("");
			// copy type
			if (null != feature.getType())
			{
				inFTR.addType(feature.getType());
			}
			newMdlInputDataSet.addFeature(inFTR);
			// Add the features to the store map
			MIRFeatureMap fm = new MIRFeatureMap();
			fm.addDestinationFeature(feature);
			fm.addSourceFeature(inFTR);
			cmap.addFeatureMap(fm);
		}

		MIRConnectionDataSet newMdlOutputDataSet = new MIRConnectionDataSet();
		newMdlOutputDataSet.setName(dataPrepOutputMdl.getName());
		newMdlOutputDataSet.setNativeType("OUTPUT");

		// Add store connection from the model
		MIRClassifierMap cmapOut = new MIRClassifierMap();
		dataPrepModel.addClassifierMap(cmapOut);
		cmapOut.addSourceClassifier(dataPrepOutputMdl);
		cmapOut.addDestinationClassifier(newMdlOutputDataSet);
		// Add the features
		for(MIRFeature feature : dataPrepOutputMdl.getFeatures())
		{
			// copy the features to the model data sets
			MIRConnectionDataAttribute outFTR = new MIRConnectionDataAttribute();
			outFTR.setFrom(feature);

			// clear the native ID
			feature.setNativeId("");

			// copy type
			if (null != feature.getType())
			{
				outFTR.addType(feature.getType());
			}
			newMdlOutputDataSet.addFeature(outFTR);
			// Add the features to the store map
			MIRFeatureMap fm = new MIRFeatureMap();
			fm.addDestinationFeature(outFTR);
			fm.addSourceFeature(feature);
			cmapOut.addFeatureMap(fm);
		}
		// Both connection datasets are registered last; createInputOutput later reads the first of
		// each from the model.
		dataPrepModel.addInputConnectionDataSet(newMdlInputDataSet);
		dataPrepModel.addOutputConnectionDataSet(newMdlOutputDataSet);
	}

	private void createInputOutput(MIRConnectionDataSet outInputConnectionDataSet,
		MIRConnectionDataSet outOutputConnectionDataSet, MIRDiModel iDiModel)
	{
		// INPUT
		MIRConnectionDataSet dpInputTable = iDiModel.getInputConnectionDataSets().first();
		outInputConnectionDataSet.setName(dpInputTable.getName());
		List<MIRFeature> currentFeatures = outInputConnectionDataSet.getFeatureByPosition();
		for(MIRFeature dpFtr : dpInputTable.getFeatures())
		{
			// retrieve the feature by position
			short position = dpFtr.getPosition();
			// Positions are 1-based: a preparation column at position 3 renames element index 2 of
			// the call's input columns. Positions beyond the column count are skipped.
			if (currentFeatures.size() >= position)
			{
				// update name from data prep
				currentFeatures.get(position - 1).setPhysicalName(dpFtr.getName());
			}
		}

		// OUTPUT
		MIRConnectionDataSet dpOutputTable = iDiModel.getOutputConnectionDataSets().first();
		outOutputConnectionDataSet.setName(dpOutputTable.getName());
		for(MIRFeature dpFtr : dpOutputTable.getFeatures())
		{
			String nativeID = dpFtr.getNativeId();

			// Output columns are matched by a physical name equal to the preparation column's
			// native id, not by position; unmatched columns keep their names.
			MIRFeature ftr = outOutputConnectionDataSet.getFeatures().stream().filter(f -> f.getPhysicalName().equals(nativeID)).findFirst().orElse(null);
			if (null != ftr)
			{
				ftr.setPhysicalName(dpFtr.getName());
			}
		}
	}
}
