/*
 * Resolves the source elements of analyzed expressions by looking up features by name in
 * classifiers the bridge has already built. getSrcElements handles only destination element type
 * 77. It strips a "$(...)" wrapper and searches either the dimensions of the table package or the
 * type-122 classifiers of the report, depending on dimMeasureParser. When nothing matches, it
 * falls back to the dimension and measure packages. The other overrides look up destination
 * features by name and either reuse or create a feature named "condition".
 */
package MITI.bridges.qliksense.Import;

import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRNamespaceElement;

import java.util.Collection;
import java.util.List;

public class ExpressionParser extends MIRExpressionAnalyzer {

	private MIRQlikSenseImport bridge = null;
	public boolean dimMeasureParser = false;

	public ExpressionParser(MIRQlikSenseImport bridge) {
		super(bridge.log, 17, 9);
		this.bridge = bridge;

	}

	@Override
	public void getSrcElements(MIRElementNode srcElementNode, Collection<MIRClassifier> involvedDatabases, Collection<MIRElement> srcElements) {

		List<MIRElementNamePart> nameParts = srcElementNode.getElementNamePartByPosition();
		int piecesCount = nameParts.size();
		short elementType = srcElementNode.getDestinationElementType();
		// Only the last name part is used, so any qualifying parts before it play no role in the
		// lookup.
		String elementName = nameParts.get(piecesCount - 1).getName();
		MIRFeature foundElement = null;
		boolean foundAtList = false;

		if (elementType == 77)

		{
			// "$(x)" drops the first two characters and the last one, so the input must be at
			// least three characters long or substring throws.
			if (!elementName.startsWith("$("))
				;
			else
				elementName = elementName.substring(2, elementName.length() - 1);

			foundElement = null;
			foundAtList = false;
			// Each matching classifier adds its feature, so a name present in two dimensions adds
			// two elements. Each classifier that lacks the name logs a debug line, even when
			// another one matches.
			if (dimMeasureParser) {
				for (MIRNamespaceElement root : bridge.tablePackage.getNamespaceElements()) {
					if (root instanceof MIRDimension) {

						foundElement = ((MIRClassifier) root).getFeature(elementName);
						if (foundElement != null) {
							srcElements.add(foundElement);
							foundAtList = true;
						} else {
							BLIB.DBG_DEBUG.log(bridge.log, "Cannot find element:" + elementName);

						}
					}
				}
			} else {
				for (MIRNamespaceElement root : bridge.theReport.getClassifiers()) {
					if (root.getElementType() == 122) {

						foundElement = ((MIRClassifier) root).getFeature(elementName);
						if (foundElement != null) {
							srcElements.add(foundElement);
							foundAtList = true;
						} else {
							BLIB.DBG_DEBUG.log(bridge.log, "Cannot find element:" + elementName);
						}

					}

				}
			}
			// The fallback runs only when the primary search matched nothing. In that case both
			// the dimension and measure packages are searched, and a package that is null is
			// skipped.
			if (!foundAtList) {
				if (bridge.dimPackage != null) {
					for (MIRNamespaceElement root : bridge.dimPackage.getNamespaceElements()) {
						if (root instanceof MIRDimension) {
							foundElement = ((MIRClassifier) root).getFeature(elementName);
							if (foundElement != null) {
								srcElements.add(foundElement);
								foundAtList = true;
							} else {
								BLIB.DBG_DEBUG.log(bridge.log, "Cannot find element:" + elementName);

							}
						}
					}

				}

				if (bridge.measurePackage != null) {
					for (MIRNamespaceElement root : bridge.measurePackage.getNamespaceElements()) {
						if (root instanceof MIRDimension) {
							foundElement = ((MIRClassifier) root).getFeature(elementName);
							if (foundElement != null) {
								srcElements.add(foundElement);
								foundAtList = true;
							} else {
								BLIB.DBG_DEBUG.log(bridge.log, "Cannot find element:" + elementName);

							}
						}
					}
				}

			}
		}
	}

	@Override
	public MIRFeature getDstFeature(MIRClassifier dstClassifier, LookupOptions options) {
		// A classifier with no features returns null without a lookup. Otherwise the feature is
		// found by the name held in the lookup options.
		if (dstClassifier.getFeatureCount() == 0)
			return null;
		else
			return dstClassifier.getFeature(options.getName());
	}

	// Always return true
	public boolean isClassifierDefined(MIRClassifier classifier) {
		return true;
	}

	public boolean isStarCandidate(MIRFeature feature, boolean howMany) {
		// Only features of element type 84 are excluded; getDstCondition treats that same type as
		// a condition.
		return feature.getElementType() != 84;
	}

	@Override
	public MIRCondition getDstCondition(MIRClassifier dstClassifier) {
		MIRFeature conFeature = dstClassifier.getFeature("condition");
		MIRCondition dstCondition;

		// An existing "condition" feature is reused only if it is an instance of type 84.
		// Otherwise a new condition is added, with '_' used to make its name unique when
		// "condition" is already taken.
		if ((conFeature == null) || !conFeature.isInstanceOf((short) 84)) {
			dstCondition = new MIRCondition();

			dstCondition.setName("condition");
			dstClassifier.addFeatureUniqueName(dstCondition, '_');
			// The position is read after the add, so it equals the new feature count: for example,
			// 4 for a classifier that had 3 features.
			dstCondition.setPosition((short) dstClassifier.getFeatureCount());
		} else
			dstCondition = (MIRCondition) conFeature;

		return dstCondition;
	}

}
