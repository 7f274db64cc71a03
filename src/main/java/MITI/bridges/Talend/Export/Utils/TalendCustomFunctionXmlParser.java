/*
 * Turns a parsed custom-function rule set into Java source for Talend, either as a routine class
 * or as a body for a row-processing component. It overrides the factory hooks of
 * CustomFunctionXmlParser so each parsed node becomes a Talend condition, resolved against the
 * static input classifier, or an assignment expression, resolved against the output classifier.
 * Each map joins its conditions with && and builds typed assignments, and
 * generateJavaCodeIfElseStatement chains the maps into if / else if / else blocks that
 * getFormattedCode indents. The static inputParameterPrefix is read by the conditions'
 * generateCode, so generateTalendRoutinesCode and generateTalendTJavaRowCode set it before
 * building anything. generate stores each routine in the static routinesCodeList, which is shared
 * by all instances.
 */
package MITI.bridges.Talend.Export.Utils;

import MITI.bridges.Talend.Export.Utils.CustomFunctionParser.CustomFunctionCondition;
import MITI.bridges.Talend.Export.Utils.CustomFunctionParser.CustomFunctionExpression;
import MITI.bridges.Talend.Export.Utils.CustomFunctionParser.CustomFunctionMap;
import MITI.bridges.Talend.Export.Utils.CustomFunctionParser.CustomFunctionXmlParser;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRStructuralFeature;
import MITI.sdk.MIRType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

public class TalendCustomFunctionXmlParser extends CustomFunctionXmlParser
{	
	/**
	 * Put in front of input parameter names in generated conditions; because it is static, one
	 * value holds for all parser instances at once.
	 */
	static String inputParameterPrefix = "";
	/**
	 * Collects routines from generate calls on any instance, keyed by procedure name; a later call
	 * with the same name replaces the earlier entry.
	 */
	public static HashMap<String , TalendRoutineEntry> routinesCodeList = new HashMap<String , TalendCustomFunctionXmlParser.TalendRoutineEntry>();
	/**
	 * Name of the outer class that wraps every collected routine.
	 */
	public static final String routineMainClassName = "ExcelBusinessRules";
	
	/**
	 * Output assignment: the parameter names a feature of the output classifier and the expression
	 * text is its right-hand side.
	 */
	static class TalendCustomFunctionExpression extends CustomFunctionExpression {
		private MIRFeature feature;
		
		private String dataTypeName;
		
		@Override
		public String generateCode() {
		  	// Removes every space from the expression, e.g. "a + b" becomes "a+b", including
		  	// spaces inside string literals.
		  	return getExpression().replace(" ", "");
		}
		
		public String getParameterTypeName() {
			return this.dataTypeName;
		}
		
		/**
		 * Looks up the feature by parameter name and keeps its Java export type; the type name
		 * stays null when the feature has no type.
		 */
		public TalendCustomFunctionExpression(Node node, MIRClassifier dataSet) {
			super(node);
			
			this.feature = dataSet.getFeature(this.getParameterName());
			
			MIRType t = this.feature.getType();			
			if( t != null ) {
			    this.dataTypeName = BridgeUtils.getExportJavaDatatype(t);
			}
				
			assert(feature != null);
		}
	}
		
	/**
	 * Less, LessEqual, Greater, GreaterEqual and NotEqual share one pattern: resolve the feature
	 * in the input classifier, then emit prefix + name + operator + raw value, e.g. prefix
	 * "input_row.", name "age", value 18 gives "input_row.age < 18".
	 */
	static class TalendLessCondition extends CustomFunctionCondition.LessCondition {
		MIRFeature feature;
		
		@Override
		public String generateCode() {
			return inputParameterPrefix + this.getParameterName() + " < " + this.getParameterValue();
		}
		
		public TalendLessCondition(Node node, MIRClassifier dataSet) {
			super(node);
			this.feature = dataSet.getFeature(this.getParameterName());
			assert(feature != null);
		}
	}
	
	static class TalendLessEqualCondition extends CustomFunctionCondition.LessEqualCondition {
		MIRFeature feature;
		
		@Override
		public String generateCode() {
			return inputParameterPrefix + this.getParameterName() + " <= " + this.getParameterValue();
		}
		
		public TalendLessEqualCondition(Node node, MIRClassifier dataSet) {
			super(node);
			this.feature = dataSet.getFeature(this.getParameterName());
			assert(feature != null);
		}
	}
	
	static class TalendGreaterCondition extends CustomFunctionCondition.GreaterCondition {
		MIRFeature feature;
		
		@Override
		public String generateCode() {
			return inputParameterPrefix + this.getParameterName() + " > " + this.getParameterValue();
		}
		
		public TalendGreaterCondition(Node node, MIRClassifier dataSet) {
			super(node);
			this.feature = dataSet.getFeature(this.getParameterName());
			assert(feature != null);
		}
	}
	
	static class TalendGreateEqualCondition extends CustomFunctionCondition.GreaterEqualCondition {
		MIRFeature feature;
		
		@Override
		public String generateCode() {
			return inputParameterPrefix + this.getParameterName() + " >= " + this.getParameterValue();
		}
		
		public TalendGreateEqualCondition(Node node, MIRClassifier dataSet) {
			super(node);
			this.feature = dataSet.getFeature(this.getParameterName());
			assert(feature != null);
		}
	}

	/**
	 * Goes through buildParameterOperatorValueExr, so a value that itself refers to the parameter
	 * also gets the input prefix.
	 */
	static class TalendEqualCondition extends CustomFunctionCondition.EqualCondition {
		MIRFeature feature;
		
		@Override
		public String generateCode() {
			return buildParameterOperatorValueExr(this.getParameterName(), " == ", this.getParameterValue());
		}
		
		public TalendEqualCondition(Node node, MIRClassifier dataSet) {
			super(node);
			this.feature = dataSet.getFeature(this.getParameterName());
			assert(feature != null);
		}
	}

	static class TalendNotEqualCondition extends CustomFunctionCondition.NotEqualCondition {
		MIRFeature feature;
		
		@Override
		public String generateCode() {
			return inputParameterPrefix + this.getParameterName() + " != " + this.getParameterValue();
		}
		
		public TalendNotEqualCondition(Node node, MIRClassifier dataSet) {
			super(node);
			this.feature = dataSet.getFeature(this.getParameterName());
			assert(feature != null);
		}
	}
	
	/**
	 * Expands to one equality per listed value joined by ||, e.g. values 1 and 2 on "x" give "x ==
	 * 1 || x == 2".
	 */
	static class TalendInCondition extends CustomFunctionCondition.InCondition {
		MIRFeature feature;
		
		@Override
		public String generateCode() {
			String result = "";
			Iterator<String> it = this.getValueIterator();
			while( it.hasNext() )
			  result += String.format("%s == %s || ", inputParameterPrefix + this.getParameterName(), it.next());
			int count = result.length();
			// Cuts the last three characters, "|| ", so one trailing space remains; with no values
			// the result is empty.
			return count > 0 ? result.substring(0, count - 3) : "";
		}
		
		public TalendInCondition(Node node, MIRClassifier dataSet) {
			super(node);
			this.feature = dataSet.getFeature(this.getParameterName());
			assert(feature != null);
		}
	}
	
	/**
	 * Negates the In expansion by wrapping it in !( ).
	 */
	static class TalendNotInCondition extends TalendInCondition {
		@Override
		public String generateCode() {
			return String.format("!(%s)", super.generateCode());
		}
		
		public TalendNotInCondition(Node node, MIRClassifier dataSet) {
			super(node, dataSet);
		}
	}
	
	/**
	 * Uses only the first two values, as exclusive bounds: values 1 and 10 on "x" give "x > 1 && x
	 * < 10"; any further values are ignored.
	 */
	static class TalendBetweenCondition extends CustomFunctionCondition.BetweenCondition {
		MIRFeature feature;
		
		@Override
		public String generateCode() {
            String result = "";
            Iterator<String> it = this.getValueIterator();
            if( it.hasNext() )
              result = String.format("%s > %s && ", inputParameterPrefix + this.getParameterName(), it.next());
            if( it.hasNext() )
              result+= String.format("%s < %s", inputParameterPrefix + this.getParameterName(), it.next());
            return result;
		}
		
		public TalendBetweenCondition(Node node, MIRClassifier dataSet) {
			super(node);
			this.feature = dataSet.getFeature(this.getParameterName());
			assert(feature != null);
		}
	}
	
	/**
	 * Negates the Between expression by wrapping it in !( ).
	 */
	static class TalendNotBetweenCondition extends TalendBetweenCondition {
		@Override
		public String generateCode() {
			return String.format("!(%s)", super.generateCode());
		}
		
		public TalendNotBetweenCondition(Node node, MIRClassifier dataSet) {
			super(node, dataSet);
		}
	}
	
	/**
	 * Passes a null operator, so only the value part is emitted and the parameter name appears
	 * only if the value itself starts with it.
	 */
	static class TalendBooleanCondition extends CustomFunctionCondition.BooleanCondition {
		MIRFeature feature;
		
		@Override
		public String generateCode() {
			return buildParameterOperatorValueExr(this.getParameterName(), null, this.getParameterValue());
		}
		
		public TalendBooleanCondition(Node node, MIRClassifier dataSet) {
			super(node);
			this.feature = dataSet.getFeature(this.getParameterName());
			assert(feature != null);
		}
	}
	
	/**
	 * Returns prefix + name + operator + value, or only the value when the operator is null or
	 * empty. A value containing '.', '(' or ')' has one leading "(" and one trailing ")" removed
	 * and, if it then starts with the parameter name, gets the input prefix. Example: name "code",
	 * value "(code.isEmpty())", prefix "input_row." gives "input_row.code.isEmpty()"; a value like
	 * "5" passes through unchanged.
	 */
	static String buildParameterOperatorValueExr(String parameterName, String operator, String value) {		
        String valuePart = "";
        String namePart = "";
        
        if( value.contains(".") || value.contains("(") || value.contains(")") ) {

            // remove parenthesis
            String v = value;
            v = v.replaceFirst("^\\(", "");
            v = v.replaceFirst("\\)$", "");
            
            // find out if the value is the parameter name or value
            if( v.startsWith(parameterName) ) {
                valuePart = inputParameterPrefix + v;
            } else {
                // The original value, parentheses kept, is used when it does not start with the
                // parameter name.
                valuePart = value;
            }
            
        } else {
            valuePart = value;
        } 
		
		String exr;
		if( BridgeUtils.isNullOrEmpty(operator) ) {
			exr = valuePart;
		} else {
		    exr = inputParameterPrefix + parameterName + operator + valuePart;
		}
		return exr;
	}
	
	
	@Override
	protected CustomFunctionExpression createExpression(Node n) {
		// Expressions resolve against the output classifier; every condition factory below uses
		// the static input classifier.
		return new TalendCustomFunctionExpression(n, outDataSet);
	}

	@Override
	protected CustomFunctionCondition createLessCondition(Node n) {
		return new TalendLessCondition(n, inDataSet);
	}
	
	@Override
	protected CustomFunctionCondition createLessEqualCondition(Node n) {
		return new TalendLessEqualCondition(n, inDataSet);
	}
	
	@Override
	protected CustomFunctionCondition createGreaterCondition(Node n) {
		return new TalendGreaterCondition(n, inDataSet);
	}
	
	@Override
	protected CustomFunctionCondition createGreateEqualCondition(Node n) {
		return new TalendGreateEqualCondition(n, inDataSet);
	}
	
	@Override
	protected CustomFunctionCondition createEqualCondition(Node n) {
		return new TalendEqualCondition(n, inDataSet);
	}
	@Override
	protected CustomFunctionCondition createNotEqualCondition(Node n) {
		return new TalendNotEqualCondition(n, inDataSet);
	}
	
	@Override
	protected CustomFunctionCondition createInCondition(Node n) {
		return new TalendInCondition(n, inDataSet);
	}
	
	@Override
	protected CustomFunctionCondition createNotInCondition(Node n) {
		return new TalendNotInCondition(n, inDataSet);
	}

	
	@Override
	protected CustomFunctionCondition createBetweenCondition(Node n) {
		return new TalendBetweenCondition(n, inDataSet);
	}
	
	@Override
	protected CustomFunctionCondition createNotBetweenCondition(Node n) {
		return new TalendNotBetweenCondition(n, inDataSet);
	}
	
	@Override
	protected CustomFunctionCondition createBooleanCondition(Node n) {
		return new TalendBooleanCondition(n, inDataSet);
	}
	
	@Override
	protected CustomFunctionMap createMap() {
		// Maps must be this type because generateJavaCodeIfElseStatement casts each map to it.
		return new TalendCustomFunctionMap();
	}
	
	/**
	 * generateCode stores its results in two fields that callers read back through the getters.
	 */
	class TalendCustomFunctionMap extends CustomFunctionMap {
		private String outputParameterPrefix;
		private String condExprCode;
		private String assignmentCode;
		
		@Override
		public String generateCode() {
		    // Reset so each call reflects only this map's conditions.
		    this.condExprCode = "";
			
			Iterator<CustomFunctionCondition> it1 = this.getConditionIterator();
			boolean flag = false;
			
			while( it1.hasNext() ) {
			    // Puts " && " before every condition after the first.
			    if( flag != false )
			      this.condExprCode+= " && ";
			    else
			      flag = true;

                String condExprTmp =  it1.next().generateCode();
			    if( condExprTmp != null ) {
			      // Single quotes become double quotes, e.g. 'A' becomes "A", so quoted values
			      // come out as Java string literals.
			      condExprCode += condExprTmp.replace("'", "\"");
			    }
			}
		
			assignmentCode = "";
			String p_expr3 = null;
			Iterator<CustomFunctionExpression> it2 = this.getExpressionsIterator();
			while( it2.hasNext() ) {
				CustomFunctionExpression expr = it2.next();
				// Only Talend expressions carry a type name; other expression kinds add nothing.
				if (  expr instanceof TalendCustomFunctionExpression ) {
					TalendCustomFunctionExpression texpr = (TalendCustomFunctionExpression)expr;
					String p_expr = outputParameterPrefix + texpr.getParameterName();
					String p_expr2 = texpr.getParameterTypeName();
					String p_expr4 = texpr.generateCode();
					// Each assignment casts to the output feature's Java type, e.g. prefix
					// "instanceOfRuleData.", name "total", type "double", expression "a+b" gives
					// "instanceOfRuleData.total = (double) (a+b);".
					assignmentCode += String.format("%s = (%s) (%s);\n", p_expr, p_expr2, p_expr4);
				}
			}
		
			return null;
		}
		
	    /**
	     * Must be set before generateCode, since assignments read it; an unset prefix is
	     * concatenated as "null".
	     */
	    public void setOutputParameterPrefix(String p) {
	    	outputParameterPrefix = p;
	    }
	    
	    public String getLastConditionExpressionCode() {
	    	return condExprCode;
	    }
	    
	    public String getLastAssignmentCode() {
	    	return assignmentCode;
	    }
	}
	
	MIRClassifier outDataSet;
	/**
	 * Static, so constructing another parser replaces the input classifier seen by all conditions
	 * and instances.
	 */
	static MIRClassifier inDataSet;
	private String procedureName;
	
	public TalendCustomFunctionXmlParser(MIRClassifier inDataSet, MIRClassifier outDataSet, String procedureName)
	{
		TalendCustomFunctionXmlParser.inDataSet = inDataSet;
		this.outDataSet = outDataSet;
		this.procedureName = procedureName;
	}
	
    /**
     * Builds the routine signature as "type name" pairs in feature position order, using physical
     * names and skipping untyped features, e.g. "String name,int age"; the last comma is cut off.
     */
    private String generateInputParameters() {
  	
    	String p = "";
    	
    	List<MIRFeature> features = this.inDataSet.getFeatureByPosition();
    	for( MIRFeature f : features ) {
    		MIRType t = f.getType();
    		if( t != null ) {
    			String type = BridgeUtils.getExportJavaDatatype(t);
    			p+= String.format("%s %s,", type, MIRBridgeLib.getPhysicalName(f), f.getDescription(), t.getDataType());
			}
    	}
    	
    	return p.substring(0, p.length() - 1);
    }
    
    /**
     * Builds one javadoc line per typed input feature, "\t* {param} type(initial) name:
     * description (type is X)", then drops the final newline.
     */
    private String generateInputParametersDescription() {
  	
    	String p = "";
    	
    	List<MIRFeature> features = this.inDataSet.getFeatureByPosition();
    	for( MIRFeature f : features ) {
    		MIRType t = f.getType();
    		if( t != null ) {
    			String type = BridgeUtils.getExportJavaDatatype(t);
                
    			// check if there is an initial value
    			String initialValue = "";
    			// Only structural features have an initial value; other features keep "", giving
    			// "type() name".
    			if( f instanceof MIRStructuralFeature )
    			{
    				initialValue = ((MIRStructuralFeature)f).getInitialValue();
    				
    				// An empty initial value gets a default by Java type: "" for String, 0 for
    				// numeric types, true for boolean, null otherwise.
    				if( initialValue.isEmpty() ) {
    					// String
    					if( type.equalsIgnoreCase("String") )
    						initialValue = "\"\"";
    					
    					// Number
    					else if( type.equalsIgnoreCase("long") ||
    							 type.equalsIgnoreCase("double") ||
    							 type.equalsIgnoreCase("float") ||
    							 type.equalsIgnoreCase("int") ||
    							 type.equalsIgnoreCase("Number") ||
    							 type.equalsIgnoreCase("short")  )
    						initialValue = "0";
    					
    					// Boolean
    					else if( type.equalsIgnoreCase("boolean") )
    						initialValue = "true";
    					
    					// any other type
    					else  
    						initialValue = "null";
    				}
    			}
    			
    			
    			String name = f.getName();
    			String description = String.format("%s (type is %s)", f.getDescription(), t.getDataType());
    			p+= String.format("\t* {param} %s(%s) %s: %s\n", type, initialValue, name, description);
			}
    	}
    	
    	return p.substring(0, p.length() - 1);
    }
    
    /**
     * Emits one public field per typed output feature, with description and source data type as a
     * trailing comment, in feature iterator order.
     */
    private String generateOutputParameters() {
    	String p = "";
  	
        Iterator<MIRFeature> iter = this.outDataSet.getFeatureIterator();
        while(iter.hasNext()) {
        	MIRFeature f = iter.next();
        	MIRType t= f.getType();
       		if( t != null ) {
       			String type = BridgeUtils.getExportJavaDatatype(t);
       			p+= String.format("\t\tpublic %s %s;\t// %s [%s]\n", type, f.getName(), f.getDescription(), t.getDataType());
       		}
        }
		return p;
	}
    
	/**
	 * Holds one routine's text; names derive from the procedure name, e.g. "Check" gives data
	 * class "CheckData" and instance "instanceOfCheckData".
	 */
	static class TalendRoutineEntry {
		String procedureName;
		StringBuilder javaCode;
		String dataClassName;
		String instanceName;

		public TalendRoutineEntry(String procedureName) {
			this.javaCode = new StringBuilder();
			this.procedureName = procedureName;
			this.dataClassName = this.procedureName + "Data";
			this.instanceName = "instanceOf" + this.dataClassName;
		}
			
		final String getDataClassName() {
			return this.dataClassName;
		}
		
		final String getDataClassInstanceName() {
			return this.instanceName;
		}
		
		final String getBusinessRuleName() {
			return this.procedureName;
		}
		
		void setCode( final StringBuilder code ) {
			this.javaCode = code;
		}
		
		public String getJavaCode() {
			return this.javaCode.toString();
		}
		
		/**
		 * Fills the template, indents it with a tab and ends it with a newline; a null template is
		 * ignored.
		 */
		void add(String format, Object... args) {
			if( format != null ) {
				javaCode.append(String.format("\t" + format + "\n",  args));				
			}
		}
		
		/**
		 * No formatting, so a '%' in the line stays literal.
		 */
		void add(String line) {
			javaCode.append("\t" + line + "\n");
		}
		
		/**
		 * Raw append with no indent or newline, for blocks that are already formatted.
		 */
		void addNoFormat(String line) {
			javaCode.append(line);
		}
	}
	
	/**
	 * Emits a static data class of output fields and one static instance, then a javadoc and a
	 * public static rule method that runs the if/else chain on that instance's fields and returns
	 * it.
	 */
	public void generate() {

		TalendRoutineEntry entry = new TalendRoutineEntry(this.procedureName);

		entry.add("//////////////////////////////////////");
		entry.add("// Business Rule Data");
		entry.add("public static class %s {", entry.getDataClassName() );
		entry.addNoFormat(this.generateOutputParameters());
		entry.add("}");
		// The instance is static, so every call of the rule method fills and returns the same
		// object.
		entry.add("static %s %s = new %s();", entry.getDataClassName(), entry.getDataClassInstanceName(), entry.getDataClassName());		
		entry.add("// Business Rule Data");
		entry.add("//////////////////////////////////////");
		// Yields a tab and two newlines, i.e. a blank separator line.
		entry.add("\n");

		entry.add("//////////////////////////////////////");
		entry.add("// Business Rule Logic");
		entry.add("/**");
		entry.add(String.format("* %s: return parameter[-s] value[-s]", entry.getBusinessRuleName()));
		entry.add("*");
		entry.add("*");
		entry.add("* {talendTypes} %s: ", entry.getDataClassName());
		entry.add("*");
		entry.add("* {Category} User Defined");
		entry.add("*");
		entry.addNoFormat(this.generateInputParametersDescription());
		entry.add("*");
		entry.add("*/");
		// The template ends in "\n" and add appends another, leaving a blank line after the
		// opening brace.
		entry.add("public static %s %s(%s) {\n", entry.getDataClassName(), entry.getBusinessRuleName(), this.generateInputParameters());
		
		// if / else chain assigning the data class fields
		String ifCode = this.getFormattedCode(this.generateJavaCodeIfElseStatement( entry.getDataClassInstanceName() + "." ), 2);
		
		entry.addNoFormat(ifCode);
	    entry.addNoFormat("\n");

	    entry.add("\treturn %s;", entry.getDataClassInstanceName());
		
		entry.add("}");
		entry.add("// Business Rule Logic");	
		entry.add("//////////////////////////////////////");
		entry.add("");
		entry.add("");
		// Replaces any routine stored earlier under the same procedure name.
		routinesCodeList.put(this.procedureName, entry);
	}
	
    /**
     * Clears the input prefix so conditions use the method parameters directly, generates this
     * routine, then wraps every stored routine, including ones from other parser instances, in one
     * class in package routines.
     */
    public String generateTalendRoutinesCode() {
    	TalendCustomFunctionXmlParser.inputParameterPrefix = "";
    	this.generate();
    	Collection<TalendRoutineEntry> routinesCodeEntries = TalendCustomFunctionXmlParser.routinesCodeList.values();
    	if( routinesCodeEntries == null )
    		return "";

    	StringBuilder sb = new StringBuilder();
    	sb.append("package routines;\n\n");
    	sb.append( String.format("public class %s {\n\n", routineMainClassName) );
    	// HashMap iteration order, so routines need not come out in the order they were added.
    	for( TalendRoutineEntry e : routinesCodeEntries ) {
    		sb.append(e.getJavaCode());
    	}
    	sb.append("}\n");

        return sb.toString();
    }

    /**
     * Walks the maps in order: the first becomes "if( cond ) {" or bare assignments when it has no
     * condition; later maps become "} else if( cond ) {" or "} else {". Example: conditions c1,
     * c2, then none give "if( c1 ) {...} else if( c2 ) {...} else {...}".
     */
    private StringBuilder generateJavaCodeIfElseStatement(String inNamePrefix) {
    	
    	StringBuilder code = new StringBuilder();
    	
    	boolean isFirstCondition = true, typeFlag = true;
    			
    	Iterator<CustomFunctionMap> maps = this.getMapsIterator();
    	while( maps.hasNext() ) {

    		//code Map -> IfStatement & Expression
    	
	    	TalendCustomFunctionMap map = (TalendCustomFunctionMap) maps.next();    // 0.1 cast
	        // The prefix must be in place before generateCode, because the assignments are built
	        // from it.
	        map.setOutputParameterPrefix(inNamePrefix);                             // 0.2 set prefix
	    	map.generateCode();
	    	
	    	String condExpr = map.getLastConditionExpressionCode();                 // 0.3 condition expression
	    	String assign = map.getLastAssignmentCode();                            // 0.4 assignment
	    	
	    	if( typeFlag == true ) {
	    		typeFlag = false;
	        	if( condExpr.isEmpty() ) {
	        		// no condition: unconditional assignment
	        		code.append( String.format("%s", assign) );
	        	}
	        	else
	        	{
	        		// Cleared only when the first map has a condition, and only then is the
	        		// closing brace appended.
	        		isFirstCondition = false;
	        		code.append( String.format("if( %s ) {\n", condExpr) );  // 0.5 append
	        		code.append( String.format("%s", assign) );
	        	}
	        }
	        else {
	        	if( condExpr.isEmpty() ) {
	        		// no condition: plain else branch
		    		code.append( String.format("} else {\n", condExpr) );  // 0.5 append
		    		code.append( String.format("%s", assign) );
	        	}
	        	else {
		    		code.append( String.format("} else if( %s ) {\n", condExpr) );  // 0.5 append
		    		code.append( String.format("%s", assign) );
	        	}
	        }
	    }
	
	    if( isFirstCondition == false )
	    { 
	    	//0.6 close condition
	    	code.append( "}");
	    }
    	
	    return code;
    }
    
    /**
     * Sets the "input_row." prefix so conditions read the row's columns, and passes the same
     * prefix for assignments, so they also write input_row fields; no base indent.
     */
    public String generateTalendTJavaRowCode() {
    	TalendCustomFunctionXmlParser.inputParameterPrefix = "input_row.";
    	return this.getFormattedCode(this.generateJavaCodeIfElseStatement(TalendCustomFunctionXmlParser.inputParameterPrefix), 0);
    }

	/**
	 * Splits on newlines; lines containing a brace get the base indent, and once a brace line has
	 * been seen, later lines without one get an extra tab. Example, width 2: "if( c ) {", "x =
	 * 1;", "}" become "\t\tif( c ) {", "\t\t\tx = 1;", "\t\t}".
	 */
	private String getFormattedCode(StringBuilder code, int formatWidth)
	{
	    // formatting width
        String formatString = "";
        if( formatWidth > 0 )
          formatString = String.format("%1$"+ formatWidth + "s", "").replace(' ', '\t');
        
        StringBuilder sb = new StringBuilder();
        
        String[] lines = code.toString().split("\\n");
        boolean tab = false;
        
	    for( String line : lines ) {
		  if( line.contains("{") || line.contains("}")  ) {
		    tab = true;
			sb.append( formatString + line + "\n" );
		  }
		  else {
			if( tab )
	    	  sb.append( formatString + "\t" + line + "\n" );
			else
			  sb.append( formatString + line + "\n" );
		  }
	    }
	    
	    return sb.toString();
	}

	void test(int first, int second, String text) {

	}
}
