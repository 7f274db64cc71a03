/*
 * Parses a JSON query text whose root holds a "select" object, collecting the entity names listed
 * under "from" and the field paths listed under "fields", and renders them as a numbered text
 * listing. buildQuery parses the text once and hands the same "select" object to From.createFrom
 * and Fields.createFrom, which fill an entity map and a field set. Field entries may wrap the path
 * inside "alias", "distinct", "min" or "max" objects, which parseField unwraps recursively. main
 * runs this over every regular file in a folder and prints each dump, logging read and parse
 * errors.
 */
package MITI.bridges.Talend.Import.Processor.MDMQuery;

import MITI.messages.MIRModelBridge.BLIB;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class MDMQuery {
	public static class MDMEntity{
		String name = null;
		
		public MDMEntity(String name) {
			this.name = name;
		}
		
		public String getName() {
			return name;
		}
 	}
	
	public static class MDMField{
		String name = null; 
		String parentName = null;
		boolean isDistinct = false;
		String alias = null;
		String path = null;
		
		public MDMField(String path) {
			// The last two "/" segments become name and parent, e.g. "Customer/Address/City" gives
			// name "City" and parentName "Address"; a single segment leaves both null but still
			// keeps the path.
			String[] elm = path.split("/");
			if (elm.length > 1){
				this.name = elm[elm.length-1];
				this.parentName = elm[elm.length-2];
			}
			this.path = path;
		}
		
		public String getName() {
			return name;
		}

		public String getParentName() {
			return parentName;
		}
		
		/**
		 * Falls back to the bare field name when no alias was set.
		 */
		public String getAlias() {
			if (alias == null)
				return name;
			else
				return alias;
		}
		
		public void setAlias(String alias) {
			this.alias = alias;
		}
		
		public String getPath() {
			return path;
		}
		
		public void setIsDistinct(boolean isDistinct) {
			this.isDistinct = isDistinct;
		}
	}
	
	public static class From{
		Map<String, MDMEntity> entities = new HashMap<String, MDMQuery.MDMEntity>();
		
		private From() {
		}
		
		/**
		 * Expects "from" to be an array of strings; a repeated entity name overwrites its earlier
		 * map entry, so each name appears once.
		 */
		public static From createFrom(JSONObject currentObject){
			From from = new From();
			JSONArray fromArray = (JSONArray) currentObject.get("from");
			for(int i=0; i < fromArray.size(); i++){
				String entity = (String)fromArray.get(i);
				from.entities.put(entity,new MDMEntity(entity));
			}
			return from;
		}

		public MDMEntity getMDMEntity(String name) {
			return entities.get(name);
		}
	}
	
	public static class Fields{
		private Fields() {
		}

		/**
		 * MDMField does not override equals, so two entries with the same path stay separate;
		 * HashSet iteration order also decides the numbering in dump.
		 */
		Set<MDMField> fields = new HashSet<MDMQuery.MDMField>();
		
		public static Fields createFrom(JSONObject currentObject){
			Fields fields = new Fields();
			JSONArray fieldsArray = (JSONArray) currentObject.get("fields");
			// A missing "fields" key leaves the set empty, and entries for which parseField finds
			// no path are dropped.
			if (fieldsArray != null)
		        for(int i=0; i < fieldsArray.size(); i++){
		        	JSONObject fieldObj = (JSONObject)fieldsArray.get(i);
		        	MDMField field = parseField(fieldObj);
		        	if (field != null)
		        		fields.fields.add(field);
		        }
			return fields;
		}

		public static MDMField parseField(JSONObject fieldObj) {
			MDMField field = null;
			Set<Map.Entry> entry = fieldObj.entrySet();
			for (Map.Entry entry2 : entry) {
				if (entry2 != null){
			    	String key = (String) entry2.getKey();
			    	Object value = entry2.getValue();
			    	
			    	if(key.equals("field")){
			    		// Every key of the object is visited, so a later recognised key can
			    		// replace a field set by an earlier one.
			    		field = new MDMField((String)value);
			    	}	
			        
			    	if (key.equals("alias")){
				    	JSONArray aliasArray = (JSONArray) value;
				    	String alias = null;
				    	// Within an alias array the last "name" and the last "field" seen win,
				    	// e.g. [{"name":"A"},{"field":"E/F"}] yields field E/F with alias A.
				    	for(int i=0; i < aliasArray.size(); i++){
				    		JSONObject aliasObj = (JSONObject)aliasArray.get(i);
			    			if(aliasObj.containsKey("name")){
			    				alias = (String) aliasObj.get("name");
			    			}
			    			if(aliasObj.containsKey("field")){
					    		field = parseField(aliasObj);
			    			}
				    	}
				    	if(field!= null)
				    		field.setAlias(alias);
			    	}
			    	
			        if(key.equals("distinct")){
			        	// The value here is a nested object parsed by the same method, so wrappers
			        	// can nest to any depth.
			        	field = parseField((JSONObject)value);
			        	if (field != null)
			        		field.setIsDistinct(true);
			        }
			        
			        // min and max are unwrapped exactly like distinct and set the same flag.
			        if(key.equals("min") || key.equals("max")){
			        	field = parseField((JSONObject)value);
			        	if (field != null)
			        		field.setIsDistinct(true);
			        }
				}
			}
			return field;
		}

		public Set<MDMField> getFields() {
			return fields;
		}
	}
	
	private From from = null;
	private Fields fields = null;
	
	private MDMQuery() {
	}
	
	/**
	 * Lists entities first, then a blank line, then fields, each numbered from 1 and ended with
	 * CRLF.
	 */
	public String dump(){
		StringBuilder sb = new StringBuilder();
		int i = 1;
		for (String entity : from.entities.keySet()) {
			sb.append(""+(i++) + ". Entity - "+ entity);
			sb.append("\r\n");
		}
		i = 1;
		sb.append("\r\n");
		for (MDMField field : fields.getFields()) {
			sb.append(""+(i++) 
					+ ". FieldParentEntity - "+ field.getParentName() + " FieldName - " + field.getName());
			sb.append("\r\n");
		}
		return sb.toString();
	}
	
	public static MDMQuery buildQuery(String jsonQuery) throws ParseException {
		MDMQuery query = new MDMQuery();
		JSONParser parser = new JSONParser();
		// Malformed text raises ParseException here, before any part of the query is built.
		JSONObject rootObj = (JSONObject) parser.parse(jsonQuery);
		JSONObject mapperObj = (JSONObject) rootObj.get("select");
		
		query.from = From.createFrom(mapperObj);
		query.fields = Fields.createFrom(mapperObj);
		
		return query;
	}
	
	public Fields getFields() {
		return fields;
	}
	
	public static void main(String[] args) {

		String path = "d:/.MITI/Talend/MDM query examples/";
		File folder = new File(path);
		File[] listOfFiles = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });

		// Each file is handled on its own; a read or parse error is logged and the loop moves to
		// the next file.
		for (File file : listOfFiles) {
			System.out.println(">>>>>>>>>>>>>>>>>");
            System.out.println("File " + file.getName());
            try {
    			MDMQuery query = MDMQuery.buildQuery(readFile(file.getAbsolutePath(), Charset.defaultCharset()));
    			System.out.println(query.dump());
    		}catch (FileNotFoundException ex) {
				BLIB.DBG_DEBUG.log(ex, ex.getMessage());
			} catch (IOException ex) {
				BLIB.DBG_DEBUG.log(ex, ex.getMessage());
			} catch (ParseException ex) {
				BLIB.DBG_DEBUG.log(ex, ex.getMessage());
			}
        }
	}
	
	static String readFile(String path, Charset encoding) throws IOException {
	    // The whole file is read into memory and decoded with the given charset; main passes the
	    // platform default.
	    byte[] encoded = Files.readAllBytes(Paths.get(path));
	    return new String(encoded, encoding);
	}
}
