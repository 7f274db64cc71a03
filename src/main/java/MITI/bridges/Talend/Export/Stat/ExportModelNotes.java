/*
 * Collects error and warning messages for one model, either at job level or attached to an object
 * inside it, and keeps a running count of each type. The keyed addMessage sends a null key, or a
 * key that is itself a model, to the job-level list, so the per-object lists only hold messages
 * for objects inside the model. Counts go up on every add, and the text getters render the stored
 * messages of one type as a tab-indented report.
 */
package MITI.bridges.Talend.Export.Stat;

import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ExportModelNotes {
	private MIRModel model;
	
	/**
	 * Per-object message lists, created on the first message for each object; iteration follows
	 * HashMap order, not insertion order.
	 */
	public Map<MIRObject, List<Message>> modelMessages = new HashMap<MIRObject, List<Message>>();
	public List<Message> messages = new LinkedList<Message>();

	private int errorsCount = 0;
	private int warningsCount = 0;

	public ExportModelNotes(MIRModel model) {
		this.model = model;
	}

	public void addMessage(MIRObject key, Message message) {
		if (key instanceof MIRModel) key = null;
		if (key == null) {
			addMessage(message);
		} else {
			accountMsgs(message);
			if (modelMessages.containsKey(key)) {
				modelMessages.get(key).add(message);
			} else {
				List<Message> list = new LinkedList<Message>();
				list.add(message);
				modelMessages.put(key, list);
			}
		}
	}

	private void accountMsgs(Message message) {
		if (message.getType() == Message.MessageType.ERROR) errorsCount++;
		if (message.getType() == Message.MessageType.WARNING) warningsCount++;
	}

	public void addMessage(Message messge) {
		accountMsgs(messge);
		this.messages.add(messge);
	}

	public MIRModel getModel() {
		return model;
	}

	public boolean hasErrors() {
		return errorsCount > 0;
	}

	public int getErrorsCount() {
		return errorsCount;
	}

	public boolean hasWarning() {
		return warningsCount > 0;
	}

	public int getWarnCount() {
		return warningsCount;
	}

	/**
	 * Writes a header line only for a group that has at least one message of the requested type.
	 * For example, one job-level error "X" and one error "Y" on an object named T1 give the lines
	 * "Job", tab "X", "T1", tab "Y", each ending in CRLF.
	 */
	private String getNoteTxt(Message.MessageType type) {
		String note = "";
		boolean waitForHeader = true;
		for (Message msg : messages) {
			if (msg.getType().equals(type)) {
				if (waitForHeader) {
					waitForHeader = false;
					note += "Job\r\n";
				}
				note += "\t" + msg.getText() + "\r\n";
			}
		}
		for (Map.Entry<MIRObject, List<Message>> entry : modelMessages.entrySet()) {
			waitForHeader = true;
			for (Message msg : entry.getValue()) {
				if (msg.getType().equals(type)) {
					if (waitForHeader) {
						waitForHeader = false;
						if (entry.getKey() != null) {
							note += entry.getKey().getName() + "\r\n";
						} else {
							note += "message\r\n";
						}
					}
					note += "\t" + msg.getText() + "\r\n";
				}
			}
		}
		return note;
	}

	public String getErrorText() {
		return getNoteTxt(Message.MessageType.ERROR);
	}

	public String getWarnText() {
		return getNoteTxt(Message.MessageType.WARNING);
	}
}
