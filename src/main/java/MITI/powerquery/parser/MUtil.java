/*
 * Helpers that look things up on analyzer execution atoms: named options within a sequence, and
 * attachments of a given model type. Every attachment getter goes through one generic search that
 * returns the first match. getResolvedStepAttachment layers a priority order over several of those
 * getters to obtain a step data set.
 */
package MITI.powerquery.parser;

import MITI.MIRException;
import MITI.bridges.MicrosoftSqlServerAs.Import.Util;
import MITI.code.analyzer.ExecutionAtom;
import MITI.code.analyzer.Sequence;
import MITI.sdk.MIRClassType;
import MITI.sdk.MIRConnectionNamespace;
import MITI.sdk.MIRDataAttribute;
import MITI.sdk.MIRDataSet;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRNamespace;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRPromptAnswer;
import MITI.sdk.MIRStoreConnection;

import java.util.ArrayList;
import java.util.List;

public class MUtil
{

    /**
     * Returns the first atom in sequence order whose name equals name, or null when none does;
     * name must not be null.
     */
    public static ExecutionAtom getOption(Sequence seq, String name)
    {
        for (ExecutionAtom a : seq.getValues()) {
            if (name.equals(a.getName())) {
                return a;
            }
        }
        return null;
    }

    /**
     * Null means either no such option or an option whose value is null.
     */
    public static String getOptionValue(Sequence seq, String name)
    {
        ExecutionAtom atom = getOption(seq, name);
        if (atom != null) { return atom.getValue(); }
        return null;
    }

    /**
     * One entry per atom in sequence order; names are ignored.
     */
    public static List<String> getStringValues(Sequence seq)
    {
        List<String> values = new ArrayList<String>();
        for (ExecutionAtom a : seq.getValues()) {
            values.add(a.getValue());
        }
        return values;
    }

    /**
     * Finds the attached data source, or creates and attaches a new one when none exists and both
     * handler and model are given, so later calls on the same atom return that instance; otherwise
     * the result can be null.
     */
    public static PowerQueryDataSource getPowerQueryDataSource(ExecutionAtom atom,
            PowerQueryHandlerBase powerQueryHandlerBase,
            MIRModel model)
    {
        PowerQueryDataSource pqds = getPowerQueryDataSource(atom);
        if (pqds == null && powerQueryHandlerBase != null && model != null) {
            pqds = new PowerQueryDataSource(powerQueryHandlerBase, model);
            atom.addAttachment(pqds);
        }
        return pqds;
    }

    public static PowerQueryDataSource getPowerQueryDataSource(ExecutionAtom atom) {
        return getAttachment(atom, PowerQueryDataSource.class);
    }

    public static MIRStoreConnection getConnectionAttachment(ExecutionAtom atom) {
    	return getAttachment(atom, MIRStoreConnection.class);
    }

    public static MIRFlatTextFile getFileAttachment(ExecutionAtom atom) {
    	return getAttachment(atom, MIRFlatTextFile.class);
    }

    public static MIRDimension getTableAttachment(ExecutionAtom atom) {
    	return getAttachment(atom, MIRDimension.class);
    }

    public static MIRPromptAnswer getPromptAnswerAttachment(ExecutionAtom atom) {
    	return getAttachment(atom, MIRPromptAnswer.class);
    }

    /**
     * Priority: an attached data source is resolved first; failing that, a table attachment
     * becomes a step classifier inside namespace; failing that, any plain data set attachment is
     * returned, possibly null. The namespace is used only in the second case.
     */
    public static MIRDataSet getResolvedStepAttachment(ExecutionAtom atom, MIRNamespace namespace) throws MIRException
    {
    	MIRDataSet step = null;

        // check for resolved PowerQueryDataSource
        PowerQueryDataSource pqds = MUtil.getPowerQueryDataSource(atom);
        MIRDimension refSource = MUtil.getTableAttachment(atom);

        if (pqds != null) {
            step = pqds.resolveDataSet();
        }
        else if (refSource != null) {
        	step = Util.createStepClassifier(refSource, namespace);
        }
        else {
        	step = getStepAttachment(atom);
        }

        return step;
    }

    public static MIRDataSet getStepAttachment(ExecutionAtom atom) {
        return getAttachment(atom, MIRDataSet.class);
    }

    public static MIRDataAttribute getStepColumnAttachment(ExecutionAtom atom) {
    	return getAttachment(atom, MIRDataAttribute.class);
    }

    public static MIRConnectionNamespace getConnectionNamespaceAttachment(ExecutionAtom atom) {
    	return getAttachment(atom, MIRConnectionNamespace.class);
    }

    public static MIRClassType getClassTypeAttachment(ExecutionAtom atom) {
    	return getAttachment(atom, MIRClassType.class);
    }

	/**
	 * Scans attachments in order and returns the first whose class is ofType or a subtype of it,
	 * or null when none matches.
	 */
	private static <T extends MIRObject> T getAttachment(ExecutionAtom atom, Class<T> ofType)
	{
		T result = null;
		for (MIRObject o : atom.getAttachments()) {
			if (!ofType.isAssignableFrom(o.getClass())) {
				// not of the requested class, skip it
				continue;
			}
			// cast it
			try {
				result = ofType.cast(o);
			}
			catch (ClassCastException e) {
				// wrong class type, skip it
				continue;
			}

			// got it, drop out
			break;
		}
		return result;
	}

	/**
	 * Example: an atom named Sales in a namespace named Q gives Q.Sales; with no namespace, or one
	 * whose name is null or empty, it gives Sales; a null atom gives an empty string.
	 */
	public static String getQualifiedName(ExecutionAtom atom)
	{
		String qualifiedName = "";
		if (atom != null) {
			String nsName = atom.getMemberOf() != null ? atom.getMemberOf().getName() : "";
			if (nsName != null && !nsName.isEmpty()) {
				qualifiedName = nsName + ".";
			}
			qualifiedName += atom.getName();

		}
		return qualifiedName;
	}
}
