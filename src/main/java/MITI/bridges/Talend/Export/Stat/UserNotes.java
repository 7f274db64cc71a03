/*
 * Keeps a static registry of message collectors, one per model, plus a current collector that the
 * note and query methods act on. setCurrentModel must run before any note or query call, because
 * until then there is no current collector. Calling it again for a model already seen reuses that
 * model's collector, so its messages build up across calls. At the end, printStats writes a
 * statistics CSV. When the current model has any errors or warnings, it also writes an errors file
 * that lists the messages of every registered model.
 */
package MITI.bridges.Talend.Export.Stat;

import MITI.bridges.Talend.Export.Components.Converter.ConnectedConverterFactory;
import MITI.bridges.Talend.Export.MIRTalendExport;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRMetadataOrigin;
import MITI.sdk.MIRModel;
import MITI.sdk.MIRObject;
import MITI.statistics.Statistics;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserNotes {
	/**
	 * Shared by all callers for the whole run; no method here removes entries.
	 */
	private static Map<MIRModel, ExportModelNotes> notes = new HashMap<MIRModel, ExportModelNotes>();
	private static String delimiter = "\t";
	private static ExportModelNotes currentNotes;

	public static void setCurrentModel(MIRModel model) {
		if (!notes.containsKey(model)) {
			currentNotes = new ExportModelNotes(model);
			UserNotes.notes.put(model, currentNotes);
		} else {
			currentNotes = notes.get(model);
		}
	}

	public static void noteWarn(String text, MIRObject source) {
		Message msg = new Message(Message.MessageType.WARNING, text);
		currentNotes.addMessage(source, msg);
	}

	public static void noteErr(String text, MIRObject source) {
		Message msg = new Message(Message.MessageType.ERROR, text);
		currentNotes.addMessage(source, msg);
	}

	public static String getErrorNote() {
		return currentNotes.getErrorText();
	}

	public static String getWarnNote() {
		return currentNotes.getWarnText();
	}

	public static boolean hasWarns() {
		return currentNotes.hasWarning();
	}

	public static boolean hasErrors() {
		return currentNotes.hasErrors();
	}

	/**
	 * Writes nothing when the directory-structure model's metadata origin has an empty
	 * description. Otherwise it records each registered model's error count under counter code 0
	 * and its warning count under code 1, then writes the CSV to TalendExportStatistics.csv in the
	 * output folder. Any failure while writing is only printed as a stack trace.
	 */
	private static void printBridgeStats(String outputFolder) {
		MIRMetadataOrigin origin = MIRTalendExport.directoryStructureModel.getMetadataOrigin();
		if (origin.getDescription().isEmpty()) {
			return;
		}
		Statistics stats = new Statistics(origin.getDescription());
		ConnectedConverterFactory.fillExportedNames(stats);
		for (Map.Entry<MIRModel, ExportModelNotes> entry : notes.entrySet()) {
			String path = entry.getKey().getPath(false);
			String modelName = entry.getKey().getName();
			stats.incModelCounter(path, modelName, (short)0, entry.getValue().getErrorsCount());
			stats.incModelCounter(path, modelName, (short)1, entry.getValue().getWarnCount());
		}
		String csv = stats.printCsv();
		PrintWriter out;
		try {
			out = new PrintWriter( new File(outputFolder, "TalendExportStatistics.csv" ) );
			out.print(csv);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void printStats(String outputFolder) {
		printBridgeStats(outputFolder);
		// Only the current model's counts decide whether the errors file is written, although the
		// loop below covers every registered model.
		if (!UserNotes.hasErrors() && !UserNotes.hasWarns()) {
			return;
		}
		File file = new File(outputFolder, "TalendExportErrors.csv");
		BufferedWriter bufferedWriter = null;
		try {
			bufferedWriter = new BufferedWriter (new FileWriter (file));
			bufferedWriter.write("ModelName;Path;Component;MsgType;Text\r\n");

			for (Map.Entry<MIRModel, ExportModelNotes> entryNotes : notes.entrySet()) {
				MIRModel model = entryNotes.getKey();
				ExportModelNotes modelNotes = entryNotes.getValue();
				String modelName = model.getName();
				String modelPath = model.getPath();

				// Job-level messages reuse the model name in the component column.
				for (Message msg : modelNotes.messages) {
					bufferedWriter.write(	modelName + delimiter +
							modelPath + delimiter +
							modelName + delimiter +
							msg.getType().name() + delimiter +
							msg.getText() + "\r\n");
				}

				for (Map.Entry<MIRObject, List<Message>> msgEntry : modelNotes.modelMessages.entrySet()) {
					String name = msgEntry.getKey().getName();
					for (Message msg : msgEntry.getValue()) {
						bufferedWriter.write(	modelName + delimiter +
								modelPath + delimiter +
								name + delimiter +
								msg.getType().name() + delimiter +
								msg.getText() + "\r\n");
					}
				}
			}
			bufferedWriter.write("\r\n");
		} catch (IOException e) {
			// An I/O failure is only logged at debug level, and the finally block still closes
			// whatever was written.
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		} finally {
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					BLIB.DBG_DEBUG.log(e, e.getMessage());
				}
			}
		}
	}
}
