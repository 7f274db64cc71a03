/*
 * Base for transformation handlers working on one table of a parse context. The constructor takes
 * the table and let stack from the context and finds the steps folder from the table's namespace.
 * The four-argument handle runs the three-argument one and moves its results onto the output atom
 * as positioned attachments.
 */
package MITI.powerquery.parser;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.TabularModelUtil;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.TransformationHandlerBase;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRTypeValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public abstract class PowerQueryHandlerBase extends TransformationHandlerBase
{
    protected MIRClassifier table;
    protected MIRNamespace stepsNamespace;
	protected Stack<String> letStack;

    protected PowerQueryParseContext context;

    public PowerQueryHandlerBase(PowerQueryParseContext pqParseContext) {
        this.table = pqParseContext.table;
        // The context's table must be non-null here, since its namespace is read.
        this.stepsNamespace = TabularModelUtil.getStepFolder(table.getNamespace());
        // The stack object is shared with the context, so pushes and pops are seen by both; it is
        // null when the context was built with only a table.
        this.letStack = pqParseContext.letStack;

        this.context = pqParseContext;

    }

    protected ExecutionAtom handle(List<? extends ExecutionAtom> inputs,
    		ExecutionAtom function,
    		MIRModel model,
    		ExecutionAtom val) throws MIRException
    {

        List<? extends MIRObject> results = handle(inputs, function, model);
        List<MIRObject> positionPlaceholders = new ArrayList<MIRObject>();
        // Null or empty results leave val's existing attachments unchanged; otherwise they are
        // replaced wholesale by the new results.
        if (results != null && !results.isEmpty()) {
        	val.clearAttachments();
        	for (MIRObject result : results) {
        		val.addAttachment(result);
        		// NOTE: don't set the position on MIRTypeValue or MIRClassType objects
        		if (!(result instanceof MIRTypeValue || result instanceof MIRClassType)) {
        			positionPlaceholders.add(result);
        		}
        	}

	        setPositions(val, positionPlaceholders, model);
        }

        return val;
    }

    public MIRClassifier getTable() {
        return table;
    }

}
