/*
 * Turns one job component into a model transformation; subclasses supply the transformation object
 * and its component-specific content. Convert stores the job item, node, context processor,
 * project structure and model in fields that the getters and later calls read. It then asks the
 * subclass for a transformation, and only for enabled nodes does it name it, register it in the
 * model and call internalConvert. Static helpers fill a classifier with one feature per metadata
 * column, and processQueryParameterCall cuts method calls chained onto context variables in query
 * text.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.MIRTalendStatistic;
import MITI.bridges.Talend.Common.Wrappers.IColumn;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.MIRTalendImport;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.Processor.DataSetOriginInfo;
import MITI.bridges.Talend.Import.Processor.FlowProcessor.JobComponent;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.bridges.Talend.Import.TypeImporter;
import MITI.bridges.Talend.Import.lineagelog.LineageLogHelper;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRQueryColumn;
import MITI.sdk.MIRQueryTable;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRType;
import MITI.sdk.MIRWriterTransformation;

import java.util.List;

public abstract class AbstractComponentConverter implements IComponentConverter {

	/**
	 * Set by Convert and null until then, as are parentJobItem, contextProcessor and model below.
	 */
	protected INodeType _node = null;

	private ProjectStructure _projStructure = null;

	public ProjectStructure.ProjectItem parentJobItem = null;

	protected ContextProcessor contextProcessor = null;

	protected MIRDiModel model = null;

	public ContextProcessor getContextProcessor() {
		return contextProcessor;
	}

	public INodeType getNode() {
		return _node;
	}

	public ProjectStructure getProjectStructure() {
		return _projStructure;
	}

	protected abstract MIRTransformation createMirTransformation(INodeType node);

	/**
	 * When non-null, this replaces the native type that mapToMirTransformation would otherwise
	 * take from the job component.
	 */
	protected String nativeTypeOverride = null;

	public AbstractComponentConverter(String nativeTypeOverride) {
		this.nativeTypeOverride = nativeTypeOverride;
	}

	public AbstractComponentConverter() {
		super();
	}

	// FIXME: Find a simpler way to get the type of a transformation without constructing a new one.
	public enum eTransformationType {
		Writer,
		Reader,
		Transformation,
		Generic
	}

	/**
	 * Builds a throwaway transformation only to test its class. Anything that is not a reader,
	 * writer or generic transformation, including a null result, is reported as Transformation.
	 */
	public eTransformationType getTransformationType(INodeType node) {
		MIRTransformation t = createMirTransformation(node);

		if (t instanceof MIRReaderTransformation) {
			return eTransformationType.Reader;
		} else if (t instanceof MIRWriterTransformation) {
			return eTransformationType.Writer;
		} else if (t instanceof MIRGenericTransformation) {
			return eTransformationType.Generic;
		}

		return eTransformationType.Transformation;
	}

	protected abstract void internalConvert(MIRTransformation t, INodeType node, MIRDiModel model);

	@Override
	public MIRTransformation Convert(ProjectStructure.ProjectItem parentJobItem, JobComponent jbcomponent, MIRDiModel model,
									 ContextProcessor contextProcessor, ProjectStructure projectStructure) {
		this.contextProcessor = contextProcessor;
		this.parentJobItem = parentJobItem;
		_node = jbcomponent.getNode();
		_projStructure = projectStructure;
		this.model = model;

		// The transformation is created and returned for disabled nodes too, but they are neither
		// named nor added to the model, and internalConvert is skipped.
		final MIRTransformation t = createMirTransformation(_node);
		
		if (_node.isEnabled()) {
			MBI_TALEND.DBG_IMPORTING_COMPONENT.log(_node.getComponentName(), _node.getId());
			if (t != null) {
				mapToMirTransformation(jbcomponent, t, model);
			}

			// Runs even when createMirTransformation returned null, so subclasses must cope with a
			// null t.
			internalConvert(t, _node, model);
		}

		return t;
	}

	private void mapToMirTransformation(JobComponent jbcomponent, MIRTransformation t, MIRDiModel model) {
		// The component's label wins; the node label is used only when the component has none.
		if (jbcomponent.getLabel() == null) {
			t.setName(_node.getLabel());
		} else {
			t.setName(jbcomponent.getLabel());
		}

		String nativeType = jbcomponent.getNativeType();
		if (nativeTypeOverride != null)
			nativeType = nativeTypeOverride;
		t.setNativeType(nativeType);

		t.setNativeId(jbcomponent.getNativeId());

		// Counts one more imported component, keyed by the model's path, name, native type and
		// element type, plus the component name and the transformation's element type.
		MIRTalendStatistic.getInstance().incCounter(model.getPath(false), model.getName(), model.getNativeType(), model.getElementType(), _node.getComponentName(), t.getElementType(), _node.getComponentName(), "", 1);

		model.addTransformationUniqueName(t);

		LineageLogHelper.setRuntimeLineageId(_node, t, model);
	}

	@SuppressWarnings("unchecked")
	public <T extends MIRClassifier> T convertToDataSet(MIRDiModel model, boolean isOnlyPhysicalName, T ds, IMetadata metadata, INodeType componentType) {
		return (T) convertToDataSetStatic(model, isOnlyPhysicalName, ds, metadata, componentType);
	}

	public static String getDataSetId(INodeType componentType, IMetadata metadata) {
		return new DataSetOriginInfo(componentType, metadata ).toString();
	}

	/**
	 * Returns ds untouched when it is null. A null metadata only sets the name "No name" and adds
	 * no features. Otherwise the comment holds the origin id from getDataSetId, and columns get
	 * positions from 1, so three columns land at 1, 2 and 3.
	 */
	public static MIRClassifier convertToDataSetStatic(MIRDiModel model, boolean isOnlyPhysicalName, MIRClassifier ds, IMetadata metadata, INodeType componentType) {
		if (ds != null) {
			if(metadata!=null) {
				ds.setName(metadata.getName());
				ds.setNativeType(metadata.getConnector());
				ds.setComment(getDataSetId(componentType, metadata));
				List<IColumn> colList = metadata.getColumns();

				int position = 0;
				for (IColumn column : colList) {
					mapColumn (column, ds, model, isOnlyPhysicalName, position+1);
					position++;
				}
			} else {
				ds.setName("No name");
			}
		}

		return ds;
	}

	/**
	 * Same column mapping without metadata, with positions also starting at 1. colList must be
	 * non-null whenever ds is, since it is iterated directly.
	 */
	public static MIRClassifier convertToDataSetStatic(MIRDiModel model, boolean isOnlyPhysicalName, final List<IColumn> colList, MIRClassifier ds) {
		if (ds != null) {
			int position = 1;
			for (IColumn column : colList) {
				mapColumn (column, ds, model, isOnlyPhysicalName, position);
				position++;
			}
		}

		return ds;
	}

	/**
	 * Each instanceof check below may overwrite the feature chosen before it, so when ds matches
	 * several of them the last match decides. A classifier matching none yields null and adds
	 * nothing.
	 */
	protected static MIRFeature mapColumn (IColumn column, MIRClassifier ds, MIRDiModel model, boolean isOnlyPhysicalName, int position)
	{
		MIRType type = TypeImporter.importType(MIRTalendImport.mirTypeConverter, model, column.getType(), column.getLength(), column.getPrecision(), column.getPattern());

		boolean isClass = ds instanceof MIRClass;
		MIRFeature c = null;
		if (isClass)
			c = new MIRAttribute();

		if (ds instanceof MIRTransformationDataSet)
			c = new MIRTransformationDataAttribute();

		if (ds instanceof MIRConnectionDataSet)
			c = new MIRConnectionDataAttribute();

		// Widening to Object lets this instanceof compile whatever the static relation between
		// MIRClassifier and MIRDataSet.
		if (((Object) ds) instanceof MIRDataSet)
			c = new MIRDataAttribute();

		if (ds instanceof MIRQueryTable)
			c = new MIRQueryColumn();

		if (c != null) {
			c.setName(column.getName());
			c.addType(type);
			c.setComment(column.getComment());
			// Positions above 32767 wrap when narrowed to short.
			c.setPosition((short) position);

			if (isOnlyPhysicalName) {
				String physicalName = column.getOriginalDbColumnName();
				// An empty original database column name falls back to the logical column name.
				if (physicalName.isEmpty()) {
					physicalName = column.getName();
				}
				c.setPhysicalName(physicalName);
			}

			ds.addFeatureUniqueName(c);
		}

		return c;
	}

	/**
	 * Removes a method call chained onto a context variable and keeps the variable; null or empty
	 * input is returned as is. For "select context.table.trim() from x", the identifier table ends
	 * at the dot. trim( raises the parenthesis count to 1, and the matching ) brings it back to 0.
	 * The text from that dot through the ) is then cut, giving "select context.table from x".
	 */
	public static String processQueryParameterCall (String str) {
		if (str != null && !str.isEmpty()) {
			int currentpos = 0, nextpos = 0;
			while ((nextpos = str.indexOf("context.", currentpos)) >= 0) {
				currentpos = nextpos + "context.".length();

				for (int i = currentpos; i < str.length(); i++) {
					char c = str.charAt(i);

					if (i == currentpos) {
						// A reference must start with a letter or underscore; otherwise this
						// occurrence is skipped.
						if (!Character.isLetter(c) && c != '_') {
							break;
						}
					} else if (!Character.isLetter(c) && !Character.isDigit(c) && c != '_') {
						if (c == '.') {
							currentpos = i+1;
							int parCount = 0;
							for (int j = currentpos; j < str.length(); j++) {
								char tc = str.charAt(j);

								if (j==currentpos) {
									if (!Character.isLetter(tc) && tc != '_') {
										break;
									}
								} else if (parCount != 0 || (!Character.isLetter(tc) && !Character.isDigit(tc) && tc != '_')) {
									// An opening parenthesis right after a closing one is not
									// counted, so only the call's own and nested parentheses are
									// balanced.
									if (tc == '(' && str.charAt(j-1) != ')') {
										parCount++;
									} else if (parCount == 0) {
										// Outside any parentheses, a non-identifier character
										// means the suffix is not a call, so the text stays as it
										// is.
										break;
									} else if (tc == ')') {
										parCount--;
										if (parCount == 0) {
											// drop the method call, keep the context variable
											str = str.substring(0, i) + str.substring(j+1);
											break;
										}
									}
								}
							}
						}

						// Scanning of this occurrence stops at its first non-identifier character,
						// whether or not a call was removed. The outer loop then searches again
						// from currentpos.
						break;
					}
				}
			}
		}

		// TODO: We need parsing here to process things like context.FILE_PATH_IS_ALSO_IN_CONTEXT

		return str;
	}

	public MIRDiModel getModel() {
		return model;
	}
}
