/*
 * Turns one Qlik load statement into model lineage by extending the expression analyzer.
 * startStatement reads the statement's extra options (crosstable, hierarchy, hierarchybelongsto,
 * info or bundle info). It records the prefix and its parameters in fields, which later
 * getDstFeature calls read to map each script element name onto a destination feature.
 * getSrcElements resolves source tables and columns: RESIDENT names come from the "Tables" design
 * package, and other sources from connection packages found or created through the bridge. The
 * caller sets the public context fields and the qualify lists before lookups run.
 */
package MITI.bridges.qliksense.Import;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.qliksense.Import.MIRQlikSenseImport.LOAD_PREFIX_TYPE;
import MITI.bridges.qliksense.Import.ScriptParser.ScriptParser;
import MITI.expression.analyzer.LookupOptions;
import MITI.expression.analyzer.MIRExpressionAnalyzer;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRAttribute;
import MITI.sdk.MIRBaseType;
import MITI.sdk.MIRClass;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConnectionDataPackage;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDimension;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRNamespaceElement;
import MITI.sdk.MIRStatementNode;
import MITI.sdk.MIRStoreConnection;
import MITI.util.log.MIRLogger;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StatementParser extends MIRExpressionAnalyzer
{
	/**
	 * Counts getDstFeature calls made under a crosstable prefix; startStatement resets it to 0 for
	 * each crosstable option.
	 */
	private int 						elementNumber;
	/**
	 * Number of leading crosstable fields kept under their own names; 1 unless the crosstable
	 * option gives a third parameter.
	 */
	private int 						qualifierFieldsNumber;
	/**
	 * Crosstable data field name; getDstFeature substitutes it for every element past the
	 * qualifier fields.
	 */
	private String 						dataFieldName;
   /**
    * Lower-case function names that getDstFeature matches against upper-case "NAME(" features when
    * the connection's expression database type is 1.
    */
   private Set<String> 				oracleAggregationFunctions = new HashSet<>();
   public MIRQlikSenseImport.LOAD_PREFIX_TYPE 	loadPrefix;
   public String 								hierarchyNodeName;
	public String 								ancestorIDColumnName;
	public String 								ancestorIDSource;
	public String 								ancestorNameColumnName;
	public String 								ancestorNameSource;
   public MIRQlikSenseImport 					bridge;
   public MIRStoreConnection 					contextConnection;
   public MIRDimension 						contextDataSet;
   public String 								contextDirectoryPath = "";
   /**
    * Field names exempted when qualifyFields holds "*".
    */
   public List<String> 						unQualifyFields;
   /**
    * Names to prefix with the destination table name; "*" means all fields not in unQualifyFields.
    */
   public List<String> 						qualifyFields;
	private MIRLogger 							log;
	
	public StatementParser(MIRQlikSenseImport bridge, int expressionEngine,
			int expressionDatabaseType) 
	{
		super(bridge.log,expressionEngine,expressionDatabaseType);
		this.bridge					= bridge;
		this.log						= bridge.log;
		this.contextConnection	= null;
		this.contextDataSet 		= null;
		this.loadPrefix 			= LOAD_PREFIX_TYPE.NONE;
    	oracleAggregationFunctions.add("avg");
    	oracleAggregationFunctions.add("count");
    	oracleAggregationFunctions.add("max");
    	oracleAggregationFunctions.add("min");
    	oracleAggregationFunctions.add("sum");
    	oracleAggregationFunctions.add("rank");
    	oracleAggregationFunctions.add("first");
	}
	
	/**
	 * Scans every extra option, and each recognized first keyword sets loadPrefix and its
	 * parameters; when several options match, the last one's prefix wins.
	 */
	public void startStatement(MIRStatementNode node)
	{
		List<String> ExtraOptions = super.getExtraOptions();
		for (int i = 0; i < ExtraOptions.size(); i++) 
		{
			String ExtraOption = ExtraOptions.get(i).trim();
        	// Parses crosstable(attribute, data[, n]); for "crosstable(Month, Sales, 2)" column is
        	// "Month", dataName is "Sales" and qualifierFieldsNumber is 2.
        	if(ScriptParser.getFirstKeywordCandidate(ExtraOption, 0).toLowerCase().equals("crosstable"))
        	{
        		this.loadPrefix = LOAD_PREFIX_TYPE.CROSSTABLE;
        		this.elementNumber = 0;
        		qualifierFieldsNumber = 1;
        		String column = null, pivotedColumn = "", dataName = null, qualifierFieldsVal = "";
        		int openParenthesis = ExtraOption.indexOf("(", 0);
        		int closeParenthesis = ExtraOption.indexOf(")", openParenthesis);
        		// Despite its name this is the first comma, which ends the attribute field name.
        		int openParenthesisNext = ExtraOption.indexOf(",", openParenthesis);
        		column = ExtraOption.substring(openParenthesis + 1, openParenthesisNext).trim();
        		int closeParenthesisNext = ExtraOption.indexOf(",", openParenthesisNext + 1);
        		// With no second comma the data name runs up to the closing parenthesis and the
        		// qualifier count stays 1.
        		if (closeParenthesisNext != -1)
        		{
        			dataName = ExtraOption.substring(openParenthesisNext + 1, closeParenthesisNext).trim();
        			qualifierFieldsVal = ExtraOption.substring(closeParenthesisNext + 1, closeParenthesis).trim();
        		}
        		else
        		{
        			dataName = ExtraOption.substring(openParenthesisNext + 1, closeParenthesis).trim();
        		}
        		// Square brackets are stripped from column and dataName.
        		column = ScriptParser.removeSquareBrackets(column);
        		dataName = ScriptParser.removeSquareBrackets(dataName);
        		
        		if (!qualifierFieldsVal.isEmpty())
        		{
        			// Integer.parseInt throws NumberFormatException if the third parameter is not
        			// a plain integer.
        			qualifierFieldsNumber = Integer.parseInt(qualifierFieldsVal);
        		}
        		dataFieldName = dataName;
        		
        		// Create new features in destination dataset cause crosstable adds 2 new custom fields.
        		MIRClassifier dstClassifier = cm.getDestinationClassifier();
        		if (dstClassifier != null) 
        		{
        			MIRFeature dim = dstClassifier.getFeature(column);
        			if (dim==null)
        			{
        				dim = bridge.getLogicalColumn((MIRDimension)dstClassifier, column, false);
        			}
        			MIRFeature fact = dstClassifier.getFeature(dataName);
        			if (fact==null)
        			{
        				fact = bridge.getLogicalColumn((MIRDimension)dstClassifier, dataName, false);
        			}
        		}
        	}
        	else if (ScriptParser.getFirstKeywordCandidate(ExtraOption, 0).toLowerCase().equals("hierarchy"))
        	{
        		this.loadPrefix = LOAD_PREFIX_TYPE.HIERARCHY;

        		String nodeNameColumn;
        		// For "hierarchy(NodeID, ParentID, NodeName)" the search skips the first two
        		// commas and reads "NodeName" up to the next comma or, if none, the closing
        		// parenthesis.
        		int openParenthesis = ExtraOption.indexOf("(",0);
        		// The node name is the third parameter.
        		int adjacencyCommaPos4 = ExtraOption.indexOf(",",openParenthesis);
        		openParenthesis = adjacencyCommaPos4;
        		openParenthesis = ExtraOption.indexOf(",", openParenthesis+1);
        		adjacencyCommaPos4 = openParenthesis + 1;
        		int adjacencyCommaPos5 = ExtraOption.indexOf(",", adjacencyCommaPos4);
        		// The node name may be the last parameter
        		if (adjacencyCommaPos5 == -1)
        		{
        			adjacencyCommaPos5 = ExtraOption.indexOf(")", adjacencyCommaPos4);
        		}
            	
        		nodeNameColumn    = ExtraOption.substring(adjacencyCommaPos4,adjacencyCommaPos5).trim();
		        nodeNameColumn = ScriptParser.removeSquareBrackets(nodeNameColumn);     
		        hierarchyNodeName = nodeNameColumn;
        	}
        	else if (ScriptParser.getFirstKeywordCandidate(ExtraOption, 0).toLowerCase().equals("hierarchybelongsto"))
        	{
        		this.loadPrefix = LOAD_PREFIX_TYPE.HIERARCHYBELONGSTO;
        		String hierarchyBelongsToCall = ExtraOption;
        		String ancestorIDSource,          ancestorNameSource,          ancestorIDColumn,          ancestorNameColumn;
        		int openParenthesis = hierarchyBelongsToCall.indexOf("(",0);
        		// Ancestor ID source is the second parameter.
        		// Ancestor name source is the third parameter.
        		// Ancestor ID column name is the fourth parameter.
        		// Ancestor name column name is the fifth parameter.
        		int ancestorCommaPos2 = hierarchyBelongsToCall.indexOf(",",openParenthesis);
        		openParenthesis = ancestorCommaPos2;
        		int ancestorCommaPos3 = hierarchyBelongsToCall.indexOf(",", openParenthesis+1);
        		int ancestorCommaPos4 = hierarchyBelongsToCall.indexOf(",", ancestorCommaPos3+1);
        		int ancestorCommaPos5 = hierarchyBelongsToCall.indexOf(",", ancestorCommaPos4+1);
        		int ancestorCommaPos6 = hierarchyBelongsToCall.indexOf(",", ancestorCommaPos5+1);
        		if (ancestorCommaPos6 == -1)
        		{
        			ancestorCommaPos6 = hierarchyBelongsToCall.indexOf(")", ancestorCommaPos5+1);
        		}
            	
        		ancestorIDSource  = hierarchyBelongsToCall.substring(ancestorCommaPos2+1,ancestorCommaPos3).trim();
        		ancestorNameSource= hierarchyBelongsToCall.substring(ancestorCommaPos3+1,ancestorCommaPos4).trim();
        		ancestorIDColumn  = hierarchyBelongsToCall.substring(ancestorCommaPos4+1,ancestorCommaPos5).trim();
        		ancestorNameColumn= hierarchyBelongsToCall.substring(ancestorCommaPos5+1,ancestorCommaPos6).trim();
            	
    	        // Square brackets are stripped from the stored names.
    	        ancestorIDSource = ScriptParser.removeSquareBrackets(ancestorIDSource);        		
    	        ancestorNameSource = ScriptParser.removeSquareBrackets(ancestorNameSource);        		
    	        ancestorIDColumn = ScriptParser.removeSquareBrackets(ancestorIDColumn);        		
    	        ancestorNameColumn = ScriptParser.removeSquareBrackets(ancestorNameColumn);   
    				
    				this.ancestorIDColumnName   = ancestorIDColumn;
    				this.ancestorIDSource       = ancestorIDSource;
    				this.ancestorNameColumnName = ancestorNameColumn;
    				this.ancestorNameSource     = ancestorNameSource;
        		}
        		else if (((ScriptParser.getFirstKeywordCandidate(ExtraOption, 0).toLowerCase().equals("bundle")) &&
        				(ScriptParser.getFirstKeywordCandidate(ExtraOption, 6).toLowerCase().equals("info")))||
        				(ScriptParser.getFirstKeywordCandidate(ExtraOption, 0).toLowerCase().equals("info")))
        	{
        		this.loadPrefix = LOAD_PREFIX_TYPE.INFO;
        	}
		}
	}
	
   /**
    * Resolves a destination feature in this order: prefix-based renaming, the exact name, the name
    * qualified by the classifier name, then for database type 1 the upper-case name and
    * aggregation features. Next comes creating a logical column, unless the prefix is hierarchy,
    * hierarchybelongsto or info; under hierarchy the node name with "1" appended is tried last.
    */
   public MIRFeature getDstFeature(MIRClassifier dstClassifier, LookupOptions options)
   {
      String element = options.getName();
      if (this.loadPrefix == LOAD_PREFIX_TYPE.CROSSTABLE)
      {
			// if element is a measure value, then measure name (dataFieldName) should be returned instead.
			if (this.elementNumber >= qualifierFieldsNumber)
			{
				element = dataFieldName;
			}
			this.elementNumber++;
      }
      else if (this.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHYBELONGSTO)
      {
      	if (element.equals(this.ancestorIDSource))
      	{
      		element = this.ancestorIDColumnName;
      	}
      	// This check sees the name already replaced above, so an ID column named like the name
      	// source is remapped twice.
      	if (element.equals(this.ancestorNameSource))
      	{
      		element = this.ancestorNameColumnName;
      	}
      }
      MIRFeature f = null;
      f = dstClassifier.getFeature(element);
      if (f == null)
      {
    	  // Tries the qualified form, e.g. "Orders.Amount" on classifier "Orders".
    	  f = dstClassifier.getFeature(dstClassifier.getName() + "." + element);
      }
      if (f == null)
      {
    	  int dbType = 0;
    	  // Without a context connection dbType stays 0 and the upper-case lookups are skipped.
    	  if (this.contextConnection != null)
    	  {
    		  dbType = MIRExpressionAnalyzer.getExpressionDatabaseType(this.contextConnection.getSystemType());
    	  }
    	  if (dbType == 1)
    	  {
    		  f = dstClassifier.getFeature(element.toUpperCase());
    		  if (f == null && this.oracleAggregationFunctions.contains(element.toLowerCase()))
    		  {
    			  // The loop does not stop at a match, so for element "sum" the last feature whose
    			  // name starts with "SUM(" is returned.
    			  for (MIRFeature feat : dstClassifier.getFeatures()) 
     			 {
    				  if (feat.getName().startsWith(element.toUpperCase() + "("))
    				  {
    					  f = feat;
    				  }
     			 }
    		  }
    	  }
      }
      if (f == null && !(this.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHY) 
			&& !(this.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHYBELONGSTO) && !(this.loadPrefix == LOAD_PREFIX_TYPE.INFO))
      {
    	  f = bridge.getLogicalColumn((MIRDimension)dstClassifier, element, false);
    	  // && binds tighter than ||: the field is qualified when "*" is set and the field is not
    	  // unqualified, or when it is listed explicitly.
    	  if (this.qualifyFields.contains("*") && !this.unQualifyFields.contains(element) ||
    			 this.qualifyFields.contains(element))
    	  {
    		  f.setName(dstClassifier.getName() + "." + element);
    	  }
      }
      
      if (f == null && this.loadPrefix == LOAD_PREFIX_TYPE.HIERARCHY)
      {
    	  // The comparison ignores case, and a match stores the found name (e.g. "NodeName1") so
    	  // later calls compare against that name.
    	  if (element.toLowerCase().equals(hierarchyNodeName.toLowerCase()))
    	  {
    	     f = dstClassifier.getFeature(element + "1");
    	     if (f != null)
    	     {
    	    	 hierarchyNodeName = f.getName();
    	     }
    	  }
      }
      return f;
   }
	
	/**
	 * The last name part is the source name and the one before it, if any, is the qualifier;
	 * element type 75 adds a source classifier to result, and type 77 adds source columns.
	 */
	public void getSrcElements(MIRElementNode elementNode, Collection<MIRClassifier> existingDimensions, Collection<MIRElement> result)
	{
	   List<MIRElementNamePart> namePartList = elementNode.getElementNamePartByPosition();
	   int size = namePartList.size(); 
		String callName = elementNode.getOriginalText();
		short type = elementNode.getDestinationElementType();
		
		String srcDirectory = "";
		String srcQualifier = "";
		String srcName = "";
		
		if (size > 1)
		{
			srcQualifier = (namePartList.get(size-2)).getName();
			srcName = (namePartList.get(size-1)).getName();
		}
		else
		{
			srcName = (namePartList.get(size-1)).getName();
		}
		MIRClassifier sourceClassifier = null;
		
		if(type == 75)
    	{
   		// Splits on the first colon, so "RESIDENT:Orders" gives directory "RESIDENT" and name
   		// "Orders"; the directory keywords match only in upper case.
   		int qualifierPos = srcName.indexOf(":");
   		if (qualifierPos != -1)
   		{
				srcDirectory = srcName.substring(0, qualifierPos);
				srcName = srcName.substring(qualifierPos + 1);
   		}
    		
			if(srcDirectory.equals("RESIDENT"))
			{
				sourceClassifier = getResidentSourceClassifier(srcName);
			}
			else if(srcDirectory.equals("FROM"))
			{
				// FROM sources are looked up with an empty qualifier.
				sourceClassifier = getFROMSourceClassifier(callName, srcName, "", srcDirectory);
			}
    		else
    		{
				sourceClassifier = getFROMSourceClassifier(callName, srcName, srcQualifier, srcDirectory);
    		}

    		if(sourceClassifier != null)
    		{
    			result.add(sourceClassifier);
    		}
    	}
    	else if(type == 77)
    	{
			MIRFeature srcColumn = null;

			int nExistingDimensionSize = existingDimensions.size();
			// With no candidate tables the column comes from contextDataSet, and nothing is added
			// when that is null.
			if (nExistingDimensionSize == 0)
			{
				if (this.contextDataSet != null)
				{
					srcColumn = bridge.getLogicalColumn(this.contextDataSet,srcName,false);
					result.add(srcColumn);
				}
			}
			// Lineage option 1 is set on each column only when the name could come from more than
			// one table.
			boolean addLineage = nExistingDimensionSize > 1;
			MIRBaseType undefinedBaseType = MIRQlikCommon.getBaseType("undefined", bridge.theModel);
    		for(MIRClassifier aTable : existingDimensions)
			{
				// Element types 13 and 209 get an undefined-typed attribute appended at position
				// featureCount + 1 when missing; type 87 goes through the bridge's logical column
				// lookup.
				if (aTable.getElementType() == 13 || aTable.getElementType() == 209)
				{
					srcColumn = aTable.getFeature(srcName);
					if(srcColumn == null)
					{
						srcColumn = new MIRAttribute();
						srcColumn.setName(srcName);
						srcColumn.addType(undefinedBaseType);
						srcColumn.setPosition((short)(aTable.getFeatureCount() + 1));
						aTable.addFeature(srcColumn);
					}
				}
				else if (aTable.getElementType() == 87)
				{
					srcColumn = bridge.getLogicalColumn((MIRDimension)aTable,srcName,false);
				}	
                
				if (addLineage && srcColumn != null)
				{
	    				srcColumn.setLineageOption(1);
				}
				result.add(srcColumn);
			}	
    	}	
	}
	
	public boolean isClassifierDefined(MIRClassifier fc)
	{
		// Always reports the classifier as not defined.
		return false;
	}
    
	MIRClassifier getResidentSourceClassifier(String srcName)
	{
		MIRClassifier srcTable = null;
		// Resident sources are looked up by name in the "Tables" design package and returned only
		// when the element type is 87; otherwise null.
		MIRNamespaceElement ns_srcTable = bridge.theModel.getDesignPackage("Tables").getNamespaceElement(srcName);

		if(ns_srcTable != null && ns_srcTable.getElementType() == 87)
		{
   			srcTable = (MIRClassifier)ns_srcTable;
		}
       return(srcTable);	
	}
	
	/**
	 * Works out the source name and store type from the statement text, finds or creates the store
	 * connection and its package, then returns the file's classifier in that package, creating it
	 * when absent.
	 */
	MIRClassifier getFROMSourceClassifier(String callName, String srcName, String qualifierName, String srcDirectory)
	{
		// store type: 1 for QVD files, 2 for other files
		byte storeType = 0;
		String fromSourceName;
    		
		// Detects a "table is <name>" clause after the first parenthesis; the name then comes from
		// the text after "is" and the store type stays 0.
		int markIdx = callName.indexOf("(");
		markIdx = callName.toLowerCase().indexOf("table", markIdx + 1);
		if(markIdx != -1 && ScriptParser.getFirstKeywordCandidate(callName, markIdx + 5).equals("is")
				&& ScriptParser.isStatementParameter(callName, 0, markIdx))
		{
			fromSourceName = ScriptParser.getFROMSourceName(callName, callName.toLowerCase().indexOf("is", markIdx + 5) + 2);
		}
		else
		{
			fromSourceName = ScriptParser.removeSingleQuotes(srcName);
			// Drops a trailing quote that removeSingleQuotes left in place.
			if(fromSourceName.endsWith("'"))
			{
				fromSourceName = fromSourceName.substring(0, fromSourceName.length() - 1);
			}
			if(fromSourceName.toLowerCase().endsWith(".qvd"))
			{
				storeType = 1;
			}
		}
         
		MIRClassifier srcTable = null;
    	
		MIRStoreConnection tail = null;	    
		MIRConnectionDataPackage conPackage = null;
		
		// A context connection is reused as is; storeType is then 0 or 1, so the classifier below
		// is a MIRClass, not a flat file.
		if (this.contextConnection != null)
		{
			tail = this.contextConnection;
		}
		else
		{
			String sourceName = ScriptParser.removeSingleQuotes(srcName);
			String connectionComment = "";
			// A "lib" path gives its connection name as the connection comment and is resolved to
			// a file path.
			if (sourceName.toLowerCase().startsWith("lib"))
			{
				connectionComment = bridge.getConnectionName(sourceName);
				sourceName = bridge.resolveFileConnection(sourceName);
			}
			if (!this.contextDirectoryPath.isEmpty() && !sourceName.toLowerCase().startsWith("http://"))
			{
				if (srcName.startsWith("\\"))
				{
					sourceName = srcName.substring(1);
				}				
				sourceName = this.contextDirectoryPath + sourceName;
				BLIB.DBG_DEBUG.log(this.log, "Use directory statement to get absolute file path(" + sourceName + ")");
			}
			if (srcDirectory.equals("FROM"))
			{
				if (sourceName.startsWith("'") && sourceName.endsWith("'"))
				{
					sourceName = sourceName.substring(1, sourceName.length() - 1);
				}
         	sourceName = ScriptParser.replaceFilepathes(bridge.filePathMap, sourceName);
			}
			// Any source not recognized as QVD is treated as a plain file (store type 2).
			if(storeType != 1)
			{
				storeType = 2;
			}
			sourceName = bridge.getFilePath(sourceName);
			if (storeType == 2)
			{
				String separator = "";
				// Excel paths get a trailing separator: "/" when the path contains a slash past
				// position 0, otherwise a backslash, e.g. "C:/data/a.xlsx" becomes
				// "C:/data/a.xlsx/".
				if (sourceName.endsWith(".xlsx") || sourceName.endsWith(".xls"))
				{
					separator = "\\";
					if (sourceName.lastIndexOf("/") > 0)
					{
						separator = "/";
					}
				}
				StringBuilder conName = new StringBuilder();
				conPackage = MIRBridgeLib.getConnectionNamespace(bridge.theModel, sourceName+separator, conName);
				tail = MIRBridgeLib.getStoreConnection(conPackage);
			}
			else 
			{
				tail = bridge.createStoreConnection(sourceName); 
			}
			tail.setStoreType(storeType); 
			tail.setComment(connectionComment);
			tail.setSystemType("ODBC");
		}
		// Runs when no package came from the file-path branch; if the qualifier changes the
		// connection name, a connection under that name is created before the package.
		if (conPackage == null)
		{
			String connectionName = bridge.getConnectionName(tail.getName(), qualifierName);
			if(!connectionName.equals(tail.getName()))
			{
				tail = bridge.createStoreConnection(connectionName);
			}
		
			conPackage = bridge.createConnectionPackage(tail, qualifierName);
		}
		bridge.setConnectionUsage(tail, (byte)0);
		// File sources (store type 2) are modeled as flat text files, others as classes
		MIRClassifier nameSpaceClassifier = null;
		// Plain files are modeled as flat text files; other sources are modeled as classes.
		if(storeType != 2)
		{
			nameSpaceClassifier = (MIRClassifier)conPackage.getNamespaceElement(bridge.getFileName(fromSourceName));
		}
		else
		{
			nameSpaceClassifier = (MIRFlatTextFile)(conPackage.getNamespaceElement(bridge.getFileName(fromSourceName)));
		}
       // An existing element with the same file name is reused, so repeated loads of a file share
       // one classifier.
       if(nameSpaceClassifier != null)
       {
    	  srcTable = nameSpaceClassifier;   	
       }
       else
       {
    	  if(storeType != 2)
    	  {
    		 srcTable = new MIRClass();
    	  }
    	  else
    	  {
    		 srcTable = new MIRFlatTextFile();
    		 // New flat files get a delimited file descriptor.
    		 MIRDelimitedFileDescriptor f = new MIRDelimitedFileDescriptor();
    		 ((MIRFlatTextFile)srcTable).addFlatFileDescriptor(f);
    	  }
    	   
    	  srcTable.setName(bridge.getFileName(fromSourceName));
    	  
    	  conPackage.addNamespaceElement(srcTable);
       }
       return(srcTable);
	}
	
	public boolean isStarCandidate(MIRFeature feature, boolean isStar)
	{
		// Excludes features of element type 84, the type getDstCondition checks for; isStar is
		// ignored.
		return (feature.getElementType() != 84);
	}
	
	@Override
	public MIRFeature getDstCondition(MIRClassifier dstClassifier)
	{
		// Reuses a feature named "condition" only when it is of type 84; otherwise adds a new
		// condition, and addFeatureUniqueName gets '_' for making its name unique, then the
		// position is set to the feature count after adding.
		MIRFeature mirCondition = dstClassifier.getFeature("condition");
		if ((mirCondition == null) || (!mirCondition.isInstanceOf((short) 84)))
		{
			mirCondition = new MIRCondition();
			mirCondition.setName("condition");
			dstClassifier.addFeatureUniqueName(mirCondition, '_');
			mirCondition.setPosition((short) dstClassifier.getFeatureCount());
		}
		return mirCondition;
	}
}
