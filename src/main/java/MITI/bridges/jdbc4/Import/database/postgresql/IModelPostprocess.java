/*
 * Prefixes a stored procedure's semantics text with a generated CREATE header once the procedure
 * is created in the model. The default method lists the arguments as "name type" pairs, using "?"
 * when an argument has no type or has an empty native type. It places that list after the
 * namespace-qualified procedure name.
 */
package MITI.bridges.jdbc4.Import.database.postgresql;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRArgument;
import MITI.sdk.MIRStoredProcedure;

import java.util.SortedSet;

/**
 * 
 * Default method lets implementing classes to be just "extended"
 * by overlying class.
 */
public interface IModelPostprocess {

	public default void onProcedureCreated(MIRStoredProcedure procedure) {
		final String semantics = procedure.getSemantics();
		// Procedures with no semantics text get no header.
		if (semantics == null || semantics.isEmpty()) {
			return;
		}

		final SortedSet<MIRArgument>  arguments = procedure.getArguments();
		StringBuilder args = new StringBuilder();
		arguments.forEach(arg -> args.append(arg.getName()
				+ " "
				+ ( arg.getType() != null && !arg.getType().getNativeDataType().isEmpty()
						? arg.getType().getNativeDataType()
						: "?")
				+ ", "));
		// Removes the trailing ", "; with no arguments the list stays empty and the header ends in
		// "()".
		if (args.length() >= ", ".length()) {
			args.setLength(args.length() - ", ".length());
		}

		if (procedure.getNamespace() == null) {
			BLIB.DBG_DEBUG.log("Wrong procedure parent for '" + procedure.getName() + "'");
		} else {
			final String procedureHeader = String.format("CREATE " + procedure.getNativeType() + " %s.%s (%s)", 
					procedure.getNamespace().getName(),
					procedure.getName(),
					args.toString());		
			procedure.setSemantics(procedureHeader + " " + semantics);
		}
	}

}
