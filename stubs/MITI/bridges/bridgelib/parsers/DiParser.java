// Stand-in for the host's SQL data-integration parser, which reads the SQL of a data-integration
// model's mappings and builds its lineage through the callbacks of MIRExpressionAnalyzer. Plain:
// parsing reads no SQL (see MIRExpressionAnalyzer); the name lookups that subclasses call work.
package MITI.bridges.bridgelib.parsers;

import MITI.expression.analyzer.MIRExpressionAnalyzerHelper;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDataPackage;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRSystemPackage;
import MITI.util.log.MIRLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DiParser extends ParserBase {
	protected MIRDiModel model;
	/** The schema and the database that unqualified names are looked up in. */
	protected MIRDataPackage defaultSchema;
	protected MIRSystemPackage defaultCatalog;

	public DiParser(MIRLogger logger, MIRDiModel model, MIRNamespaceElement defaultNamespace, int parserType, int databaseType) {
		super(logger, parserType, databaseType);
		this.model = model;
		if (defaultNamespace instanceof MIRDataPackage)
			setDefaults((MIRDataPackage) defaultNamespace);
	}

	public void init(MIRDiModel model, MIRDataPackage dataPackage) {
		this.model = model;
		setDefaults(dataPackage);
	}

	private void setDefaults(MIRDataPackage schema) {
		defaultSchema = schema;
		if (schema != null && schema.getParent() instanceof MIRSystemPackage)
			defaultCatalog = (MIRSystemPackage) schema.getParent();
	}

	// Callbacks of the analyzer while it reads a statement. Plain: nothing is resolved.

	public MIRClassifierMap getOutput(MIRElementNode destination, Collection<MIRClassifier> sources, byte createMap) {
		return null;
	}

	protected MIRClassifier getDstClassifier(MIRElementNode element) {
		return null;
	}

	protected MIRDataPackage getDataPackage(String catalogName, String schemaName, boolean quoted, boolean create) {
		return null;
	}

	protected MIRConnectionPackage getConnectionPackage(MIRElementNode node, boolean create) {
		return defaultSchema instanceof MIRConnectionPackage ? (MIRConnectionPackage) defaultSchema : null;
	}

	protected int getStatementType(MIRElementNode node) {
		return 0;
	}

	public boolean captureConstantExpressions() {
		return false;
	}

	// Name lookups under the collation of the database.

	@SuppressWarnings("unchecked")
	protected <T extends MIRObject> T getItem(String name, boolean quoted, Collection<T> items) {
		return (T) MIRExpressionAnalyzerHelper.getItem(name, quoted, items, getCollationMode());
	}

	protected <T extends MIRObject> List<T> getItems(String name, boolean quoted, Collection<T> items) {
		List<T> found = new ArrayList<>();
		for (T item : items)
			if (getCollationMode().matches(item.getName(), name, quoted))
				found.add(item);
		return found;
	}

	protected MIRClassifier getClassifier(String name, boolean quoted, MIRDataPackage schema) {
		return schema == null ? null : getItem(name, quoted, schema.getClassifiers());
	}

	protected List<MIRFeature> getFeatures(String name, boolean quoted, Collection<MIRClassifier> classifiers) {
		List<MIRFeature> found = new ArrayList<>();
		for (MIRClassifier classifier : classifiers)
			found.addAll(getItems(name, quoted, classifier.getFeatures()));
		return found;
	}

	protected void setCollationLineageOption(MIRModelObject object, boolean quoted) {
		MIRExpressionAnalyzerHelper.setCollationLineageOption(object, quoted, getCollationMode());
	}
}
