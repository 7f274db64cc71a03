/*
 * Converts a custom Java code node into an expression transformation that keeps the code as its
 * description. It builds data sets from the first input metadata and the first output metadata and
 * names each after its connection's label. When both exist, one classifier map joins them. If the
 * node also has a COMMENT parameter, assignment lines placed between lineage start and end markers
 * in it are parsed into per-column operations on the first output data set. Without such markers,
 * or without both data sets, no column-level lineage is recorded.
 */
package MITI.bridges.Talend.Import.ComponentConverters;

import MITI.bridges.Talend.Common.Wrappers.ConnectionTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.LoaderLog;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRExpressionTransformation;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class tJava extends AbstractComponentConverter
{
	@Override
	protected MIRTransformation createMirTransformation(INodeType talendNode)
	{
		return new MIRExpressionTransformation();
	}

	@Override
	protected void internalConvert(MIRTransformation mirTransformation, INodeType talendNode, MIRDiModel mirManager)
	{
		mirTransformation.setDescription(talendNode.getParameter("CODE").getValue());
		MIRExpressionTransformation tr = (MIRExpressionTransformation) mirTransformation;

		LoaderLog.getInstance().LogComponent(talendNode.getComponentName());
		List<IMetadata> outputs = talendNode.getOutputMetadataList();

		MIRTransformationDataSet out = null;
		if (outputs.size() > 0)
		{
			IMetadata outputMeta = talendNode.getOutputMetadataList().get(0);
			out = convertToDataSet(mirManager, false, new MIRTransformationDataSet(), outputMeta, talendNode);
			tr.addOutputTransformationDataSet(out);
			// The connection is looked up by passing the output connector and this node's id; when
			// none is found, the data set keeps the name it got from conversion.
			ConnectionTypeWrapper conn = talendNode.getProcess().getConnection(outputMeta.getConnector(), talendNode.getId(), null, -1);
			if (conn != null)
				out.setName(conn.getLabel());
		}

		MIRTransformationDataSet in = null;
		if (talendNode.getInputMetadataList().size() > 0)
		{
			IMetadata inputMeta = talendNode.getInputMetadataList().get(0);
			in = convertToDataSet(mirManager, false, new MIRTransformationDataSet(), inputMeta, talendNode);

			tr.addInputTransformationDataSet(in);
			// This lookup passes only this node's id, in the third position, unlike the output
			// lookup.
			ConnectionTypeWrapper conn = talendNode.getProcess().getConnection(null, null, talendNode.getId(), -1);
			if (conn != null)
				in.setName(conn.getLabel());
		}

		MIRClassifierMap map = null;
		if (out != null && in != null)
		{
			map = new MIRClassifierMap();
			mirTransformation.addClassifierMap(map);
			map.addDestinationClassifier(out);
			map.addSourceClassifier(in);
		}

		// Column mapping needs the classifier map, so it runs only when both data sets were
		// created.
		if (map != null && talendNode.isParameterExists("COMMENT"))
		{
			// find  starting and ending strings "*** lineage start ***" & "*** lineage end ***"
			// match the string contained between them
			Matcher varRead = Pattern.compile("(?:\\*{3}\\s*lineage start\\s*\\*{3}\\R)(.+)(?:\\*{3}\\s*lineage end\\s*\\*{3})", Pattern.DOTALL)
					.matcher(talendNode.getParameter("COMMENT").getValue());

			// if start&end were found
			if (varRead.find())
			{
				// Remaining data contained between comments
				String rawSection = varRead.group(1);

				// to parse data between comments
				Pattern linePattern = Pattern.compile("\\s*([\\w]+)\\s*\\.\\s*([\\w]+)(?=\\s*=)\\s*=\\s*(.+);");

				// the same col may be assigned multiple times
				// so aggregating them into a set
				// col -> Set<value>
				Map<String, Set<String>> transformations = new HashMap<String, Set<String>>();

				// parse input by lines
				Matcher linematcher = linePattern.matcher(rawSection);
				// The section match is greedy across lines, so it runs from the first start marker
				// to the last end marker. Each line must look like prefix.column = expression; and
				// the prefix is not checked. E.g. "row2.total = row1.a + row1.b;" gives column
				// "total" and value "row1.a + row1.b". The value runs up to the last semicolon on
				// that line.
				while (linematcher.find())
				{
					// col, val pair gathered
					String col = linematcher.group(2);
					String val = linematcher.group(3);

					Set<String> columnEntries = transformations.get(col);

					if (columnEntries == null)
					{
						columnEntries = new HashSet<String>();
						transformations.put(col, columnEntries);
					}

					columnEntries.add(val);
				}

				for (Map.Entry<String, Set<String>> e : transformations.entrySet())
				{
					String col = e.getKey();
					Set<String> val = e.getValue();
					String operation = "";
					// Several distinct values for one column are joined as func(a,b) in the hash
					// set's iteration order, which is not defined. Identical repeated values
					// collapse into one.
					if (val.size() > 1)
					{
						operation = "func(" + String.join(",", val) + ")";

					}
					else
					{
						operation = val.iterator().next();
					}
					// add the transformation to the feature
					if (mirTransformation.getOutputTransformationDataSetCount() > 0)
					{
						// Only the first output data set in the sorted set receives operations,
						// and parsed columns with no feature of that name there are skipped.
						SortedSet<MIRTransformationDataSet> dss = mirTransformation.getOutputTransformationDataSets();
						MIRTransformationDataSet first = dss.first();
						MIRFeature feature = (MIRFeature) first.getFeature(col);
						if (feature != null)
						{
							// A feature map that already targets this column is reused and its
							// operation overwritten; otherwise a new one is added to the
							// classifier map.
							MIRFeatureMap fm = feature.getDestinationOfFeatureMap();

							if (fm == null)
							{
								fm = new MIRFeatureMap();
								fm.addDestinationFeature(feature);
								map.addFeatureMap(fm);
							}

							fm.setOperation(operation);
						}
					}
				}
			}
		}
	}
}
