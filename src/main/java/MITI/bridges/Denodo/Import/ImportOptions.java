/*
 * Turns the raw bridge option strings into a ready-to-use settings object. The constructor reads
 * each option once. It splits the miscellaneous string into flag arguments, then settles the
 * backup and restore folders and the multi-model switch from those flags. It builds an optional
 * view filter printer and splits the database list into a de-duplicated ordered set. After
 * construction only the backup and restore paths can change, through their setters.
 */
package MITI.bridges.Denodo.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.sqlfilter.JdbcSqlFilterPrinter;
import MITI.bridges.sqlfilter.SqlFilterParser;
import MITI.bridges.sqlfilter.SqlFilterPrinter;
import MITI.messages.MIRDenodo.MBI_DENODO;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.Exec;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ImportOptions implements Serializable {

	private static final long serialVersionUID = -2416168853951106435L;
	
	private final String bo_url;
	private final String bo_user;
	private final String bo_password;
	private final String bo_database;
	private final String bo_views;
	private final String bo_miscellaneous;
	
	/**
	 * Insertion order is kept and repeated names are dropped, so databases come back in the order
	 * the user listed them, each once.
	 */
	private final LinkedHashSet<String> bo_databases_names;

	/**
	 * Being transient, this printer is not serialized. A deserialized copy has it null, so
	 * getViewFilter then returns an empty string.
	 */
	private transient JdbcSqlFilterPrinter viewFilterPrn;
	
	private String backupPath;
	private String restorePath;
	private boolean isMultiModel;
	
	public ImportOptions(BridgeOptions options) throws MIRException {
		bo_url = options.getValue(MBI_DENODO.BP_URL_DENODO, true);
		bo_user = options.getValue(MBI_DENODO.BP_USER, false);
		bo_password = options.getValue(MBI_DENODO.BP_PASSWORD, false);
		bo_database = options.getValue(MBI_DENODO.BP_DENODO_DATABASE, false);
		bo_views = options.getValue(MBI_DENODO.BP_DENODO_VIEWS, false);
		bo_miscellaneous = options.getValue(MBI_DENODO.BP_MISCELLANEOUS, false);

		Map<String, String> miscellaneousArguments = Exec.getMiscellaneousArguments(bo_miscellaneous);
		
		// Throws IllegalArgumentException when the backup folder exists but is a file or is not
		// empty, so a bad backup flag fails construction early.
		backupPath = validateBackupDirectory(miscellaneousArguments.get("-backup"));

		restorePath = MIRBridgeLib.removeQuotes(miscellaneousArguments.get("-restore"));
		if (restorePath != null) {

			File file = new File(restorePath);
			if (!file.isDirectory()) {
				BLIB.DBG_DEBUG.log("Specified file instead folder to restore metadata files. The 'restore' flag is ignored.");
			} else {
				File[] files = file.listFiles();
				// An empty restore folder has nothing to restore, so the path is cleared and later
				// readers of getRestorePath see null.
				if (files.length == 0) {
					BLIB.DBG_DEBUG.log("Specified empty folder to restore metadata files. The 'restore' flag is ignored.");
					restorePath = null;
				}
			}
		}

		// Only the presence of the flag matters; any value given with it is ignored.
		isMultiModel = (miscellaneousArguments.get("-multiModel") != null);
		
		bo_databases_names = new LinkedHashSet<String>();
		// With no view filter text, no printer is built and every view passes with an empty
		// filter.
		if (bo_views != null && !bo_views.isEmpty()){
			viewFilterPrn = new JdbcSqlFilterPrinter(new SqlFilterParser(bo_views), SqlFilterPrinter.TargetType.Table); 
		} else {
			viewFilterPrn = null;
		}
		addDatabasesNames(bo_database);
	}

	/**
	 * Returns null when no folder is given. It returns the absolute path when the folder exists
	 * and is empty, or when it was missing and mkdir created it. It throws when the path is a file
	 * or a non-empty folder, and returns null when mkdir fails. mkdir creates only the last path
	 * element, so a missing parent also leads to null.
	 */
	public static String validateBackupDirectory(String bothFolderAndDatabaseNames){
		String backupFolder = MIRBridgeLib.removeQuotes(bothFolderAndDatabaseNames);
		if (null != backupFolder) {
			BLIB.DBG_DEBUG.log("Validating the backup directory [" + backupFolder + "] ...");

			File file = new File(backupFolder);
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					if (null == files || files.length <= 0) {
						return file.getAbsolutePath();
					} else {
						String message = "The backup directory should be empty! Please fix the path and try again.";
						throw new IllegalArgumentException(message);
					}
				} else {
					String message = "The '-backup' option should point to a directory, but not a file! "
							+ "Please select an empty folder to backup and try again.";
					throw new IllegalArgumentException(message);
				}
			} else {
				if (file.mkdir()) {
					BLIB.DBG_DEBUG.log("Created the backup directory [" + backupFolder + "].");
					return file.getAbsolutePath();
				}
			}
		}
		return null;
	}

	public String getUrl() {
		return this.bo_url;
	}
	
	public String getUser() {
		return this.bo_user;
	}
	
	public String getPassword() {
		return this.bo_password;
	}
	
	public String getViews() {
		return this.bo_views;
	}
	
	public String getMiscellaneous() {
		return this.bo_miscellaneous;
	}
	
	public void setBackupPath(String backupPath) {
		this.backupPath = backupPath;
	}
	
	public String getBackupPath() {
		return this.backupPath;
	}

	public void setRestorePath(String restorePath) {
		this.restorePath = restorePath;
	}
	
	public String getRestorePath() {
		return this.restorePath;
	}
	
	public boolean isMultiModel() {
		return isMultiModel;
	}

	private void addDatabasesNames(String names) {
		// Entries are separated by semicolons, trimmed, and blanks are skipped. For example, " db1
		// ; ;db2;db1" yields {db1, db2}.
		String[] s = names.split(";");
		for(String db:s) {
			db = db.trim();
			if (!db.isEmpty()) {
				bo_databases_names.add(db);
			}
		}
	}
	
	public Set<String> getDatabasesNames() throws MIRException {
		return this.bo_databases_names;
	}

	/**
	 * Returns the SQL filter fragment that the printer builds for the given view path, or an empty
	 * string when no view filter was configured.
	 */
	public String getViewFilter(String viewPath){
		if (viewFilterPrn == null){
			return "";
		} else {
			return viewFilterPrn.getSQLFilter(viewPath);
		}
	}

}
