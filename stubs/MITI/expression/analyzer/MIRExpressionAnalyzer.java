// Stand-in for the host's expression analyzer, which parses the operation text of a mapping (SQL,
// DAX, calculations, ...) and adds the lineage it finds through callbacks that subclasses
// override. Plain: parsing keeps the mapping at hand but reads no text, so no callback is called
// and no lineage is added; except for Tableau calculations (parser type 16), whose names in
// square brackets are handed to getSrcElements, and the features found become the mapping's sources.
package MITI.expression.analyzer;

import MITI.MIRException;
import MITI.expression.MIRExpressionLangType;
import MITI.expression.analyzer.engine.CollationMode;
import MITI.expression.analyzer.engine.MIRParserOptions;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MIRExpressionAnalyzer {
	protected final MIRLogger logger;
	private final int parserType;
	private int databaseType;
	/** The mapping being parsed. */
	protected MIRClassifierMap cm;
	protected MIRFeatureMap fm;

	public MIRExpressionAnalyzer(MIRLogger logger, int parserType, int databaseType) {
		this.logger = logger;
		this.parserType = parserType;
		this.databaseType = databaseType;
	}

	/** The language code of a system type name (ORACLE 1, ... SNOWFLAKE 20), 0 when unknown. */
	public static int getExpressionDatabaseType(String systemType) {
		return MIRExpressionLangType.getCode(systemType);
	}

	public int getParserType() {
		return parserType;
	}

	public int getDatabaseType() {
		return databaseType;
	}

	public void setDatabaseType(int databaseType) {
		this.databaseType = databaseType;
	}

	public MIRParserOptions getOptions() {
		return new MIRParserOptions(parserType, databaseType);
	}

	public CollationMode getCollationMode() {
		return getOptions().getCollationMode();
	}

	public MIRClassifierMap getClassifierMap() {
		return cm;
	}

	public boolean parse(MIRClassifierMap map) throws MIRException {
		cm = map;
		fm = null;
		return true;
	}

	public boolean parse(MIRFeatureMap map) throws MIRException {
		cm = map.getClassifierMap();
		fm = map;
		if (parserType == 16)
			addTableauSources(map);
		return true;
	}

	/** A string, a comment, or a name in brackets, [Field] or [Source].[Field] ("]]" for "]"). */
	private static final Pattern TABLEAU_NAME = Pattern.compile(
			"\"(?:[^\"]|\"\")*\"|'(?:[^']|'')*'|//[^\n]*|\\[((?:[^\\]]|\\]\\])*)\\](?:\\.\\[((?:[^\\]]|\\]\\])*)\\])?");

	private void addTableauSources(MIRFeatureMap map) {
		Matcher m = TABLEAU_NAME.matcher(map.getOperation());
		while (m.find()) {
			if (m.group(1) == null)
				continue;
			MIRElementNode node = new MIRElementNode();
			node.setDestinationElementType((short) 77);
			for (int i = 1; i <= 2 && m.group(i) != null; i++) {
				MIRElementNamePart part = new MIRElementNamePart();
				part.setName(m.group(i).replace("]]", "]"));
				node.addElementNamePart(part);
			}
			List<MIRElement> elements = new ArrayList<>();
			getSrcElements(node, new ArrayList<>(), elements);
			for (MIRElement element : elements)
				if (element instanceof MIRFeature && !map.containsSourceFeature((MIRFeature) element))
					map.addSourceFeature((MIRFeature) element);
		}
	}

	/** The options written before the statement being read (such as a load prefix). Plain: none. */
	public List<String> getExtraOptions() {
		return Collections.emptyList();
	}

	// The callbacks by which the analyzer resolves the names it finds.

	public void getSrcElements(MIRElementNode node, Collection<MIRClassifier> classifiers, Collection<MIRElement> elements) {
	}

	public void getSrcElements(LookupOptions options, Collection<MIRClassifier> classifiers, Collection<MIRElement> elements) {
	}

	public MIRFeature getDstFeature(MIRClassifier classifier, LookupOptions options) {
		return null;
	}

	public MIRElement getDstCondition(MIRClassifier classifier) {
		return null;
	}

	public boolean isClassifierDefined(MIRClassifier classifier) {
		return false;
	}

	public boolean isStarCandidate(MIRFeature feature, boolean positionBased) {
		return false;
	}
}
