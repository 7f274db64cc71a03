/*
 * Converts one transformation element of a repository XML export into a design-model object.
 * createTransformation reads the instance's TRANSFORMATION_TYPE, or else the definition's TYPE,
 * and hands both elements to the matching create* builder. Most builders first call
 * processTransformation to register the object and copy its names. They then build data sets from
 * TRANSFORMFIELD, TARGETFIELD or SOURCEFIELD children and tie features together with feature and
 * classifier maps through DesignTreeProcessor. Readers, writers and lookups also define named
 * parameters for connection, table and query, and scan the folder's CONNECTOR elements to find the
 * ports actually used. The only state kept between calls is the static list of unsupported type
 * names.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.EtlBridgeLib.DesignTreeProcessor;
import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.sdk.MIRAggregationTransformation;
import MITI.sdk.MIRCallTransformation;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectedTransformation;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRConnectionDataAttribute;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRCustomTransformation;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDiEmbedding;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRFilteringTransformation;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRGenericConnectedTransformation;
import MITI.sdk.MIRGenericTransformation;
import MITI.sdk.MIRJoinTransformation;
import MITI.sdk.MIRLookupTransformation;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRParameterDefinition;
import MITI.sdk.MIRPropertyValue;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRSequenceGeneratorTransformation;
import MITI.sdk.MIRSortingTransformation;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRUnionTransformation;
import MITI.sdk.MIRWriterTransformation;
import MITI.util.XmlUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The Class TransformationProcessor.
 */
public class TransformationProcessor
{

	/**
	 * Holds the quoted names of types that reached the generic fallback, for example "\"A\"\"B\"",
	 * so createTransformation logs the unsupported-type warning only the first time a name is met;
	 * nothing in this class clears it.
	 */
	private static String listOfUnsuportedTransformations = "";
	
	/**
	 * Process transformation.
	 *
	 * @param diModel the di model
	 * @param transformation the transformation
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 */
	static void processTransformation(MIRDiModel diModel, MIRTransformation transformation,
			Element transformElement, Element instanceElement)
	{
		// The transformation joins the model before anything else is set on it, so the helpers
		// called next receive an object that is already owned by the DI model.
		diModel.addTransformation(transformation);

		// Names and descriptions come from the instance element (the placement in the mapping),
		// while the native type and technical name below come from the definition element; for a
		// local transformation both arguments are the same element.
		Util.setNamesAndDescriptions(diModel, instanceElement, transformation);
		Util.putMappetObject(transformation, instanceElement);
		// The native type starts as the raw TYPE attribute; several builders overwrite it
		// afterwards, and createTransformation replaces it again with the template name for custom
		// transformations.
		transformation.setNativeType(transformElement.getAttribute("TYPE"));
		transformation.setTechnicalName(transformElement.getAttribute("NAME"));
		MIRInformaticaPowerCenterImport.processTableMetadataExtensions(diModel, transformation, transformElement);
	}

	/**
	 * Link column as function.
	 *
	 * @param functionName the function name
	 * @param classifier the classifier
	 * @param targetFeature the target feature
	 * @return the feature map
	 */
	static MIRFeatureMap linkColumnAsFunc(String functionName, MIRClassifier classifier, MIRFeature targetFeature)
	{
		// Builds a call over every feature of the source classifier by physical name: features A
		// and B with functionName "EXP1" give "EXP1([A],[B])"; a classifier with no features
		// leaves the text empty, with no call wrapper.
		String orderValues = "";
		for (MIRFeature sourceFeature : classifier.getFeatures())
		{
			if (!orderValues.isEmpty())
			{
				orderValues += ",";
			}
			orderValues += "[" + MIRBridgeLib.getPhysicalName(sourceFeature) + "]";
		}
		if (!orderValues.isEmpty())
		{
			orderValues = functionName + "(" + orderValues + ")";
		}

		// Reuses the feature map that already targets this feature, so calling once per input
		// group accumulates all groups in one map rather than creating parallel maps.
		MIRFeatureMap featureMap = targetFeature.getDestinationOfFeatureMap();
		if (featureMap == null)
		{
			featureMap = new MIRFeatureMap();
			featureMap.addDestinationFeature(targetFeature);
		}
		String existingFeatureMap = featureMap.getOperation();
		// Earlier operation text is kept and the new call appended with " + ": after a second
		// input group holding C the operation reads "EXP1([A],[B]) + EXP1([C])".
		if (!existingFeatureMap.isEmpty())
		{
			orderValues = existingFeatureMap + " + " + orderValues;
		}
		featureMap.setOperation(orderValues);

		MIRClassifier targetClassfier = targetFeature.getClassifier();

		// The classifier map is looked up through the target's classifier; when it exists the
		// source classifier is added only if it is not already present, so repeated calls per
		// target feature never duplicate sources.
		MIRClassifierMap classifierMap = targetFeature.getClassifier().getDestinationOfClassifierMap();
		if (classifierMap != null)
		{
			if (!classifierMap.containsSourceClassifier(classifier))
			{
				classifierMap.addSourceClassifier(classifier);
			}
		} else
		{
			classifierMap = new MIRClassifierMap();
			classifierMap.addSourceClassifier(classifier);
			classifierMap.addDestinationClassifier(targetClassfier);
			// A new map needs an owner: when both classifiers sit in transformations (class id 79)
			// it goes to their shared transformation or, if they differ, to the first one's DI
			// model; otherwise whichever side is owned directly by the DI model (258) takes it.
			MIRObject owner1 = classifier.getParent();
			MIRObject owner2 = targetClassfier.getParent();
			// class ids: 79 = transformation, 258 = DI model
			if (owner1.isInstanceOf((short) 79) && owner2.isInstanceOf((short) 79))
			{
				if (owner1 == owner2)
				{
					((MIRTransformation) owner1).addClassifierMap(classifierMap);
				} else
				{
					((MIRTransformation) owner1).getDiModel().addClassifierMap(classifierMap);
				}
			} else if (owner1.isInstanceOf((short) 258))
			{
				((MIRDiModel) owner1).addClassifierMap(classifierMap);
			} else if (owner2.isInstanceOf((short) 258))
			{
				((MIRDiModel) owner2).addClassifierMap(classifierMap);
			} else
				assert (false);
		}

		// A reused feature map already belongs to a classifier map and is left there; only a
		// freshly created one is attached to the map found or created above.
		if (featureMap.getClassifierMap() == null)
		{
			classifierMap.addFeatureMap(featureMap);
		}

		return featureMap;
	}

	/**
	 * Sort by feature map.
	 *
	 * @param sourceDataSet the source data set
	 */
	static void sortByFeatureMap(MIRTransformationDataSet sourceDataSet)
	{
		// Sorts the list returned by getFeatureByPosition: features with no feature map on either
		// side come first, linked ones last, and within each group by ascending position.
		Collections.sort(sourceDataSet.getFeatureByPosition(), new Comparator<MIRFeature>()
		{
			public int compare(MIRFeature o1, MIRFeature o2)
			{
				short position1 = o1.getPosition();
				short position2 = o2.getPosition();
				boolean linkedLeft = false;
				boolean linkedRight = false;
				linkedLeft = o1.getDestinationOfFeatureMap() != null || o1.getSourceOfFeatureMapCount() > 0;
				linkedRight = o2.getDestinationOfFeatureMap() != null || o2.getSourceOfFeatureMapCount() > 0;
				// Unlinked minus linked: an unlinked o1 against a linked o2 gives 0 - 1 = -1, so
				// o1 sorts ahead of o2.
				int result = (linkedLeft ? 1 : 0) - (linkedRight ? 1 : 0);
				if (result == 0)
				{
					result = position1 - position2;
					if (result == 0)
					{
						// Equal positions in the same group return 1, so this comparator never
						// reports two features as equal.
						result = 1;
					}
				}
				return result;
			}
		});
	}

	static MIRCustomTransformation createDataMasking(MIRDiModel diModel, Element transformElement, Element instanceElement)
	{
		// Builds a custom transformation whose ports and groups come from createFeatures, then
		// pairs each input port with the output port named "out_" plus its name, for example SSN
		// to out_SSN.
		MIRCustomTransformation transformation = new MIRCustomTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		createFeatures(transformation, diModel, transformElement, false);

		MIRTransformationDataSet source = null;

		// Linking and rule reading take place only when an output group exists; the first input
		// and first output groups are used throughout.
		if (transformation.getOutputTransformationDataSetCount() > 0)
		{
			source = transformation.getInputTransformationDataSets().first();
			for (MIRFeature feature : source.getFeatures())
			{
				MIRFeature outputFeature = transformation.getOutputTransformationDataSets().first()
						.getFeature("out_" + feature.getName());
				if (outputFeature != null)
				{
					DesignTreeProcessor.linkAttributes(feature, outputFeature, null);
				}
			}

			// Getting Masking Rules for new ports

			for (Element metadataExt : Util.getElements(transformElement, "METADATAEXTENSION"))
			{
				String name = metadataExt.getAttribute("NAME");
				String value = metadataExt.getAttribute("VALUE");

				// Only the first "Masking Rules" extension (case-insensitive) with a non-empty
				// value is processed; an empty value moves on to the next extension, and the break
				// below ends the scan after processing.
				if (0 == name.compareToIgnoreCase("Masking Rules"))
				{
					if (value.isEmpty())
						continue;

					try
					{
						// The extension value is itself an XML document; its PORTINFO element
						// lists PORT entries with the masking option for each port.
						Element masking_xml = MIRBridgeLib
								.parseXmlString(value, MIRInformaticaPowerCenterImport.logger).getDocumentElement();

						masking_xml = XmlUtil.getFirstElement(masking_xml, "PORTINFO");

						// A rules document without PORTINFO ends the whole extension scan at once.
						if (masking_xml == null)
							break;

						ArrayList<Element> list = XmlUtil.getChildElements(masking_xml, "PORT");

						for (Element port : list)
						{
							String portName = port.getAttribute("NAME");
							String masking_option = port.getAttribute("MASKING_OPTION");

							// Options are attached to the output port found with the same "out_"
							// prefix used for linking; unknown ports and ports with an empty
							// option are skipped.
							MIRFeature feature = transformation.getOutputTransformationDataSets().first()
									.getFeature("out_" + portName);
							if (feature == null || masking_option.isEmpty())
								continue;

							Util.createTxUdp(feature, "Masking", masking_option);

							// The masking_xml variable is reused for the optional STRING child of
							// the port; each of its non-empty settings becomes a separate property
							// on the output port.
							masking_xml = Util.getElementsFirst(port, "STRING");

							if (masking_xml == null)
								continue;

							String target_char = masking_xml.getAttribute("TARGET_CHARACTERS");
							String source_char = masking_xml.getAttribute("SOURCE_CHARACTERS");
							String format = masking_xml.getAttribute("MASK_FORMAT");

							if (!target_char.isEmpty())
							{
								Util.createTxUdp(feature, "Result String Replacement Characters", target_char);
							}
							if (!source_char.isEmpty())
							{
								Util.createTxUdp(feature, "Source String Characters", source_char);
							}
							if (!format.isEmpty())
							{
								Util.createTxUdp(feature, "Mask Format", format);
							}
						}
					} catch (Exception e)
					{
						// Any failure while parsing or reading the rules is logged and swallowed;
						// properties already set stay in place and the transformation is still
						// returned.
						MBI_IPC.DEBUG_ERROR.log(new Object[] { e.getMessage(), e.toString() });
					}

					break;
				}
			}

		}

		return transformation;
	}

	/**
	 * Creates the sql.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR generic connected transformation
	 */
	static MIRGenericConnectedTransformation createSQL(MIRDiModel diModel, Element transformElement,
			Element instanceElement) throws MIRException
	{
		MIRGenericConnectedTransformation transformation = new MIRGenericConnectedTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		// The native type is fixed here, whatever the definition's TYPE attribute holds.
		transformation.setNativeType("SQL Transform");
		transformation.setUserDefinedQuery(true);

		// SQL_Query supplies the query text and SQL_Mode the mode; below, mode 0 takes the query
		// branch with a QUERY OUTPUT connection data set, and any other value takes the per-column
		// function branch.
		String sqlQuery = "";
		int sqlMode = 0;

		// Set Parameters
		for (Element metadataExt : Util.getElements(transformElement, "METADATAEXTENSION"))
		{
			String name = metadataExt.getAttribute("NAME");
			String value = metadataExt.getAttribute("VALUE");

			if (0 == name.compareToIgnoreCase("SQL_Query"))
			{
				sqlQuery = value;
			} else if (0 == name.compareToIgnoreCase("SQL_Mode"))
			{
				// A SQL_Mode value that is not an integer throws NumberFormatException out of this
				// method.
				sqlMode = Integer.parseInt(value);
			}
		}

		// Set Connection Parameter
		String connectionName = getConnectionName(instanceElement, transformElement);
		// The connection is exposed as the parameter "$<name>.TEMPLATEEXTENSION.Connection" whose
		// default value is the resolved connection name; the transformation stores the parameter's
		// name, not the connection.
		MIRParameterDefinition connectionParameter = MIRInformaticaPowerCenterImport.defineParameter(diModel,
				"$" + transformation.getName() + ".TEMPLATEEXTENSION.Connection", connectionName);
		transformation.setConnectionName(connectionParameter.getName());
		// Makes sure a store connection exists in the model under the same name that the parameter
		// holds.
		Util.getStroreConnection(connectionName, diModel, "", true, true);

		// Populate Data Sets
		MIRTransformationDataSet source = null;
		MIRTransformationDataSet target = null;
		MIRConnectionDataSet table = null;
		MIRFeature sqlErrorDataAttribute = null;
		MIRFeature numRowsAffected = null;
		// Ports are handled in document order, and positions are 1-based and assigned as each port
		// is added, so the first port of a set gets 0 + 1 = 1.
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			// PORTTYPE is tested by substring, so a port such as "INPUT/OUTPUT" lands in the input
			// set and also in the output branch below.
			String portType = transfElement.getAttribute("PORTTYPE");
			String fieldName = transfElement.getAttribute("NAME");
			MIRStructuralFeature dataAttribute = null;

			// creating input feature if needed.
			if (portType.indexOf("INPUT") >= 0)
			{
				if (source == null)
				{
					source = new MIRTransformationDataSet();
					source.setName("INPUT");
					transformation.addInputTransformationDataSet(source);
				}

				dataAttribute = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				dataAttribute.setPosition((short) (source.getFeatureCount() + 1));
				source.addFeature(dataAttribute);
			}

			MIRFeature inputDataAttribute = null;
			MIRFeature outputDataAttribute = null;
			MIRClassifier classifier = null;

			// Creating output feature
			if ((portType.indexOf("OUTPUT") >= 0) || (portType.indexOf("LOCAL VARIABLE") >= 0)
					|| (portType.indexOf("RETURN") >= 0))
			{

				if (target == null)
				{
					target = new MIRTransformationDataSet();
					target.setName("OUTPUT");
					transformation.addOutputTransformationDataSet(target);
				}

				classifier = target;
				// An output port named "<input>_output" is paired with the input port "<input>":
				// "ID_output" is 9 characters, and removing the 7-character suffix leaves "ID".
				if (source != null && fieldName.endsWith("_output"))
				{
					String operation = fieldName.substring(0, fieldName.length() - 7);
					for (MIRFeature feature : source.getFeatures())
					{
						if (feature.getName().equals(operation))
						{
							inputDataAttribute = feature;
							break;
						}
					}
				}

				// In mode 0 a single QUERY OUTPUT connection data set is created lazily when the
				// first output port appears.
				if (sqlMode == 0 && table == null)
				{
					table = new MIRConnectionDataSet();
					table.setName("QUERY OUTPUT");
					transformation.addConnectionDataSet(table);
				}

				// In mode 0, an output port that has no matching input and is not a status port is
				// a query result column: it becomes a connection attribute in QUERY OUTPUT, and a
				// separate OUTPUT attribute is created and linked from it.
				if (inputDataAttribute == null && sqlMode == 0 && !fieldName.equals("SQLError")
						&& !fieldName.equals("NumRowsAffected"))
				{
					dataAttribute = Util.createConnectionDataAtribute(diModel, transfElement, "INFORMATICA POWERCENTER");
					classifier = table;
				} else
				{
					dataAttribute = Util.createTransformationDataAtribute(diModel, transfElement,
							"INFORMATICA POWERCENTER");
				}

				// SQLError and NumRowsAffected are held back here and appended after the loop, so
				// they always follow the other OUTPUT ports.
				if (sqlMode == 0)
				{
					if (dataAttribute.getName().equals("SQLError"))
					{
						sqlErrorDataAttribute = dataAttribute;
					} else if (dataAttribute.getName().equals("NumRowsAffected"))
					{
						numRowsAffected = dataAttribute;
					} else
					{
						dataAttribute.setPosition((short) (classifier.getFeatureCount() + 1));
						classifier.addFeature(dataAttribute);
						if (inputDataAttribute == null)
						{
							outputDataAttribute = Util.createTransformationDataAtribute(diModel, transfElement,
									"INFORMATICA POWERCENTER");
							outputDataAttribute.setPosition((short) (target.getFeatureCount() + 1));
							target.addFeature(outputDataAttribute);

							dataAttribute.setNativeType("output port");
							DesignTreeProcessor.linkAttributes(dataAttribute, outputDataAttribute, null);
						}
					}
				} else
				{
					dataAttribute.setPosition((short) (classifier.getFeatureCount() + 1));
					classifier.addFeature(dataAttribute);
				}
			}

			// linking
			if (inputDataAttribute != null)
			{
				// A pass-through port is linked from its input copy to the attribute created for
				// its output side.
				DesignTreeProcessor.linkAttributes(inputDataAttribute, dataAttribute, null);
			}
		}

		// The status ports get their positions only now, after the other output ports, for example
		// 5 and 6 when OUTPUT already holds 4 ports.
		if (sqlMode == 0)
		{
			if (sqlErrorDataAttribute != null && target != null)
			{
				sqlErrorDataAttribute.setPosition((short) (target.getFeatureCount() + 1));
				target.addFeature(sqlErrorDataAttribute);
			}
			if (numRowsAffected != null && target != null)
			{
				numRowsAffected.setPosition((short) (target.getFeatureCount() + 1));
				target.addFeature(numRowsAffected);
			}
			if (source != null)
			{
				// The input set is reordered so that unlinked ports come first before it becomes
				// the source of the Sql classifier map.
				sortByFeatureMap(source);
			}
			// A single "Sql" classifier map from INPUT to QUERY OUTPUT carries the raw query text
			// as its operation; inputs feed it by position.
			transformation.setPositionBasedQuery(true);
			MIRClassifierMap classifierMap = new MIRClassifierMap();
			classifierMap.setNativeType("Sql");
			transformation.addClassifierMap(classifierMap);
			classifierMap.addDestinationClassifier(table);
			classifierMap.setOperation(sqlQuery);

			if (source != null)
			{
				classifierMap.addSourceClassifier(source);
			}
		} else
		{
			// In other modes every output port without any feature map gets a function-style
			// expression over all input ports, named after the transformation, for example
			// "SQL1([A],[B])".
			if (source != null && target != null)
			{
				for (MIRFeature feature : target.getFeatures())
				{
					if ((null == feature.getDestinationOfFeatureMap()) && (feature.getSourceOfFeatureMapCount() == 0))
					{
						linkColumnAsFunc(transformation.getName(), source, feature);
					}
				}
			}
		}

		return transformation;
	}
	
	/**
	 * Creates the stored procedure.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR generic connected transformation
	 */
	static MIRGenericConnectedTransformation createStoredProcedure(MIRDiModel diModel, Element transformElement,
			Element instanceElement)
	{
		MIRGenericConnectedTransformation transformation = new MIRGenericConnectedTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		// The native type is fixed here; createTransformation does not override it, because stored
		// procedures are not dispatched as custom templates.
		transformation.setNativeType("Stored Procedure");

		// Add the UDPs for Store Procedure Name
		String spName = Util.getTableAttributeValue(transformElement, "Stored procedure name");
		Util.createTxUdp(transformation, "Stored Procedure Name", spName);

		// Add the UDPs for Store Procedure Type
		Util.createTxUdp(transformation, "Stored Procedure Type",
				Util.getTableAttributeValue(transformElement, "Stored Procedure Type"));

		// Set Connection Parameter
		String connectionName = getConnectionName(instanceElement, transformElement);
		// The connection parameter is "$<name>.SP.Connection", with the resolved connection name
		// as its value.
		MIRParameterDefinition connectionParameter = MIRInformaticaPowerCenterImport.defineParameter(diModel,
				"$" + transformation.getName() + ".SP.Connection", connectionName);
		transformation.setConnectionName(connectionParameter.getName());

		MIRTransformationDataSet source = null;
		MIRTransformationDataSet target = null;
		// One connection data set stands for the procedure's parameters; it starts with a
		// placeholder name and is renamed after all ports are processed.
		MIRConnectionDataSet table = new MIRConnectionDataSet();
		table.setName("STORE PROCEDURE PARAMS");
		transformation.addConnectionDataSet(table);
		
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			String portType = transfElement.getAttribute("PORTTYPE");
			MIRTransformationDataAttribute inputDataAttribute;
			MIRTransformationDataAttribute outputDataAttribute;

			inputDataAttribute = null;
			if (portType.indexOf("INPUT") >= 0)
			{
				if (source == null)
				{
					source = new MIRTransformationDataSet();
					source.setName("INPUT");
					transformation.addInputTransformationDataSet(source);
				}

				inputDataAttribute = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				Util.addDataAttribute(inputDataAttribute, source);
				inputDataAttribute.setPosition((short) (source.getFeatureCount() + 1));
			}

			outputDataAttribute = null;
			if ((portType.indexOf("OUTPUT") >= 0) || (portType.indexOf("LOCAL VARIABLE") >= 0)
					|| (portType.indexOf("RETURN") >= 0))
			{

				if (target == null)
				{
					target = new MIRTransformationDataSet();
					target.setName("OUTPUT");
					transformation.addOutputTransformationDataSet(target);
				}

				outputDataAttribute = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				Util.addDataAttribute(outputDataAttribute, target);
				outputDataAttribute.setPosition((short) (target.getFeatureCount() + 1));

				// Each output-side port also gets a connection attribute in the parameter data
				// set, linked into the output port, so results appear to come from the procedure.
				MIRConnectionDataAttribute procParamAttribute = Util.createConnectionDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				procParamAttribute.setPosition((short) (table.getFeatureCount() + 1));
				table.addFeature(procParamAttribute);

				DesignTreeProcessor.linkAttributes(procParamAttribute, outputDataAttribute, null);
			}
			// A port that is both input and output also gets a direct link from its input copy to
			// its output copy.
			if (inputDataAttribute != null && outputDataAttribute != null)
			{
				DesignTreeProcessor.linkAttributes(inputDataAttribute, outputDataAttribute, null);
			}
		}

		// When the links above left the parameter data set as the source of exactly one classifier
		// map, that map's operation becomes the procedure name; with no output ports no map exists
		// and nothing is set.
		if (table.getSourceOfClassifierMapCount() == 1)
		{
			MIRClassifierMap classifierMap = table.getSourceOfClassifierMaps().first();
			classifierMap.setOperation(spName);
		}
		table.setName(spName);
		table.setNativeType("Stored Procedure");
		
		return transformation;
	}

	/**
	 * Creates the external procedure.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR generic transformation
	 */
	static MIRGenericTransformation createExternalProcedure(MIRDiModel diModel, Element transformElement,
			Element instanceElement)
	{
		MIRGenericTransformation transformation = new MIRGenericTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		transformation.setNativeType("External Procedure");

		// The "Procedure name" attribute names the generated function; when it is empty the
		// transformation name is used.
		String name = Util.getTableAttributeValue(transformElement, "Procedure name");
		if (name.isEmpty())
			name = transformation.getName();

		MIRTransformationDataSet source = null;
		MIRTransformationDataSet target = null;
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			String portType = transfElement.getAttribute("PORTTYPE");
			MIRTransformationDataAttribute dataAttribute;

			dataAttribute = null;
			if (portType.indexOf("INPUT") >= 0)
			{
				if (source == null)
				{
					source = new MIRTransformationDataSet();
					source.setName("INPUT");
					transformation.addInputTransformationDataSet(source);
				}

				dataAttribute = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				source.addFeature(dataAttribute);
				dataAttribute.setPosition((short) (source.getFeatureCount() + 1));
			}

			dataAttribute = null;
			if ((portType.indexOf("OUTPUT") >= 0) || (portType.indexOf("LOCAL VARIABLE") >= 0)
					|| (portType.indexOf("RETURN") >= 0))
			{

				if (target == null)
				{
					target = new MIRTransformationDataSet();
					target.setName("OUTPUT");
					transformation.addOutputTransformationDataSet(target);
				}

				dataAttribute = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				target.addFeature(dataAttribute);
				dataAttribute.setPosition((short) (target.getFeatureCount() + 1));
			}
		}

		// Each output port left without a feature map is described as a call over all input ports,
		// for example "PROC([A],[B])", through linkColumnAsFunc.
		if (source != null && target != null)
		{
			for (MIRFeature feature : target.getFeatures())
			{
				if ((null == feature.getDestinationOfFeatureMap()) && (feature.getSourceOfFeatureMapCount() == 0))
				{
					linkColumnAsFunc(name, source, feature);
				}
			}
		}

		return transformation;
	}

	/**
	 * Creates the generic.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR generic transformation
	 */
	static MIRGenericTransformation createGeneric(MIRDiModel diModel, Element transformElement,
			Element instanceElement)
	{
		MIRGenericTransformation transformation = new MIRGenericTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		MIRTransformationDataSet source = null;
		MIRTransformationDataSet target = null;

		// Records the transaction control condition as a property; the rest of the method copies
		// ports without interpreting them.
		Util.CreateTableAttributeUdp(transformElement, transformation, "Transaction Control Condition");

		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			String portType = transfElement.getAttribute("PORTTYPE");
			MIRTransformationDataAttribute inputDataAttribute;
			MIRTransformationDataAttribute outputDataAttribute;

			inputDataAttribute = null;
			if (portType.indexOf("INPUT") >= 0)
			{
				if (source == null)
				{
					source = new MIRTransformationDataSet();
					source.setName("INPUT");
					transformation.addInputTransformationDataSet(source);
				}

				inputDataAttribute = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				source.addFeature(inputDataAttribute);
				inputDataAttribute.setPosition((short) (source.getFeatureCount() + 1));
			}

			outputDataAttribute = null;
			if ((portType.indexOf("OUTPUT") >= 0) || (portType.indexOf("LOCAL VARIABLE") >= 0)
					|| (portType.indexOf("RETURN") >= 0))
			{

				if (target == null)
				{
					target = new MIRTransformationDataSet();
					target.setName("OUTPUT");
					transformation.addOutputTransformationDataSet(target);
				}

				outputDataAttribute = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				target.addFeature(outputDataAttribute);
				outputDataAttribute.setPosition((short) (target.getFeatureCount() + 1));
			}

			// Only a port whose type mentions OUTPUT, for example "INPUT/OUTPUT", is linked
			// straight through; an input that is also LOCAL VARIABLE or RETURN gets both copies
			// but no link.
			if (inputDataAttribute != null && outputDataAttribute != null && portType.contains("OUTPUT"))
			{
				DesignTreeProcessor.linkAttributes(inputDataAttribute, outputDataAttribute, null);
			}
		}

		return transformation;
	}

	/**
	 * Creates the features.
	 *
	 * @param transformation the transformation
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param isWebServicesConsumer the is web services consumer
	 */
	public static void createFeatures(MIRTransformation transformation, MIRDiModel diModel, Element transformElement,
			boolean isWebServicesConsumer)
	{
		// Data sets are named after each port's GROUP (inputs) or OUTPUTGROUP (outputs),
		// defaulting to INPUT and OUTPUT, and each is created the first time a port of that group
		// appears.
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			String portType = transfElement.getAttribute("PORTTYPE");
			MIRTransformationDataAttribute dataAttribute;

			dataAttribute = null;
			if (portType.indexOf("INPUT") >= 0)
			{
				// Ports of the same group share one data set, so a definition with groups G1 and
				// G2 yields two input data sets in first-seen order.
				String groupName = transfElement.getAttribute("GROUP");
				if (groupName.isEmpty())
					groupName = "INPUT";

				MIRTransformationDataSet inputDataSet = transformation.getInputTransformationDataSet(groupName);
				if (inputDataSet == null)
				{
					inputDataSet = new MIRTransformationDataSet();
					// A new data set is attached through the subtype's own add method, chosen by
					// the class ids tested below.
					inputDataSet.setName(groupName);
					// class ids: 259 = union, 221 = custom, 238 = generic connected transformation
					if (transformation.isInstanceOf((short) 259))
					{
						((MIRUnionTransformation) transformation).addInputTransformationDataSet(inputDataSet);
					} else if (transformation.isInstanceOf((short) 221))
					{
						((MIRCustomTransformation) transformation).addInputTransformationDataSet(inputDataSet);
					} else if (transformation.isInstanceOf((short) 238))
					{
						((MIRGenericConnectedTransformation) transformation).addInputTransformationDataSet(inputDataSet);
					}
				}

				dataAttribute = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				inputDataSet.addFeature(dataAttribute);
				dataAttribute.setPosition((short) (inputDataSet.getFeatureCount() + 1));
				// Every input port records its default value; the web services flag then selects
				// between the single HTTP Name property and the full set of field attributes.
				Util.createFieldAttributeUdp(transfElement, dataAttribute, "DEFAULTVALUE", "Default value");
				if (!isWebServicesConsumer)
				{
					Util.createTxFieldAttributeUdp(transfElement, dataAttribute, "HTTP_NAME", "HTTP Name");
				} else
				{
					Util.createFieldAttributesUpp(transfElement, dataAttribute);
				}
			}

			dataAttribute = null;
			// Unlike the other port loops in this class, RETURN ports are not placed in an output
			// group here.
			if ((portType.indexOf("OUTPUT") >= 0) || (portType.indexOf("LOCAL VARIABLE") >= 0))
			{
				String outputGroupName = transfElement.getAttribute("OUTPUTGROUP");
				if (outputGroupName.isEmpty())
					outputGroupName = "OUTPUT";

				MIRTransformationDataSet outputDataSet = transformation
						.getOutputTransformationDataSet(outputGroupName);
				if (outputDataSet == null)
				{
					outputDataSet = new MIRTransformationDataSet();
					outputDataSet.setName(outputGroupName);

					if (transformation.isInstanceOf((short) 259))
					{
						((MIRUnionTransformation) transformation).addOutputTransformationDataSet(outputDataSet);
					} else if (transformation.isInstanceOf((short) 221))
					{
						((MIRCustomTransformation) transformation).addOutputTransformationDataSet(outputDataSet);
					} else if (transformation.isInstanceOf((short) 238))
					{
						((MIRGenericConnectedTransformation) transformation)
								.addOutputTransformationDataSet(outputDataSet);
					}
				}

				dataAttribute = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				outputDataSet.addFeature(dataAttribute);
				dataAttribute.setPosition((short) (outputDataSet.getFeatureCount() + 1));

				// Output ports record either the default value or, for a web services consumer,
				// all field attributes.
				if (!isWebServicesConsumer)
				{
					Util.createFieldAttributeUdp(transfElement, dataAttribute, "DEFAULTVALUE", "Default value");
				} else
				{
					Util.createFieldAttributesUpp(transfElement, dataAttribute);
				}
			}
		}

	}

	private static boolean isCartesianLineageDisabled(Element transformElement)
	{
		// Decides whether createCustom skips its all-inputs-to-every-output fallback: for the
		// first template below only when the -cpd option is set (default false), always for the
		// two templates that set true, and never for any other template.
		boolean result = false;  
        switch (transformElement.getAttribute("TEMPLATENAME")) {
			case "SAP BAPI Transformation" :
        		result = MIRInformaticaPowerCenterImport.bridgeInstance.getMiscellaneousBoolean("-cpd", false);
        		break;
            case "WebServices Consumer" :
        	case "Flexible Target Key Transformation" :
        		result = true;
        		break; 
            default:
        }
		return result;
	}
	
	/**
	 * Creates the web services consumer.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR generic connected transformation
	 */
	static MIRGenericConnectedTransformation createWebServicesConsumer(MIRDiModel diModel, Element transformElement,
			Element instanceElement) throws MIRException
	{
		// The common custom handling, with the web services flag on, creates the ports, groups and
		// property records before the request and response sets are added here.
		MIRGenericConnectedTransformation transformation = createCustom(new MIRGenericConnectedTransformation(), diModel,
				transformElement, instanceElement, true);

		String endPointURL = Util.getElementFilteredAttribute(transformElement,
				"METADATAEXTENSION", "NAME", "End Point URL", "VALUE");
		String operationName = Util.getElementFilteredAttribute(transformElement,
				"METADATAEXTENSION", "NAME", "Operation Name", "VALUE");
		// The connection placeholder is the end point URL followed by a slash; an empty end point
		// gives just "/".
		String connectionName = String.format("%s/%s", endPointURL, "");
	
		// Add UPD's for properties defined in the metadata extension elements in the source file
		for (Element metadataExt : Util.getElements(transformElement, "METADATAEXTENSION"))
		{
			// Every metadata extension becomes a property here, not only the names that
			// createCustom handles.
			Util.AddMetadataExtensionUDP(diModel, transformation, metadataExt);
		}

		// Set Connection Place Holder
		transformation.setConnectionName(connectionName);

		// Request and response connection data sets are named "<operation>_response" and
		// "<operation>_request"; their features are filled from the output and input groups below.
		MIRConnectionDataSet responseDataSet = new MIRConnectionDataSet();
		responseDataSet.setName(operationName + "_response");
		responseDataSet.setLineageOption(8192);
		transformation.addConnectionDataSet(responseDataSet);

		MIRConnectionDataSet requestDataSet = new MIRConnectionDataSet();
		requestDataSet.setName(operationName + "_request");
		requestDataSet.setLineageOption(8192);
		transformation.addConnectionDataSet(requestDataSet);

		// Set flat file descriptor
		transformation.addFlatFileDescriptor(new MIRFixedWidthFileDescriptor());

		// The first input group is the main input: it feeds the request set and controls every
		// response mapping.
		MIRTransformationDataSet mainInputDataSet = transformation.getInputTransformationDataSets().first();
		for (final MIRTransformationDataSet dataSet : transformation.getOutputTransformationDataSets())
		{
			// One classifier map per output group, sourced from the response set, with the
			// response set name as operation; it is deleted again if the group has no non-key
			// features.
			MIRClassifierMap classifierMap = new MIRClassifierMap();
			classifierMap.addSourceClassifier(responseDataSet);
			classifierMap.setDescription(dataSet.getName() + "_map");
			classifierMap.addDestinationClassifier(dataSet);
			classifierMap.setOperation(responseDataSet.getName());
			transformation.addClassifierMap(classifierMap);
			
			int mappedOutputs = 0;
			for (MIRFeature outputFeature : dataSet.getFeatures())
			{
				// key features are not mapped
				if (outputFeature.getPropertyValue("KeyType") != null)
				{
					outputFeature.setPosition((short) -1);
					continue;
				}

				// Each non-key output feature gets a response attribute named "<group>.<feature>",
				// for example "Result.Amount", copied from it and linked into it.
				MIRConnectionDataAttribute responseAttribute = new MIRConnectionDataAttribute();
				responseAttribute.setFrom(outputFeature);
				responseAttribute.setName(String.format("%s.%s", dataSet.getName(), outputFeature.getName()));
				responseAttribute.setLineageOption(8192);
				responseDataSet.addFeature(responseAttribute);
				
				MIRFeatureMap featureMap = DesignTreeProcessor.linkAttributes(responseAttribute, outputFeature, null);
				MIRClassifierMap fmClassifierMap = featureMap.getClassifierMap();

				// Every main input feature is added as a control feature of that link, and the
				// input group is added once as a control classifier of the link's classifier map,
				// so each response value depends on all request inputs.
				if (mainInputDataSet != null)
				{
					for (MIRFeature inputFeature : mainInputDataSet.getFeatures())
					{
						featureMap.addControlFeature(inputFeature);
						if (!fmClassifierMap.containsControlClassifier(mainInputDataSet))
						{
							fmClassifierMap.addControlClassifier(mainInputDataSet);
						}
					}
				}
				mappedOutputs++;
			}
			
			// A group whose features all carry KeyType produced no links, so its empty classifier
			// map is removed.
			if (mappedOutputs == 0)
			{
				classifierMap.delete();
			}
		}

		// The request side mirrors the response side: each non-key input feature gets a
		// "<group>.<feature>" attribute in the request set, linked through the map created here.
		if (mainInputDataSet != null)
		{
			MIRClassifierMap classifierMap = new MIRClassifierMap();
			classifierMap.addDestinationClassifier(requestDataSet);
			classifierMap.setDescription(mainInputDataSet.getName() + "_map");
			classifierMap.addSourceClassifier(mainInputDataSet);
			classifierMap.setOperation(requestDataSet.getName());
			transformation.addClassifierMap(classifierMap);

			for (MIRFeature inputFeature : mainInputDataSet.getFeatures())
			{
				if (inputFeature.getPropertyValue("KeyType") != null)
				{
					inputFeature.setPosition((short) -1);
					continue;
				}
				
				MIRConnectionDataAttribute requestAttribute = new MIRConnectionDataAttribute();
				requestAttribute.setFrom(inputFeature);
				requestAttribute.setName(String.format("%s.%s", mainInputDataSet.getName(), inputFeature.getName()));
				requestAttribute.setLineageOption(8192);
				requestDataSet.addFeature(requestAttribute);

				DesignTreeProcessor.linkAttributes(inputFeature, requestAttribute, classifierMap);
			}
			
			// When every input feature is a key feature, the empty request set and its map are
			// deleted.
			if (requestDataSet.getFeatureCount() == 0)
			{
				requestDataSet.delete();
				classifierMap.delete();
			}
		}

		return transformation;
	}

	/**
	 * Creates the custom.
	 *
	 * @param transformation the transformation
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @param isWebServicesConsumer the is web services consumer
	 * @return the t
	 */
	public static <T extends MIRTransformation> T createCustom(T transformation, MIRDiModel diModel,
			Element transformElement, Element instanceElement, boolean isWebServicesConsumer)
	{

		// Shared by the custom-template builders: union, IDoc, web services and the plain custom
		// fallback all call this and then add their own structure.
		processTransformation(diModel, transformation, transformElement, instanceElement);

		//Add UDP for Module property
		Util.CreateTableAttributeUdp(transformElement, transformation, "Is Partitionable");
		Util.CreateTableAttributeUdp(transformElement, transformation, "Transformation Scope");
		Util.CreateTableAttributeUdp(transformElement, transformation, "Output Is Repeatable");

		// Collects code snippet extension values in document order; the text ends up as the
		// description of the first output group.
		String infaFunctionsSnippets = "";

		for (Element metadataExt : Util.getElements(transformElement, "METADATAEXTENSION"))
		{
			String name = metadataExt.getAttribute("NAME");
			String value = metadataExt.getAttribute("VALUE");
			// Names not listed are ignored; the six snippet names append their value and then fall
			// through into the property case shared with the two HTTP names.
			switch (name)
			{
			case "Import_Packages_Snippet":
			case "Helper_Code_Snippet":
			case "Infa_Functions_Snippet":
			case "OnEndOfData_Method_Snippet":
			case "OnInputRow_Method_Snippet":
			case "OnTransaction_Method_Snippet":
				infaFunctionsSnippets += value;
				// snippets also get a UDP
			case "HTTPMetaData":
			case "HTTPMethodType":
				//Add UDP for properties defined in the metadata extension elements in the source file
				Util.AddMetadataExtensionUDP(diModel, transformation, metadataExt);
				break;
			}
		}

		// Populate Data Sets
		createFeatures(transformation, diModel, transformElement, isWebServicesConsumer);

		// Features come from createFeatures just above; then, when the template allows it and
		// there is no FIELDDEPENDENCY, every output feature of every output group gets a call over
		// each input group, for example "CT([A]) + CT([B])" with two groups.
		if (!isCartesianLineageDisabled(transformElement))
		{
			if (Util.getElements(transformElement, "FIELDDEPENDENCY").size() == 0)
			{
				for (MIRTransformationDataSet source : transformation.getInputTransformationDataSets())
				{
					for (MIRTransformationDataSet target : transformation.getOutputTransformationDataSets())
					{
						for (MIRFeature feature : target.getFeatures())
						{
							linkColumnAsFunc(transformation.getName(), source, feature);
						}
					}
				}
			}
		}

		//Flexible Target Key Transformation
		if ("Flexible Target Key Transformation".equals(transformElement.getAttribute("TEMPLATENAME")))
		{
			// The flexible key template links by exact name from the first input group to the
			// first output group; output ports with no same-named input are left unlinked.
			if (transformation.getInputTransformationDataSetCount() > 0
					&& transformation.getOutputTransformationDataSetCount() > 0)
			{
				MIRTransformationDataSet source = transformation.getInputTransformationDataSets().first();
				for (MIRFeature targetFeature : transformation.getOutputTransformationDataSets().first().getFeatures())
				{
					MIRFeature sourceFeature = source.getFeature(targetFeature.getName());
					if (sourceFeature != null)
					{
						DesignTreeProcessor.linkAttributes(sourceFeature, targetFeature, null);
					}
				}
			}
		}

		// Explicit FIELDDEPENDENCY elements name one input and one output port each; pairs where
		// either side is missing are skipped.
		for (Element fieldDependency : Util.getElements(transformElement, "FIELDDEPENDENCY"))
		{
			String inputField = fieldDependency.getAttribute("INPUTFIELD");
			String outputField = fieldDependency.getAttribute("OUTPUTFIELD");
			MIRTransformationDataAttribute inputDataAttribute = null;
			MIRTransformationDataAttribute outputDataAttribute = null;

			Collection<MIRTransformationDataSet> collection = transformation.getInputTransformationDataSets();
			Iterator<MIRTransformationDataSet> iterator = collection.iterator();
			// Every input group is scanned, so when several hold the field the last group found
			// wins.
			while (iterator.hasNext())
			{
				MIRTransformationDataSet s = iterator.next();
				MIRTransformationDataAttribute attr = (MIRTransformationDataAttribute) s.getFeature(inputField);
				if (attr != null)
				{
					inputDataAttribute = attr;
				}
			}
			collection = transformation.getOutputTransformationDataSets();
			iterator = collection.iterator();
			// The output scan stops once both ends are known, so the first output group holding
			// the field wins; if the input was not found, the scan runs through all groups and
			// keeps the last match.
			while (iterator.hasNext() && !(inputDataAttribute != null && outputDataAttribute != null))
			{
				MIRTransformationDataSet s = iterator.next();
				MIRTransformationDataAttribute attr = (MIRTransformationDataAttribute) s.getFeature(outputField);
				if (attr != null)
				{
					outputDataAttribute = attr;
				}
			}
			if (inputDataAttribute != null && outputDataAttribute != null)
			{
				DesignTreeProcessor.linkAttributes(inputDataAttribute, outputDataAttribute, null);
			}
		}

		// The concatenated snippets are stored only when there is an output group to carry them.
		if (!infaFunctionsSnippets.isEmpty() && transformation.getOutputTransformationDataSetCount() > 0)
		{
			MIRTransformationDataSet source = transformation.getOutputTransformationDataSets().first();
			source.setDescription(infaFunctionsSnippets);
		}

		return transformation;
	}

	/**
	 * Creates the union.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR union transformation
	 */
	static MIRUnionTransformation createUnion(MIRDiModel diModel, Element transformElement, Element instanceElement)
			throws MIRException
	{
		MIRUnionTransformation transformation = createCustom(new MIRUnionTransformation(), diModel, transformElement,
				instanceElement, false);

		Util.CreateTableAttributeUdp(transformElement, transformation, "Is Partitionable");
		// Tracing Level is recorded here in addition to the properties createCustom already set.
		Util.CreateTableAttributeUdp(transformElement, transformation, "Tracing Level");

		// Link manually Target Attributes to Source
		MIRTransformationDataSet output = transformation.getOutputTransformationDataSet();

		// A union without an output group cannot be linked and is reported as corrupted.
		if (output == null)
			throw new MIRException(MBI_IPC.ERR_CORRUPTED_UNION_TRANSFORMATION
					.getMessage(new Object[]
					{ transformElement.getAttribute("NAME") }));

		boolean checkLinks = false;
		boolean isCorrupted = false;
		//Check if Union Transformation is corrupted in the source file
		for (MIRFeature feature : output.getFeatures())
		{

			if (feature.getDestinationOfFeatureMap() == null)
			{
				isCorrupted = true;
			}
		}

		if (checkLinks)
		{
			if (isCorrupted)
				throw new MIRException(MBI_IPC.ERR_CORRUPTED_UNION_TRANSFORMATION
						.getMessage(new Object[]
						{ transformElement.getAttribute("NAME") }));
		} else
		{
			// Inputs are linked by position: every input group must have as many ports as the
			// output, or the union is reported corrupted; the i-th port of each group then feeds
			// the i-th output port, so IN1.A and IN2.X both feed output port 1.
			List<MIRFeature> lstFeatures = output.getFeatureByPosition();

			for (MIRTransformationDataSet source : transformation.getInputTransformationDataSets())
			{
				if (output.getFeatureCount() != source.getFeatureCount())
					throw new MIRException(MBI_IPC.ERR_CORRUPTED_UNION_TRANSFORMATION
							.getMessage(new Object[]
							{ transformElement.getAttribute("NAME") }));

				List<MIRFeature> lstSourceFeatures = source.getFeatureByPosition();
				for (int i = 0; i < output.getFeatureCount(); i++)
				{
					MIRFeature sourceAttr = lstSourceFeatures.get(i);
					MIRFeature targeAttr = lstFeatures.get(i);
					DesignTreeProcessor.linkAttributes(sourceAttr, targeAttr, null);
				}
			}
		}

		return transformation;
	}

	/**
	 * Creates the id doc interpreter.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR generic connected transformation
	 */
	static MIRGenericConnectedTransformation createIDocInterpreter(MIRDiModel diModel, Element transformElement,
			Element instanceElement)
	{
		MIRGenericConnectedTransformation transformation = createCustom(new MIRGenericConnectedTransformation(),
				diModel, transformElement, instanceElement, false);

		// The native type is set here, and createTransformation then replaces it with the template
		// name.
		transformation.setNativeType("SAP/ALE IDoc Interpreter");

		// A store connection with a fixed marker name is added to the model through
		// addStoreConnectionUniqueName, and its package collects the connection data sets built
		// below.
		MIRStoreConnection connection = new MIRStoreConnection();
		connection.setName("__MITI_BRIDGE_TRANSPORT_READER_CONNECTION__");
		connection.setNativeType("__MITI_BRIDGE_TRANSPORT_READER_CONNECTION__");
		diModel.addStoreConnectionUniqueName(connection);
		MIRConnectionPackage cp = new MIRConnectionPackage();
		connection.addConnectionPackage(cp);

		// The first feature of the first input group acts as control for every generated link;
		// with no input features nothing is generated.
		MIRTransformationDataSet input = transformation.getInputTransformationDataSets().first();

		if (input != null && input.getFeatureCount() > 0)
		{
			MIRFeature inputAttribute = input.getFeatures().first();

			for (MIRTransformationDataSet source : transformation.getOutputTransformationDataSets())
			{
				// Each output group gets a connection data set copied from it and registered in
				// the package, with one copied attribute per feature linked into that feature.
				MIRConnectionDataSet table = new MIRConnectionDataSet();
				table.setFrom(source);
				transformation.addConnectionDataSet(table);
				cp.addClassifier(table);

				for (MIRFeature feature : source.getFeatures())
				{
					MIRConnectionDataAttribute dataAttribute = new MIRConnectionDataAttribute();
					dataAttribute.setFrom(feature);
					table.addFeature(dataAttribute);
					MIRFeatureMap featureMap = DesignTreeProcessor.linkAttributes(dataAttribute, feature, null);
					// The control input is added to each feature map, and the input group once to
					// each classifier map.
					featureMap.addControlFeature(inputAttribute);
					MIRClassifierMap classifierMap = featureMap.getClassifierMap();
					if (!classifierMap.containsControlClassifier(input))
					{
						classifierMap.addControlClassifier(input);
					}
				}
			}
		}

		return transformation;
	}

	/**
	 * Creates the id doc prepare.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR generic connected transformation
	 */
	static MIRGenericConnectedTransformation createIDocPrepare(MIRDiModel diModel, Element transformElement,
			Element instanceElement)
	{
		MIRGenericConnectedTransformation transformation = createCustom(new MIRGenericConnectedTransformation(),
				diModel, transformElement, instanceElement, false);

		// The mirror image of the interpreter: input groups become connection data sets, and every
		// input feature also feeds the first output feature.
		transformation.setNativeType("SAP/ALE IDoc Prepare");

		MIRStoreConnection connection = new MIRStoreConnection();
		connection.setName("__MITI_BRIDGE_TRANSPORT_WRITER_CONNECTION__");
		connection.setNativeType("__MITI_BRIDGE_TRANSPORT_WRITER_CONNECTION__");
		diModel.addStoreConnectionUniqueName(connection);
		MIRConnectionPackage cp = new MIRConnectionPackage();
		connection.addConnectionPackage(cp);

		// With no output group or no output feature, only the connection and its empty package are
		// created.
		MIRTransformationDataSet output = transformation.getOutputTransformationDataSets().first();

		if (output != null && output.getFeatureCount() > 0)
		{
			MIRFeature outputAttribute = output.getFeatures().first();

			for (MIRTransformationDataSet source : transformation.getInputTransformationDataSets())
			{
				MIRConnectionDataSet table = new MIRConnectionDataSet();
				table.setFrom(source);
				transformation.addConnectionDataSet(table);
				cp.addClassifier(table);

				for (MIRFeature feature : source.getFeatures())
				{
					MIRConnectionDataAttribute dataAttribute = new MIRConnectionDataAttribute();
					dataAttribute.setFrom(feature);
					table.addFeature(dataAttribute);

					// Each input feature feeds both its connection copy and the single first
					// output feature.
					DesignTreeProcessor.linkAttributes(feature, dataAttribute, null);
					DesignTreeProcessor.linkAttributes(feature, outputAttribute, null);
				}
			}
		}

		return transformation;
	}

	/**
	 * Gets the date time length.
	 *
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the date time length
	 */
	static int getDateTimeLength(Element transformElement, Element instanceElement)
	{
		// The instance's "Datetime Format" overrides the definition's; the result is 0 when
		// neither is set, otherwise Util.getDateTimeLength of the chosen format.
		int result = 0;
		String dateFormat = Util.getTableAttributeValue(instanceElement, "Datetime Format");
		if (dateFormat.isEmpty())
		{
			dateFormat = Util.getTableAttributeValue(transformElement, "Datetime Format");
		}
		if (!dateFormat.isEmpty())
		{
			result = Util.getDateTimeLength(dateFormat);
		}
		return result;
	}

	/**
	 * Creates the reader.
	 *
	 * @param parent the parent
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR reader transformation
	 */
	static MIRReaderTransformation createReader(MIRDiDesignContent parent, MIRDiModel diModel, Element transformElement,
			Element instanceElement) throws MIRException
	{
		// Non-VSAM entry point; the VSAM variant is reached only from the Normalizer case of
		// createTransformation.
		return createReader(parent, diModel, transformElement, instanceElement, false);
	}

	/**
	 * A node of the XML group hierarchy built in createReader: name holds the group's GROUPSAT
	 * text, groupName its GROUPNAME, and fK_Name links hierarchy columns to parent groups.
	 */
	static class XMLHierarchy
	{
		/**
		 * Keys are the columns with a "hierarchy" relationship; values are the referenced parent
		 * groups, null until resolved, and left null for self references.
		 */
		public HashMap<String, XMLHierarchy> fK_Name;

		public String pK_Name;

		private String groupName;

		private String name;

		public XMLHierarchy(String name, String groupName)
		{
			this.name = name;
			this.groupName = groupName;
			pK_Name = "";
			fK_Name = new HashMap<String, XMLHierarchy>();
		}

		public String getName()
		{
			return name;
		}

		public String getGroupName()
		{
			return groupName;
		}

	}

	/**
	 * Creates a named classifier map carrying the given operation, owned by the parent, with a
	 * fresh "data" connection data set as destination and no source; the pre and post SQL maps use
	 * it.
	 */
	static MIRClassifierMap createClassifierMap(String operation, String name, MIRConnectedTransformation parent)
	{
		MIRClassifierMap classifierMap = null;

		classifierMap = new MIRClassifierMap();
		classifierMap.setName(name);
		classifierMap.setOperation(operation);
		parent.addClassifierMap(classifierMap);
		MIRConnectionDataSet target = new MIRConnectionDataSet();
		target.setName("data");
		classifierMap.addDestinationClassifier(target);
		parent.addConnectionDataSet(target);

		return classifierMap;
	}

	/**
	 * Creates the reader.
	 *
	 * @param parent the parent
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @param vsam the vsam
	 * @return the mIR reader transformation
	 */
	static MIRReaderTransformation createReader(MIRDiDesignContent parent, MIRDiModel diModel, Element transformElement,
			Element instanceElement, boolean vsam) throws MIRException
	{
		MIRReaderTransformation transformation = new MIRReaderTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		// Reader queries are position based: output features are matched to the query's columns by
		// position, which the attribute loop below assigns.
		transformation.setPositionBasedQuery(true);

		String parPrefix = "";
		// Every parameter of this reader starts with "$<name>.READER." as returned by
		// normalizeParameterName.
		String scopedParPrefix = "$" + parPrefix + transformation.getName() + ".READER.";
		String prefix = MIRInformaticaPowerCenterImport.normalizeParameterName(scopedParPrefix);

		if (parent.getNativeType() == "MAPPLET")
		{
		}

		// The connection parameter starts empty and receives its value from the first usable
		// upstream source in the loop below.
		MIRParameterDefinition connectionParameter = MIRInformaticaPowerCenterImport.defineParameter(diModel,
				prefix + "Connection", "");
		transformation.setConnectionName(connectionParameter.getName());

		// Work on Source/Source Qualifier Store Connection Direct Connections
		String instanceType = transformElement.getAttribute("TYPE");

		String sourceQualifier = "";
		boolean isSalesForce = false;
		boolean isXml = false;
		boolean addcurrentProcessFileNamePort = false;

		// Connectors are read from the instance's parent element and sorted with the bridge's
		// comparator, so "first connector" below always means the same one for a given export.
		Element folderElem = (Element) instanceElement.getParentNode();
		Element sourceTable = null;
		//get description of source table
		List<Element> connectors = Util.getElements(folderElem, "CONNECTOR");
		// The sorted list is reused by every later connector scan in this method.
		connectors.sort(MIRInformaticaPowerCenterImport.bridgeInstance.connectorsComparator);
		for (Element connector : connectors)
		{
			// Only connectors into this instance, matching both instance type and name, are
			// considered.
			if (!connector.getAttribute("TOINSTANCETYPE").equals(instanceType))
				continue;

			if (!connector.getAttribute("TOINSTANCE").equals(transformation.getName()))
				continue;

			Element fromInstanceElement = null;
			String fromInstanceType = connector.getAttribute("FROMINSTANCETYPE");
			String fromInstance = connector.getAttribute("FROMINSTANCE");

			// The upstream instance must resolve to its definition element; unresolved connectors
			// are skipped.
			fromInstanceElement = Util.findInstanceElement(folderElem, fromInstanceType, fromInstance);

			if (fromInstanceElement == null)
				continue;

			Element instance = Util.findElementByInstance(fromInstanceElement);

			if (instance == null)
				continue;

			String connectionType = instance.getAttribute("DATABASETYPE");
			String ownerName = instance.getAttribute("DBDNAME");

			// A VSAM source without a DBD name uses the referenced DBD name and forces the
			// connection type to VSAM.
			if (ownerName.isEmpty() && vsam)
			{
				// get the referenced DBD
				ownerName = instance.getAttribute("REF_DBD_NAME");
				connectionType = "VSAM";
			}

			String tableName = instance.getAttribute("NAME");

			// The file-name port flag comes from the last source processed, which matters only
			// when VSAM lets the loop continue.
			String flatFileName = Util.getTableAttributeValue(instance, "Add Currently Processed Flat File Name Port");
			addcurrentProcessFileNamePort = flatFileName.equals("YES");

			//Use the objectname (file name) from source table to create the connection object
			String connectionName;
			// File stores are named after the source name, other stores after the owner or DBD
			// name.
			if (Util.isFileStore(connectionType) && !tableName.isEmpty())
			{
				connectionName = Util.getDesignConnectionName(connectionType, tableName);
			} else
			{
				connectionName = Util.getDesignConnectionName(connectionType, ownerName);
			}
			connectionParameter.setValue(connectionName);
			MIRStoreConnection store = Util.getStroreConnection(connectionName, diModel, connectionType, true, false);

			// For a file store (type 2), use the file name for the connection
			if (store != null && store.getStoreType() == 2)
			{
				// sourceQualifier becomes non-empty only here; that switches the attribute loop to
				// the file branch and later makes the source name the query operation.
				sourceQualifier = instance.getAttribute("NAME");
				String fileConnectionName = Util.getFileConnectionName(connectionName, sourceQualifier);
				sourceTable = instance;
				//Create metadata information for the flat file
				MIRFlatFileDescriptor descriptor = Util.createFlatFileMetadata(instance);
				// A descriptor left by an earlier connector is deleted, so only the last file
				// source's layout remains.
				if (transformation.getFlatFileDescriptor() != null)
				{
					transformation.getFlatFileDescriptor().delete();
				}
				transformation.addFlatFileDescriptor(descriptor);
				connectionParameter.setValue(fileConnectionName);
			}

			// Stop at the first connection unless it is a VSAM source other than a flat file
			if (!vsam || ownerName.equals("Flat_File"))
			{
				break;
			}
		}

		// All reader ports go into this single OUTPUT set, marked VSAM when the variant applies.
		MIRTransformationDataSet targetSet = new MIRTransformationDataSet();
		targetSet.setName("OUTPUT");
		if (vsam)
		{
			targetSet.setNativeType("VSAM");
		}
		transformation.addOutputTransformationDataSet(targetSet);

		// tables holds the distinct source table names in connector order; a table's 1-based index
		// gives its alias, T1, T2 and so on.
		ArrayList<String> tables = new ArrayList<String>();
		String fromSource = "";
		String fromSingleSource = "";
		String sourceTables = "";
		ArrayList<Element> joinConnectors = new ArrayList<Element>();

		String query = "";
		// Query precedence: "Sql Query", then "Extract Override", then the read operation stored
		// on an application source qualifier.
		query = Util.getTableAttributeValue(transformElement, "Sql Query");
		if (query.isEmpty())
		{
			query = Util.getTableAttributeValue(transformElement, "Extract Override");
		}
		// ASQ Extract Override section is empty
		if (query.isEmpty() && "Application Source Qualifier".equals(instanceType))
		{
			query = getReadOperationSql(transformElement, transformation, prefix);
		}
		// The SqlQuery property holds the parameter's name, not the query text; the text is the
		// parameter's value.
		Util.createTxUdp(transformation, "SqlQuery",
				MIRInformaticaPowerCenterImport.defineParameter(diModel, prefix + "SqlQuery", query,
						"OptionalParameter").getName());

		Util.createTxUdpOptinal(transformation, "ConnectionAttributes",
				MIRInformaticaPowerCenterImport.defineParameter(diModel, prefix + "ConnectionAttributes", "",
						"OptionalParameter").getName());

		String filter = Util.getTableAttributeValue(transformElement, "Source Filter");
		Util.createTxUdp(transformation, "SqlFilter",
				MIRInformaticaPowerCenterImport.defineParameter(diModel, prefix + "SqlFilter", filter,
						"OptionalParameter").getName());

		// Caches the resolved instance and definition under the key "<type>$%$<name>" so repeated
		// connectors from one source look it up only once.
		HashMap<String, Object[]> knownObjects = new HashMap<String, Object[]>();

		// A user query clears the filter and skips gathering source tables, so tables stays empty
		// and no FROM or WHERE clause is appended later.
		if (!query.isEmpty())
		{
			filter = "";
		} else
		{
			for (Element connector : connectors)
			{
				if (!connector.getAttribute("TOINSTANCETYPE").equals(instanceType))
					continue;

				if (connector.getAttribute("TOINSTANCE").equals(transformation.getName()))
				{
					Element fromInstanceElement = null;
					Element instanceTable = null;

					String fromInstanceType = connector.getAttribute("FROMINSTANCETYPE");

					String sourceTableName = connector.getAttribute("FROMINSTANCE");

					String key = fromInstanceType + "$%$" + sourceTableName;
					Object[] savedElements = knownObjects.get(key);
					if (savedElements == null)
					{
						fromInstanceElement = Util.findInstanceElement((Element) transformElement.getParentNode(),
								fromInstanceType, sourceTableName);

						if (fromInstanceElement != null)
							instanceTable = Util.findElementByInstance(fromInstanceElement);

						savedElements = new Object[]
						{ fromInstanceElement, instanceTable };

						knownObjects.put(key, savedElements);
					} else
					{
						fromInstanceElement = (Element) savedElements[0];
						instanceTable = (Element) savedElements[1];

					}

					if (fromInstanceElement == null)
						continue;

					// Unlike the first scan, a source instance whose definition cannot be found is
					// an error here rather than a skip.
					if (instanceTable == null)
						throw new MIRException(MBI_IPC.ERR_CANT_FIND_REFERENCED_OBJECT
								.getMessage(new Object[]
								{ transformation.getPath() }));

					String sourceName = instanceTable.getAttribute("NAME");
					String connectionType = instanceTable.getAttribute("DATABASETYPE");

					if (connectionType.equals("XML"))
					{
						isXml = true;
					} else if (connectionType.equals("Salesforce"))
					{
						isSalesForce = true;
						// For the application type tested above, the table behind this connector
						// comes from the source field's "Reference To" attribute, or else from the
						// definition's "Object Type" extension.
						Element sourceField = Util.getElementsFilteredFirst(instanceTable, "SOURCEFIELD", "NAME",
								connector.getAttribute("FROMFIELD"));
						if (sourceField != null)
						{
							sourceTableName = Util.getElementFilteredAttribute(sourceField, "FIELDATTRIBUTE", "NAME",
									"Reference To", "VALUE");
						}
						if (sourceTableName.isEmpty())
						{
							sourceTableName = Util.getElementFilteredAttribute(instanceTable, "METADATAEXTENSION", "NAME",
								"Object Type", "VALUE");
						}
					}

					// Each table is registered once; a repeated table only adds another join
					// connector below.
					if (!tables.contains(sourceTableName))
					{
						tables.add(sourceTableName);
						String prefTable = "";

						String assignment = sourceTableName;

						// Other sources are referenced through the parameters
						// "$<table>.READER.TableName" and "…SchemaName", and assignment holds the
						// TableName parameter name instead of the real table name.
						if (!isSalesForce)
						{
							String normalizedPrefix = MIRInformaticaPowerCenterImport.normalizeParameterName(
									"$" + parPrefix + sourceTableName + ".READER.");
							assignment = normalizedPrefix + "TableName";

							// Table name precedence: the reader instance's "Source Table Name",
							// then the source instance's, then the definition NAME.
							String tableName = Util.getTableAttributeValue(instanceElement, "Source Table Name");

							if (tableName.isEmpty())
							{
								tableName = Util.getTableAttributeValue(fromInstanceElement, "Source Table Name");
							}
							if (tableName.isEmpty())
							{
								tableName = sourceName;
							}
							// A table name starting with "$" is itself a parameter; if that
							// parameter has no value yet it gets the definition name.
							if (tableName.startsWith("$"))
							{
								MIRParameterDefinition parameterDef = MIRInformaticaPowerCenterImport.defineParameter(diModel,
										tableName, null);
								if (parameterDef.getValue().isEmpty())
								{
									parameterDef.setValue(sourceName);
								}
							}

							MIRInformaticaPowerCenterImport.defineParameter(diModel, assignment, tableName);
							prefTable = normalizedPrefix + "SchemaName";
							MIRInformaticaPowerCenterImport.defineParameter(diModel, prefTable, "",
									"OptionalParameter");
						}

						// fromSource and fromSingleSource are set only for the first table; later
						// tables only lengthen sourceTables, giving "<schema><table> T1,
						// <schema><table> T2" for two tables.
						if (!sourceTables.isEmpty())
						{
							sourceTables += ", ";
						} else
						{
							// A definition name containing "/" is used directly through
							// getDataBaseObjectName instead of the parameter form.
							if (sourceName.indexOf("/") >= 0)
							{
								fromSource = Util.getDataBaseObjectName(sourceName);
								fromSingleSource = fromSource;
							} else
							{
								fromSource = prefTable + assignment + " T1";
								fromSingleSource = prefTable + assignment;
							}
						}
						// The alias number is the current table count, so the first table gets T1
						// and the second T2.
						sourceTables += prefTable + Util.getDataBaseObjectName(assignment) + " T"
								+ Integer.toString(tables.size());
					}

					// Every matching connector is kept, including repeats for the same table,
					// because the attribute loop looks up each port's source column here.
					joinConnectors.add(connector);
				}
			}
		}

		// merge source table field if possible
		ArrayList<String> sourcePortNames = new ArrayList<String>();
		ArrayList<Element> transformationConnectors = new ArrayList<Element>();

		// Without a file source this collects the distinct ports this reader feeds downstream;
		// with one it collects the connectors into the reader, for renaming checks and file
		// positions.
		if (sourceTable == null)
		{
			for (Element connector : connectors)
			{
				if (!connector.getAttribute("FROMINSTANCETYPE").equals("Source Qualifier"))
					continue;

				if (connector.getAttribute("FROMINSTANCE").equals(transformation.getName()))
				{
					String sourcePortName = connector.getAttribute("FROMFIELD");
					boolean found = false;
					for (int i = 0; i < sourcePortNames.size(); i++)
					{
						if (sourcePortName.equals(sourcePortNames.get(i)))
						{
							found = true;
							break;
						}
					}
					if (found == false)
					{
						sourcePortNames.add(sourcePortName);
					}
				}
			}
		} else
		{
			for (Element connector : connectors)
			{
				if (!connector.getAttribute("TOINSTANCETYPE").equals(instanceType))
					continue;

				if (connector.getAttribute("TOINSTANCE").equals(transformation.getName()))
				{
					transformationConnectors.add(connector);
				}
			}
		}

		// A direct read needs no filter, no query, no flat file, the -a option on (default true)
		// and exactly one source table; it allows per-column links to the source and a plain table
		// reference as the operation.
		boolean directRead = filter.isEmpty() && query.isEmpty() && (transformation.getFlatFileDescriptor() == null)
				&& MIRInformaticaPowerCenterImport.bridgeInstance.getMiscellaneousBoolean("-a", true)
				&& tables.size() == 1;

		// A reader that is neither a direct read nor a file source is marked as having a
		// user-defined query.
		if (!directRead && sourceQualifier.isEmpty()) // user defined
		{
			transformation.setUserDefinedQuery(true);
		}

		HashMap<String, XMLHierarchy> xmlHierarchy = new HashMap<String, XMLHierarchy>();
		// For XML sources the hierarchy is rebuilt from the definition's XMLTEXT of TYPE TABLE:
		// one node per GROUP element, holding that group's hierarchy columns.
		if (sourceTable != null && isXml)
		{
			Element xmlInfo = Util.getElementsFirst(sourceTable, "XMLINFO");
			if (xmlInfo != null)
			{
				String xmlLoading = Util.getElementFilteredAttribute(xmlInfo, "XMLTEXT", "TYPE", "TABLE", "TEXT");
				if (!xmlLoading.isEmpty())
				{
					Element xmlHierarchyElement = Util.getXmlFromString(xmlLoading);
					if (xmlHierarchyElement != null)
					{
						for (Element xmlGroup : Util.getElements(xmlHierarchyElement, "GROUP"))
						{
							XMLHierarchy group_props = new XMLHierarchy(
									Util.getElementsFirst(xmlGroup, "GROUPSAT").getTextContent(),
									xmlGroup.getAttribute("GROUPNAME"));

							for (Element spkeyfk : Util.getElements(xmlGroup, "COLUMN"))
							{
								if (spkeyfk.getAttribute("RELATIONSHIP").equals("hierarchy"))
								{
									// Hierarchy columns start unresolved; the second pass below
									// fills in their parent group.
									group_props.fK_Name.put(spkeyfk.getAttribute("COLUMN_NAME"), null);
								}
							}
							xmlHierarchy.put(group_props.groupName, group_props);
						}
					}

					// set relations between targetHash objects
					for (XMLHierarchy item : xmlHierarchy.values())
					{
						for (Map.Entry<String, XMLHierarchy> entry : item.fK_Name.entrySet())
						{
							// A hierarchy column's REFERENCEDFIELD names another source field
							// whose GROUP is the parent group; a self reference stays null.
							String colRef = Util.getElementFilteredAttribute(sourceTable, "SOURCEFIELD", "NAME",
									entry.getKey(), "REFERENCEDFIELD");
							if (!colRef.isEmpty())
							{
								String ref = Util.getElementFilteredAttribute(sourceTable, "SOURCEFIELD",
										"NAME", colRef, "GROUP");
								if (!ref.isEmpty())
								{
									XMLHierarchy item2 = xmlHierarchy.get(ref);
									if (item2 != item)
									{
										entry.setValue(item2);
									}
								}
							}
						}
					}
				}
			}
		}

		// Used ports are numbered 1, 2 and so on; unused ports are numbered after them, from
		// sourcePortNames.size() + 1.
		int directRead_Position = 1;
		int query_Position = 1;
		HashMap<String, Short> filePositions = null;
		// Connectors into this reader keyed by TOFIELD, used to find the source field behind each
		// port.
		Map<String, Element> connectorHash = Util.createHashByAttribute(transformationConnectors, "TOFIELD");
		Map<String, Element> sourceTableFields = null;

		// Turns on when any port of a file source is fed from a source field with a different
		// name; each positioned attribute is then linked to its file column.
		boolean updatePositions = false;
		// The main read map has OUTPUT as destination; its operation, the query parameter, is set
		// at the end.
		MIRClassifierMap classifirMap = new MIRClassifierMap();
		transformation.addClassifierMap(classifirMap);
		classifirMap.addDestinationClassifier(targetSet);

		// check if any source field is connected under a different name
		if (!sourceQualifier.isEmpty())
		{
			for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
			{
				if (updatePositions)
					break;

				String fieldName = transfElement.getAttribute("NAME");
				Element linkObject = connectorHash.get(fieldName);
				if (linkObject != null)
				{
					if (!linkObject.getAttribute("FROMFIELD").equals(fieldName))
					{
						updatePositions = true;
						break;
					}
				}
			}
		}

		// create attributes
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			// Every port becomes an attribute of OUTPUT first; the branches below only assign
			// positions and lineage.
			String fieldName = transfElement.getAttribute("NAME");
			MIRTransformationDataAttribute dataAttribute = Util.createTransformationDataAtribute(diModel, transfElement,
					"INFORMATICA POWERCENTER");
			targetSet.addFeature(dataAttribute);

			// Non-file sources: positions follow downstream usage, and lineage and the SELECT list
			// come from the join connectors.
			if (sourceQualifier.isEmpty())
			{
				// With no usage information every port counts as used; otherwise an unused port
				// goes after the used ones with no lineage, so with 3 used ports the first unused
				// one gets 3 + 1 = 4.
				boolean isUsed = sourcePortNames.size() == 0;
				for (int i = 0; i < sourcePortNames.size(); i++)
				{
					if (fieldName.equals(sourcePortNames.get(i)))
					{
						isUsed = true;
						break;
					}
				}
				if (isUsed == false)
				{
					dataAttribute.setPosition((short) (sourcePortNames.size() + query_Position++));
					continue;
				}

				// Used ports are numbered in document order, matching the column order of the
				// SELECT built below.
				dataAttribute.setPosition((short) (directRead_Position++));
				if (joinConnectors.size() > 0)
				{
					for (int i = 0; i < joinConnectors.size(); i++)
					{
						Element connectorElement = joinConnectors.get(i);
						String toField = connectorElement.getAttribute("TOFIELD");
						// The first join connector whose TOFIELD matches the port, ignoring case,
						// supplies the source column, and only one column is added per port.
						if (toField.compareToIgnoreCase(fieldName) == 0)
						{
							String tableName = connectorElement.getAttribute("FROMINSTANCE");
							String fieldFromName = connectorElement.getAttribute("FROMFIELD");
							Element fromInstance = Util.findInstanceElement(
									folderElem, connectorElement.getAttribute("FROMINSTANCETYPE"), tableName);
							String connectionID = "";
							String databaseType = "";
							Element fromElement = null;
							if (fromInstance != null)
							{
								Element fromTable = Util.findElementByInstance(fromInstance);
								if (fromTable != null)
								{
									databaseType = fromTable.getAttribute("DATABASETYPE");
									fromElement = Util.getElementsFilteredFirst(fromTable, "SOURCEFIELD",
									"NAME", fieldFromName);
									// For the application type the table name for the direct link
									// is the field's "Reference To" value, else the "Object Type"
									// extension; for other types connectionID stays empty.
									if (databaseType.equals("Salesforce"))
									{
										if (fromElement != null)
										{
											connectionID = Util.getElementFilteredAttribute(fromElement, "FIELDATTRIBUTE", "NAME",
													"Reference To", "VALUE");
										}
										if (connectionID.isEmpty())
										{
											connectionID = Util.getElementFilteredAttribute(fromTable, "METADATAEXTENSION", "NAME",
												"Object Type", "VALUE");
										}
									}
								}
							}

							// A direct read links the port straight to the source column; the
							// column takes the source field's type when it has none yet.
							if (directRead == true)
							{
								MIRFeatureMap featureMap = DesignTreeProcessor.linkReaderAttributes(
										connectionID, fieldFromName, dataAttribute);
								if (fromElement != null && !databaseType.isEmpty())
								{ 
									MIRDerivedType ptype = Util.createFieldType(diModel, fromElement, databaseType);
									if (((MIRFeature) featureMap.getSourceFeatures().first()).getType() == null)
									{
										((MIRFeature) featureMap.getSourceFeatures().first()).addType(ptype);
									}
								}
							}

							// The select list grows one column per used port: the first gives
							// "SELECT T1.COL AS PORT", and later ones append ", T2.COL2 AS PORT2".
							String sqlProlog;
							if (query.isEmpty())
							{
								sqlProlog = "SELECT ";
							} else
							{
								sqlProlog = query + ", ";
							}
							// The alias is "T" plus the table's index + 1, for example "T2" for
							// the second table; a table missing from the list leaves the bare "T".
							String tableAlias = "T";
							for (int i1 = 0; i1 < tables.size(); i1++)
							{
								if (tableName.equals(tables.get(i1)))
								{
									tableAlias += i1 + 1;
									break;
								}
							}
							query = sqlProlog + tableAlias + "."
									+ Util.getDataBaseObjectName(fieldFromName) + " AS " + Util.getDataBaseObjectName(toField);
							break;
						}
					}
				}
			} else if (sourceTable != null)
			{
				// File ports start at position -1, which stays when no source field or position is
				// found.
				dataAttribute.setPosition((short) -1);

				// ignore post process file name column
				if (addcurrentProcessFileNamePort && fieldName.equals("CurrentlyProcessedFileName"))
				{
					continue;
				}
				Element linkObject = connectorHash.get(fieldName);
				if (linkObject != null)
				{
					String fieldFromName = linkObject.getAttribute("FROMFIELD");

					// Delimited and fixed-width files take their positions from the definition's
					// field order, computed once by getFilePositions.
					if (!isXml && !vsam)
					{
						// The second argument is passed as getFilePositions' isFixedWidth flag,
						// chosen by the class id of the descriptor.
						if (filePositions == null)
							filePositions = getFilePositions(sourceTable, transformation.getFlatFileDescriptor() != null
									&& transformation.getFlatFileDescriptor().isInstanceOf((short) 326));

						// A source field missing from the map leaves the port at -1, which also
						// keeps it out of the renaming link below.
						if (filePositions.containsKey(fieldFromName))
							dataAttribute.setPosition(filePositions.get(fieldFromName).shortValue());
						// The file column created by the link gets the same position as the port.
						if (updatePositions && dataAttribute.getPosition() > -1)
						{
							MIRFeatureMap featureMap = DesignTreeProcessor.linkReaderAttributes("source",
									fieldFromName, dataAttribute);
							if (featureMap != null)
							{
								((MIRFeature) featureMap.getSourceFeatures().first())
										.setPosition(dataAttribute.getPosition());
							}
						}
					} else
					{
						// XML and VSAM sources look up source fields by name without regard to
						// case, through a map built once.
						if (sourceTableFields == null)
						{
							sourceTableFields = new TreeMap<String, Element>(String.CASE_INSENSITIVE_ORDER);
							NodeList data_source = sourceTable
									.getElementsByTagName("SOURCEFIELD");
							for (int i = 0; i < data_source.getLength(); i++)
							{
								Element element = (Element) data_source.item(i);
								sourceTableFields.put(element.getAttribute("NAME"), element);
							}
						}
						Element source = sourceTableFields.get(fieldFromName);
						if (source != null)
						{
							if (isXml)
							{
								// The port's comment becomes "<port group>.<port name>" and is
								// refined below from the XML Mapping path.
								String group = source.getAttribute("GROUP");
								String fldName = transfElement.getAttribute("GROUP");
								if (!fldName.isEmpty())
								{
									dataAttribute.setComment(fldName + "." + dataAttribute.getName());
								}

								// loop thru all hiracarcy and create UDPs
								XMLHierarchy fier = xmlHierarchy.get(group);
								if (fier != null)
								{
									StringBuilder fieldExpression = new StringBuilder();

									// get XML Mapping attribute
									String xmlMapping = Util.getElementFilteredAttribute(source, "FIELDATTRIBUTE",
											"NAME", "XML Mapping", "VALUE");
									if (!xmlMapping.isEmpty())
									{
										// The path is split on "/", "." segments are dropped and
										// the rest joined with "."; a last "@" segment loses the
										// "@", others get ".$value$", so "./Order/@id" gives
										// "Order.id" and "./Order/Total" gives
										// "Order.Total.$value$".
										String[] xmlMappingTokens = xmlMapping.split("/");
										for (int i = 0; i < xmlMappingTokens.length; ++i)
										{
											String token = xmlMappingTokens[i];
											if (!token.equals("."))
											{
												if (fieldExpression.length() > 0)
												{
													fieldExpression.append(".");
												}
												if (i == xmlMappingTokens.length - 1)
												{
													if (token.startsWith("@"))
													{
														dataAttribute
																.setComment(fldName + "." + token.substring(1));
														token = token.substring(1);
													} else
													{
														token += ".$value$";
														dataAttribute.setComment(fldName + "." + token);
													}
												}

												fieldExpression.append(token);
											}
										}
										// The group's GROUPSAT name is put in front, for example
										// "G1.Order.id", and createXMLAttributes then adds each
										// parent group's name up to the root.
										fieldExpression.insert(0, fier.getName() + ".");
										createXMLAttributes(fieldExpression.toString(), fier, new HashSet<XMLHierarchy>(10),
												dataAttribute, fromSource);
									}
								}
							} else
							{
								// VSAM ports take their physical name from the source field via
								// Util.getVSAMFeatureName.
								dataAttribute.setPhysicalName(Util.getVSAMFeatureName(source));
							}
							// For both XML and VSAM the position is the field's PHYSICALOFFSET.
							dataAttribute.setPosition((short) (Util.GetInt(source.getAttribute("PHYSICALOFFSET"))));
						}
					}
				}
			}
		}

		// FROM clause: one table uses fromSource ("<table> T1"), several use the alias list; with
		// no tables nothing is appended.
		if (tables.size() == 1)
		{
			query = query + " FROM " + fromSource;
		} else if (tables.size() > 1)
		{
			query = query + " FROM " + sourceTables;
		}

		// A filter is appended as a WHERE clause and marks the main map as a Filter map.
		if (!filter.isEmpty())
		{
			query = query + " WHERE " + filter;

			classifirMap.setNativeType("Filter");
		}

		// The final text is overridden for file sources (the source name) and direct reads (the
		// single table reference); otherwise it is the assembled SELECT or the user query.
		if (!sourceQualifier.isEmpty())
		{
			query = sourceQualifier;
		} else if (directRead == true)
		{
			query = fromSingleSource;
		}

		// The operation holds the parameter name "<prefix>Query"; the query text is that
		// parameter's value.
		String operation = prefix + "Query";
		MIRInformaticaPowerCenterImport.defineParameter(diModel, operation, query);
		classifirMap.setOperation(operation);

		createPrePostSqlClassiferMaps(transformElement, transformation, prefix);

		return transformation;
	}

	static String getReadOperationSql(Element transformElement, MIRConnectedTransformation transformation, String prefix)
	{
		// Returns "" unless the transformation has a ReadOperation property whose group starts
		// with one of the two prefixes tested below.
		MIRPropertyValue propertyValue = transformation.getPropertyValue("ReadOperation");
		String result = "";
		if (propertyValue != null)
		{
			// The group name comes from the property's type.
			String propertyGroup = propertyValue.getPropertyType().getGroup();
			// handle Snowflake Cloud, read might be also Amazon Redshift V2
			if (propertyGroup.startsWith("SnowflakeCloud") || 
					propertyGroup.startsWith("AmazonRedshiftV2_amazonredshift"))
			{
				// The property value is XML; the query is read from the lGraph element under
				// aso1:ComplexASO.
				Element propertyValueElmt = Util.getXmlFromString(propertyValue.getValue());
				if (null != propertyValueElmt)
				{
					final Element complexAttributeComplexElmt = Util.getChildElementsFirst(propertyValueElmt, "aso1:ComplexASO", "lGraph");
					if (null != complexAttributeComplexElmt)
					{
						// The query attribute of the L_Node named CUSTOM_TABLE is decoded and used
						// when it is non-empty.
						result = Util.getDecodedString(Util.getChildElementFilteredAttribute(complexAttributeComplexElmt, "nodes", "L_Node", "name",
								"CUSTOM_TABLE", "query"));
						// fall back to the custom schema node
						if (result.isEmpty())
						{
							result = Util.getDecodedString(Util.getChildElementFilteredAttribute(complexAttributeComplexElmt, "nodes", "L_Node", "name",
									"INFARS_CUSTOM_SCHEMA", "query"));
						}						
					}
				}
			}
		}

		return result;
	}

	static void createPrePostSqlClassiferMaps(Element transformElement, MIRConnectedTransformation transformation, String prefix)
	{
		// Both maps are always created, even when the SQL text is empty: "<prefix>SqlPreQuery" and
		// "<prefix>SqlPostQuery" parameters hold the text, each map's operation is the parameter
		// name, and an optional property points at it.
		String preQueryStr = Util.getTableAttributeValue(transformElement, "Pre SQL");
		String postQueryStr = Util.getTableAttributeValue(transformElement, "Post SQL");
		String operation = prefix + "SqlPreQuery";
		MIRInformaticaPowerCenterImport.defineParameter(transformation.getDiModel(), operation, preQueryStr,
				"OptionalParameter");
		MIRClassifierMap classifierMap = createClassifierMap(operation, "SqlPreQuery", transformation);
		classifierMap.setNativeType("SqlPreQuery");
		Util.createTxUdpOptinal(transformation, "SqlPreQuery", operation);

		operation = prefix + "SqlPostQuery";
		MIRInformaticaPowerCenterImport.defineParameter(transformation.getDiModel(), operation, postQueryStr,
				"OptionalParameter");
		classifierMap = createClassifierMap(operation, "SqlPostQuery", transformation);
		classifierMap.setNativeType("SqlPostQuery");
		Util.createTxUdpOptinal(transformation, "SqlPostQuery", operation);
	}

	static void createXMLAttributes(String key, XMLHierarchy hierarchy, HashSet<XMLHierarchy> visitingSet,
			MIRFeature dataAttribute, String fromSource)
	{
		// visitingSet stops the walk from entering a group twice, so cycles in the parent links
		// end the recursion.
		if (visitingSet.contains(hierarchy))
			return;
		visitingSet.add(hierarchy);

		// Only a group with no hierarchy columns, a root, produces a link: the reader column named
		// by the full dotted key, for example "Root.G1.Order.id", is linked into the port.
		if (hierarchy.fK_Name.isEmpty())
		{
			MIRFeatureMap featureMap = DesignTreeProcessor.linkReaderAttributes(fromSource, key,
					dataAttribute);
			MIRConnectionDataAttribute source = (MIRConnectionDataAttribute) featureMap
					.getSourceFeature(key.toString());
			// The column gets the next position in its data set, and never less than 1.
			source.setPosition((short) Math.max(1, (short) (source.getClassifier().getFeatureCount() + 1)));
			source.setLineageOption(8192);
		}

		// Each resolved parent puts its name in front and recurses, so a chain G2 → G1 yields the
		// key "G1.G2.Order.id"; a group with several parents produces one link per root reached.
		for (XMLHierarchy item : hierarchy.fK_Name.values())
		{
			if (item != null)
			{
				createXMLAttributes(item.getName() + "." + key, item, visitingSet, dataAttribute, fromSource);
			}
		}
	}

	public static HashMap<String, Short> getFilePositions(Element node, boolean isFixedWidth)
	{
		// Maps each field name to its start position; SOURCE elements use SOURCEFIELD children and
		// any other element TARGETFIELD children.
		HashMap<String, Short> result = new HashMap<String, Short>();

		// Delimited files number fields 1, 2, 3 and so on; fixed width starts at offset 0 and adds
		// each field's length, so lengths 10 and 5 give 0 and 10, with 15 as the next start.
		// Offsets are held in a short.
		short position = (short) (isFixedWidth ? 0 : 1);
		for (Element sourceField : Util.getElements(node,
				node.getNodeName().equals("SOURCE") ? "SOURCEFIELD" : "TARGETFIELD"))
		{
			String name = sourceField.getAttribute("NAME");
			String precision = sourceField.getAttribute("PRECISION");
			String pictureText = sourceField.getAttribute("PICTURETEXT");
			String dataType = sourceField.getAttribute("DATATYPE");

			result.put(name, Short.valueOf(position));

			if (isFixedWidth)
			{
				int len = -1;

				// Number fields with picture text take their length from it; other fields take
				// their precision, using the node's datetime length, and the raw PRECISION
				// attribute is the fallback when the result is -1.
				if (!pictureText.isEmpty() && dataType.equals("number"))
				{
					len = Util.getNumberLength(pictureText);
				} else
					len = Util.getFieldPrecision(sourceField, getDateTimeLength(node, node));
				// Fixed-width offsets grow by the length found; a field name seen twice keeps the
				// later position.
				if (len != -1)
				{
					position += len;
				} else
				{
					position += Util.saveParseInt(precision);
				}
			} else
			{
				position++;
			}
		}

		return result;
	}

	/**
	 * Processes the picture text of a flat file field and returns its length.
	 *
	 * @param parent the di model
	 * @param flatFileField the flat file field element
	 * @param dataAtribute the data attribute
	 * @return the field length
	 */
	public static int processFlatFileFormat(MIRDiModel parent, Element flatFileField, MIRFeature dataAtribute)
	{
		// Returns the field's byte length: the picture-text length for "number" types, otherwise
		// the type's length; picture text also updates the attribute through processPictureText.
		int length = -1;
		String pictureText = flatFileField.getAttribute("PICTURETEXT");
		if (!pictureText.isEmpty())
		{
			Util.processPictureText(parent, dataAtribute, dataAtribute.getType().getLength(),
					pictureText);
			// Only numeric picture text changes the length; other picture text updates the
			// attribute but leaves the length at the type's length.
			if (dataAtribute.getType().getNativeDataType().equals("number"))
			{
				length = Util.getNumberLength(pictureText);
			}
		}
		if (length == -1)
		{
			length = dataAtribute.getType().getLength();
		}

		return length;
	}

	/**
	 * Creates the writer.
	 *
	 * @param parent the parent
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR writer transformation
	 */
	static MIRWriterTransformation createWriter(MIRDiDesignContent parent, MIRDiModel diModel, Element transformElement,
			Element instanceElement) throws MIRException
	{
		MIRWriterTransformation transformation = new MIRWriterTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		String parPrefix = "";
		if (parent.getNativeType().equals("MAPPLET"))
		{
		}

		// The writer needs the target definition behind the instance; without it the error is
		// logged and null is returned instead of a transformation.
		Element instance = Util.findElementByInstance(instanceElement);
		String connectionName = "";
		if (instance != null)
		{
			// The connection name depends only on the target's DATABASETYPE, so all targets of one
			// type share a connection.
			connectionName = Util.getDesignConnectionName(instance.getAttribute("DATABASETYPE"), "");
		} else
		{
			MBI_IPC.ERR_CANT_FIND_REFERENCED_OBJECT.log(new Object[] { transformation.getPath() });
			return null;
		}

		// The connection parameter is "$<name>.WRITER.Connection"; file targets later replace its
		// value with a file connection name.
		MIRParameterDefinition connectionParameter = MIRInformaticaPowerCenterImport.defineParameter(diModel,
				"$" + (parPrefix) + transformation.getName() + ".WRITER.Connection", connectionName);
		transformation.setConnectionName(connectionParameter.getName());

		// Work on Source/Source Qualifier Store Connection Direct Connections
		String connectionType = instance.getAttribute("DATABASETYPE");

		MIRStoreConnection store = Util.getStroreConnection(connectionName, diModel, connectionType, false, true);

		// The INPUT set is the source of the main write map; its destination is added at the end
		// if still missing.
		MIRTransformationDataSet targetSet = new MIRTransformationDataSet();
		targetSet.setName("INPUT");
		transformation.addInputTransformationDataSet(targetSet);

		MIRConnectionDataSet connectionDataSet;

		MIRClassifierMap classifirMap = new MIRClassifierMap();
		transformation.addClassifierMap(classifirMap);
		classifirMap.addSourceClassifier(targetSet);
		String instName = (instanceElement.getAttribute("NAME"));
		// Parameter names below start with "$<instance name>.WRITER." as returned by
		// normalizeParameterName.
		String prefix = MIRInformaticaPowerCenterImport
				.normalizeParameterName("$" + (parPrefix) + instName + ".WRITER.");
		String queryName = prefix + "Query";
		String query;

		// store type 2 is a file store
		if (store.getStoreType() == 2)
		{
			// Fixed-width layout: each field starts at the running offset, so lengths 8 and 12
			// give positions 0 and 8.
			int dateTimeSize = getDateTimeLength(instance, instanceElement);

			short position = 0;

			MIRFlatFileDescriptor descriptor = Util.createFlatFileMetadata(instance);

			transformation.addFlatFileDescriptor(descriptor);
			
			for (Element targetField : Util.getElements(transformElement, "TARGETFIELD"))
			{
				MIRTransformationDataAttribute dataAttribute = Util.createTransformationDataAtribute(diModel, targetField,
						connectionType, dateTimeSize);
				targetSet.addFeature(dataAttribute);

				dataAttribute.setPosition(position);

				// Flat-file targets with this descriptor class use the picture-text aware length;
				// all others use the type length.
				if (descriptor.isInstanceOf((short) 326) && connectionType.equals("Flat File"))
				{
					int len = processFlatFileFormat(diModel, targetField, dataAttribute);
					position += len;
				} else
				{
					position += dataAttribute.getType().getLength();
				}
			}
			// For files the query is the target name, and the connection value becomes the file
			// connection built from it.
			query = transformElement.getAttribute("NAME");
			connectionParameter.setValue(Util.getFileConnectionName(connectionName, query));

		} else
		{
			// An update override marks a user-defined query and later adds a separate UPDATE map.
			String updateOverride = Util.getTableAttributeValue(instanceElement, "Update Override");
			if (!updateOverride.isEmpty())
			{
				transformation.setUserDefinedQuery(true);
			}

			// Direct links to table columns are made only without an override and with the -a
			// option on (default true).
			boolean useDirectLinks = !transformation.getUserDefinedQuery()
					&& MIRInformaticaPowerCenterImport.bridgeInstance.getMiscellaneousBoolean("-a", true);

			Element parentNode = (Element) instanceElement.getParentNode();

			// merge target field if possible
			ArrayList<String> selectedPorts = new ArrayList<String>();
			List<Element> connectors = Util.getElements(parentNode, "CONNECTOR");

			// sort the CONNECTORS by XLoc, YLoc
			connectors.sort(MIRInformaticaPowerCenterImport.bridgeInstance.connectorsComparator);
			// Collects the distinct target ports fed by connectors into this target, to decide
			// which columns the INSERT lists.
			for (Element connector : connectors)
			{
				if (!connector.getAttribute("TOINSTANCETYPE").equals("Target Definition"))
					continue;

				if (connector.getAttribute("TOINSTANCE").equals(transformation.getName()))
				{
					String portName = connector.getAttribute("TOFIELD");
					boolean found = false;
					for (int i1 = 0; i1 < selectedPorts.size(); i1++)
					{
						if (portName.equals(selectedPorts.get(i1)))
						{
							found = true;
							break;
						}
					}
					if (found == false)
					{
						selectedPorts.add(portName);
					}
				}
			}

			String tableName = prefix + "TableName";
			// Table name precedence: the instance's "Target Table Name", then the definition NAME;
			// a "$" name is a parameter that gets the definition name as its default.
			String sourceTableName = Util.getTableAttributeValue(instanceElement, "Target Table Name");
			if (sourceTableName.isEmpty())
			{
					sourceTableName = transformElement.getAttribute("NAME");
			}
			if (sourceTableName.startsWith("$"))
			{
				MIRParameterDefinition parameterDef = MIRInformaticaPowerCenterImport.defineParameter(diModel,
						sourceTableName, null);
				if (parameterDef.getValue().isEmpty())
				{
						parameterDef.setValue(transformElement.getAttribute("NAME"));
				}
			}
			MIRInformaticaPowerCenterImport.defineParameter(diModel, tableName, sourceTableName);
			String ownerName = prefix + "SchemaName";
			MIRInformaticaPowerCenterImport.defineParameter(diModel, ownerName, "").setNativeType("OptionalParameter");
			// The statement starts as "INSERT INTO <SchemaName param><TableName param> (", using
			// parameter names rather than real names.
			String insertIntoStr = "INSERT INTO " + ownerName + Util.getDataBaseObjectName(tableName) + " (";

			String beforeValues = "";
			String valueStr = "";

			for (Element targetField : Util.getElements(transformElement, "TARGETFIELD"))
			{
				String targetAttributeName = targetField.getAttribute("NAME");

				MIRTransformationDataAttribute dataAttribute = Util.createTransformationDataAtribute(diModel,
						targetField, connectionType);

				dataAttribute.setPosition((short) (targetSet.getFeatureCount() + 1));

				targetSet.addFeature(dataAttribute);

				// With no connectors every column counts as used; otherwise only connected columns
				// enter the statement and get direct links.
				boolean isUsed = selectedPorts.size() == 0;
				for (int j = 0; j < selectedPorts.size(); j++)
				{
					if (targetAttributeName.equals(selectedPorts.get(j)))
					{
						isUsed = true;
						break;
					}
				}

				if (isUsed)
				{
					// A direct link goes to the table column with the attribute's physical name.
					if (useDirectLinks)
					{
						String tableAttributeName = MIRBridgeLib.getPhysicalName(dataAttribute);
						DesignTreeProcessor.linkWriterAttributes(dataAttribute, tableAttributeName, null);
					}
					if (!beforeValues.isEmpty())
					{
						beforeValues += ", ";
						valueStr += ", ";

					}

					// Columns and placeholders grow together, for example "INSERT INTO ... (A, B)
					// VALUES (?A?, ?B?)".
					beforeValues += Util.getDataBaseObjectName(MIRBridgeLib.getPhysicalName(dataAttribute));
					valueStr += ("?" + MIRBridgeLib.getPhysicalName(dataAttribute) + "?");
				}
			}

			query = insertIntoStr + beforeValues + ") VALUES (" + valueStr + ")";

			// The override gets its own UPDATE map from INPUT to a new "data" set, with the
			// override text as operation.
			if (!updateOverride.isEmpty())
			{

				MIRClassifierMap updateClassifiers = new MIRClassifierMap();
				updateClassifiers.setName("UPDATE");
				updateClassifiers.addSourceClassifier(targetSet);
				updateClassifiers.setOperation(updateOverride);
				transformation.addClassifierMap(updateClassifiers);

				connectionDataSet = new MIRConnectionDataSet();
				connectionDataSet.setName("data");
				updateClassifiers.addDestinationClassifier(connectionDataSet);
				transformation.addConnectionDataSet(connectionDataSet);

			}

			// With direct links the operation is just the table reference, not the INSERT
			// statement.
			if (useDirectLinks)
			{
				query = ownerName + Util.getDataBaseObjectName(tableName);
			}

			// The SqlQuery property points at a parameter holding the override text, which is
			// empty when there is none.
			Util.createTxUdpOptinal(transformation, "SqlQuery",
					MIRInformaticaPowerCenterImport.defineParameter(diModel, prefix + "SqlQuery", updateOverride,
							"OptionalParameter").getName());
		}

		Util.createTxUdpOptinal(transformation, "ConnectionAttributes",
				MIRInformaticaPowerCenterImport.defineParameter(diModel, prefix + "ConnectionAttributes", "",
						"OptionalParameter").getName());

		MIRInformaticaPowerCenterImport.defineParameter(diModel, queryName, query);
		classifirMap.setOperation(queryName);

		// The main write map is given a "data" destination here when it has none.
		if (classifirMap.getDestinationClassifier() == null)
		{
			connectionDataSet = new MIRConnectionDataSet();
			connectionDataSet.setName("data");
			classifirMap.addDestinationClassifier(connectionDataSet);
			transformation.addConnectionDataSet(connectionDataSet);
		}

		// Pre and post SQL are read from the instance element here, not from the definition as in
		// the reader.
		createPrePostSqlClassiferMaps(instanceElement, transformation, prefix);

		return transformation;
	}

	/**
	 * Creates the record adapter.
	 *
	 * @param elAdapter the el adapter
	 * @param elRecord the el record
	 * @return the mIR connection data set
	 */
	static MIRConnectionDataSet createRecordAdapter(Element elAdapter, Element elRecord)
	{
		// Builds a connection data set named after the record, with one attribute per distinct
		// generatedName in fieldList/Field; a repeated name keeps the first field.
		String nameRecord = (elRecord.getAttribute("name"));

		MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();

		connectionDataSet.setName(nameRecord);
		for (Element field : Util.getChildElements(elRecord, "fieldList", "Field"))
		{

			String fieldGeneratedName = (field.getAttribute("generatedName"));
			String fildUniqueName = (field.getAttribute("uniqueName"));

			String fieldDatatype = (field.getAttribute("datatype"));
			// The stereotype is read from the adapter:DataType element whose imx:id matches the
			// field's datatype.
			String typeName = Util.getElementFilteredAttribute(elRecord, "adapter:DataType", "imx:id", fieldDatatype,
					fieldGeneratedName);
			if (connectionDataSet.getFeature(fieldGeneratedName) == null)
			{
				MIRConnectionDataAttribute dataAttribute = new MIRConnectionDataAttribute();
				dataAttribute.setName(fieldGeneratedName);
				// The physical name is set only when uniqueName differs from generatedName.
				if (!fildUniqueName.equals(fieldGeneratedName))
				{
					dataAttribute.setPhysicalName(fildUniqueName);
				}
				dataAttribute.setStereotype(typeName);

				connectionDataSet.addFeature(dataAttribute);
			}
		}

		return connectionDataSet;
	}

	/**
	 * Creates the jDBC lookup.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR transformation
	 */
	static MIRTransformation createJDBCLookup(MIRDiModel diModel, Element transformElement, Element instanceElement)
			throws MIRException
	{
		// A local lookup is one whose definition element is also its instance element.
		boolean reusable = Util.getBooleanValue(instanceElement.getAttribute("REUSABLE"));
		// Parameter scope: local lookups use "$LOOKUP." on the model; non-local reusable ones keep
		// that prefix under a named parameter context; non-local others use "$<name>.LOOKUP." on
		// the model.
		boolean local = transformElement == instanceElement;

		String parPrefix = "$LOOKUP.";
		MIRElement parameterOwner = diModel;
		MIRLookupTransformation transformation = new MIRLookupTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		if (!local)
		{
			if (reusable)
			{
				parameterOwner = Util.getNamedParameterContext(diModel, transformation.getName(),
						transformation.getNativeType());
			} else
			{
				parPrefix = "$" + transformation.getName() + ".LOOKUP.";
			}
		}

		String prefix = MIRInformaticaPowerCenterImport.normalizeParameterName(parPrefix);

		// SourceRecord and LookupOperation are extensions holding XML: the record layout, and the
		// field and filter metadata.
		String sourceRecord = Util.getElementFilteredAttribute(transformElement, "METADATAEXTENSION", "NAME",
				"SourceRecord", "VALUE");
		String sourceQuery = Util.getElementFilteredAttribute(transformElement, "METADATAEXTENSION", "NAME",
				"LookupOperation", "VALUE");

		MIRConnectionDataSet table = null;
		String dynamicTableName = "";
		// A SourceRecord gives the initial table, named after the record, whose name also becomes
		// the TableName default.
		if (!sourceRecord.isEmpty())
		{
			Element elAdapter = Util.getXmlFromString(sourceRecord);

			Element elRecord = Util.getElementsFirst(elAdapter, "adapter:Record");

			table = createRecordAdapter(elAdapter, elRecord);
		}

		Element elAdapter = Util.getXmlFromString(sourceQuery);

		// The connection is always named "JDBC", and a store connection of that type is ensured in
		// the model.
		String connectionName = "JDBC";
		Util.getStroreConnection(connectionName, diModel, "JDBC", true, false);

		MIRParameterDefinition connectionParameter = MIRInformaticaPowerCenterImport.defineParameter(parameterOwner,
				prefix + "Connection", connectionName);

		transformation.setConnectionName(connectionParameter.getName());
		// CONTROL holds the inputs, DATA the looked-up values, OUTPUT every port; the data map
		// goes from CONTROL and the tables to DATA, and the output map from DATA and CONTROL to
		// OUTPUT.
		MIRTransformationDataSet controlSet = new MIRTransformationDataSet();
		controlSet.setName("CONTROL");
		transformation.addControlTransformationDataSet(controlSet);

		MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
		dataSet.setName("DATA");
		transformation.addDataTransformationDataSet(dataSet);

		MIRTransformationDataSet target = new MIRTransformationDataSet();
		target.setName("OUTPUT");
		transformation.addOutputTransformationDataSet(target);

		MIRClassifierMap dataClassifirMap = new MIRClassifierMap();
		dataClassifirMap.setName("data");
		dataClassifirMap.setNativeType("Data");

		//Classifire input data set
		dataClassifirMap.addSourceClassifier(controlSet);
		dataClassifirMap.addDestinationClassifier(dataSet);
		transformation.addClassifierMap(dataClassifirMap);

		if (table != null)
		{
			transformation.addConnectionDataSet(table);
			dataClassifirMap.addSourceClassifier(table);
			dynamicTableName = table.getName();
		}

		// TableName defaults to the record name or ""; the Query parameter's value is the
		// TableName parameter name, and the data map uses the Query parameter's name.
		MIRParameterDefinition tableParameter = MIRInformaticaPowerCenterImport.defineParameter(parameterOwner,
				prefix + "TableName", dynamicTableName);
		String operation = prefix + "Query";
		operation = MIRInformaticaPowerCenterImport.defineParameter(parameterOwner, operation, tableParameter.getName())
				.getName();
		dataClassifirMap.setOperation(operation);

		MIRClassifierMap outClassifirMap = new MIRClassifierMap();
		outClassifirMap.setName("output");
		outClassifirMap.addSourceClassifier(dataSet);
		outClassifirMap.addSourceClassifier(controlSet);
		outClassifirMap.addDestinationClassifier(target);
		transformation.addClassifierMap(outClassifirMap);

		Element elRecordInfo;
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			String portType = transfElement.getAttribute("PORTTYPE");
			MIRTransformationDataAttribute dataAttributeTarget;
			MIRTransformationDataAttribute dataAttributeSource;
			MIRTransformationDataAttribute dataAttributeTable;

			// Every port gets an OUTPUT attribute whose PortType property keeps the original type.
			dataAttributeTarget = Util.createTransformationDataAtribute(diModel, transfElement,
					"INFORMATICA POWERCENTER");

			target.addFeature(dataAttributeTarget);
			dataAttributeTarget.setPosition((short) (target.getFeatureCount() + 1));
			Util.createTxUdp(dataAttributeTarget, "PortType", portType);

			// Input ports also get a CONTROL copy that feeds their OUTPUT attribute.
			if (portType.indexOf("INPUT") >= 0)
			{
				dataAttributeSource = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");

				controlSet.addFeature(dataAttributeSource);
				dataAttributeSource.setPosition((short) (controlSet.getFeatureCount() + 1));
				DesignTreeProcessor.linkAttributes(dataAttributeSource, dataAttributeTarget, outClassifirMap);
			}

			// Only exact OUTPUT ports come from DATA; each is traced through adapter:FieldInfo (by
			// generatedName), then its recordInfo id, to the adapter:RecordInfo name of a table
			// that is a source of the data map.
			if (portType.equals("OUTPUT"))
			{
				dataAttributeTable = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");

				dataSet.addFeature(dataAttributeTable);
				dataAttributeTable.setPosition((short) (dataSet.getFeatureCount() + 1));
				DesignTreeProcessor.linkAttributes(dataAttributeTable, dataAttributeTarget, outClassifirMap);

				Element elFieldInfo = Util.getElementsFilteredFirst(elAdapter, "adapter:FieldInfo", "generatedName",
						dataAttributeTable.getName());
				if (elFieldInfo != null)
				{
					String idRecord = (elFieldInfo.getAttribute("recordInfo"));

					String instName = Util.getElementFilteredAttribute(elAdapter, "adapter:RecordInfo", "imx:id",
							(idRecord), "name");

					// A table already among the data map's sources is reused; otherwise one is
					// created, named "table" when the record name is empty.
					table = (MIRConnectionDataSet) dataClassifirMap.getSourceClassifier(instName);
					if (table == null)
					{
						table = new MIRConnectionDataSet();
						table.setName(instName.isEmpty() ? "table" : instName);
						dataClassifirMap.addSourceClassifier(table);
						transformation.addConnectionDataSet(table);
					}

					/// RecordInfo
					String fildUniqueName = (elFieldInfo.getAttribute("uniqueName"));

					MIRConnectionDataAttribute connectionAttribute;
					// An existing column, for example one from the SourceRecord layout, has its
					// stereotype turned into an ODBC type and then cleared; missing columns are
					// created without a type.
					if ((connectionAttribute = (MIRConnectionDataAttribute) table.getFeature(fildUniqueName)) == null)
					{
						connectionAttribute = new MIRConnectionDataAttribute();
						connectionAttribute.setName(fildUniqueName);
						table.addFeature(connectionAttribute);
					} else
					{
						if (!connectionAttribute.getStereotype().isEmpty())
						{
							connectionAttribute.addType(Util.getType(diModel, "ODBC", connectionAttribute.getStereotype(),
									0, 0, ""));
							connectionAttribute.setStereotype("");
						}
					}

					DesignTreeProcessor.linkAttributes(connectionAttribute, dataAttributeTable, null);
				}
			}
		}

		// One LOOKUP CONDITION feature in DATA, with a unique name, collects the filter fields as
		// sources of its map.
		MIRCondition pmCondition = new MIRCondition();
		pmCondition.setName("LOOKUP CONDITION");
		dataSet.addFeatureUniqueName(pmCondition, '_');

		MIRFeatureMap featureMap = new MIRFeatureMap();
		featureMap.addDestinationFeature(pmCondition);

		dataClassifirMap.addFeatureMap(featureMap);

		elRecordInfo = Util.getElementsFirst(elAdapter, "adapter:LWReadOperation");

		if (elRecordInfo != null)
		{
			for (Element el : Util.getChildElements(elRecordInfo, "filterCriteria", "LWFilterCondition"))
			{
				String id = el.getAttribute("fieldInfo");

				// A filter condition's fieldInfo may list several ids separated by spaces; each
				// contributes the CONTROL port named by generatedName and the table column named
				// by uniqueName.
				String[] arlieReferenceIds = id.split(" ");

				for (final String referenceId : arlieReferenceIds)
				{
					Element fieldInfo = Util.getElementsFilteredFirst(elAdapter, "adapter:FieldInfo", "imx:id",
							referenceId);
					if (fieldInfo != null)
					{
						MIRFeature dataAttribute = controlSet.getFeature(fieldInfo.getAttribute("generatedName"));
						if (dataAttribute != null)
						{
							featureMap.addSourceFeature(dataAttribute);
						}

						dataAttribute = table.getFeature(fieldInfo.getAttribute("uniqueName"));
						if (dataAttribute != null)
						{
							featureMap.addSourceFeature(dataAttribute);
						}
					}
				}

			}
		}

		return transformation;
	}

	/**
	 * Creates the sq lookup.
	 *
	 * @param parent the parent
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR transformation
	 */
	static MIRTransformation createSqLookup(MIRDiDesignContent parent, MIRDiModel diModel, Element transformElement,
			Element instanceElement)
	{
		MIRGenericTransformation transformation = new MIRGenericTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		// INPUT, CONTROL and DATA are all registered as input data sets; the two maps below fix
		// which set feeds which.
		MIRTransformationDataSet inputSet = new MIRTransformationDataSet();
		inputSet.setName("INPUT");
		transformation.addInputTransformationDataSet(inputSet);

		MIRTransformationDataSet controlSet = new MIRTransformationDataSet();
		controlSet.setName("CONTROL");
		transformation.addInputTransformationDataSet(controlSet);

		MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
		dataSet.setName("DATA");
		transformation.addInputTransformationDataSet(dataSet);

		MIRTransformationDataSet target = new MIRTransformationDataSet();
		target.setName("OUTPUT");
		transformation.addOutputTransformationDataSet(target);

		// Classifire input data set
		MIRClassifierMap classifirMap = new MIRClassifierMap();
		// The data map combines INPUT and CONTROL into DATA; the output map combines DATA and
		// CONTROL into OUTPUT.
		classifirMap.setName("data");
		classifirMap.setNativeType("Data");
		classifirMap.addSourceClassifier(inputSet);
		classifirMap.addSourceClassifier(controlSet);
		classifirMap.addDestinationClassifier(dataSet);
		transformation.addClassifierMap(classifirMap);

		// Classifire out data set
		MIRClassifierMap outClassifirMap = new MIRClassifierMap();
		outClassifirMap.setName("output");
		outClassifirMap.addSourceClassifier(dataSet);
		outClassifirMap.addSourceClassifier(controlSet);
		outClassifirMap.addDestinationClassifier(target);
		transformation.addClassifierMap(outClassifirMap);

		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			String portType = transfElement.getAttribute("PORTTYPE");
			MIRTransformationDataAttribute dataAttributeTarget;
			MIRTransformationDataAttribute dataAttributeSource;
			MIRTransformationDataAttribute dataAttributeTable;

			dataAttributeTarget = Util.createTransformationDataAtribute(diModel, transfElement,
					"INFORMATICA POWERCENTER");

			target.addFeature(dataAttributeTarget);

			// Port properties for null handling, comparison and the associated expression are
			// copied onto each OUTPUT attribute.
			Util.createFieldAttributeUdp(transfElement, dataAttributeTarget, "IGNORE_NULL_INPUTS", "IgnoreNull");
			Util.createFieldAttributeUdp(transfElement, dataAttributeTarget, "IGNORE_IN_COMPARE",
					"Ignore in Comparison");
			Util.createFieldAttributeUdp(transfElement, dataAttributeTarget, "REF_FIELD", "Associated Expression");
			Util.createTxUdp(dataAttributeTarget, "PortType", portType);

			// Input ports go to CONTROL; output and lookup ports go to DATA and also get an INPUT
			// copy that feeds the DATA copy.
			if (portType.indexOf("INPUT") >= 0)
			{
				dataAttributeSource = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");

				controlSet.addFeature(dataAttributeSource);
				dataAttributeSource.setPosition((short) (controlSet.getFeatureCount() + 1));
				DesignTreeProcessor.linkAttributes(dataAttributeSource, dataAttributeTarget, outClassifirMap);
			} else if ((portType.indexOf("OUTPUT") >= 0) || (portType.indexOf("LOOKUP") >= 0))
			{
				dataAttributeTable = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				dataSet.addFeature(dataAttributeTable);
				dataAttributeTable.setPosition((short) (dataSet.getFeatureCount() + 1));
				DesignTreeProcessor.linkAttributes(dataAttributeTable, dataAttributeTarget, outClassifirMap);

				dataAttributeSource = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");

				inputSet.addFeature(dataAttributeSource);
				dataAttributeSource.setPosition((short) (dataSet.getFeatureCount() + 1));
				DesignTreeProcessor.linkAttributes(dataAttributeSource, dataAttributeTable, classifirMap);
			}
		}

		//create Lookup Condition
		String lookupCondition = Util.getTableAttributeValue(transformElement, "Lookup Condition");
		// The condition feature exists only when a "Lookup Condition" text is present; its text is
		// the map's operation.
		if (!lookupCondition.isEmpty())
		{
			MIRCondition pmCondition = new MIRCondition();
			pmCondition.setName("LOOKUP CONDITION");

			dataSet.addFeatureUniqueName(pmCondition, '_');

			MIRFeatureMap featureMap = new MIRFeatureMap();
			featureMap.addDestinationFeature(pmCondition);
			featureMap.setOperation(lookupCondition);
			classifirMap.addFeatureMap(featureMap);
		}

		return transformation;
	}

	/**
	 * Creates the saleforce lookup.
	 *
	 * @param parent the parent
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR transformation
	 */
	static MIRTransformation createSaleforceLookup(MIRDiDesignContent parent, MIRDiModel diModel, Element transformElement,
			Element instanceElement) throws MIRException
	{
		boolean reusable = Util.getBooleanValue(instanceElement.getAttribute("REUSABLE"));
		boolean local = transformElement == instanceElement;

		String parPrefix = "$LOOKUP.";
		MIRElement parameterOwner = diModel;
		MIRLookupTransformation transformation = new MIRLookupTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		// The same scope rules as the other lookups: local, reusable non-local, or named
		// "$<name>.LOOKUP.".
		if (!local)
		{
			if (reusable)
			{
				parameterOwner = Util.getNamedParameterContext(diModel, transformation.getName(),
						transformation.getNativeType());
			} else
			{
				parPrefix = "$" + transformation.getName() + ".LOOKUP.";
			}
		}

		String prefix = MIRInformaticaPowerCenterImport.normalizeParameterName(parPrefix);
		// The connection name is fixed, and a store connection of that type is ensured in the
		// model.
		String connectionName = "Application:Salesforce";

		Util.getStroreConnection(connectionName, diModel, "SALESFORCE", true, false);

		MIRParameterDefinition connectionParameter = MIRInformaticaPowerCenterImport.defineParameter(parameterOwner,
				prefix + "Connection", connectionName);

		transformation.setConnectionName(connectionParameter.getName());
		MIRTransformationDataSet controlSet = new MIRTransformationDataSet();
		controlSet.setName("CONTROL");
		transformation.addControlTransformationDataSet(controlSet);

		MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
		dataSet.setName("DATA");
		transformation.addDataTransformationDataSet(dataSet);

		MIRTransformationDataSet target = new MIRTransformationDataSet();
		target.setName("OUTPUT");
		transformation.addOutputTransformationDataSet(target);

		MIRClassifierMap dataClassifirMap = new MIRClassifierMap();
		dataClassifirMap.setName("data");
		dataClassifirMap.setNativeType("Data");

		//Classifire input data set
		dataClassifirMap.addDestinationClassifier(dataSet);
		dataClassifirMap.addSourceClassifier(controlSet);
		transformation.addClassifierMap(dataClassifirMap);

		MIRClassifierMap outClassifirMap = new MIRClassifierMap();
		outClassifirMap.setName("output");
		outClassifirMap.addSourceClassifier(dataSet);
		outClassifirMap.addSourceClassifier(controlSet);
		outClassifirMap.addDestinationClassifier(target);
		transformation.addClassifierMap(outClassifirMap);

		// The filter is read through the overload that takes both instance and definition
		// elements.
		String sqlFilter = Util.getTableAttributeValue(instanceElement, transformElement, "Lookup Source Filter");
		String tableName = Util.getElementFilteredAttribute(transformElement, "METADATAEXTENSION", "NAME", "Object Type",
				"VALUE");
		MIRParameterDefinition tableParameter = MIRInformaticaPowerCenterImport.defineParameter(parameterOwner,
				prefix + "TableName", tableName);
		Util.createTxUdp(transformation, "TableName", tableParameter.getName());
		// The data map's operation is the table name text itself, not the parameter name.
		dataClassifirMap.setOperation(tableName);

		Element parentNode = (Element) instanceElement.getParentNode();
		// merge to target filed
		ArrayList<String> selectedPorts = new ArrayList<String>();
		// Ports that receive a connector get a CONTROL copy below; duplicates in this list are
		// harmless because it is only searched.
		List<Element> connectors = Util.getElementsFiltered(parentNode, "CONNECTOR", "TOINSTANCE",
				transformation.getName(), false);
		connectors.sort(MIRInformaticaPowerCenterImport.bridgeInstance.connectorsComparator);
		for (Element connector : connectors)
		{
			selectedPorts.add(connector.getAttribute("TOFIELD"));
		}
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			String sforceDataType = Util.getTxFieldAttribute(transfElement, "SforceDataType");
			String sforceConnectionName = Util.getTxFieldAttribute(transfElement, "SforceName");
			MIRTransformationDataAttribute dataAttributeTarget;
			MIRTransformationDataAttribute dataAttributeSource;
			MIRTransformationDataAttribute dataAttributeTable;

			String lookupName = tableName;
			// A dotted field name splits into the lookup data set and the column, so "Owner.Name"
			// gives data set "Owner" and column "Name"; without a dot the Object Type table and
			// the whole name are used.
			String[] parts = sforceConnectionName.split("\\.");
			if (parts.length > 1)
			{
				lookupName = parts[0];
				sforceConnectionName = parts[parts.length - 1];
			}

			dataAttributeTarget = Util.createTransformationDataAtribute(diModel, transfElement,
					"INFORMATICA POWERCENTER");
			target.addFeature(dataAttributeTarget);
			dataAttributeTarget.setPosition((short) (target.getFeatureCount() + 1));
			// A port without a field name or data type is an input-only control port, except one
			// named LKP_MATCHIDX, which keeps only its OUTPUT attribute.
			if (sforceConnectionName.isEmpty() || sforceDataType.isEmpty())
			{
				if (!sforceConnectionName.equals("LKP_MATCHIDX"))
				{
					dataAttributeSource = Util.createTransformationDataAtribute(diModel, transfElement,
							"INFORMATICA POWERCENTER");

					controlSet.addFeature(dataAttributeSource);
					dataAttributeSource.setPosition((short) (controlSet.getFeatureCount() + 1));
					DesignTreeProcessor.linkAttributes(dataAttributeSource, dataAttributeTarget, outClassifirMap);
				}
			} else
			{
				dataAttributeTable = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");

				dataSet.addFeature(dataAttributeTable);
				dataAttributeTable.setPosition((short) (dataSet.getFeatureCount() + 1));
				DesignTreeProcessor.linkAttributes(dataAttributeTable, dataAttributeTarget, outClassifirMap);

				// One connection data set per lookup name, created on first use and added as a
				// source of the data map.
				MIRConnectionDataSet connectionDataSet = (MIRConnectionDataSet) dataClassifirMap
						.getSourceClassifier(lookupName);
				if (connectionDataSet == null)
				{
					connectionDataSet = new MIRConnectionDataSet();
					connectionDataSet.setName(lookupName);
					dataClassifirMap.addSourceClassifier(connectionDataSet);
					transformation.addConnectionDataSet(connectionDataSet);
				}

				//Create FieldMap between target and connection data set
				MIRConnectionDataAttribute connectionAttribute = (MIRConnectionDataAttribute) connectionDataSet
						.getFeature(sforceConnectionName);
				// A column is created once, typed from the field's data type, and later ports
				// reuse it.
				if (connectionAttribute == null)
				{
					connectionAttribute = new MIRConnectionDataAttribute();
					connectionAttribute.setName(sforceConnectionName);
					connectionAttribute.addType(Util.getType(diModel, "SALESFORCE", sforceDataType,
							0, 0, ""));
					connectionDataSet.addFeature(connectionAttribute);
				}
				DesignTreeProcessor.linkAttributes(connectionAttribute, dataAttributeTable, null);

				// Connected looked-up ports also get an unlinked CONTROL copy.
				boolean isUsed = false;
				for (String portName : selectedPorts)
				{
					if (dataAttributeTable.getName().equals(portName))
					{
						isUsed = true;
						break;
					}
				}

				if (isUsed)
				{
					dataAttributeSource = Util.createTransformationDataAtribute(diModel, transfElement,
							"INFORMATICA POWERCENTER");

					controlSet.addFeature(dataAttributeSource);
					dataAttributeSource.setPosition((short) (controlSet.getFeatureCount() + 1));
				}
			}
		}

		Util.createTxUdp(transformation, "SqlFilter",
				MIRInformaticaPowerCenterImport
						.defineParameter(parameterOwner, prefix + "SqlFilter", sqlFilter, "OptionalParameter").getName());

		return transformation;
	}

	/**
	 * Creates the lookup.
	 *
	 * @param parent the parent
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR transformation
	 */
	static MIRTransformation createLookup(MIRDiDesignContent parent, MIRDiModel diModel, Element transformElement,
			Element instanceElement) throws MIRException
	{
		String lookupType = Util.getTableAttributeValue(transformElement, "Source Type");
		boolean reusable = Util.getBooleanValue(instanceElement.getAttribute("REUSABLE"));
		boolean local = transformElement == instanceElement;
		String parPrefix = "$LOOKUP.";

		if (parent.getNativeType().equals("MAPPLET") || parent.getParent().getName().equals("Transformations"))
		{
		}

		MIRElement parameterOwner = diModel;
		// Source Qualifier lookups reuse createSqLookup and record the named qualifier's SQL
		// settings as properties.
		if (lookupType.equalsIgnoreCase("Source Qualifier"))
		{
			MIRTransformation transformation = createSqLookup(parent, diModel, transformElement, instanceElement);

			// A reusable lookup takes the table name from the instance, others from the
			// definition.
			String operationName = Util.getTableAttributeValue(reusable ? instanceElement : transformElement,
					"Lookup table name");

			// In this branch a local lookup gets the "$<name>.LOOKUP." prefix too; only reusable
			// non-local lookups use the named context.
			if (!local && reusable)
			{
				parameterOwner = Util.getNamedParameterContext(diModel, transformation.getName(),
						transformation.getNativeType());
			} else
			{
				parPrefix = "$" + transformation.getName() + ".LOOKUP.";
			}
			String prefix = MIRInformaticaPowerCenterImport.normalizeParameterName(parPrefix);
			MIRInformaticaPowerCenterImport.defineParameter(parameterOwner, prefix + "SQName", operationName);

			// The qualifier is searched by name and type among the TRANSFORMATION elements of the
			// instance's parent.
			Element sourceQualifier = Util.findElementByNameAndType((Element) instanceElement.getParentNode(),
					"TRANSFORMATION", operationName, "Source Qualifier");

			if (sourceQualifier != null)
			{
				Util.CreateTableAttributeUdp(sourceQualifier, transformation, "Sql Query", "SqlQuery");
				Util.CreateTableAttributeUdp(sourceQualifier, transformation, "Pre SQL");
				Util.CreateTableAttributeUdp(sourceQualifier, transformation, "Post SQL");
				Util.CreateTableAttributeUdp(sourceQualifier, transformation, "User Defined Join");
				Util.CreateTableAttributeUdp(sourceQualifier, transformation, "Number of Sorted Ports");
				Util.createTxUdp(transformation, "Associated Source Definition", operationName);
			}

			return transformation;
		} else
		{
			MIRLookupTransformation transformation = new MIRLookupTransformation();
			processTransformation(diModel, transformation, transformElement, instanceElement);
			// From here on the scope rules match the other lookups.
			if (!local)
			{
				if (reusable)
				{
					parameterOwner = Util.getNamedParameterContext(diModel, transformation.getName(),
							transformation.getNativeType());
				} else
				{
					parPrefix = "$" + transformation.getName() + ".LOOKUP.";
				}
			}

			String prefix = MIRInformaticaPowerCenterImport.normalizeParameterName(parPrefix);

			// The TableName parameter defaults to "Lookup Table Name", and the TableName property
			// holds the parameter's name.
			MIRParameterDefinition tableParameter = MIRInformaticaPowerCenterImport.defineParameter(parameterOwner,
					prefix + "TableName", Util.getTableAttributeValue(transformElement, "Lookup Table Name"));
			Util.createTxUdp(transformation, "TableName", tableParameter.getName());

			Util.CreateTableAttributeUdp(transformElement, transformation, "Lookup Source Filter", "SqlFilter");
			Util.CreateTableAttributeUdp(transformElement, transformation, "Lookup Policy on Multiple Match");

			// The connection name is resolved with getConnectionName and a store connection
			// ensured under that name.
			String connectionName = getConnectionName(instanceElement, transformElement);
			Util.getStroreConnection(connectionName, diModel, "", true, false);

			MIRParameterDefinition connectionParameter = MIRInformaticaPowerCenterImport.defineParameter(parameterOwner,
					prefix + "Connection", connectionName);
			transformation.setConnectionName(connectionParameter.getName());

			// CONTROL, DATA and OUTPUT are linked as in the other lookups: CONTROL to DATA, then
			// DATA and CONTROL to OUTPUT.
			MIRTransformationDataSet controlSet = new MIRTransformationDataSet();
			controlSet.setName("CONTROL");
			transformation.addControlTransformationDataSet(controlSet);

			MIRTransformationDataSet dataSet = new MIRTransformationDataSet();
			dataSet.setName("DATA");
			transformation.addDataTransformationDataSet(dataSet);

			MIRTransformationDataSet target = new MIRTransformationDataSet();
			target.setName("OUTPUT");
			transformation.addOutputTransformationDataSet(target);

			MIRClassifierMap dataClassifirMap = new MIRClassifierMap();
			dataClassifirMap.setName("data");
			dataClassifirMap.setNativeType("Data");

			//Classifire input data set
			dataClassifirMap.addDestinationClassifier(dataSet);
			dataClassifirMap.addSourceClassifier(controlSet);
			transformation.addClassifierMap(dataClassifirMap);

			MIRClassifierMap outClassifirMap = new MIRClassifierMap();
			outClassifirMap.setName("output");
			outClassifirMap.addSourceClassifier(dataSet);
			outClassifirMap.addSourceClassifier(controlSet);
			outClassifirMap.addDestinationClassifier(target);
			transformation.addClassifierMap(outClassifirMap);

			boolean useSourceQualifier = false;
			// Despite its name, this holds the lookup table name used in the generated SELECT and
			// FROM.
			String connectionName2 = Util.getTableAttributeValue(instanceElement, transformElement, "Lookup table name");
			String sqlFilter = Util.getTableAttributeValue(instanceElement, transformElement, "Lookup Source Filter");
			String sqlQuery = "";
			// Database lookups may carry a SQL override, and a SELECT is generated from the ports
			// only when there is none; any other source type is handled as a file with a file
			// connection value and a flat file descriptor.
			if (lookupType.compareToIgnoreCase("Database") == 0)
			{
				sqlQuery = Util.getTableAttributeValue(instanceElement, transformElement, "Lookup Sql Override");

				String operation = prefix + "SqlQuery";
				Util.createTxUdp(transformation, "SqlQuery", MIRInformaticaPowerCenterImport
						.defineParameter(parameterOwner, operation, sqlQuery, "OptionalParameter").getName());

				useSourceQualifier = (sqlQuery.isEmpty());
			} else
			{
				connectionParameter.setValue(Util.getFileConnectionName(connectionName, "file"));
				transformation.addFlatFileDescriptor(Util.createFlatFileMetadata(transformElement));
			}

			ArrayList<String> selectedPorts = new ArrayList<String>();
			if (!reusable && useSourceQualifier)
			{
				List<Element> connectors = Util.getElements((Element) instanceElement.getParentNode(), "CONNECTOR");
				connectors.sort(MIRInformaticaPowerCenterImport.bridgeInstance.connectorsComparator);

				for (Element connector : connectors)
				{
					if (!connector.getAttribute("FROMINSTANCETYPE").equals("Lookup Procedure"))
						continue;

					if (connector.getAttribute("FROMINSTANCE").equals(transformation.getName()))
					{
						String portName = connector.getAttribute("FROMFIELD");
						boolean found = false;
						for (int i1 = 0; i1 < selectedPorts.size(); i1++)
						{
							if (portName.equals(selectedPorts.get(i1)))
							{
								found = true;
								break;
							}
						}
						if (found == false)
						{
							selectedPorts.add(portName);
						}
					}
				}
			}

			// A direct read needs no query, no filter, the -a option on and no flat file.
			boolean directRead = sqlQuery.isEmpty() 
					&& sqlFilter.isEmpty()
					&& (MIRInformaticaPowerCenterImport.bridgeInstance.getMiscellaneousBoolean("-a", true))
					&& (transformation.getFlatFileDescriptor() == null);

			// Non-file lookups that are not direct reads are marked as user-defined queries.
			if (!directRead && transformation.getFlatFileDescriptor() == null)
			{
				transformation.setUserDefinedQuery(true);
			}

			for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
			{
				String portType = transfElement.getAttribute("PORTTYPE");
				MIRTransformationDataAttribute dataAttributeTarget;
				MIRTransformationDataAttribute dataAttributeSource;

				dataAttributeTarget = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				target.addFeature(dataAttributeTarget);
				dataAttributeTarget.setPosition((short) (target.getFeatureCount() + 1));
				// The port type is also stored as the OUTPUT attribute's native type.
				dataAttributeTarget.setNativeType(portType);

				Util.createFieldAttributeUdp(transfElement, dataAttributeTarget, "IGNORE_NULL_INPUTS", "IgnoreNull");
				Util.createFieldAttributeUdp(transfElement, dataAttributeTarget, "IGNORE_IN_COMPARE",
						"Ignore in Comparison");
				Util.createFieldAttributeUdp(transfElement, dataAttributeTarget, "REF_FIELD", "Associated Expression");
				Util.createTxUdp(dataAttributeTarget, "PortType", portType);

				// Input ports go to CONTROL; output and lookup ports go to DATA, and both feed
				// OUTPUT through the output map.
				if (portType.indexOf("INPUT") >= 0)
				{
					dataAttributeSource = Util.createTransformationDataAtribute(diModel, transfElement,
							"INFORMATICA POWERCENTER");
					controlSet.addFeature(dataAttributeSource);
					dataAttributeSource.setPosition((short) (controlSet.getFeatureCount() + 1));
					DesignTreeProcessor.linkAttributes(dataAttributeSource, dataAttributeTarget, outClassifirMap);
				} else if ((portType.indexOf("OUTPUT") >= 0) || (portType.indexOf("LOOKUP") >= 0))
				{
					// A port that is both input and lookup takes the input path only.
					dataAttributeSource = Util.createTransformationDataAtribute(diModel, transfElement,
							"INFORMATICA POWERCENTER");

					dataSet.addFeature(dataAttributeSource);
					dataAttributeSource.setPosition((short) (dataSet.getFeatureCount() + 1));
					DesignTreeProcessor.linkAttributes(dataAttributeSource, dataAttributeTarget, outClassifirMap);
					// support for Internal Lookups
					if ((portType.indexOf("LOOKUP") >= 0) && useSourceQualifier)
					{
						// Each lookup port of a direct read is also linked to the source column
						// with its own name.
						if (directRead)
						{
							DesignTreeProcessor.linkReaderAttributes(dataAttributeSource.getName(),
									dataAttributeSource);
						}
						String portName = transfElement.getAttribute("NAME");
						String sQuery;
						
						// Lookup ports build the list "SELECT T.A AS A, T.B AS B", where T is the
						// lookup table name.
						if (sqlQuery.isEmpty())
						{
							sQuery = "SELECT ";
						} else
						{
							sQuery = sqlQuery + ", ";
						}
						sqlQuery = sQuery + connectionName2 + "." + Util.getDataBaseObjectName(portName) + " AS "
								+ Util.getDataBaseObjectName(portName) ;
					}
				}
			}

			// FROM and the optional WHERE are added only when a SELECT was generated.
			if (useSourceQualifier && !sqlQuery.isEmpty())
			{
				sqlQuery += " FROM " + connectionName2;
				
				if (!sqlFilter.isEmpty())
				{
					sqlQuery += " WHERE " + sqlFilter;
				}
			}

			//create Lookup Condition
			String lookupCondition = Util.getTableAttributeValue(instanceElement, transformElement, "Lookup Condition");
			// The condition becomes a DATA feature whose map, holding the condition text as
			// operation, belongs to the data map.
			if (!lookupCondition.isEmpty())
			{
				MIRCondition pmCondition = new MIRCondition();
				pmCondition.setName("LOOKUP CONDITION");

				dataSet.addFeatureUniqueName(pmCondition, '_');

				MIRFeatureMap featureMap = new MIRFeatureMap();
				featureMap.addDestinationFeature(pmCondition);
				featureMap.setOperation(lookupCondition);
				dataClassifirMap.addFeatureMap(featureMap);
			}

			// A direct read replaces any generated text with the TableName parameter name.
			if (directRead)
			{
				sqlQuery = tableParameter.getName();
			}
			// The Query parameter name is the data map's operation.
			String operation = prefix + "Query";
			operation = MIRInformaticaPowerCenterImport.defineParameter(parameterOwner, operation, sqlQuery).getName();
			dataClassifirMap.setOperation(operation);

			Util.createTxUdp(transformation, "SqlFilter", MIRInformaticaPowerCenterImport
					.defineParameter(parameterOwner, prefix + "SqlFilter", sqlFilter, "OptionalParameter").getName());

			// ConnectionAttributes is defined on the model rather than on the parameter owner used
			// above.
			Util.createTxUdpOptinal(transformation, "ConnectionAttributes",
					MIRInformaticaPowerCenterImport.defineParameter(diModel, prefix + "ConnectionAttributes", "",
							"OptionalParameter").getName());

			return transformation;
		}
	}

	/**
	 * Creates the sequence.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR sequence generator transformation
	 */
	static MIRSequenceGeneratorTransformation createSequence(MIRDiModel diModel, Element transformElement,
			Element instanceElement)
	{
		MIRSequenceGeneratorTransformation transformation = new MIRSequenceGeneratorTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		// All ports go into a single OUTPUT set.
		MIRTransformationDataSet target = new MIRTransformationDataSet();
		target.setName("OUTPUT");
		transformation.addOutputTransformationDataSet(target);

		MIRTransformationDataAttribute currval = null;
		MIRTransformationDataAttribute nextval = null;

		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			MIRTransformationDataAttribute dataAttribute;
			dataAttribute = Util.createTransformationDataAtribute(diModel, transfElement, "INFORMATICA POWERCENTER");
			String attributeName = dataAttribute.getName();
			// CURRVAL and NEXTVAL are matched without regard to case and renamed to upper case;
			// the last match of each is kept.
			if (attributeName.compareToIgnoreCase("CURRVAL") == 0)
			{
				dataAttribute.setName("CURRVAL");
				currval = dataAttribute;
			} else if (attributeName.compareToIgnoreCase("NEXTVAL") == 0)
			{
				dataAttribute.setName("NEXTVAL");
				nextval = dataAttribute;
			}

			target.addFeature(dataAttribute);
		}

		// Unless Reset is true, the stored sequence state is modelled as a connection data set
		// that feeds CURRVAL and NEXTVAL.
		if (!Util.getBooleanValue(Util.getAttribute(transformElement, "Reset")))
		{
			String folderName = transformation.getName();
			MIRObject owner = diModel.getParent();
			folderName = owner.getName() + "@" + folderName;
			owner = owner.getParent();
			folderName = owner.getName() + "@" + folderName;
			owner = owner.getParent();
			// Names come from the owners above the DI model: parents P1, P2 and P3 give the data
			// set "P2@P1@<name>" and the package "P3 [<native type>]".
			String packageName = owner.getName() + " [" + transformation.getNativeType() + "]";

			MIRConnectionDataSet source = new MIRConnectionDataSet();
			source.setName(folderName);
			transformation.addConnectionDataSet(source);

			// Without both ports the data set stays empty and the method returns early, also
			// skipping the start, end and increment values.
			if (currval == null || nextval == null)
			{
				return transformation;
			}

			// Each state column copies the port's type and feeds the port.
			MIRConnectionDataAttribute gpAttribute = new MIRConnectionDataAttribute();
			gpAttribute.setName("CURRVAL");
			gpAttribute.addType(currval.getType());
			source.addFeature(gpAttribute);
			DesignTreeProcessor.linkAttributes(gpAttribute, currval, null);

			gpAttribute = new MIRConnectionDataAttribute();
			gpAttribute.setName("NEXTVAL");
			gpAttribute.addType(nextval.getType());
			source.addFeature(gpAttribute);
			DesignTreeProcessor.linkAttributes(gpAttribute, nextval, null);

			// The data set is filed under the internal repository store, in a package per owner
			// and type.
			Util.getConnectionPackage(diModel, "Internal PowerCenter Repository Store", packageName)
					.addClassifier(source);

			MIRContent content = diModel.getContent();
			// The model content gets its connection to the bridge's internal store content only
			// once.
			if (content.getClientOfConnection("Internal PowerCenter Repository Store") == null)
			{
				MIRConnection connection = new MIRConnection();
				connection.setName("Internal PowerCenter Repository Store");
				connection.addClientContent(content);
				connection.addSupplierStoreContent(MIRInformaticaPowerCenterImport.bridgeInstance.internalStoreContent);
			}
		}

		// Start, end and increment are stored as the raw attribute strings.
		String startVal = Util.getTableAttributeValue(transformElement, "Start Value");
		String endVal = Util.getTableAttributeValue(transformElement, "End Value");
		String increment = Util.getTableAttributeValue(transformElement, "Increment By");

		transformation.setStartValue(startVal);
		transformation.setEndValue(endVal);
		transformation.setIncrement(increment);

		return transformation;
	}

	/**
	 * Creates the joiner.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR join transformation
	 */
	static MIRJoinTransformation createJoiner(MIRDiModel diModel, Element transformElement, Element instanceElement)
	{
		MIRJoinTransformation transformation = new MIRJoinTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		// LEFT holds master ports and RIGHT detail ports; every port also gets an OUTPUT
		// attribute.
		MIRTransformationDataSet master = new MIRTransformationDataSet();
		master.setName("LEFT");
		transformation.addLeftTransformationDataSet(master);
		
		MIRTransformationDataSet detail = new MIRTransformationDataSet();
		detail.setName("RIGHT");
		transformation.addRightTransformationDataSet(detail);

		MIRTransformationDataSet target = new MIRTransformationDataSet();
		target.setName("OUTPUT");
		transformation.addOutputTransformationDataSet(target);

		// One map from both sides to OUTPUT carries every port link and the join condition.
		MIRClassifierMap classifirMap = new MIRClassifierMap();
		classifirMap.addSourceClassifier(master);
		classifirMap.addSourceClassifier(detail);
		classifirMap.addDestinationClassifier(target);
		transformation.addClassifierMap(classifirMap);

		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			MIRTransformationDataAttribute dataAttributeTarget;
			MIRTransformationDataAttribute dataAttributeSource;
			MIRTransformationDataSet joinDataSet;

			dataAttributeTarget = Util.createTransformationDataAtribute(diModel, transfElement,
					"INFORMATICA POWERCENTER");
			target.addFeature(dataAttributeTarget);
			dataAttributeTarget.setPosition((short) (target.getFeatureCount() + 1));

			// PORTTYPE containing MASTER selects LEFT; every other port goes to RIGHT.
			joinDataSet = transfElement.getAttribute("PORTTYPE").indexOf("MASTER") >= 0 ? master : detail;

			dataAttributeSource = Util.createTransformationDataAtribute(diModel, transfElement,
					"INFORMATICA POWERCENTER");
			joinDataSet.addFeature(dataAttributeSource);
			dataAttributeSource.setPosition((short) (joinDataSet.getFeatureCount() + 1));
			DesignTreeProcessor.linkAttributes(dataAttributeSource, dataAttributeTarget, classifirMap);
		}

		//Create Join Condition
		String joinCondition = Util.getTableAttributeValue(transformElement, "Join Condition");
		MIRCondition pmCondition = new MIRCondition();
		pmCondition.setName("JOIN CONDITION");

		// The condition feature is always created, even when the join condition is empty.
		target.addFeatureUniqueName(pmCondition, '_');

		MIRFeatureMap featureMap = new MIRFeatureMap();
		featureMap.addDestinationFeature(pmCondition);
		featureMap.setOperation(joinCondition);
		classifirMap.addFeatureMap(featureMap);

		String joinType = Util.getTableAttributeValue(transformElement, "Join Type");
		Util.createTxUdp(transformation, "JoinType", joinType);
		// join type codes: 0 = normal, 1 = full outer, 2 = master outer, 3 = detail outer
		int type = 0;
		// Join type names are matched without regard to case; an unknown name trips the assert and
		// otherwise leaves type 0.
		if (joinType.compareToIgnoreCase("Normal Join") == 0)
		{
			type = 0;
		} else if (joinType.compareToIgnoreCase("Master Outer Join") == 0)
		{
			type = 2;
		} else if (joinType.compareToIgnoreCase("Detail Outer Join") == 0)
		{
			type = 3;
		} else if (joinType.compareToIgnoreCase("Full Outer Join") == 0)
		{
			type = 1;
		} else
			assert (false);

		// The type is stored as a byte code; the original text is kept in the JoinType property.
		transformation.setType((byte) type);

		// Sorted input is stored on the transformation.
		String string_sorted_input = Util.getTableAttributeValue(transformElement, "Sorted Input");
		boolean sortedInput = Util.getBooleanValue(string_sorted_input);

		transformation.setSortedInput(sortedInput);

		return transformation;
	}

	/**
	 * Creates the filter.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR filtering transformation
	 */
	static MIRFilteringTransformation createFilter(MIRDiModel diModel, Element transformElement, Element instanceElement)
	{
		MIRFilteringTransformation transformation = new MIRFilteringTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		// Every port passes straight from INPUT to OUTPUT through the single map.
		MIRTransformationDataSet source = new MIRTransformationDataSet();
		source.setName("INPUT");
		transformation.addInputTransformationDataSet(source);
		MIRTransformationDataSet target = new MIRTransformationDataSet();
		transformation.addOutputTransformationDataSet(target);
		target.setName("OUTPUT");

		// The same map carries the port links and the filter condition.
		MIRClassifierMap classifierMap = new MIRClassifierMap();
		transformation.addClassifierMap(classifierMap);
		classifierMap.addSourceClassifier(source);
		classifierMap.addDestinationClassifier(target);

		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			MIRTransformationDataAttribute dataAttributeTarget;
			MIRTransformationDataAttribute dataAttributeSource;

			dataAttributeSource = Util.createTransformationDataAtribute(diModel, transfElement,
					"INFORMATICA POWERCENTER");
			source.addFeature(dataAttributeSource);
			dataAttributeSource.setPosition((short) (source.getFeatureCount() + 1));

			dataAttributeTarget = Util.createTransformationDataAtribute(diModel, transfElement,
					"INFORMATICA POWERCENTER");
			target.addFeature(dataAttributeTarget);
			dataAttributeTarget.setPosition((short) (target.getFeatureCount() + 1));
			DesignTreeProcessor.linkAttributes(dataAttributeSource, dataAttributeTarget, classifierMap);
		}

		// The condition feature is always added, with the filter text as operation, even when that
		// text is empty.
		MIRCondition pmCondition = new MIRCondition();
		pmCondition.setName("FILTER CONDITION");
		target.addFeatureUniqueName(pmCondition, '_');
		String filterCondition = Util.getTableAttributeValue(transformElement, "Filter Condition");
		MIRFeatureMap featureMap = new MIRFeatureMap();
		featureMap.setOperation(filterCondition);
		featureMap.addDestinationFeature(pmCondition);
		classifierMap.addFeatureMap(featureMap);

		return transformation;
	}

	/**
	 * Creates the router.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR filtering transformation
	 */
	static MIRFilteringTransformation createRouter(MIRDiModel diModel, Element transformElement, Element instanceElement)
	{

		MIRFilteringTransformation transformation = new MIRFilteringTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		// The input set starts as "INPUT" and is renamed after the input GROUP, so the port loops
		// below compare against the real group name.
		MIRTransformationDataSet source = new MIRTransformationDataSet();
		source.setName("INPUT");
		transformation.addInputTransformationDataSet(source);

		//read group information
		for (Element groupElement : Util.getElements(transformElement, "GROUP"))
		{
			String groupName = groupElement.getAttribute("NAME");
			String featureName = groupElement.getAttribute("EXPRESSION");
			String groupType = groupElement.getAttribute("TYPE");

			// Group TYPE is matched by substring without regard to case, so a type containing both
			// words is treated as input.
			if (groupType.toUpperCase().indexOf("INPUT") >= 0)
			{
				source.setName(groupName);
			} else if (groupType.toUpperCase().indexOf("OUTPUT") >= 0)
			{
				// Each output group gets its own data set and its own map from the input set.
				MIRTransformationDataSet target = new MIRTransformationDataSet();
				target.setName(groupName);
				transformation.addOutputTransformationDataSet(target);

				MIRClassifierMap classifierMap = new MIRClassifierMap();
				transformation.addClassifierMap(classifierMap);
				classifierMap.addSourceClassifier(source);
				classifierMap.addDestinationClassifier(target);

				// A default group is registered as the default output and never gets a condition.
				if (groupType.toUpperCase().indexOf("DEFAULT") >= 0)
				{
					transformation.addDefaultOutputTransformationDataSet(target);
				} else
				{
					//create router condition
					if (!featureName.isEmpty())
					{
						MIRCondition pmCondition = new MIRCondition();
						pmCondition.setName("FILTER CONDITION");
						// Router conditions use addFeature rather than a unique-name add; each
						// group has its own data set.
						target.addFeature(pmCondition);

						MIRFeatureMap featureMap = new MIRFeatureMap();
						featureMap.setOperation(featureName);
						featureMap.addDestinationFeature(pmCondition);

						classifierMap.addFeatureMap(featureMap);
					}
				}
			}
		}

		//read field attributes
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			//check if this is source attribute
			String groupName = transfElement.getAttribute("GROUP");
			MIRTransformationDataAttribute dataAttributeSource;

			// First pass: ports whose GROUP matches the input group's name, ignoring case, form
			// the input set.
			if (groupName.compareToIgnoreCase(source.getName()) == 0)
			{
				dataAttributeSource = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				source.addFeature(dataAttributeSource);
				dataAttributeSource.setPosition((short) (source.getFeatureCount() + 1));
			}
		}

		//now attributes to target
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			String groupName;
			MIRTransformationDataAttribute dataAttributeTarget;
			MIRTransformationDataAttribute dataAttributeSource;
			MIRTransformationDataSet target;
			// Second pass: each output port is fed by the input port named in its REF_FIELD.
			String sourceName = transfElement.getAttribute("REF_FIELD");

			groupName = (transfElement.getAttribute("GROUP"));
			if (groupName.compareToIgnoreCase(source.getName()) != 0)
			{
				// The input port is looked up by REF_FIELD.
				dataAttributeSource = (MIRTransformationDataAttribute) source.getFeature(sourceName);

				// Ports whose group is not a known output group are skipped.
				target = transformation.getOutputTransformationDataSet(groupName);
				if (target != null)
				{
					dataAttributeTarget = Util.createTransformationDataAtribute(diModel, transfElement,
							"INFORMATICA POWERCENTER");

					target.addFeature(dataAttributeTarget);
					dataAttributeTarget.setPosition((short) (target.getFeatureCount() + 1));

					DesignTreeProcessor.linkAttributes(dataAttributeSource, dataAttributeTarget, null);
				}
			}
		}

		return transformation;
	}

	/**
	 * Creates the sorter.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR sorting transformation
	 */
	static MIRSortingTransformation createSorter(MIRDiModel diModel, Element transformElement, Element instanceElement)
	{
		MIRSortingTransformation transformation = new MIRSortingTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		MIRTransformationDataSet source = new MIRTransformationDataSet();
		source.setName("INPUT");
		transformation.addInputTransformationDataSet(source);

		MIRTransformationDataSet target = new MIRTransformationDataSet();
		transformation.addOutputTransformationDataSet(target);
		target.setName("OUTPUT");

		// One map from INPUT to OUTPUT carries every port link.
		MIRClassifierMap classifierMap = new MIRClassifierMap();
		classifierMap.addSourceClassifier(source);
		classifierMap.addDestinationClassifier(target);
		transformation.addClassifierMap(classifierMap);

		//Create user defined property for Module
		Util.CreateTableAttributeUdp(transformElement, transformation, "Case Sensitive");
		Util.CreateTableAttributeUdp(transformElement, transformation, "Distinct");

		// Sort keys are numbered 1, 2 and so on in document order; ports that are not keys get -1.
		int sortFeatureId = 0;
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			MIRTransformationDataAttribute dataAttributeTarget;
			MIRTransformationDataAttribute dataAttributeSource;

			dataAttributeSource = Util.createTransformationDataAtribute(diModel, transfElement,
					"INFORMATICA POWERCENTER");
			source.addFeature(dataAttributeSource);
			dataAttributeSource.setPosition((short) (source.getFeatureCount() + 1));

			int direction = -1;
			boolean isAscending = true;

			// ISSORTKEY marks a key; a SORTDIRECTION beginning with "A" means ascending.
			if (Util.getBooleanValue(transfElement.getAttribute("ISSORTKEY")))
			{
				direction = ++sortFeatureId;
				String value = transfElement.getAttribute("SORTDIRECTION").toUpperCase();
				isAscending = value.startsWith("A");
			}

			// The sort number and direction are stored on the OUTPUT attribute only.
			dataAttributeTarget = Util.createTransformationDataAtribute(diModel, transfElement,
					"INFORMATICA POWERCENTER", direction, isAscending, 0);
			target.addFeature(dataAttributeTarget);
			dataAttributeTarget.setPosition((short) (target.getFeatureCount() + 1));

			DesignTreeProcessor.linkAttributes(dataAttributeSource, dataAttributeTarget, classifierMap);
		}

		return transformation;
	}

	/**
	 * Creates the update strategy.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR transformation
	 */
	static MIRGenericTransformation createUpdateStrategy(MIRDiModel diModel, Element transformElement,
			Element instanceElement)
	{
		MIRGenericTransformation transformation = new MIRGenericTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		MIRTransformationDataSet source = new MIRTransformationDataSet();
		source.setName("INPUT");
		transformation.addInputTransformationDataSet(source);

		MIRTransformationDataSet target = new MIRTransformationDataSet();
		transformation.addOutputTransformationDataSet(target);
		target.setName("OUTPUT");

		// Ports pass straight through; the strategy expression becomes a separate condition.
		MIRClassifierMap classifierMap = new MIRClassifierMap();
		classifierMap.addSourceClassifier(source);
		classifierMap.addDestinationClassifier(target);
		transformation.addClassifierMap(classifierMap);

		//create update strategy attribute
		Util.CreateTableAttributeUdp(transformElement, transformation, "Update Strategy Expression");
		Util.CreateTableAttributeUdp(transformElement, transformation, "Forward Rejected Rows");

		// Each port gets an INPUT and an OUTPUT copy linked by the single map.
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			MIRTransformationDataAttribute dataAttributeTarget;
			MIRTransformationDataAttribute dataAttributeSource;

			dataAttributeSource = Util.createTransformationDataAtribute(diModel, transfElement,
					"INFORMATICA POWERCENTER");
			source.addFeature(dataAttributeSource);
			dataAttributeSource.setPosition((short) (source.getFeatureCount() + 1));

			dataAttributeTarget = Util.createTransformationDataAtribute(diModel, transfElement,
					"INFORMATICA POWERCENTER");
			target.addFeature(dataAttributeTarget);
			dataAttributeTarget.setPosition((short) (target.getFeatureCount() + 1));

			DesignTreeProcessor.linkAttributes(dataAttributeSource, dataAttributeTarget, classifierMap);
		}

		// The UPDATE CONDITION feature is created only when an expression exists.
		String strategyExpression = Util.getTableAttributeValue(transformElement, "Update Strategy Expression");
		if (!strategyExpression.isEmpty())
		{
			MIRCondition pmCondition = new MIRCondition();
			pmCondition.setName("UPDATE CONDITION");
			target.addFeatureUniqueName(pmCondition, '_');
			MIRFeatureMap featureMap = new MIRFeatureMap();
			classifierMap.addFeatureMap(featureMap);
			featureMap.addDestinationFeature(pmCondition);
			featureMap.setOperation(strategyExpression);
		}

		return transformation;
	}

	/**
	 * Creates the rank.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR transformation
	 */
	static MIRGenericTransformation createRank(MIRDiModel diModel, Element transformElement, Element instanceElement)
	{
		MIRGenericTransformation transformation = new MIRGenericTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		MIRTransformationDataSet source = new MIRTransformationDataSet();
		source.setName("INPUT");
		transformation.addInputTransformationDataSet(source);

		MIRTransformationDataSet target = new MIRTransformationDataSet();
		transformation.addOutputTransformationDataSet(target);
		target.setName("OUTPUT");

		MIRClassifierMap classifierMap = new MIRClassifierMap();
		classifierMap.addSourceClassifier(source);
		classifierMap.addDestinationClassifier(target);
		transformation.addClassifierMap(classifierMap);

		//create 'Top-Bottom' attribute
		Util.CreateTableAttributeUdp(transformElement, transformation, "Top/Bottom", "Top-Bottom");
		// Properties record the number of ranks, string comparison and scope.
		Util.CreateTableAttributeUdp(transformElement, transformation, "Number of Ranks");
		Util.CreateTableAttributeUdp(transformElement, transformation, "Case Sensitive String Comparison");
		Util.CreateTableAttributeUdp(transformElement, transformation, "Transformation Scope");

		// The RANKINDEX port is held back, and the group-by ports are collected to act as its
		// controls.
		MIRFeature rankAttribute = null;
		HashSet<MIRFeature> groupBySet = new HashSet<MIRFeature>();
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			MIRTransformationDataAttribute dataAttributeTarget;
			MIRTransformationDataAttribute dataAttributeSource;

			dataAttributeTarget = Util.createTransformationDataAtribute(diModel, transfElement,
					"INFORMATICA POWERCENTER");
			target.addFeature(dataAttributeTarget);
			dataAttributeTarget.setPosition((short) (target.getFeatureCount() + 1));

			String expressionType = transfElement.getAttribute("EXPRESSIONTYPE");
			String portType = transfElement.getAttribute("PORTTYPE");
			String expression = transfElement.getAttribute("EXPRESSION");

			Util.createTxUdp(dataAttributeTarget, "ExpressionType", expressionType);
			Util.createTxUdp(dataAttributeTarget, "PortType", portType);

			// The RANKINDEX port gets no input copy; it is linked after the loop.
			if (expressionType.equals("RANKINDEX"))
			{
				rankAttribute = dataAttributeTarget;
				continue;
			}

			// Group-by ports are still linked normally; they are also collected as controls.
			if (expressionType.equals("GROUPBY"))
			{
				groupBySet.add(dataAttributeTarget);
			}

			dataAttributeSource = Util.createTransformationDataAtribute(diModel, transfElement,
					"INFORMATICA POWERCENTER");
			source.addFeature(dataAttributeSource);
			dataAttributeSource.setPosition((short) (source.getFeatureCount() + 1));

			// The link to the input copy is made for every other port.
			MIRFeatureMap featureMap = DesignTreeProcessor.linkAttributes(dataAttributeSource, dataAttributeTarget,
					classifierMap);

			// When EXPRESSION differs from the port name, the link's sources are removed and the
			// expression text becomes its operation; a port SALES with expression SALES keeps its
			// direct link.
			if (!expression.equals(dataAttributeTarget.getName()))
			{
				featureMap.removeSourceFeatures();
				featureMap.setOperation(expression);
			}
		}

		// The rank index is computed with no direct sources; the group-by ports become its control
		// features.
		if (rankAttribute != null)
		{
			MIRFeatureMap featureMap = new MIRFeatureMap();
			classifierMap.addFeatureMap(featureMap);
			featureMap.addDestinationFeature(rankAttribute);
			for (MIRFeature feature : groupBySet)
			{
				featureMap.addControlFeature(feature);
			}
		}

		return transformation;
	}

	/**
	 * Creates the normalizer.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR transformation
	 */
	static MIRGenericTransformation createNormalizer(MIRDiModel diModel, Element transformElement,
			Element instanceElement)
	{
		MIRGenericTransformation transformation = new MIRGenericTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		MIRTransformationDataSet source = new MIRTransformationDataSet();
		source.setName("INPUT");
		transformation.addInputTransformationDataSet(source);

		MIRTransformationDataSet target = new MIRTransformationDataSet();
		transformation.addOutputTransformationDataSet(target);
		target.setName("OUTPUT");

		// One map from INPUT to OUTPUT holds the links below.
		MIRClassifierMap classifierMap = new MIRClassifierMap();
		classifierMap.addSourceClassifier(source);
		classifierMap.addDestinationClassifier(target);
		transformation.addClassifierMap(classifierMap);

		String portType;
		String sequenceValue;

		//create source fields set up
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			portType = transfElement.getAttribute("PORTTYPE");
			sequenceValue = transfElement.getAttribute("SEQUENCE_GENERATOR_VALUE");
			// Only an exact INPUT port type goes to the input set; every other port is an output
			// carrying its type and any sequence value as properties.
			if (portType.compareToIgnoreCase("INPUT") == 0)
			{
				MIRTransformationDataAttribute dataAttributeSource = Util.createTransformationDataAtribute(diModel,
						transfElement, "INFORMATICA POWERCENTER");
				source.addFeature(dataAttributeSource);
				dataAttributeSource.setPosition((short) (source.getFeatureCount() + 1));
			} else
			{
				MIRTransformationDataAttribute dataAttributeTarget = Util.createTransformationDataAtribute(diModel,
						transfElement, "INFORMATICA POWERCENTER");
				target.addFeature(dataAttributeTarget);
				dataAttributeTarget.setPosition((short) (target.getFeatureCount() + 1));
				Util.createTxUdp(dataAttributeTarget, "PortType", portType);
				// The Sequence property is set only when SEQUENCE_GENERATOR_VALUE is present.
				if (!sequenceValue.isEmpty())
				{
					Util.createTxUdp(dataAttributeTarget, "Sequence", sequenceValue);
				}
			}
		}

		//create data connections
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			// Each input port feeds the output port named in its REF_SOURCE_FIELD; pairs with a
			// missing side are skipped.
			if (transfElement.getAttribute("PORTTYPE").compareToIgnoreCase("INPUT") == 0)
			{
				String featureName = transfElement.getAttribute("NAME");
				String sourceName = transfElement.getAttribute("REF_SOURCE_FIELD");
				MIRFeature dataAttributeSource = source.getFeature(featureName);
				MIRFeature dataAttributeTarget = target.getFeature(sourceName);
				if (dataAttributeSource != null && dataAttributeTarget != null)
				{
					DesignTreeProcessor.linkAttributes(dataAttributeSource, dataAttributeTarget, null);
				}
			}
		}

		return transformation;
	}

	/**
	 * Creates the mapplet.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR call transformation
	 */
	static MIRCallTransformation createMapplet(MIRDiModel diModel, Element transformElement, Element instanceElement)
			throws MIRException
	{
		MIRCallTransformation transformation = new MIRCallTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		// The mapplet definition is found as a TRANSFORMATION with the same name and type Mapplet,
		// or else by the alternate lookup with an empty type; neither found is an error.
		Element foundTable = null;

		foundTable = Util.findElementByNameAndType(transformElement, "TRANSFORMATION",
				transformElement.getAttribute("NAME"), "Mapplet");

		// The fallback lookup runs only when the typed search fails.
		if (foundTable == null)
		{
			foundTable = Util.findElementByNameAndDbType(transformElement, "TRANSFORMATION",
					transformElement.getAttribute("NAME"), "");
			if (foundTable == null)
				throw new MIRException(MBI_IPC.ERR_CORRUPTED_MAPPLET
						.getMessage(new Object[]
						{ transformElement.getAttribute("NAME") }));
		}

		// Each port becomes a connection attribute in the mapplet's input or output group named by
		// MAPPLETGROUP.
		for (Element transfElement : Util.getElements(foundTable, "TRANSFORMFIELD"))
		{
			MIRConnectionDataAttribute dataAttribute = Util.createConnectionDataAtribute(diModel, transfElement,
					"INFORMATICA POWERCENTER");

			String refFieldName;
			// A non-empty REF_FIELD is kept as the attribute's native id.
			if (!(refFieldName = (transfElement.getAttribute("REF_FIELD"))).isEmpty())
			{
				dataAttribute.setNativeId(refFieldName);
			}

			// get group
			String portType = transfElement.getAttribute("PORTTYPE");
			String groupName = transfElement.getAttribute("MAPPLETGROUP");
			MIRConnectionDataSet group = null;

			// Only exact INPUT and OUTPUT port types are grouped; others get no group and are
			// dropped.
			if (portType.equals("INPUT"))
			{
				if ((group = transformation.getInputConnectionDataSet(groupName)) == null)
				{
					group = new MIRConnectionDataSet();
					group.setName(groupName);
					transformation.addInputConnectionDataSet(group);
				}
			} else if (portType.equals("OUTPUT"))
			{
				if ((group = transformation.getOutputConnectionDataSet(groupName)) == null)
				{
					group = new MIRConnectionDataSet();
					group.setName(groupName);
					transformation.addOutputConnectionDataSet(group);
				}
			}
			assert (group != null);
			// Groups are created on first use and shared by later ports of the same name.
			if (group != null)
				group.addFeature(dataAttribute);
		}

		// link transformation to diagram
		MIRDiDesignContent designContent = (MIRDiDesignContent)diModel.getContent();
		// An embedding named after the call ties this transformation to the mapplet whose name is
		// in TRANSFORMATION_NAME.
		MIRDiEmbedding embedding = new MIRDiEmbedding();
		embedding.setName(transformation.getName());
		designContent.addClientOfDiEmbedding(embedding);
		// TRANSFORMATION_NAME becomes the embedding's native id.
		String instName = instanceElement.getAttribute("TRANSFORMATION_NAME");
		embedding.setNativeId(instName);
		embedding.setNativeType("Mapplets");

		return transformation;
	}

	/**
	 * Creates the mapplet data set.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR connection data set
	 */
	static MIRConnectionDataSet createMappletDataSet(MIRDiModel diModel, Element transformElement,
			Element instanceElement)
	{
		// Mapplet Input and Output transformations become connection data sets on the model itself
		// rather than transformations.
		MIRConnectionDataSet connectionDataSet = new MIRConnectionDataSet();

		Util.setNamesAndDescriptions(diModel, instanceElement, connectionDataSet);

		Util.putMappetObject(connectionDataSet, instanceElement);

		// The instance's TRANSFORMATION_TYPE picks the side; any other value trips the assert and
		// leaves the data set unattached.
		String transformationType = instanceElement.getAttribute("TRANSFORMATION_TYPE");
		if (transformationType.equals("Input Transformation"))
		{
			diModel.addInputConnectionDataSet(connectionDataSet);
		} else if (transformationType.equals("Output Transformation"))
		{
			diModel.addOutputConnectionDataSet(connectionDataSet);
		} else
			assert (false);

		// Every port becomes a connection attribute in document order.
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			connectionDataSet.addFeature(
					Util.createConnectionDataAtribute(diModel, transfElement, "INFORMATICA POWERCENTER"));
		}

		return connectionDataSet;
	}

	/**
	 * Creates the expression.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR expression transformation
	 */
	static MIRExpressionTransformation createExpression(MIRDiModel diModel, Element transformElement,
			Element instanceElement)
	{

		MIRExpressionTransformation transformation = new MIRExpressionTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		// Data sets and maps are created lazily, so an expression with no variables has no
		// VARIABLES set or variable map.
		MIRTransformationDataSet source = null;
		MIRTransformationDataSet target = null;
		MIRTransformationDataSet var = null;
		MIRClassifierMap targetClassifierMap = null;
		MIRClassifierMap variablesClassifierMap = null;

		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{
			String dataAttributeName = transfElement.getAttribute("NAME");
			String portType = transfElement.getAttribute("PORTTYPE");
			String expression = transfElement.getAttribute("EXPRESSION");
			MIRTransformationDataAttribute dataAttributeTarget;
			MIRTransformationDataAttribute dataAttributeSource;

			dataAttributeSource = null;
			if (portType.indexOf("INPUT") >= 0)
			{
				if (source == null)
				{
					source = new MIRTransformationDataSet();
					source.setName("INPUT");
					transformation.addInputTransformationDataSet(source);
				}

				dataAttributeSource = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				source.addFeature(dataAttributeSource);
				dataAttributeSource.setPosition((short) (source.getFeatureCount() + 1));
			}

			// OUTPUT ports with an expression get a feature map with only the expression as
			// operation and no source features; all such maps share one classifier map.
			dataAttributeTarget = null;
			if (portType.indexOf("OUTPUT") >= 0)
			{
				if (target == null)
				{
					target = new MIRTransformationDataSet();
					target.setName("OUTPUT");
					transformation.addOutputTransformationDataSet(target);
				}

				dataAttributeTarget = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				target.addFeature(dataAttributeTarget);
				dataAttributeTarget.setPosition((short) (target.getFeatureCount() + 1));

				// Output ports with an empty expression get no feature map.
				if (!expression.isEmpty())
				{
					// Create Feature Map
					MIRFeatureMap featureMap = new MIRFeatureMap();
					featureMap.addDestinationFeature(dataAttributeTarget);
					featureMap.setOperation(expression);

					// Create Class Mapping
					if (targetClassifierMap == null)
					{
						targetClassifierMap = new MIRClassifierMap();

						transformation.addClassifierMap(targetClassifierMap);
					}
					targetClassifierMap.addFeatureMap(featureMap);
				}
			}

			// Local variables get their own set; a variable whose expression equals its own name,
			// ignoring case, gets no map.
			if (portType.indexOf("LOCAL VARIABLE") >= 0)
			{
				if (var == null)
				{
					var = new MIRTransformationDataSet();
					var.setName("VARIABLES");
					transformation.addVariableTransformationDataSet(var);
				}

				dataAttributeTarget = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				var.addFeature(dataAttributeTarget);
				dataAttributeTarget.setPosition((short) (var.getFeatureCount() + 1));

				if (!expression.isEmpty())
				{
					// Only expressions that differ from the variable's own name get a map.
					if (expression.compareToIgnoreCase(dataAttributeName) != 0)
					{
						// Create Feature Map
						MIRFeatureMap featureMap = new MIRFeatureMap();
						featureMap.addDestinationFeature(dataAttributeTarget);
						featureMap.setOperation(expression);

						// Create Class Mapping
						if (variablesClassifierMap == null)
						{
							variablesClassifierMap = new MIRClassifierMap();

							transformation.addClassifierMap(variablesClassifierMap);
						}
						variablesClassifierMap.addFeatureMap(featureMap);
					}
				}
			}
		}

		// The shared output map reads from INPUT and VARIABLES when they exist.
		if (targetClassifierMap != null)
		{
			assert !(target == null);
			targetClassifierMap.addDestinationClassifier(target);

			if (source != null)
			{
				targetClassifierMap.addSourceClassifier(source);
			}

			if (var != null)
			{
				targetClassifierMap.addSourceClassifier(var);
			}
		}

		// The variable map reads from VARIABLES itself and from INPUT, because variables may refer
		// to each other.
		if (variablesClassifierMap != null)
		{
			assert !(var == null);
			variablesClassifierMap.addDestinationClassifier(var);
			variablesClassifierMap.addSourceClassifier(var);

			if (source != null)
			{
				variablesClassifierMap.addSourceClassifier(source);
			}
		}

		return transformation;
	}

	/**
	 * Creates the aggregator.
	 *
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR aggregation transformation
	 */
	static MIRAggregationTransformation createAggregator(MIRDiModel diModel, Element transformElement,
			Element instanceElement)
	{
		MIRAggregationTransformation transformation = new MIRAggregationTransformation();
		processTransformation(diModel, transformation, transformElement, instanceElement);

		// Sorted input decides whether group-by inputs get sort numbers below.
		String sortString = Util.getTableAttributeValue(transformElement, "Sorted Input");
		boolean sortInput = Util.getBooleanValue(sortString);
		transformation.setSortedInput(sortInput);

		MIRTransformationDataSet source = null;
		MIRTransformationDataSet target = null;
		MIRTransformationDataSet var = null;
		MIRClassifierMap targetClassifierMap = null;
		MIRClassifierMap variablesClassifierMap = null;

		// One GROUP BY CONDITION feature and its map are created on the first group-by port and
		// collect every group-by port as a source.
		MIRCondition pmConditionAttribute = null;
		MIRFeatureMap pmConditionFeatureMap = null;
		int sortFeatureId = 0;
		for (Element transfElement : Util.getElements(transformElement, "TRANSFORMFIELD"))
		{

			String dataAttributeName = transfElement.getAttribute("NAME");
			String portType = transfElement.getAttribute("PORTTYPE");
			String expression = transfElement.getAttribute("EXPRESSION");
			MIRTransformationDataAttribute dataAttributeTarget;
			MIRTransformationDataAttribute dataAttributeSource;
			String expressionType = transfElement.getAttribute("EXPRESSIONTYPE");

			dataAttributeSource = null;

			if (portType.indexOf("INPUT") >= 0)
			{
				if (source == null)
				{
					source = new MIRTransformationDataSet();
					source.setName("INPUT");
					transformation.addInputTransformationDataSet(source);
				}

				// Sorted group-by inputs are numbered 1, 2 and so on; others get -1.
				int direction = -1;
				if (transformation.getSortedInput() && expressionType.compareToIgnoreCase("GROUPBY") == 0)
				{
					direction = ++sortFeatureId;
				}

				dataAttributeSource = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER", direction, true, 0);
				source.addFeature(dataAttributeSource);
				dataAttributeSource.setPosition((short) (source.getFeatureCount() + 1));

				// A group-by input joins the condition's sources.
				if (expressionType.compareToIgnoreCase("GROUPBY") == 0)
				{
					if (pmConditionFeatureMap == null)
					{
						pmConditionAttribute = new MIRCondition();
						pmConditionAttribute.setName("GROUP BY CONDITION");

						pmConditionFeatureMap = new MIRFeatureMap();
						pmConditionFeatureMap.addDestinationFeature(pmConditionAttribute);
					}
					pmConditionFeatureMap.addSourceFeature(dataAttributeSource);
				}
			}

			dataAttributeTarget = null;
			if (portType.indexOf("OUTPUT") >= 0)
			{
				if (target == null)
				{
					target = new MIRTransformationDataSet();
					target.setName("OUTPUT");
					transformation.addOutputTransformationDataSet(target);
				}

				dataAttributeTarget = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				target.addFeature(dataAttributeTarget);
				dataAttributeTarget.setPosition((short) (target.getFeatureCount() + 1));

				// An empty expression is replaced by the port's physical name before the rules
				// below.
				if (expression.isEmpty())
				{
					expression = MIRBridgeLib.getPhysicalName(dataAttributeTarget);
				}

				// Group-by ports that are output only join the condition; input/output ones were
				// already added on the input side.
				if (expressionType.compareToIgnoreCase("GROUPBY") == 0)
				{
					if (portType.indexOf("INPUT") < 0)
					{
						if (pmConditionFeatureMap == null)
						{
							pmConditionAttribute = new MIRCondition();
							pmConditionAttribute.setName("GROUP BY CONDITION");

							pmConditionFeatureMap = new MIRFeatureMap();
							pmConditionFeatureMap.addDestinationFeature(pmConditionAttribute);
						}
						pmConditionFeatureMap.addSourceFeature(dataAttributeTarget);
					}
				} else
				{
					// support last function
					if (expression.compareToIgnoreCase(MIRBridgeLib.getPhysicalName(dataAttributeTarget)) == 0)
					{
						// A non-group-by output whose expression is just its own name is read as
						// the last value, so PRICE becomes "LAST(PRICE)".
						expression = "LAST(" + expression + ")";
					}
				}

				// Create Feature Map
				MIRFeatureMap featureMap = new MIRFeatureMap();
				// Every output port gets a feature map with the expression as operation, in the
				// shared output map.
				featureMap.addDestinationFeature(dataAttributeTarget);
				featureMap.setOperation(expression);

				// Create Class Mapping
				if (targetClassifierMap == null)
				{
					targetClassifierMap = new MIRClassifierMap();

					transformation.addClassifierMap(targetClassifierMap);
				}
				targetClassifierMap.addFeatureMap(featureMap);
			}

			if (portType.indexOf("LOCAL VARIABLE") >= 0)
			{
				if (var == null)
				{
					var = new MIRTransformationDataSet();
					var.setName("VARIABLES");
					transformation.addVariableTransformationDataSet(var);
				}

				dataAttributeTarget = Util.createTransformationDataAtribute(diModel, transfElement,
						"INFORMATICA POWERCENTER");
				var.addFeature(dataAttributeTarget);
				dataAttributeTarget.setPosition((short) (var.getFeatureCount() + 1));

				// Variables follow the expression rules: no map when the expression is empty or
				// equals the variable's name.
				if (!expression.isEmpty())
				{
					if (expression.compareToIgnoreCase(dataAttributeName) != 0)
					{
						// Create Feature Map
						MIRFeatureMap featureMap = new MIRFeatureMap();
						featureMap.addDestinationFeature(dataAttributeTarget);
						featureMap.setOperation(expression);

						// Create Class Mapping
						if (variablesClassifierMap == null)
						{
							variablesClassifierMap = new MIRClassifierMap();

							transformation.addClassifierMap(variablesClassifierMap);
						}
						variablesClassifierMap.addFeatureMap(featureMap);
					}
				}

				// Group-by variables also join the condition.
				if (expressionType.compareToIgnoreCase("GROUPBY") == 0)
				{
					if (pmConditionFeatureMap == null)
					{
						pmConditionAttribute = new MIRCondition();
						pmConditionAttribute.setName("GROUP BY CONDITION");

						pmConditionFeatureMap = new MIRFeatureMap();
						pmConditionFeatureMap.addDestinationFeature(pmConditionAttribute);
					}
					pmConditionFeatureMap.addSourceFeature(dataAttributeTarget);
				}
			}
		}

		if (targetClassifierMap != null)
		{
			assert !(target == null);
			targetClassifierMap.addDestinationClassifier(target);

			if (source != null)
			{
				targetClassifierMap.addSourceClassifier(source);
			}

			if (var != null)
			{
				targetClassifierMap.addSourceClassifier(var);
			}

			// The condition map joins the output map only when that map exists, so an aggregator
			// without output ports has no condition map.
			if (pmConditionFeatureMap != null)
			{
				targetClassifierMap.addFeatureMap(pmConditionFeatureMap);
			}
		}

		if (variablesClassifierMap != null)
		{
			assert !(var == null);
			variablesClassifierMap.addDestinationClassifier(var);
			variablesClassifierMap.addSourceClassifier(var);

			if (source != null)
			{
				variablesClassifierMap.addSourceClassifier(source);
			}
		}

		// The condition feature is placed in OUTPUT, with a unique name, only at the end.
		if (target != null && pmConditionAttribute != null)
		{
			target.addFeatureUniqueName(pmConditionAttribute, '_');
		}

		return transformation;
	}

	/**
	 * Creates the transformation.
	 *
	 * @param parent the parent
	 * @param diModel the di model
	 * @param transformElement the transform element
	 * @param instanceElement the instance element
	 * @return the mIR element
	 */
	static MIRElement createTransformation(MIRDiDesignContent parent, MIRDiModel diModel, Element transformElement,
			Element instanceElement) throws MIRException
	{
		// The instance's TRANSFORMATION_TYPE wins; the definition's TYPE is used when it is empty.
		String transformationName = (instanceElement.getAttribute("TRANSFORMATION_TYPE"));
		if (transformationName.isEmpty())
		{
			transformationName = (transformElement.getAttribute("TYPE"));
		}

		if (transformationName.equals("Expression"))
		{
			return createExpression(diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Mapplet"))
		{
			return createMapplet(diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Joiner"))
		{
			return createJoiner(diModel, transformElement, instanceElement);
		}

		// Source definitions produce no object here and the caller receives null.
		if (transformationName.equals("Source Definition"))
		{
			// Create Store Connections using the associated transformations
			return null;
		}

		if (transformationName.equals("Source Qualifier"))
		{
			return createReader(parent, diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Application Source Qualifier"))
		{
			return createReader(parent, diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("App Multi-Group Source Qualifier"))
		{
			return createReader(parent, diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("XML Source Qualifier"))
		{
			return createReader(parent, diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Normalizer"))
		{
			// A VSAM normalizer is read as a source; other normalizers use createNormalizer.
			String string_is_vsam = (transformElement.getAttribute("ISVSAM_NORMALIZER"));
			boolean isVsam = Util.getBooleanValue(string_is_vsam);

			if (isVsam)
			{
				return createReader(parent, diModel, transformElement, instanceElement, isVsam);
			}
			return createNormalizer(diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Target Definition"))
		{
			return createWriter(parent, diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Filter"))
		{
			return createFilter(diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Router"))
		{
			return createRouter(diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Aggregator"))
		{
			return createAggregator(diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Lookup Procedure"))
		{
			return createLookup(parent, diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Sorter"))
		{
			return createSorter(diModel, transformElement, instanceElement);
		}
		if (transformationName.equals("Input Transformation"))
		{
			return createMappletDataSet(diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Output Transformation"))
		{
			return createMappletDataSet(diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Sequence"))
		{
			return createSequence(diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Update Strategy"))
		{
			return createUpdateStrategy(diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Rank"))
		{
			return createRank(diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Stored Procedure"))
		{
			return createStoredProcedure(diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("External Procedure"))
		{
			return createExternalProcedure(diModel, transformElement, instanceElement);
		}

		if (transformationName.equals("Custom Transformation"))
		{
			// Templates are matched by name and id together, except the JDBC adapter lookup, which
			// is matched by name only, ignoring case; any other template falls back to plain
			// custom handling.
			String templateId = transformElement.getAttribute("TEMPLATEID");
			String templateName = transformElement.getAttribute("TEMPLATENAME");
			MIRTransformation transformation = null;

			// Each pair below selects a dedicated builder; the branches are tried in order.
			if (templateName.equals("Union Transformation") && templateId.equals("303001"))
			{
				transformation = createUnion(diModel, transformElement, instanceElement);
			} else if (templateName.equals("SAP/ALE_IDoc_Interpreter") && templateId.equals("301600"))
			{
				transformation = createIDocInterpreter(diModel, transformElement, instanceElement);
			} else if (templateName.equals("SAP/ALE_IDoc_Prepare") && templateId.equals("301800"))
			{
				transformation = createIDocPrepare(diModel, transformElement, instanceElement);
			} else if (templateName.equals("SQL Transform") && templateId.equals("310800"))
			{
				transformation = createSQL(diModel, transformElement, instanceElement);
			} else if (templateName.equals("Data Masking") && templateId.equals("402300"))
			{
				transformation = createDataMasking(diModel, transformElement, instanceElement);
			} else if (templateName.equals("Salesforce Lookup") && templateId.equals("310601"))
			{
				transformation = createSaleforceLookup(parent, diModel, transformElement, instanceElement);
			} else if (templateName.equals("WebServices Consumer") && templateId.equals("302200"))
			{
				transformation = createWebServicesConsumer(diModel, transformElement, instanceElement);
			} else if (templateName.equalsIgnoreCase("GenericJDBCAdapter Lookup"))
			{
				// Every custom template not matched above uses the plain custom handling.
				transformation = createJDBCLookup(diModel, transformElement, instanceElement);
			} else
			{
				transformation = createCustom(new MIRCustomTransformation(), diModel, transformElement, instanceElement,
						false);
			}

			// A non-empty template name replaces the native type set by the builder, for example
			// "SQL Transform" and "Stored Procedure" style values.
			if (!templateName.isEmpty())
			{
				transformation.setNativeType(templateName);
			}

			return transformation;
		}

		if (!transformationName.equals("Source Definition"))
		{
			// The name is searched in quoted form, so "\"Foo\"" is not found inside "\"FooBar\""
			// and each distinct type is warned about once.
			String currentQuotedName = "\"" + transformationName + "\"";
			if (!(listOfUnsuportedTransformations.indexOf(currentQuotedName) >= 0))
			{
				listOfUnsuportedTransformations += currentQuotedName;
				MBI_IPC.WRN_UNSUPPORTED_TRANSFORMATION_TYPE.log(new Object[] { transformationName });
			}
		}

		// Unsupported types still get a generic transformation with copied ports.
		return createGeneric(diModel, transformElement, instanceElement);
	}
	
	/**
	 * Get connection name
	 * @param instanceElement
	 * @param transformElement
	 * @return String connection name
	 */
	public static String getConnectionName(Element instanceElement, Element transformElement)
	{
		// The "Connection Information" value is normalized and passed through the alias lookup
		// before the prefix check.
		String connectionName = Util.normalizeConnectionName(
				Util.getTableAttributeValue(instanceElement, transformElement, "Connection Information"));
		connectionName = Util.getConnectionNameAlias(connectionName);
		// A "Variable:" prefix (9 characters) is removed, so "Variable:$DBConn" becomes "$DBConn".
		if (connectionName.startsWith("Variable:"))
		{
			connectionName = connectionName.substring(9);
		}
		return connectionName;
	}
}
