/*
 * Loads a Talend project directory into an in-memory tree of folders and versioned items, then
 * answers lookups and builds a browse directory structure from it. LoadStructure must run first:
 * it sets the physical root that the ProjectFolder and ProjectItem constructors use to compute
 * relative paths, then walks subdirectories recursively. Each .properties file becomes a
 * ProjectItem, which is registered in an ItemRepository that keeps the highest version seen per
 * folder type and name. getDirectoryStructureForBrowse walks the folder tree and converts folders
 * and items into MIR content whose native ids are slash-normalized relative paths. Item XML is
 * parsed lazily and cached per item until close is called.
 */
package MITI.bridges.Talend.Import;

import MITI.bridges.Talend.Common.Wrappers.ConnectionWrapper;
import MITI.bridges.Talend.Common.Wrappers.ContextTypeWrapper;
import MITI.bridges.Talend.Common.Wrappers.JobletProcessWrapper;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;
import MITI.bridges.Talend.Import.DirectoryProcessor.TalendFolderType;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRTalend.MBI_TALEND;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRDate;
import MITI.sdk.MIRDiDesignContent;
import MITI.sdk.MIRDirectoryStructureModel;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRStoreContent;
import MITI.util.XmlUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProjectStructure {

	/**
	 * Target of getFramework's mapping from the framework property; None covers both a missing
	 * property and any unrecognized value.
	 */
	public enum Framework {
		Spark,
		MapReduce,
		Storm,
		SparkStreaming,
		None;
	}
	
	/**
	 * Inner (non-static) class because the constructor reads the enclosing structure's
	 * _physicalRootFolder, so items can only be built after LoadStructure has set it.
	 */
	public class ProjectItem {
		/**
		 * Cache for the parsed item XML, filled by getDocument and cleared by close.
		 */
		Document itemDocument = null;
		String _itemFilePath;
		String _propertiesFilePath;
		String _relativeFilePath;
		/**
		 * Copied into a case-insensitive TreeMap by the constructor, so a key such as
		 * "creationDate" also matches "CreationDate" in the source attributes.
		 */
		Map<String, String>properties = null;
		private ProjectFolder _parentFolder;
		
		@Override
        public boolean equals(Object obj) {
        	// Equality compares ids only, while hashCode below mixes in the name.
        	if(obj != null && obj instanceof ProjectItem)
        		return ((ProjectItem)obj).getId().equals(getId());
        	return false; 
        }
        
        @Override
        public int hashCode() {
        	return ((getId() + getName()).hashCode());
        }
		
		@Override
		protected Object clone() throws CloneNotSupportedException  {
			// Builds a fresh item from the same inputs, so the properties are copied again and the
			// cached document is not carried over.
			return new ProjectItem(properties, _itemFilePath, _propertiesFilePath, _parentFolder);
		}
		
		public ProjectItem(Map<String, String> properties, String itemFilePath, String propertiesFilePath, ProjectFolder parent) {
			this.properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			this.properties.putAll(properties);
			_itemFilePath = itemFilePath;
			_propertiesFilePath = propertiesFilePath;
			_parentFolder = parent;
			// The item path is absolute, so the root's absolute path is dropped, which leaves a
			// path that still starts with a separator; encodeItemId later strips that first
			// character.
			String relativePath = itemFilePath.replace(_physicalRootFolder.getAbsolutePath(), "");
			// cut the ".item" extension
			relativePath = relativePath.substring(0, relativePath.length() - 5);
			// cut version from the file path
			_relativeFilePath = relativePath.substring(0, relativePath.lastIndexOf("_"));
		}
		
		public Framework getFramework() {
			// getFrameworkString returns "" when the property is absent, so the switch always
			// receives a string; note that the value "Spark Streaming" contains a space.
			switch (getFrameworkString()) {
			case "MapReduce":
				return Framework.MapReduce;
			case "Spark":
				return Framework.Spark;
			case "Spark Streaming":
				return Framework.SparkStreaming;
			case "Storm":
				return Framework.Storm;
			default:
				return Framework.None;
			}
		}
		
		public String getFrameworkString() {
			return properties.containsKey(PROPERTY_KEY_FRAMEWORK) ? properties.get(PROPERTY_KEY_FRAMEWORK) : "";
		}
		
		public String getRelativePath() {
			return _relativeFilePath;
		}
		
		public String getItemFilePath() {
			return _itemFilePath;
		}
		
		public String getPropertiesFilePath() {
			return _propertiesFilePath;
		}

		public MIRDate getCreationDate() {
			return new MIRDate(getCreationDateString());
		}
		
		public String getCreationDateString() {
			// Prefers creationDate, falls back to created_date, and yields "" when neither is
			// present; getModificationDateString follows the same pattern with its own two keys.
			return properties.containsKey(PROPERTY_KEY_CREATION_DATE) ? properties.get(PROPERTY_KEY_CREATION_DATE) : properties.containsKey(PROPERTY_KEY_CREATION_DATE_MD) ? properties.get(PROPERTY_KEY_CREATION_DATE_MD) : "" ;
		}
		
		public MIRDate getModificationDate() {
			return new MIRDate(getModificationDateString());
		}

		public String getModificationDateString() {
			return properties.containsKey(PROPERTY_KEY_MODIFICATION_DATE) ? properties.get(PROPERTY_KEY_MODIFICATION_DATE): properties.containsKey(PROPERTY_KEY_MODIFICATION_DATE_MD) ? properties.get(PROPERTY_KEY_MODIFICATION_DATE_MD) : "" ;

		}

		/**
		 * Defaults to 1 when the version is missing or unparsable, because parseFloat(null) and
		 * bad text both throw and are swallowed; for example "0.2" gives 0.2f.
		 */
		public float getVersion(){
			float version = 1;
			try {
				version = Float.parseFloat(properties.get(PROPERTY_KEY_VERSON));
			}
			catch (Exception ex) {
			}
			return version;
		}

		public String getId(){
			return properties.get(PROPERTY_KEY_ID);
		}
		
		public String getName(){
			String name = properties.get(PROPERTY_KEY_LABEL);
			// remove version
			return name.replaceAll("_[0-9]+\\.[0-9]+\\z",  "");
		}

		public String getDescription(){
			return properties.get(PROPERTY_KEY_DESCRIPTION);
		}

		/**
		 * Merges every ContextType element of the item into one wrapper named after the item; an
		 * unreadable document yields an empty wrapper rather than null.
		 */
		public ContextTypeWrapper getContext(){
			Document doc = getDocument();
			ContextTypeWrapper ctw = new ContextTypeWrapper(getName());
			if (doc != null) {
				NodeList contextsElms = doc.getElementsByTagName("talendfile:ContextType");
				if(contextsElms != null) {
					for(int i=0; i < contextsElms.getLength();i++)
						ctw.loadNamedSet((Element) contextsElms.item(i));
				}
			}
			return ctw;
		}
		
		/**
		 * Tries the first ProcessType element, then the first JobletProcess element, and returns
		 * null when neither exists or the file could not be parsed.
		 */
		public ProcessTypeWrapper getProcess() {
			Document doc = getDocument();
			if (doc != null) {
				NodeList processElms = doc.getElementsByTagName("talendfile:ProcessType");
				if(processElms != null && processElms.getLength() >= 1) {
					Element processNode = (Element) processElms.item(0); 
					return new ProcessTypeWrapper(processNode);
				}
				processElms = doc.getElementsByTagName("model:JobletProcess");
				if(processElms != null && processElms.getLength() >= 1) {
					Element processNode = (Element) processElms.item(0); 
					return new JobletProcessWrapper(processNode);
				}
			}
			return null;
		}
			
		/**
		 * Parses on first use and caches the result; a parse failure is logged and leaves the
		 * cache null, so the next call tries to parse again.
		 */
		public Document getDocument() {
			if(itemDocument != null)
				return itemDocument;
			File xmlFile = new File(_itemFilePath);
			try {
				itemDocument =  XmlUtil.getDocumentBuilder().parse(xmlFile);
			} catch (SAXException | IOException
					| ParserConfigurationException e) {
				MBI_TALEND.ERROR_READING_ITEM_FILE.log(e, getName()); 
			} 
			return itemDocument;
		}
		
		public ConnectionWrapper getConnection() {
			Document doc = getDocument();
			if (doc != null)
				return ConnectionWrapper.create(doc);
			else
				return null;
		}

		/**
		 * The list holds at most one connection, built from the whole item document.
		 */
		public List<ConnectionWrapper> getConnections() {
			List<ConnectionWrapper> connections = new ArrayList<ConnectionWrapper>();
			Document doc = getDocument();
			if (doc != null) {
				ConnectionWrapper connection = ConnectionWrapper.create(doc);
				if (connection != null)
					connections.add(connection);
			}	
			return connections;
		}

		public ProjectFolder getFolder() {
			return _parentFolder;
		}
		
		/**
		 * Only drops the cached DOM; a later getDocument call re-reads the file.
		 */
		public void close() {
			itemDocument = null;
		}
		
		/**
		 * Same native type rule as createContent: the folder type's name, plus "_" and the
		 * lower-cased framework when set, e.g. framework "Spark" appends "_spark".
		 */
		public String getFolderGroupType() {
			String nativeTypeName = getFolder().getFolderType().getFolderName();
			if(!getFrameworkString().isEmpty())
				nativeTypeName += "_" + getFrameworkString().toLowerCase();
			return nativeTypeName;
		}

	}
	
	
	/**
	 * Node of the loaded tree; holds the items found directly in its directory and its child
	 * folders.
	 */
	public class ProjectFolder {
		private ProjectFolder _parentFolder;
		private File _nativeFolder;
		String _relativeFilePath;
		private Map<String, ProjectItem> _items = new HashMap<String,ProjectItem>();
		private Set<ProjectFolder> _subFolders = new HashSet<ProjectFolder>();
		private TalendFolderType _groupType = TalendFolderType.Folder;
		private ProjectStructure _structure = null;

		public ProjectFolder(TalendFolderType groupType, ProjectFolder parentFolder, File nativeFolder, ProjectStructure structure) {
			_groupType = groupType;
			_parentFolder = parentFolder;
			_nativeFolder = nativeFolder;
			// calculate relative path
			String filePath = _nativeFolder.getPath();
			// Strips the root's path, so the root itself gets "" and children start with a
			// separator, which encodeFolderId later removes.
			_relativeFilePath = filePath.replace(_physicalRootFolder.getPath(), "");
			// getPath walks up through parent folders, so parents must be fully constructed before
			// their children.
			MBI_TALEND.DBG.log("path =" + getPath());
			_structure = structure;
		}
		
		public ProjectStructure getStructure() {
			return _structure;
		}
		
		public String getRelativePath() {
			return _relativeFilePath;
		}
		
		public String getNativeFolderName() {
			return _nativeFolder.getName();
		}
		
		public File getNativeFolder() {
			return _nativeFolder;
		}
		
		public TalendFolderType getFolderType() {
			return _groupType;
		}
		
		public void setItems(Map<String,ProjectItem> items) {
			_items = items;
		}
		
		/**
		 * ProjectFolder does not override equals, so the set de-duplicates by identity only.
		 */
		public void AddSubfolder(ProjectFolder folder) {
			_subFolders.add(folder);
		}
		
		public Set<ProjectFolder> getSubfolders() {
			return _subFolders;
		}
		
		public Map<String,ProjectItem> getFolderItems() {
			return _items;
		}
		
		/**
		 * Uses the folder type's display name when it is non-empty, otherwise the raw directory
		 * name.
		 */
		public String getDisplayName() {
			String folderName = _nativeFolder.getName();
			TalendFolderType groupType = TalendFolderType.getFolderType(folderName);
			return groupType.getDisplayName().isEmpty() ? folderName : groupType.getDisplayName();
		}
		
		/**
		 * Builds a slash path of display names rooted at "Talend", e.g. a grandchild gives
		 * "Talend/<child display>/<grandchild display>".
		 */
		public String getPath() {
			if(_parentFolder != null)
				return _parentFolder.getPath() + '/' + getDisplayName();
			else
				return TALEND_DIRECTORY_STRUCTURE;
		}
		
		public ProjectFolder getParentFolder() {
			return _parentFolder;
		}

	}
	
	
	/**
	 * Two indexes over accepted items: by folder type then name, and by id.
	 */
	public static class ItemRepository {
		// Key: folder type Value: map of items with thel name as a key
		Map<TalendFolderType, Map<String,ProjectItem>> typedStore = new HashMap<TalendFolderType, Map<String,ProjectItem>>();
		Map<String,ProjectItem> byId = new HashMap<String, ProjectItem>();
		
		/**
		 * For example, an existing "Load" at 0.1 is replaced by "Load" at 0.2 (returns true), but
		 * a second 0.2 is rejected, so the first item of equal version wins. The replaced item's
		 * id entry is not removed from byId.
		 */
		public boolean addProjectItem(ProjectItem item) {
			// returns true if item was added (was not previously existing or replaced old item) returns false if this item already exists in repository
			boolean ret = false;
			TalendFolderType type = item.getFolder().getFolderType();
			Map<String, ProjectItem> mapByType = typedStore.get(type);
			if(mapByType == null) {
				mapByType = new HashMap<String,ProjectItem>();
				typedStore.put(type, mapByType);
			}
			// add to the typed storage
			String itemName = item.getName();
			ProjectItem prevItem = mapByType.get(itemName);
			// Starting at 0 means a first item is accepted only when its version is positive; a
			// missing version counts as 1.
			float prevVersion = 0;
			if (prevItem != null)
				prevVersion = prevItem.getVersion();
			if (prevVersion < item.getVersion()) {
				mapByType.put(itemName, item);
				byId.put(item.getId(), item);
				ret = true;
			}
			return ret;
		} 
		
		public ProjectItem getProjectItem(TalendFolderType type, String name) {
			Map<String, ProjectItem> mapByType = typedStore.get(type);
			if (mapByType != null)
				return mapByType.get(name);
			return null;
		}
		public ProjectItem getProjectItemById(String id) {
			return byId.get(id);
		}
		
		/**
		 * An unknown type gets a new empty map, so changes made to it never reach the repository.
		 */
		public Map<String,ProjectItem> getProjectItemsByType(TalendFolderType type) {
			Map<String, ProjectItem> items = typedStore.get(type);
			if (items == null)
				items = new HashMap<String, ProjectItem>();
			return items;
		}
	}

	private ItemRepository itemRepository = new ItemRepository();

	/**
	 * Must be called before any other method, because folder and item constructors read
	 * _physicalRootFolder and lookups read _root.
	 */
	public void LoadStructure(File directory) {
		_physicalRootFolder = directory;
		_root = new ProjectFolder(TalendFolderType.getFolderType(_physicalRootFolder.getName()), null, _physicalRootFolder, this);
		loadFolderStructure(directory, _root);
	}
	
	/**
	 * Searches by name in a fixed order (job designs, joblets, MapReduce jobs, Storm jobs) and
	 * returns the first match.
	 */
	public ProjectItem getJobItem(String jobName) {
		ProjectItem item;
		item = itemRepository.getProjectItem(TalendFolderType.JobDesign, jobName);
		if(item == null) 
			item = itemRepository.getProjectItem(TalendFolderType.JobletDesign, jobName); // try Joblets
		if (item == null) 
			item = itemRepository.getProjectItem(TalendFolderType.MapReduceJob, jobName); // try MapReduce Jobs
		if (item == null)
			item = itemRepository.getProjectItem(TalendFolderType.StormJob, jobName); // try Storm Jobs
		return item;
	}
	
	public Map<String, ProjectItem> getProjectItemsByType(TalendFolderType type) {
		return itemRepository.getProjectItemsByType(type);
	}
	
	public ProjectItem getMetadataItem(String key, TalendFolderType type) {
		return itemRepository.getProjectItem(type, key);
	}
	
	public ProjectFolder getRootFolder() {
		return _root;
	}
	
	private static final String TALEND_DIRECTORY_STRUCTURE = "Talend";
	private static final String PROPERTY_KEY_FRAMEWORK = "framework";
	private static final String PROPERTY_KEY_CREATION_DATE = "creationDate";
	private static final String PROPERTY_KEY_CREATION_DATE_MD = "created_date";
	private static final String PROPERTY_KEY_MODIFICATION_DATE = "modificationDate";
	private static final String PROPERTY_KEY_MODIFICATION_DATE_MD = "modified_date";
	private static final String PROPERTY_KEY_VERSON = "version";
	private static final String PROPERTY_KEY_ID = "id";
	private static final String PROPERTY_KEY_LABEL = "label";
	private static final String PROPERTY_KEY_DESCRIPTION = "description";
	
	ProjectFolder _root;
	File _physicalRootFolder;
	
	private static HashSet<String> _unsupportedFolders = null;

	static {
		_unsupportedFolders = new HashSet<String>();
		_unsupportedFolders.add(".svn");
		_unsupportedFolders.add(".svnlog");
		_unsupportedFolders.add("snippets");
		_unsupportedFolders.add("pigudf");
		_unsupportedFolders.add("jobscripts");
		_unsupportedFolders.add("beans");
		_unsupportedFolders.add("sqlPatterns");
		_unsupportedFolders.add("lib");
		_unsupportedFolders.add("Rules");
		_unsupportedFolders.add("Patterns");
		_unsupportedFolders.add("Indicators");
	}
	
	/**
	 * Depth-first walk that creates a ProjectFolder for each accepted subdirectory, loads its
	 * items, then recurses into it.
	 */
	private void loadFolderStructure(File directory, ProjectFolder parent) {
		File[] directories = directory.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}				
		});
		
		for(File dir: directories) {
			TalendFolderType type = TalendFolderType.getFolderType(dir.getName());
			// unknown folders take the type of their parent folder
			if(type == TalendFolderType.Folder) {
				// For example, a plain directory under a job-design folder is treated as a
				// job-design folder, while one under a plain folder or under Metadata is skipped
				// along with its subtree.
				type = parent.getFolderType();
				// Folder can't contain folder 
				if(type == TalendFolderType.Folder)
					continue;
				else if(type == TalendFolderType.Metadata)
					continue;
			}
			if(!type.supportLevel.isLoad())  // do not traverse folders that are not loaded
				continue;

			// A folder's items are registered before its children are visited, so on equal
			// versions the repository keeps the item met first in this traversal order.
			ProjectFolder folder = new ProjectFolder(type, parent, dir, this);
			folder.setItems(getProjectItems(folder));
			parent.AddSubfolder(folder);
			loadFolderStructure(dir, folder);
			
		}
		
	}

	/**
	 * Accepts only regular files whose names end in ".properties"; each such file describes one
	 * item.
	 */
	private static FileFilter PropertiesFileFilter =new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			if(pathname.isFile() && pathname.getName().endsWith(".properties"))
				return true;
			return false;
		}
	}; 
	/**
	 * Returns the first element with that tag anywhere in the document, or null when none exists.
	 */
	private static Element getElement(String name, Document document) {
		NodeList list = document.getElementsByTagName(name);
		if(list.getLength() > 0) {
			Node node = list.item(0);
			if(node.getNodeType() == Node.ELEMENT_NODE)
				return (Element) node;
		}
		return null;
	}
	
	/**
	 * Builds the items of one folder from its .properties files; any failure on a file is logged
	 * and the loop moves on to the next file.
	 */
	private  Map<String,ProjectItem> getProjectItems(ProjectFolder folder) {
		Map<String,ProjectItem> itemsMap = new HashMap<String,ProjectItem>();
		File[] items = folder.getNativeFolder().listFiles(PropertiesFileFilter);
		for(File file: items)
		{	
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			try {
				// do not resolve external entities
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				documentBuilderFactory.setXIncludeAware(false);
				documentBuilderFactory.setExpandEntityReferences(false);
				DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
				Document document = documentBuilder.parse(file);
				String id = "";
	
				// A properties file without a Property element is rejected through the catch
				// below.
				Element element = getElement("TalendProperties:Property", document);
				if (element == null)
					throw new Exception("TalendProperties:Property not found");
				
				Map<String,String> properties = new HashMap<String,String>();
				NamedNodeMap map = element.getAttributes();
				for(int i = 0; i < map.getLength(); i++)
				{
					Node attr = map.item(i);
					// Every attribute of the Property element becomes a property;
					// additionalProperties entries read later overwrite attributes with the same
					// key.
					properties.put(attr.getNodeName(), attr.getNodeValue());
				}
				
				String itemName = element.getAttribute("label");
				
				//check if the item was not deleted 
				Element itemState = getElement("TalendProperties:ItemState", document);
				if(itemState != null) {
					String deleted = itemState.getAttribute("deleted");
					if(deleted != null)
						if(deleted.equals("true")) {
							MBI_TALEND.INFO_SKIPPED_AS_DELETED.log(itemName);
							continue; // skip deleted item
						}
				}
				
				// get additional properties
				NodeList list = element.getElementsByTagName("additionalProperties");
				for(int i = 0; i < list.getLength(); i++) {
					Element el = (Element) list.item(i);
					properties.put(el.getAttribute("key"), el.getAttribute("value"));
				}
				
				BLIB.DBG_DEBUG.log("Properties file " + file.getAbsolutePath());
				// When no href line is found, the result is "", which does not exist as a file, so
				// the item is rejected with FileNotFoundException.
				String itemFile = getItemFileName(file, "");
				File idFile = new File(itemFile);
				if (!idFile.exists()) {
					throw new FileNotFoundException("Item file " + itemFile + " not exists");
				}
				ProjectItem item = new ProjectItem(properties, itemFile, file.getAbsolutePath(), folder);
				String folderName = item.getFolder().getFolderType().getFolderName();
				// The map key uses the raw label, version included, e.g. "<folder type
				// name>_Load_0.1". Only items the repository accepts are added, so a later higher
				// version replaces the older one in the repository but not in this folder's map.
				id = folderName + "_" + itemName;
				if (itemRepository.addProjectItem(item)) { itemsMap.put(id, item); }
			} catch (Exception e) {
				MBI_TALEND.ERROR_READING_PROPERTY_FILE.log(file.getAbsolutePath(), e.getMessage());
			}
		}
		return itemsMap;
	}

	/**
	 * Falls back to the text after the first colon, e.g. "abc:123" retries with "123"; a colon at
	 * index 0 is not retried.
	 */
	public ProjectItem getProjectItemById(String id) {
		ProjectItem item;
		item = itemRepository.getProjectItemById(id);
		if (item== null) { // retry with the part after the first colon
			// find first colon
			int ix = id.indexOf(":");
			if (ix > 0) {
				item = itemRepository.getProjectItemById(id.substring(ix + 1));
			}		
		}
		return item;
	}

	
	/**
	 * Lists only browsable top-level folders: Metadata is flattened into connection store content,
	 * while other folders become MIR folders that are kept only when their subtree has items.
	 */
	public MIRDirectoryStructureModel getDirectoryStructureForBrowse() {
		MIRDirectoryStructureModel directoryStructure = DirectoryProcessor.getDirectoryStructure();
		for(ProjectFolder subfolder: _root.getSubfolders()) {
			
			if(!subfolder.getFolderType().supportLevel.isBrowse())
				continue; // filtered out
			
			if(subfolder.getFolderType() == TalendFolderType.Metadata) {
				// put metadata items at the root as connection store content
				for (ProjectFolder schemaRoot : subfolder.getSubfolders()) {
					if(!schemaRoot.getFolderType().supportLevel.isBrowse())
						continue; // filtered out
					
					Map<String, ProjectItem> schemaSet = schemaRoot.getFolderItems();
					for(ProjectItem schema : schemaSet.values()) {
						directoryStructure.addConnectionStoreContent((MIRStoreContent) createContent(schema, new MIRStoreContent()));
					}
				}
			}
			else  {
				MIRFolder folder = createFolder(subfolder);
				if(addProjectFolderContent(subfolder, folder))
					directoryStructure.addFolderContent(folder);
			}
		}
		return directoryStructure;
	}

	/**
	 * Fills name, description, native id (the encoded relative path) and the native type string
	 * for any MIR content subtype.
	 */
	private MIRContent createContent(ProjectItem item, MIRContent content) {
		String name = item.getName();
		String description = item.getDescription();
		content.setName(name);
		content.setNativeId(encodeItemId(item));
		content.setDescription(description);
		String nativeTypeName = item.getFolder().getFolderType().getFolderName();
		if(!item.getFrameworkString().isEmpty())
			nativeTypeName += "_" + item.getFrameworkString().toLowerCase();
		content.setNativeType(nativeTypeName);
		return content;
	}
	
	/**
	 * Returns true when this folder or any browsable descendant holds items, so empty subtrees are
	 * left out of the browse tree.
	 */
	private boolean addProjectFolderContent(ProjectFolder subfolder, MIRFolder folder) {
		boolean folderHasContent = subfolder.getFolderItems().size() > 0;
		for(ProjectItem item: subfolder.getFolderItems().values()) {
			folder.addFolderContentUniqueName(createContent(item, new MIRDiDesignContent()));
		}
		for(ProjectFolder subsubfolder: subfolder.getSubfolders()) {
			MIRFolder f = createFolder(subsubfolder);
			if(!subsubfolder.getFolderType().supportLevel.isBrowse())
				continue; // filtered out
			if(addProjectFolderContent(subsubfolder, f)) {
				folder.addFolderContentUniqueName(f);
				folderHasContent = true;
			}
		}
		return folderHasContent;
	}

	/**
	 * The native type is the raw directory name, while the name is the display name.
	 */
	private MIRFolder createFolder(ProjectFolder subfolder) {
		MIRFolder folder = new MIRFolder();
		folder.setName(subfolder.getDisplayName());
		folder.setNativeType(subfolder.getNativeFolderName());
		folder.setNativeId(encodeFolderId(subfolder));
		return folder;
	}
	
	/**
	 * Finds the first line like <process href="Job_0.1.item#..."> and resolves the captured
	 * "Job_0.1.item" against the properties file's directory; returns "" when no line matches or
	 * reading fails.
	 */
	private String getItemFileName(File propertiesFile, String Id) {
		// extract item file name from properties file
		try {
			try (FileInputStream fis = new FileInputStream(propertiesFile);
				InputStreamReader isr = new InputStreamReader(fis, StandardCharsets.UTF_8);
				BufferedReader reader = new BufferedReader(isr);
				) {
				String line = null;
				String itemFileName;
				Pattern pattern = Pattern.compile("^\\s*<\\s*\\w+\\s*href\\s*=\\s*\\\"(.+item)#");
				String file;
				while ((line = reader.readLine()) != null) {
					Matcher matcher = pattern.matcher(line);
					if(matcher.find()) {
						// the item file path is relative to the properties file folder
						itemFileName = matcher.group(1);
						file = propertiesFile.getAbsolutePath();
						file = file.substring(0, file.lastIndexOf(File.separator));
						itemFileName = file + File.separator + itemFileName;
						return itemFileName;
					}
				}
			}
		} catch (FileNotFoundException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return "";
	}

	/**
	 * Older variant that accepts only a fixed list of element names and swaps the properties file
	 * name for the item file name in the absolute path.
	 */
	@Deprecated
	private String getItemFileName(File propertiesFile) {
		// extract item file name from properties file
		try(BufferedReader reader = new BufferedReader(new FileReader(propertiesFile))) {
			String line = null;
			String itemFileName;
			while ((line = reader.readLine()) != null) {
				itemFileName = line.replaceFirst("^[\\s\\t]*<[\\s\\t]*(connection|context|process|jobletProcess|process_mr|process_storm|serverDef|wsRoutingRule)[\\s\\t]*href[\\s\\t]*=[\\s\\t]*\\\"", "");
				if (!itemFileName.equals(line)) {
					itemFileName = itemFileName.replaceFirst("#.*", "");
					if (!itemFileName.isEmpty()) {
						// replace the properties file name with the item file name
						if(File.separator.equals("\\") )
							return propertiesFile.getAbsolutePath().replaceFirst("\\\\[^\\\\]+.properties$", "/" + itemFileName).replace("/", "\\" );
						else
							return propertiesFile.getAbsolutePath().replaceFirst(File.separator + "[^" + File.separator + "]+.properties$", File.separator + itemFileName);
					}
				}
			}

		} catch(IOException ee) {
			// just skip file
		}
		MBI_TALEND.DBG.log("Can't get .item file name from '" + propertiesFile.getAbsolutePath() + "'");
		return "";
	}
	
	/**
	 * Example: "\process\sub" becomes "/process/sub/" and then "process/sub/"; the root's ""
	 * becomes "/" and then "".
	 */
	private  String encodeFolderId(ProjectFolder folder) {
		String id = folder.getRelativePath();
		id = id.replace("\\", "/");
		if(!id.endsWith("/")) id += "/";
		return id.substring(1);
	}
	
	/**
	 * Example: "\process\Job1" becomes "process/Job1"; unlike folder ids, no trailing slash is
	 * added.
	 */
	private String encodeItemId(ProjectItem item) {
		String id = item.getRelativePath();
		id = id.replace("\\", "/");
		return id.substring(1);
	}
	
}
