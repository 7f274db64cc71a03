/*
 * Provides a name-indexed store and loading lifecycle for one kind of BW object, whose data
 * queries subclasses supply. Callers set the language, which is required, and optionally a dump
 * directory. They then call setBaseData, and later setDetails with the items that need detail.
 * Rows come either live from IDBCaller, paged in chunks, or offline from serialized dump files
 * whose names are built from the query or function. Folder naming and logging find the object type
 * by reading the subclass's generic type argument.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;
import MITI.messages.MIRSapBw.MBI_SAPBW;
import MITI.sdk.MIRFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BWContainerBase<T extends BWObject> {
	protected final IDBCaller _dbCaller;
	/**
	 * Keyed by each item's object-id name, so adding a second item with the same name replaces the
	 * first. clearItems sets this map to null.
	 */
	private Map<String, T> _itemsIndex = new HashMap<String, T>();
	private MIRFolder _container;
	protected String _lng;
	protected String _pathToDump;
	private String _lstmodificationDate;
	/**
	 * Set by setDetails, even when there was nothing to detail.
	 */
	protected boolean _isImportCompleted;
	private boolean _isLstmodificationDate;
	
	public static final String NODESNOTCONNECTED = "NODESNOTCONNECTED";
	
	public BWContainerBase(IDBCaller dbCaller) {
		_dbCaller = dbCaller;
	}
	
	protected abstract void queryBaseData() throws MIRException;
	protected abstract void queryDetails(Collection<T> items, boolean isFiltered) throws MIRException;
	protected abstract String queryLatestModificationDate() throws MIRException;
	
	public MIRFolder getContainer() {
		if (_container == null) {
			_container = new MIRFolder();
			
			// Reflection needs the concrete subclass to extend this class directly with a concrete
			// type argument, such as BWContainerBase<BWCompositeProvider>. Otherwise the
			// ParameterizedType cast fails.
			Class<?> clazz = (Class<?>) ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			BWObjectType2 type = BWObjectType2.getValue(clazz);
			
			_container.setName(type.getDescription());
			_container.setNativeType(type.getTechName());
		}
		return _container;
	}

	public Collection<T> getItems() {
		return _itemsIndex.values();
	}
	
	
	public static String tryGetValue(final String[] values, int index) {
		if (values.length <= index)
			return "";
		return values[index].trim();
	}

	public void addItem(T item) throws MIRException {
		_itemsIndex.put(item.getObjectId().getName(), item);
	}
	
	public T getItem(String name) {
		// Needed because clearItems discards the map.
		if (_itemsIndex == null)
			return null;
		
		return _itemsIndex.get(name);
	}
	
	public void setBaseData() throws MIRException {
		if (_lng == null || _lng.length() == 0)
			throw new MIRException("language must be set before importing data!");

		long l1 = System.currentTimeMillis();
		queryBaseData();
		long l2 = System.currentTimeMillis();

		Class<?> classObj = (Class<?>) ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		BWObjectType2 type = BWObjectType2.getValue(classObj);
		
		MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log(new Object[]{String.format("select base data for %s", type.getDescription()), String.valueOf(l2 - l1)});
		MBI_SAPBW.DBG_IMPORT_ITEMS_COUNTER.log(new Object[]{String.valueOf(_itemsIndex.size()), type.getDescription()});
	}

	public void setDetails(Collection<T> items) throws MIRException {
		int objectsCount = items.size();
		if (objectsCount != 0) {
			// For example, 3 items out of 10 indexed gives isFiltered true, and all 10 gives
			// false. Subclasses can use this flag to narrow their queries.
			boolean isFiltered = objectsCount != _itemsIndex.size();

			long l1 = System.currentTimeMillis();
			queryDetails(items, isFiltered);
			long l2 = System.currentTimeMillis();
			
			Class<?> clazz = (Class<?>) ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
			BWObjectType2 type = BWObjectType2.getValue(clazz);
			
			MBI_SAPBW.DBG_PERFORMANCE_COUNTER.log(new Object[]{String.format("select details for %s", type.getDescription()), String.valueOf(l2 - l1)});
		}
		
		_isImportCompleted = true;
	}
	
	public String getLatestModificationDate() throws MIRException {
		// The flag caches the result even when it is null, so the subclass query runs at most
		// once.
		if (!_isLstmodificationDate) {
			_lstmodificationDate = queryLatestModificationDate();
			_isLstmodificationDate = true;
		}
		return _lstmodificationDate;
	}
	
	public void setLanguage(String language) {
		_lng = language.toUpperCase();
	}
	
	public void setPathToDump(String pathToDump) {
		_pathToDump = pathToDump;
	}
	
	protected void getDataFromSapSystemTable(SQLQuery query, ResponseProcessor responseProcessor) throws MIRException {
		if (isOfflineMode()) {
			getDataFromSapSystemTableUsingDump(query, responseProcessor);
			return;
		}
		
		// Reads pages of up to 50000 rows and advances the skip count by each page's size. For
		// 120000 rows the pages are 50000, 50000 and 20000, and the loop stops on the partial
		// page. For exactly 100000 rows a third, empty page ends it.
		int chunkSize = 50000;
		int skipChunks = 0;
		int resultCount = 0; 
		
		query.setMaxRows(chunkSize);
		do {
			List<String[]> values = _dbCaller.getDataFromSapSystemTable(query);
			for (String[] vals : values)
				responseProcessor.launch(vals);
			
			resultCount = values.size();
			// Despite its name, this accumulates the total number of rows read, which is what gets
			// logged.
			skipChunks+= resultCount;
			query.setSkipRows(query.getSkipRows() + resultCount);
		} while (resultCount > 0 && resultCount % chunkSize == 0);
	 
		MBI_SAPBW.DBG_READ_RECORDS_COUNTER.log(new Object[]{String.valueOf(skipChunks), query.get_tableName()});
	}
	
	protected void getDataFromSapSystemTableUsingDump(SQLQuery query, ResponseProcessor responseProcessor) throws MIRException {
		List<String[]> response = null;
		// The file-name prefix is the table, "_" plus each column, "_", then the values of the
		// root WHERE items. For example, table T with columns A and B and root item V gives
		// T_A_B_V, matched without regard to case.
		StringBuilder patternName = new StringBuilder(query.get_tableName());
		
		for (String column: query.get_columns()) {
			patternName.append("_" + column);
		}
		patternName.append("_");
		
		for (WhereClauseItem item: query.get_whereClauseItems()) {
			if (item.get_isRoot())
				patternName.append(item.get_value());
		}
		File dir = new File(_pathToDump);
		
		// Every matching file is read, and its rows are fed in file order. Read failures are
		// printed, not thrown.
		for (final File file : dir.listFiles()) {
            if (file.getName().toLowerCase().startsWith(patternName.toString().toLowerCase())) {
            	try(ObjectInputStream ois = openDumpStream(file)) {
            		response = (List<String[]>) ois.readObject();
            	} catch (IOException | ClassNotFoundException e) {
            		e.printStackTrace();
            	}
            	if (response != null) {
            		for (String[] ress: response)
						responseProcessor.launch(ress);
            	}
            }
        }
	}
	
	protected Collection<Map<String, String>> getDataFromSapViaBapiUsingDump(String function, Map<String, String> parameters, String tableResultName) throws MIRException {
		Collection<Map<String, String>> result = null;
		final StringBuilder patternName = new StringBuilder(function);
		
		// The prefix appends each parameter value in the map's iteration order and is matched
		// case-sensitively. Only the first matching file is used, and null comes back when none
		// matches.
		for (String parameter: parameters.values()) {
			patternName.append("_" + parameter);
		}
		File dir = new File(_pathToDump);
		
		for (final File file : dir.listFiles()) {
            if (file.getName().startsWith(patternName.toString())) {
            	try(ObjectInputStream ois = openDumpStream(file)) {
            		Object res = ois.readObject();
            		result = (Collection<Map<String, String>>)res;
            	} catch (IOException | ClassNotFoundException e) {
            		e.printStackTrace();
            	}
            	return result;
            }
        }
		return null;
	}
	
	protected Collection<Map<String, String>> getDataFromSapViaBapi(String function, Map<String, String> parameters, String tableResultName) throws MIRException {
		if (isOfflineMode())
			return getDataFromSapViaBapiUsingDump(function, parameters, tableResultName);
		
		return _dbCaller.getDataFromSapViaBapi("BAPI_ISET_GETDETAIL", parameters).getTableResult("ONCONDITION");
	}
	
	private static ObjectInputStream openDumpStream(File file) throws IOException {
		return new ObjectInputStream(new FileInputStream(file)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Rejecting a class here raises InvalidClassException, an IOException that the
				// dump readers catch and print.
				if (!isDumpClass(desc.getName()))
					throw new InvalidClassException(desc.getName(), "unexpected class in dump file");
				return super.resolveClass(desc);
			}
		};
	}
	
	private static boolean isDumpClass(String name) {
		// Leading '[' marks an array. An array of primitives is accepted, while
		// "[Ljava.lang.String;" is reduced to java.lang.String and checked like a plain class
		// name.
		int i = 0;
		while (i < name.length() && name.charAt(i) == '[')
			i++;
		if (i > 0) {
			if (i >= name.length() || name.charAt(i) != 'L')
				return true;
			name = name.substring(i + 1, name.length() - 1);
		}
		// Accepts java.lang classes with no further package dot, so java.lang.String passes and
		// java.lang.reflect.Method does not. Accepts anything under java.util.
		if (name.startsWith("java.lang."))
			return name.indexOf('.', "java.lang.".length()) < 0;
		return name.startsWith("java.util.");
	}
	
	protected void throwUnimplementedException() throws MIRException {
		throw new MIRException("NotImplemented exception!");
	}
	
	public boolean isImportCompleted() {
		return _isImportCompleted;
	}
	
	public void clearItems() {
		if (_itemsIndex == null)
			return;
		
		_itemsIndex.clear();
		_itemsIndex = null;
	}
	
	public T clearItem(String name) {
		// Keeps the key but maps it to null, so getItem returns null for it and getItems includes
		// a null value.
		return _itemsIndex.put(name, null);
	}
	
	public T removeItem(String name) {
		return _itemsIndex.remove(name);
	}
	
	protected boolean isOfflineMode() {
		// Any non-empty dump path switches every read to the dump files.
		return _pathToDump != null && _pathToDump.length() > 0;
	}
	
	public static interface ResponseProcessor {
		public void launch(final String[] values) throws MIRException;
	}
}
