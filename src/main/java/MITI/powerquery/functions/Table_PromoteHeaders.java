/*
 * Handles a promote-headers call. It creates a step data set with a star column and copies every
 * column of the resolved source table onto the step. Each source column is also connected to the
 * star. Only the first two arguments are read, and when the source does not resolve, only the star
 * is set up.
 */
package MITI.powerquery.functions;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Pair;
import MITI.code.analyzer.Sequence;
import MITI.powerquery.parser.MUtil;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;

public class Table_PromoteHeaders extends PowerQueryHandlerBase {
	/** 
	 * Constructor.
	 */
	public Table_PromoteHeaders(PowerQueryParseContext context) {
		super(context);
	}

	@Override
	protected List<MIRObject> handle(
		final List<? extends ExecutionAtom> arguments,
		final ExecutionAtom atom,
		final MIRModel model
		) throws MIRException {
		final List<MIRObject> resources = new LinkedList<MIRObject>();

		ExecutionAtom source = null;
		ExecutionAtom options = null;

		// *** Parse parameters. ***
		if (arguments.size() >= 1 && arguments.get(0) instanceof Pair) { // table
			source = ((Pair<?, ?>)arguments.get(0)).getRight();
		}

		if (arguments.size() >= 2 && arguments.get(1) instanceof Pair) { // options
			options = ((Pair<?, ?>)arguments.get(1)).getRight();
		}


		// *** Build step node. ***

		// Name the step classifier as expected.
		final MIRDataSet stepClassifier = Util.createStepClassifier(this, stepsNamespace);
		resources.add(stepClassifier);

		// All columns are mapped to.
		final MIRFeature star = Util.getStepColumn(stepClassifier, "*", true);
		// The star is requested before the source is checked, regardless of whether a source
		// resolves.
		Util.setStar(star);

		if (options instanceof Sequence) {
			MUtil.getOption((Sequence)options, "PromoteAllScalars");
		}


		// *** Connect source. ***
		if (source != null) {

			// Resolve source relation.
			final MIRDataSet sourceRelation = MUtil.getResolvedStepAttachment(source, stepsNamespace);

			if (sourceRelation != null) {

				// TBD Ignore promoteAllScalars flag when 'false'.

				Util.propagateFeatures(sourceRelation, stepClassifier);

				// Besides the per-name propagation above, each source column is also connected to
				// the star, so a source with columns A and B gives the step A and B, with A and B
				// both feeding the star.
				for (MIRFeature sourceFeature : (SortedSet<MIRFeature>) (SortedSet) sourceRelation.getFeatures()) {
					// The column value is transferred as is.
					Util.connectColumns(sourceFeature, star);
				}
			}
		}

		// The returned list holds only the step data set; columns and connections live on it.
		return resources;
	}

}
