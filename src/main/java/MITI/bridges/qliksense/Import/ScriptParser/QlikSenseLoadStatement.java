/*
 * LOAD statement recording the dataset name, field text, semantic and mapping flags, the qualify
 * lists and its own directory statement. hasSource starts false, and the lists stay null until
 * assigned.
 */
package MITI.bridges.qliksense.Import.ScriptParser;

import java.util.List;

public class QlikSenseLoadStatement extends QlikSenseStatement {
	public boolean semantic;
	public boolean mapping;
	public String datasetName;
	public String filedsFound;
	public boolean hasSource;
	public List<String> unQualifyFields;
	public List<String> qualifyFields;
	
	public QlikSenseDirectoryStatement directoryStatement = new QlikSenseDirectoryStatement();
	
	public QlikSenseLoadStatement() {
		super(STATEMENT_TYPE.LOAD);
		hasSource=false;
	}

}
