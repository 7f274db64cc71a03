// Stand-in for the host's code analyzer: a value met while a parsed script is run, with the model
// objects that handlers attach to it.
package MITI.code.analyzer;

import MITI.sdk.MIRObject;

import java.util.ArrayList;
import java.util.List;

public class ExecutionAtom {
	private final String name;
	/** What the analyzer found the value to be: its text, the operation text that made it, the
	 * type of its literal and the value it is a member of. */
	protected String value;
	protected String operation;
	protected String originalType;
	protected ExecutionAtom memberOf;
	private final List<MIRObject> attachments = new ArrayList<>();

	public ExecutionAtom(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getOriginalType() {
		return originalType;
	}

	public ExecutionAtom getMemberOf() {
		return memberOf;
	}

	public List<MIRObject> getAttachments() {
		return attachments;
	}

	public void addAttachment(MIRObject attachment) {
		attachments.add(attachment);
	}

	/** The same value under another name: its text, operation, type, attachments and the members of a sequence. */
	public ExecutionAtom copy(String name) {
		ExecutionAtom copy = this instanceof Sequence ? new Sequence(name) : new ExecutionAtom(name);
		if (copy instanceof Sequence) {
			((Sequence) copy).getValues().addAll(((Sequence) this).getValues());
		}
		copy.value = value;
		copy.operation = operation;
		copy.originalType = originalType;
		copy.memberOf = memberOf;
		copy.attachments.addAll(attachments);
		return copy;
	}

	public void clearAttachments() {
		attachments.clear();
	}
}
