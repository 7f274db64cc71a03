// Stand-in for the host's code analyzer: the base of the handlers that map a function call of a
// script onto model objects.
package MITI.code.analyzer;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.List;

public abstract class TransformationHandlerBase {

	/** Maps one call (its arguments and function atom) onto model objects. */
	protected abstract List<? extends MIRObject> handle(List<? extends ExecutionAtom> inputs,
			ExecutionAtom function, MIRModel model) throws MIRException;

	/** Runs the handler on one call and attaches the objects it made to the call's value. */
	protected abstract ExecutionAtom handle(List<? extends ExecutionAtom> inputs, ExecutionAtom function,
			MIRModel model, ExecutionAtom value) throws MIRException;

	/** Ties the objects made for a value to the value's place in the script; plain: nothing. */
	protected void setPositions(ExecutionAtom value, List<MIRObject> objects, MIRModel model) {
	}
}
