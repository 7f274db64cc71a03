/*
 * Keeps a two-way index between workbooks and the datasources they use, and saves it to a cache
 * file. Each side is recorded as a snapshot of type, id and last-update time. addDependency fills
 * both directions of one map, get and clear read and prune it, and save and restore write and
 * reload it as one text line per key. Because each snapshot includes the update time, a stored
 * link only matches an object whose timestamp is unchanged since the link was recorded.
 */
package MITI.bridges.Tableau.Import.server;

import MITI.bridges.Tableau.Import.server.http.TableauBrowseObjectBase;
import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.messages.MIRTableau.MBI_TABLEAU;
import MITI.util.EscapedStringTokenizer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class TableauObjectDependencies
{
	/**
	 * Value key for the index: equality and hashing use all three fields, so the same object at a
	 * different update time is a different key.
	 */
	static class TableauObjectDependency
	{
		String id;
		String lastUpdateAt;
		String type;
		private static final String WORKBOOK = "wbk";
		private static final String DATASOURCE = "ds";
		/**
		 * Returns null for a null input; any object that is not a TableauBrowseDatasource, a
		 * project included, is typed as a workbook.
		 */
		static TableauObjectDependency create(TableauBrowseObjectBase datasource)
		{
			return datasource != null ? new TableauObjectDependency(datasource.getKey(), datasource.getUpdatedAt(),
					(datasource instanceof TableauBrowseObjectBase.TableauBrowseDatasource ? DATASOURCE : WORKBOOK)) : null;
		}
		TableauObjectDependency(String id, String lastUpdateAt, String type)
		{
			this.id = id;
			this.lastUpdateAt = lastUpdateAt;
			this.type = type;
		}
		@Override
		public int hashCode() { return (lastUpdateAt + type + id).hashCode(); }
		@Override
		public boolean equals(Object o)
		{
			if (!(o instanceof TableauObjectDependency)) { return false; }
			TableauObjectDependency dep = (TableauObjectDependency) o;
			return (this.id == null ? dep.id == null : this.id.equals(dep.id))
					&& (this.type == null ? dep.type == null : this.type.equals(dep.type))
					&& (this.lastUpdateAt == null ? dep.lastUpdateAt == null : this.lastUpdateAt.equals(dep.lastUpdateAt));
		}
		public String serialize()
		{
			// Writes type;id;updatedAt with only the id passed through escapeChar; restore reads
			// the fields back in this order.
			return type + ';' + EscapedStringTokenizer.escapeChar(id) + ';' + lastUpdateAt;
		}
	}
	
	MIMBCacheResourceFile file;
	/**
	 * Each key maps to its counterparts: a workbook to its datasources, a datasource to its
	 * workbooks. Insertion order is kept, so save writes keys in the order they were first added.
	 */
	private Map<TableauObjectDependency, List<TableauObjectDependency>> dependencies;
	
	TableauObjectDependencies(MIMBCacheResourceFile file)
	{
		this.file = file;
		dependencies = new LinkedHashMap<>();
	}
	
	void addDependency(TableauBrowseObjectBase.TableauBrowseWorkbook workbook, TableauBrowseObjectBase.TableauBrowseDatasource datasource)
	{
		TableauObjectDependency wdep = TableauObjectDependency.create(workbook);
		TableauObjectDependency ddep = TableauObjectDependency.create(datasource);
		// If either side is null nothing is recorded, so a link is never stored in only one
		// direction.
		if (wdep == null || ddep == null) { return; }
		List<TableauObjectDependency> ddeps = dependencies.get(wdep);
		if (ddeps == null) {
			ddeps = new ArrayList<>();
			dependencies.put(wdep, ddeps);
		}
		// These are ArrayLists, so adding the same pair twice stores it twice on both sides.
		ddeps.add(ddep);
		
		List<TableauObjectDependency> wdeps = dependencies.get(ddep);
		if (wdeps == null) {
			wdeps = new ArrayList<>();
			dependencies.put(ddep, wdeps);
		}
		wdeps.add(wdep);
	}

	<T extends TableauBrowseObjectBase> List<T> get(TableauBrowseObjectBase datasource, Map<String, T> browseMap)
	{
		// Returns null when the object has no entry, and a possibly empty list when it has one.
		// Each counterpart is looked up in browseMap by id and kept only if its current updatedAt
		// equals the recorded one; a datasource recorded at one timestamp but now mapped with a
		// newer one is dropped.
		List<TableauObjectDependency> deps = dependencies.get(TableauObjectDependency.create(datasource));
		if (deps == null) { return null; }
		List<T> objects = new ArrayList<>();
		for (TableauObjectDependency dep : deps) {
			
			T object = browseMap.get(dep.id);
			if ((object != null) && (object.getUpdatedAt() != null) && object.getUpdatedAt().equals(dep.lastUpdateAt)) {
				objects.add(object);
			}
		}
		return objects;
	}
	void clear(TableauBrowseObjectBase datasource) {

		TableauObjectDependency dep = TableauObjectDependency.create(datasource);
		// Drops the object's own entry, then removes it from each counterpart's list. Counterparts
		// keep their entries even when their list becomes empty, and List.remove deletes only one
		// copy of a duplicated link.
		List<TableauObjectDependency> deps = dependencies.remove(dep);
		if (deps == null) { return; }
		for (TableauObjectDependency dep2 : deps) {
			List<TableauObjectDependency> wdeps = dependencies.get(dep2);
			if (wdeps != null) {
				wdeps.remove(dep);
			}
		}
	}
	void save() throws IOException
	{
		File f = file.getFile();
		// A missing file is created first; if creation fails or throws, the method returns without
		// writing and without marking the cache written.
		if (!f.exists()) {
			try 
			{
				if (!file.getFile().createNewFile()) {
					MBI_TABLEAU.DBG_CONNECTION_CANNOT_WRITE.log(f.getAbsolutePath());
					return;
				}
			} catch (IOException e) {
				return;
			}
		}
		MBI_TABLEAU.DBG_CONNECTION_WRITE_BEGIN.log(f.getAbsolutePath());
		BufferedWriter writer = null;
		try {
			
			// FileWriter truncates earlier contents, so the file holds only the current map.
			writer = new BufferedWriter(new FileWriter(f));
			for (Map.Entry<TableauObjectDependency, List<TableauObjectDependency>> entry : dependencies.entrySet()) {
				StringBuilder line = new StringBuilder();
				for (TableauObjectDependency wdep : entry.getValue()) {
					line.append(';');
					line.append(wdep.serialize());
				}
				// The key's fields come first, then three more per counterpart; a workbook with
				// two datasources gives a line of nine fields.
				String text = entry.getKey().serialize() + line + "\n";
				MBI_TABLEAU.DBG_CONNECTION_FILE_LINE.log(text);
				writer.write(text);
			}
		} catch (Exception ex) {
			// Write errors are logged rather than thrown, and setWritten below still runs
			// afterwards.
			MBI_TABLEAU.ERR_GENERIC_ERROR.log(ex, ex.toString());
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException ex) {
				MBI_TABLEAU.ERR_GENERIC_ERROR.log(ex, ex.toString());
			}
		}
		file.setWritten();
	}
	
	void restore() throws IOException
	{
		File f = file.getFile();
		// An unreadable file leaves the current map untouched; otherwise the map is cleared first
		// so it reflects only the file.
		if (!f.canRead()) {
			MBI_TABLEAU.DBG_CONNECTION_CANNOT_READ.log(f.getAbsolutePath());
			return;
		}
		MBI_TABLEAU.DBG_CONNECTION_READ_BEGIN.log(f.getAbsolutePath());
		dependencies.clear();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(f));
			String line;
			
			while ((line = reader.readLine()) != null)
			{
				MBI_TABLEAU.DBG_CONNECTION_FILE_LINE.log(line);				
				EscapedStringTokenizer tok = new EscapedStringTokenizer(line);
				String[] tokens = tok.getAllTokens();
				// each line: the key object, then type;id;updatedAt of every related object
				if (tokens.length > 2) {
					// The constructor takes id, updatedAt, type, hence indices 1, 2, 0 for the
					// key's type;id;updatedAt fields.
					TableauObjectDependency dep = new TableauObjectDependency(tokens[1], tokens[2], tokens[0]);
					List<TableauObjectDependency> deps = new ArrayList<>();
					dependencies.put(dep, deps);
					// For a line written by save, counterparts start at index 3 in groups of
					// three; six tokens give one counterpart from indices 3, 4 and 5.
					for (int i = 2; i + 3 <= tokens.length; i += 3) {
						deps.add(new TableauObjectDependency(tokens[i + 2], tokens[i + 3], tokens[i + 1]));
					}
				}
			}
		}
		finally
		{
			// A read IOException propagates to the caller once the reader is closed.
			if (reader != null) { reader.close(); }
		}
	}
	
	/**
	 * Counts keys, which include both workbooks and datasources.
	 */
	int size() { return dependencies.size(); }
}
