/*
 * Converts a data-integration model into a Talend process or joblet. Activity steps,
 * transformations and connection data sets become nodes first. Step references and classifier maps
 * then become connections, followed by notes for the errors and warnings gathered in UserNotes.
 * stepElement2NodeType and mirObject2Exporter are filled during the node passes and read during
 * the connection passes, so every node must exist before any connection is built. The class also
 * serves as the ExportContext handed to each component exporter, giving it access to context
 * parameters, the model and the process being filled.
 */
package MITI.bridges.Talend.Export.Components;

import MITI.bridges.Talend.Export.Components.Converter.AbstractComponentExporter;
import MITI.bridges.Talend.Export.Components.Converter.ConnectedConverterFactory;
import MITI.bridges.Talend.Export.Components.Converter.JobletNodeExporter;
import MITI.bridges.Talend.Export.MIRTalendExport;
import MITI.bridges.Talend.Export.Stat.UserNotes;
import MITI.bridges.Talend.Export.Utils.BridgeUtils;
import MITI.bridges.Talend.Export.Utils.TalendStringValidator;
import MITI.bridges.Talend.Export.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Export.Wrappers.ContextParameterTypeWrapper;
import MITI.bridges.Talend.Export.Wrappers.JobletNodeWrapper;
import MITI.bridges.Talend.Export.Wrappers.JobletProcessWrapper;
import MITI.bridges.Talend.Export.Wrappers.MetadataTypeWrapper;
import MITI.bridges.Talend.Export.Wrappers.NodeTypeWrapper;
import MITI.bridges.Talend.Export.Wrappers.OutputTableWrapper;
import MITI.bridges.Talend.Export.Wrappers.ProcessTypeWrapper;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRActivityStep;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRStepElement;
import MITI.sdk.MIRStepReference;
import MITI.sdk.MIRTransformation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.talend.designer.core.model.utils.emf.talendfile.ElementParameterType;
import org.talend.designer.core.model.utils.emf.talendfile.NoteType;
import org.talend.designer.core.model.utils.emf.talendfile.TalendFileFactory;

/**
 * Holds the state of one export call; export resets the target process, the model and the context
 * parameters, but the two maps keep entries from earlier calls on the same instance.
 */
public class ActivityModelExporter implements ExportContext{

	/**
	 * Created anew at the start of each export; getContextParameters, mapToContextParameters and
	 * addParameterDefinition delegate to it, so they need export to have started.
	 */
	private ContextParameterExport contextExport;

	/**
	 * Target process, set from the argument to export; every node and connection built here is
	 * added to it, and it is also what export returns.
	 */
	private ProcessTypeWrapper processTypeWrapper = null;
	/**
	 * Relationship from steps to component in Talend.<br>
	 * Will used for links creation. <br>
	 * Key is the Step, value is Talend Component (NodeType). Both ends of
	 * transition is registered in this map
	 */
	private Map<MIRStepElement, NodeTypeWrapper> stepElement2NodeType = new HashMap<MIRStepElement, NodeTypeWrapper>();
	/**
	 * Maps each converted transformation or connection data set to its exporter. Transformations
	 * without a converter are stored with a null value, so getExporter returns null for their
	 * classifiers and classifier maps touching them are dropped.
	 */
	private Map<MIRObject, AbstractComponentExporter> mirObject2Exporter = new HashMap<MIRObject, AbstractComponentExporter>();

	private MIRDiModel diModel;

	static TalendStringValidator sv = new TalendStringValidator();

	/**
	 * 
	 * @return Talend context parameters
	 */


	public Set<ContextParameterTypeWrapper> getContextParameters() {
		// Returns the set collected by the current ContextParameterExport.
		return contextExport.getContextParameters();
	}

	/**
	 * Searches the "value" for these parameter key and returns the resolved
	 * value as a Talend context parameter value .
	 */
	@Override
	public String mapToContextParameters(String value) {
		// If replacing variables leaves the string unchanged, no variable was found, so the value
		// is emitted as a quoted literal. For example, C:\tmp becomes "C:\tmp" and then, after
		// doubling, "C:\\tmp". Doubling also applies to resolved context expressions.
		String resolved = contextExport.replaceVarToContext(value);
		if (resolved.equals(value))
			resolved = "\"" + value + "\""; // nothing resolved: quote as a literal
		resolved= resolved.replace("\\", "\\\\"); // escape backslashes
		return  resolved; 
	}
	

	@Override
	public String addParameterDefinition(MIRParameterDefinition paramdef) {
		// Returns whatever the context export yields for the definition, which exporters use as
		// the parameter reference.
		return contextExport.addParameterDefinition(paramdef);
	}

	/**
	 * Fills the given wrapper in place and returns it. Nodes come first: activities,
	 * transformations, then joblet input and output data sets. Connections follow: step
	 * references, then classifier maps. Last come the tFileList fix-up and the notes.
	 */
	public ProcessTypeWrapper export(MIRDiModel diModel,
			ProcessTypeWrapper processWrapper) {

		processTypeWrapper = processWrapper;

		// References are queued rather than converted at once, so that both of their ends are in
		// stepElement2NodeType when they are converted. Because it is a set, a reference queued
		// from both ends of a loop is converted once.
		Set<MIRStepReference> mirRefSet = new HashSet<MIRStepReference>();

		this.diModel = diModel;

		contextExport = new ContextParameterExport(diModel);

		// A start loop can be converted early, while its end loop is handled; this set makes the
		// outer loop skip it when it comes up later.
		Set<MIRStepElement> seenActivities = new HashSet<MIRStepElement>();

		for (Iterator actIter = diModel.getActivitySteps().iterator(); actIter
				.hasNext();) {
			MIRActivityStep act = (MIRActivityStep) actIter.next();

			if (seenActivities.contains(act)) {
				continue;
			}
			seenActivities.add(act);

			// An end loop activity gets no node of its own. Its incoming references are deleted,
			// and it is mapped to the node of the start loop it leads back to; that node is
			// created here if the start loop has not been seen yet.
			NodeTypeWrapper nodeType = null;

			// see if this is the End Loop Activity
			if (act.getNativeType().endsWith("JSEndLoopActivity")) {
				// remove all references to tEndLoop
				while (act.getSuccessorOfStepReferenceCount() > 0) {
					// Takes the first reference each time instead of iterating, because detaching
					// it shrinks the collection being emptied; the loop ends only when the count
					// reaches zero.
					MIRStepReference ref = (MIRStepReference) act
							.getSuccessorOfStepReferences().first();
					ref.removeSuccessorStepElement();
					ref.removePredecessorStepElement();
					ref.delete(); // def delete
				}
				// Outgoing references of the end loop; the first one that leads to a start loop
				// identifies the loop pair.
				Iterator refIter = act.getPredecessorOfStepReferences().iterator();
				while (refIter.hasNext()) {
					MIRStepReference ref = (MIRStepReference) refIter.next();
					MIRStepElement succ = ref.getSuccessorStepElement();
					if (succ.getNativeType().contains("JSStartLoopActivity")) {
						// Start loop already converted: the end loop shares its node, so
						// connections leaving the end loop start from the loop node.
						if (seenActivities.contains(succ)) {
							nodeType = stepElement2NodeType.get(succ);
							stepElement2NodeType.put(act, nodeType);
							mirRefSet.addAll(act.getPredecessorOfStepReferences());
						} else {
							// Start loop not yet converted: it is converted now and marked seen,
							// and the end-to-start reference is deleted, since both of its ends
							// would map to the same node.
							nodeType = convertActivityStep((MIRActivityStep)succ);
							seenActivities.add(succ);
							if (nodeType != null) {
								setCoordinates(succ, nodeType);
								stepElement2NodeType.put(succ, nodeType);
								stepElement2NodeType.put(act, nodeType);
								processTypeWrapper.addNode(nodeType);
								// removeSuccessorStepElement needed cause otherwise the ref.delete does not work as it expects an empty reference
								ref.removePredecessorStepElement();
								ref.removeSuccessorStepElement();
								ref.delete();
								// References leaving the end loop, and those of the start loop, which
								// the activity loop then skips as seen, are queued here, so they are
								// drawn from the shared loop node once all nodes exist.
								mirRefSet.addAll(act
										.getPredecessorOfStepReferences());
								mirRefSet.addAll(succ.getPredecessorOfStepReferences());
							}
						}
						// Only the first start-loop successor is handled; any further references
						// of the end loop stay queued.
						break;
					}
				}
			} else {
				// Any other activity is converted, registered under its step and positioned from
				// its stage properties, and its outgoing references are queued.
				nodeType = convertActivityStep(act);
				if (nodeType != null) {
					setCoordinates(act, nodeType);
					stepElement2NodeType.put(act, nodeType);
					processTypeWrapper.addNode(nodeType);
					mirRefSet.addAll(act.getPredecessorOfStepReferences());
				}
			}
		}

		for (Iterator transIter = diModel.getTransformations().iterator(); transIter
				.hasNext();) {
			MIRTransformation transformation = (MIRTransformation) transIter
					.next();
			// Transformations whose factory gives no converter return null and get no node or
			// queued references.
			NodeTypeWrapper nodeTypeWrapper = convertTransformation(transformation);
			if (nodeTypeWrapper != null) {
				stepElement2NodeType.put(transformation, nodeTypeWrapper);
				processTypeWrapper.addNode(nodeTypeWrapper);
				mirRefSet.addAll(transformation.getPredecessorOfStepReferences());
			}
		}

		for (Iterator cdsIter = diModel.getInputConnectionDataSets().iterator(); cdsIter
				.hasNext();) {
			MIRConnectionDataSet cds = (MIRConnectionDataSet) cdsIter.next();
			// Each data set is converted and registered in mirObject2Exporter even when the
			// process is not a joblet, so classifier maps can still resolve it; it is attached as
			// a joblet node only for a JobletProcessWrapper.
			JobletNodeWrapper jobletNode = convertConnectionDataSet(cds, true);
			if (processTypeWrapper instanceof JobletProcessWrapper) {
				((JobletProcessWrapper)processTypeWrapper).addJobletNode(jobletNode);
			}
		}

		for (Iterator cdsIter = diModel.getOutputConnectionDataSets().iterator(); cdsIter
				.hasNext();) {
			MIRConnectionDataSet cds = (MIRConnectionDataSet) cdsIter.next();
			JobletNodeWrapper jobletNode = convertConnectionDataSet(cds,false);
			if (processTypeWrapper instanceof JobletProcessWrapper) {
				((JobletProcessWrapper)processTypeWrapper).addJobletNode(jobletNode);
			}
		}

		// Runs after all node passes; convertStepReference returns null for references whose ends
		// are missing, unmapped or collapsed into one node.
		for (Iterator mrefIter = mirRefSet.iterator(); mrefIter.hasNext();) {
			MIRStepReference mref = (MIRStepReference) mrefIter.next();
			ConnectionTypeWrapper c =  convertStepReference(mref);
			processTypeWrapper.addConnection(c);
		}

		// Iterate exiting Classifier maps
		for (Iterator cmIter = diModel.getClassifierMaps().iterator(); cmIter
				.hasNext();) {
			// Classifier maps are data flows between components. Each resulting row connection is
			// post-processed so that mapper output names match its label and secondary inputs get
			// a different line style.
			MIRClassifierMap cm = (MIRClassifierMap) cmIter.next();
			ConnectionTypeWrapper c = convertClassifierMap(cm);
			if (c != null)
			{
				processTypeWrapper.addConnection(c);
				postProcessConnection(c);
			}
		}

		// the component fed by a tFileList becomes a tFileInputDelimited
		for (NodeTypeWrapper nodeTypeWrapper : processTypeWrapper.getNodes()) {
			if (nodeTypeWrapper.getComponentName().equals("tFileList"))
			{
				NodeTypeWrapper tFileDelInput = nodeTypeWrapper.getTargetNode(nodeTypeWrapper.getId());
				if (tFileDelInput != null)
				{
					//change component
					tFileDelInput.getNode().setComponentName("tFileInputDelimited");	
				}
			}
		}

		// UserNotes is static and fills up during conversion; convertActivityStep records a
		// warning for each converted step. The red error note sits at x 32 with width 545, ending
		// at 577, and the warning note starts at x 608, leaving a 31-pixel gap between them.
		if (UserNotes.hasErrors())
		{
			//add a note
			NoteType note = TalendFileFactory.eINSTANCE
			.createNoteType();
			processTypeWrapper.getProcessType().getNote().add(note);
			note.setText(UserNotes.getErrorNote());
			note.setSizeHeight(193);
			note.setSizeWidth(545);
			note.setPosY(32);
			note.setPosX(32);
			setParameter(note, "RADIO", "NOTETXT_LEFT", "true");
			setParameter(note, "RADIO", "NOTETXT_CENTER", "false");
			setParameter(note, "RADIO", "NOTELABEL_CENTER", "false");
			setParameter(note, "RADIO", "NOTETXT_TOP", "true");
			// Red text marks the error note; the warning note keeps the default colour.
			setParameter(note, "COLOR", "NOTETXT_COLOR", "255;0;0");
			note.setOpaque(true);
		}
		if (UserNotes.hasWarns())
		{
			//add a note
			NoteType note = TalendFileFactory.eINSTANCE
			.createNoteType();
			processTypeWrapper.getProcessType().getNote().add(note);
			note.setText(UserNotes.getWarnNote());
			note.setSizeHeight(193);
			note.setSizeWidth(545);
			note.setPosY(32);
			note.setPosX(608);
			setParameter(note, "RADIO", "NOTETXT_LEFT", "true");
			setParameter(note, "RADIO", "NOTETXT_CENTER", "false");
			setParameter(note, "RADIO", "NOTELABEL_CENTER", "false");
			setParameter(note, "RADIO", "NOTETXT_TOP", "true");
			note.setOpaque(true);
		}


		return processTypeWrapper;
	}



	/**
	 * Converts a classifier map to a Talend connection
	 */

	private ConnectionTypeWrapper convertClassifierMap(MIRClassifierMap cm) {

		// Stays null when the map has no source, when either end has no exporter, or when the
		// source has no output metadata for the classifier and is not a Folder.
		ConnectionTypeWrapper connection = null;

		// Computed before the null check; getLineStyle handles a null map itself.
		int connectionStyle = getLineStyle(cm);

		if (cm != null && cm.getSourceClassifierCount() > 0) 
		{

			// Only the first source classifier is used; maps with several sources produce one
			// connection from that source.
			MIRClassifier sourceClassifier = (MIRClassifier) cm
			.getSourceClassifiers().first();
			MIRClassifier destClassifier = cm.getDestinationClassifier();

			AbstractComponentExporter sourceExporter, destExporter;

			sourceExporter = getExporter(sourceClassifier);
			destExporter = getExporter(destClassifier);

			if (sourceExporter != null && destExporter != null) 
			{

				MetadataTypeWrapper outputTablesConnector = sourceExporter
				.getTransformationMetadataMap().get(sourceClassifier);

				// A Folder source produces an Iterate link with line style 7, whose metadata name
				// is the source node id, in place of a row flow.
				if (sourceExporter.getNativeType().equals("Folder"))
				{
					//create ITERATE connection betwen exporters
					connection = ConnectionTypeWrapper.createTalendConnection(
							"row", "ITERATE", "Iterate", 7,
							sourceExporter.getNodeType().getId(),
							sourceExporter.getNodeType().getId(),
							destExporter.getNodeType().getId());
				}
				else if (outputTablesConnector != null) 
				{

					String connectionName = outputTablesConnector.getConnector();
					String metaName = outputTablesConnector.getName();
					String connectionLabel = null;

					// The label is the destination classifier name only when the target is a tMap
					// or the destination's parent has element type 257; otherwise the connection
					// has no label.
					short destClassiferParentElementType = destClassifier
					.getParent().getElementType();

					if (destExporter.getNodeType().getComponentName()
							.equals("tMap")
							|| destClassiferParentElementType == 257) {
						connectionLabel = destClassifier.getName();
					}

					connection = ConnectionTypeWrapper
					.createTalendConnection("row", connectionName,
							connectionLabel, connectionStyle, metaName,
							sourceExporter.getNodeType().getId(), destExporter
							.getNodeType().getId());
				}
			}
		}

		return connection;
	}

	/**
	 * Returns 10 when the destination classifier's parent has element type 259; otherwise,
	 * including for a null map or destination, it returns 0.
	 */
	private int getLineStyle(MIRClassifierMap cm) 
	{
		if (cm == null)
			return 0;

		MIRClassifier destClassifier = cm.getDestinationClassifier();
		if (destClassifier == null)
			return 0;
		if (destClassifier.getParent().getElementType() == 259)
			return 10;
		return 0;

	}

	/**
	 * Classifiers owned by a transformation are looked up by that transformation, because
	 * exporters are registered per transformation; any other classifier is looked up by itself.
	 */
	private AbstractComponentExporter getExporter(MIRClassifier classifier) 
	{

		MIRObject targetObj = classifier;

		if (classifier.getParent() instanceof MIRTransformation)
		{
			targetObj = (MIRTransformation)classifier.getParent();
		}

		return mirObject2Exporter.get(targetObj);

	}

	/**
	 * Expects a connection built by convertClassifierMap that has a source node. Both steps rely
	 * on the connection label, which can be null when convertClassifierMap set no label.
	 */
	private void postProcessConnection(ConnectionTypeWrapper c) 
	{

		// post process mapper connections by source connections, mainInputTable
		// param in target node
		NodeTypeWrapper sourceNode = c.getSourceNode();
		// For a mapper source, the output metadata and the output table named by the connection's
		// metaname are renamed to the connection label, so the mapper output and the link carry
		// the same name.
		if (sourceNode.getMapperData() != null
				&& sourceNode.getMapperData().getOutputTablesCount() > 0) 
		{
			// get matching metadata
			MetadataTypeWrapper metadata = sourceNode.getOutputMetadataType(c
					.getConnectorName(), c.getMetaname());
			if (metadata != null)
				metadata.setName(c.getLabel());

			OutputTableWrapper t = sourceNode.getMapperData()
			.getOutputTable(c.getMetaname());
			if (t != null)
				t.setName(c.getLabel());
		}

		// check if this is primary input connection in target component
		NodeTypeWrapper targetNode = c.getTargetNode();

		if (targetNode != null
				&& targetNode.isParameterExists("mainInputTable")) 
		{ 
			// Only the connection whose label equals the target's mainInputTable keeps its line
			// style; every other input into that target gets style 8.
			String mainInputTable = targetNode
			.getParameterValue("mainInputTable");
			if (!c.getLabel().equals(mainInputTable)) 
			{
				// changes line style for all inputs except the
				// primary input
				c.setLineStyle(8);
			}
		}
	}

	/**
	 * Picks the connection kind from the predecessor node. tParallelize gives PARALLELIZE with
	 * style 13, and a looping tLoop or tForeach gives ITERATE with style 7. Otherwise a condition
	 * gives RUN_IF with style 6, and anything else gives COMPONENT_OK with style 3. It returns
	 * null when an end is missing or unmapped, or when both ends share one node.
	 */
	private ConnectionTypeWrapper convertStepReference(MIRStepReference mref) {

		MIRStepElement predecessorStepElement = mref
		.getPredecessorStepElement();
		MIRStepElement successorStepElement = mref.getSuccessorStepElement();

		if (predecessorStepElement == null || successorStepElement == null) {
			return null;
		}

		NodeTypeWrapper predecessorNodeType = stepElement2NodeType
		.get(predecessorStepElement);
		NodeTypeWrapper sucesorNodeType = stepElement2NodeType
		.get(successorStepElement);

		ConnectionTypeWrapper connection = null;

		// Both ends mapping to the same node happens for references between a collapsed start and
		// end loop; drawing them would make a self-link.
		if (sucesorNodeType == null || predecessorNodeType == null
				|| predecessorNodeType == sucesorNodeType)
		{

			//check locating pred/succ nodes and report
			if (predecessorNodeType==null)
			{
				BLIB.DBG_DEBUG.log(new Object[] {"Unable to locate predecessorNode '"+predecessorStepElement.getName()+"' nativeType '"+predecessorStepElement.getNativeType()+"'"});
			}
			if (sucesorNodeType==null)
			{
				BLIB.DBG_DEBUG.log(new Object[] {"Unable to locate successorNode '"+successorStepElement.getName()+"' nativeType '"+successorStepElement.getNativeType()+"'"});
			}

			return null;
		}

		if (predecessorNodeType.getComponentName().equals("tParallelize"))
		{
			connection = ConnectionTypeWrapper.createTalendConnection("row",
					"PARALLELIZE", "Parallelize", 13, predecessorNodeType
					.getId(), predecessorNodeType.getId(),
					sucesorNodeType.getId());
		}
		// a tLoop or tForeach predecessor, unless it stands for the end loop, iterates
		else if ((predecessorNodeType.getComponentName()
				.equals("tLoop")
				|| predecessorNodeType.getComponentName().equals(
				"tForeach"))
				&& !predecessorStepElement.getNativeType().contains(
				"JSEndLoopActivity")) {

			// draw an iterate connection
			connection = ConnectionTypeWrapper.createTalendConnection("iterate",
					"ITERATE", "Iterate", 7,
					predecessorNodeType.getId(),
					predecessorNodeType.getId(),
					sucesorNodeType.getId());
		}
		else
		{
			// References leaving an end loop run after the loop, so they reach this branch. A
			// condition such as "x > 0" becomes an If link carrying that code. An empty condition,
			// or one containing "Executed OK", becomes OnComponentOk.
			String condition = mref.getCondition();
			if (!BridgeUtils.isNullOrEmpty(condition)
					&& !condition.contains("Executed OK")) {
				connection = ConnectionTypeWrapper.createTalendConnection("row",
						"RUN_IF", "If", 6, predecessorNodeType.getId(),
						predecessorNodeType.getId(), sucesorNodeType.getId());
				connection.setParameter("MEMO_JAVA", "CONDITION", condition);
				// CONDITION
			} else {
				connection = ConnectionTypeWrapper.createTalendConnection("row",
						"COMPONENT_OK", "OnComponentOk", 3, predecessorNodeType
						.getId(), predecessorNodeType.getId(),
						sucesorNodeType.getId());
			}
		}

		// The connection is added to the process here as well as returned to the caller.
		processTypeWrapper.addConnection(connection);

		return connection;
	}

	/**
	 * The factory chooses a converter from the transformation. When there is none, the
	 * transformation is recorded with a null exporter so its classifiers resolve to null instead
	 * of to nothing.
	 */
	private NodeTypeWrapper convertTransformation(MIRTransformation t) 
	{

		AbstractComponentExporter exporter = ConnectedConverterFactory.getConverter(t);

		if (exporter != null) 
		{
			return doConvert(exporter, t);
		}
		else
		{
			mirObject2Exporter.put(t, null);
		}
		return null;
	}

	/**
	 * The flag marks an input or output joblet node; in both cases the exporter is registered
	 * under the data set before the node is returned.
	 */
	private JobletNodeWrapper convertConnectionDataSet(MIRConnectionDataSet cds, boolean input) {

		JobletNodeExporter e = null;
		if (input) 
		{
			e = new JobletNodeExporter(true);
			e.convert(cds, this);
			mirObject2Exporter.put(cds, e);
		}
		else{
			e = new JobletNodeExporter(false);
			e.convert(cds, this);
			mirObject2Exporter.put(cds, e);
		}

		return (JobletNodeWrapper)e.getNodeType();
	}

	/**
	 * Runs the exporter on the transformation, registers the exporter so classifier maps can find
	 * it, and adds the exporter's node to the process. A null exporter yields null with nothing
	 * registered.
	 */
	public NodeTypeWrapper doConvert(AbstractComponentExporter exporter,
			MIRTransformation t) {

		if (exporter != null) 
		{
			BLIB.DBG_DEBUG.log(new Object[] {String.format(
					"converting transformation '%s', native type '%s'", t
					.getName(), t.getNativeType())});

			exporter.convert(t, this);

			mirObject2Exporter.put(t, exporter);

			processTypeWrapper.addNode(exporter.getNodeType());

			return exporter.getNodeType();
		}
		return null;
	}

	/**
	 * Casts the model content to design content; used to look up the job embedding that a
	 * job-running step refers to.
	 */
	private MIRDiDesignContent getContent() {
		return (MIRDiDesignContent) diModel.getContent();
	}

	/**
	 * The native type tests are separate ifs, not else-ifs, so a type matched by several tests
	 * gets the component of the last match. For example, a type containing both "Command" and
	 * "JSCondition" ends up as tJava. Element type 305 gives tPrejob only when nothing matched,
	 * and any step still unmatched becomes tJava.
	 */
	private NodeTypeWrapper convertActivityStep(MIRActivityStep s) 
	{
		NodeTypeWrapper cmp = null;
		BLIB.DBG_DEBUG.log(new Object[] {"Processing activity step " + s.getName()});

		if (s.getNativeType().contains("JSJobActivity")
				|| s.getNativeType().contains("Session")
				|| s.getNativeType().contains("Worklet")
				|| s.getElementType() == 313) 
		{
			// The job reference is resolved through the design content's embedding, looked up by
			// the step name. The Talend job id comes from the supplier design's name; when no id
			// is found, the component keeps only CONTEXT_NAME and an error note is recorded.
			cmp = createTalendComp(s.getName(), "tRunJob");
			cmp.setParameter("TEXT", "CONTEXT_NAME", "Default");
			
			MIRDiDesignContent dic = getContent();
			MIRDiEmbedding emb = dic.getClientOfDiEmbedding(s.getName());
			if (emb != null && emb.getSupplierDiDesignContent() != null) 
			{
				MIRDiDesignContent supplierDiDesign = emb
						.getSupplierDiDesignContent();
				String jobName = supplierDiDesign.getName();
				// update job component
				String jid = MIRTalendExport.getJobID(jobName);
				if (jid != null) 
				{
					cmp.setParameter("TECHNICAL", "PROCESS:PROCESS_TYPE_PROCESS", jid);
					cmp.setParameter("TECHNICAL", "PROCESS:PROCESS_TYPE_VERSION", "Latest");
					cmp.setParameter("TECHNICAL", "PROCESS:PROCESS_TYPE_CONTEXT", "Default");
					cmp.setParameter("PROCESS_TYPE", "PROCESS", jobName);
				}
				else
				{
					BLIB.DBG_DEBUG.log(new Object[] {"Can not find refered Job id for Job name "+jobName});
					UserNotes.noteErr("Can not find referenced Job", s);
				}
			}
		}
		
		if (s.getNativeType().contains("JSRoutineActivity"))
		{
			cmp = createTalendComp(s.getName(), "tJava");
			configuretJava(cmp, s);
		}
		if (s.getNativeType().contains("JSExecCmdActivity")
				|| s.getNativeType().contains("Command"))
		{
			cmp = createTalendComp(s.getName(), "tSystem");
			configure_tSystem(s, cmp);
		}
		if (s.getNativeType().contains("JSMailActivity")) 
		{
			cmp = createTalendComp(s.getName(), "tSendMail");
			configuretEmail(cmp, s);
		}
		if (s.getNativeType().contains("JSWaitFileActivity")) 
		{
			cmp = createTalendComp(s.getName(), "tWaitForFile");
			configure_tWaitForFile(s, cmp);
		}
		if (s.getNativeType().contains("JSCondition")) 
		{
			cmp = createTalendComp(s.getName(), "tJava");
			cmp.setParameter("MEMO_JAVA", "CODE","//"+s.getNativeType());
			UserNotes.noteWarn("Check outgoing conditions.", s);
		}
		if (s.getNativeType().contains("JSExceptionHandler"))
		{
			cmp = createTalendComp(s.getName(), "tLogCatcher");
		}
		if (s.getNativeType().contains("JSSequencer")) // tParallelize
		{
			cmp = createTalendComp(s.getName(), "tParallelize");
			configure_tParallelize(s, cmp);
		}
		if (s.getNativeType().contains("JSTerminatorActivity")) // tDie
		{
			cmp = createTalendComp(s.getName(), "tDie");
			configure_tDie(s, cmp);
		}
		if (s.getNativeType().endsWith("JSStartLoopActivity")) 
		{
			// LoopType "0" is a numeric loop and becomes tLoop; any other value becomes a tForeach
			// over delimited values.
			if (s.getPropertyValue("LoopType").getValue().equals("0")) 
			{
				cmp = createTalendComp(s.getName(), "tLoop");
				configure_tLoop(s, cmp);
			} else {
				cmp = createTalendComp(s.getName(), "tForeach");
				configure_tForeach(s, cmp);
			}
		}
		// export never passes an end loop to this method; if one reached it, it would fall through
		// to the tJava default.
		if (s.getNativeType().endsWith("JSEndLoopActivity")) 
		{
			// do nothing
		}
		if (s.getNativeType().contains("JSUserVarsActivity")) 
		{
			cmp = createTalendComp(s.getName(), "tSetGlobalVar");
			configure_tSetGlobalVar(s, cmp);
		}
		if (s.getElementType() == 305
				&& cmp==null)
		{
			cmp = createTalendComp(s.getName(), "tPrejob");
		}

		//check if component exists
		if (cmp == null)
		{
			//if no activity pick the tJava
			cmp = createTalendComp(s.getName(), "tJava");
		}

		// Recorded for every converted step, whatever component it became.
		UserNotes.noteWarn("Check component properties.", s);


		return cmp;
	}

	private void configure_tSetGlobalVar(MIRActivityStep s, NodeTypeWrapper cmp) 
	{

		// Properties named "<step name>.<variable>" become rows of global variables. For example,
		// on a step named Vars, "Vars.count" gives the key "\"count\"", and its value is resolved
		// through the context parameters. Properties without the prefix are ignored.
		String sName = s.getName();
		// properties named "<step name>.<variable>" become global variables
		for (Iterator pvIter = s.getPropertyValues().iterator(); pvIter
				.hasNext();) 
		{
			MIRPropertyValue pv = (MIRPropertyValue) pvIter.next();
			if (pv.getName().startsWith(sName + ".")) 
			{
				cmp.setParameterTable("VARIABLES", "KEY", "\""
						+ pv.getName().substring(sName.length() + 1) + "\"");
				cmp.setParameterTable("VARIABLES", "VALUE", getParameterValueResolved(pv));	
			}
		}
	}

	private void configure_tDie(MIRActivityStep s, NodeTypeWrapper cmp) 
	{
		// The termination type value is copied verbatim into CODE; without the property, CODE is
		// not set.
		MIRPropertyValue pv = s.getPropertyValue("TerminationType");
		if (pv != null)
		{
			cmp.setParameter("TEXT", "CODE", pv.getValue());
		}
	}

	private void configure_tWaitForFile(MIRActivityStep s, NodeTypeWrapper cmp) {



		// Path is quoted into DIRECTORY. WaitToAppear only has to be present, whatever its value,
		// to select the file-created action. Waitperiod is copied without quotes.
		MIRPropertyValue pv = s.getPropertyValue("Path");
		if (pv != null)
		{
			cmp.setParameter("DIRECTORY", "DIRECTORY", "\""+pv.getValue()+"\"");
		}

		pv = s.getPropertyValue("WaitToAppear");
		if (pv != null)
		{
			cmp.setParameter("CLOSED_LIST", "ACTION_ON", "filecreated");
		}

		pv = s.getPropertyValue("Waitperiod");
		if (pv != null)
		{
			cmp.setParameter("TEXT", "WAIT", pv.getValue());
		}
	}

	private void configure_tSystem(MIRActivityStep s, NodeTypeWrapper cmp) {
		MIRPropertyValue pv;
		pv = s.getPropertyValue("Path");
		MIRPropertyValue pv2 = s.getPropertyValue("Parameters");
		// Path and Parameters are joined with a space inside one quoted command, and a missing
		// part becomes empty. For example, Path /bin/run with no Parameters gives "/bin/run " with
		// a trailing space.
		cmp.setParameter("MEMO_JAVA", "COMMAND", "\""+(pv!=null ? pv.getValue() : "")+" "+(pv2!=null ? pv2.getValue() : "")+"\"");
	}

	/**
	 * Each of the four stage properties is optional and applied only when present; a value that is
	 * not an integer makes Integer.parseInt throw NumberFormatException.
	 */
	public static void setCoordinates(MIRStepElement s, NodeTypeWrapper nodeType) 
	{
		MIRPropertyValue stageXPosPV = s.getPropertyValue("StageXPos");
		MIRPropertyValue stageYPosPV = s.getPropertyValue("StageYPos");
		if (stageXPosPV != null)
			nodeType.getNode().setPosX(Integer.parseInt(stageXPosPV.getValue()));
		if (stageYPosPV != null)
			nodeType.getNode().setPosY(Integer.parseInt(stageYPosPV.getValue()));

		stageXPosPV = s.getPropertyValue("StageXSize");
		stageYPosPV = s.getPropertyValue("StageYSize");
		if (stageXPosPV != null)
			nodeType.getNode().setSizeX(Integer.parseInt(stageXPosPV.getValue()));
		if (stageYPosPV != null)
			nodeType.getNode().setSizeY(Integer.parseInt(stageYPosPV.getValue()));
	}




	private void configure_tParallelize(MIRActivityStep s, NodeTypeWrapper cmp) 
	{
		// SequencerType "0" waits for all inputs and "1" for the first; any other value, or no
		// property, leaves WAIT_FOR unset.
		MIRPropertyValue pv = s.getPropertyValue("SequencerType");
		if (pv !=null)
		{
			if (pv.getValue().equals("0")) 
			{
				cmp.setParameter("CLOSED_LIST", "WAIT_FOR", "All");

			}
			if (pv.getValue().equals("1")) 
			{
				cmp.setParameter("CLOSED_LIST", "WAIT_FOR", "First");
			}
		}
	}

	private void configure_tForeach(MIRActivityStep s, NodeTypeWrapper cmp) {
		MIRPropertyValue foreachValuesPV = s
		.getPropertyValue("DelimitedLoopValues");
		// The delimited values are quoted verbatim into one VALUE entry; this method needs the
		// DelimitedLoopValues property to be present.
		cmp.setParameter("VALUES", "VALUE", "\"" + foreachValuesPV.getValue() + "\"");
	}

	private void configure_tLoop(MIRActivityStep s, NodeTypeWrapper cmp) {
		MIRPropertyValue from = s.getPropertyValue("NumericLoopStart");
		MIRPropertyValue step = s.getPropertyValue("NumericLoopIncrement");
		MIRPropertyValue to = s.getPropertyValue("NumericLoopEnd");

		// Always a counting for-loop with an increasing step; FROM, TO and STEP are copied
		// unquoted, and only when their properties exist.
		cmp.setParameter("RADIO", "FORLOOP", "true");
		cmp.setParameter("RADIO", "WHILELOOP", "false");
		if (from != null)
			cmp.setParameter("TEXT", "FROM", from.getValue());
		if (to != null)
			cmp.setParameter("TEXT", "TO", to.getValue());
		if (step != null)
			cmp.setParameter("TEXT", "STEP", step.getValue());
		cmp.setParameter("CHECK", "INCREASE", "true");
	}

	/**
	 * 
	 * @param name
	 *            user friendly component name
	 * @param componentName
	 *            internal component name
	 * @return the new component
	 */
	private NodeTypeWrapper createTalendComp(String name, String componentName) {

		// The step name becomes the visible label, and componentName selects the Talend component
		// type.
		NodeTypeWrapper cmp = new NodeTypeWrapper(componentName);
		cmp.setLabel(name);
		return cmp;
	}

	private String getParameterValueResolved(MIRPropertyValue pv) 
	{
		if (pv != null)
		{
			// Unlike mapToContextParameters, the resolved value is neither quoted nor escaped; a
			// missing property gives an empty Java string literal.
			return contextExport.replaceVarToContext(pv.getValue());
		}
		return "\"\"";
	}

	/**
	 * 
	 * Fills basic parameters of tSendMail component
	 * 
	 * @param component
	 * @param modelObject
	 */
	private void configuretEmail(NodeTypeWrapper component, MIRActivityStep modelObject) 
	{
		MIRPropertyValue mailTo = modelObject.getPropertyValue("RecipientAddress");
		MIRPropertyValue mailFrom = modelObject.getPropertyValue("SendersAddress");
		MIRPropertyValue subject = modelObject.getPropertyValue("Subject");
		MIRPropertyValue message = modelObject.getPropertyValue("Body");



		// Each field is wrapped in quotes as a Java string literal; a missing property gives an
		// empty literal, so all four parameters are always set.
		component.setParameter("TEXT", "TO", mailTo!=null ? "\""+mailTo.getValue()+"\"" : "\"\"");
		component.setParameter("TEXT", "FROM", mailFrom!=null ? "\""+mailFrom.getValue()+"\"" : "\"\"");
		component.setParameter("TEXT", "SUBJECT", subject!=null ? "\""+subject.getValue()+"\"" : "\"\"");
		component.setParameter("TEXT", "MESSAGE", message!=null ? "\""+message.getValue()+"\"" : "\"\"");
	}

	/**
	 * 
	 * Fills basic parameters of tJava component
	 * 
	 * @param component
	 * @param modelObject
	 */
	private void configuretJava(NodeTypeWrapper component, MIRActivityStep modelObject) {

		MIRPropertyValue routineName = modelObject.getPropertyValue("Routinename");
		MIRPropertyValue catalogueName = modelObject.getPropertyValue("CatalogueName");

		// The generated code is a single Java line comment holding the step's native type.
		component.setParameter("MEMO_JAVA", "CODE", "//"+modelObject.getNativeType());
	}

	/**
	 * Returns current diModel
	 */
	@Override
	public MIRDiModel getModel() {
		return this.diModel;
	}

	/**
	 * Returns process wrapper
	 */
	@Override
	public ProcessTypeWrapper getProcess() {
		return this.processTypeWrapper;
	}
	
	
	
	/**
	 * Appends a new element parameter to the note on each call, so repeating a name adds another
	 * entry; a null value leaves the parameter without a value.
	 */
	public static ElementParameterType setParameter(NoteType note,String field,String paramName, String paramValue)
	{
		ElementParameterType parameter = TalendFileFactory.eINSTANCE
		.createElementParameterType();
		note.getElementParameter().add(parameter);
		parameter.setName(paramName);
		parameter.setField(field);
		if(paramValue!=null)
		{
			parameter.setValue(paramValue);
		}
		return parameter;
	}
}
