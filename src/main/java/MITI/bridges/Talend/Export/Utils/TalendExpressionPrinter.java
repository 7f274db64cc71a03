/*
 * Turns a framework expression tree into Java-syntax text for Talend jobs by overriding the base
 * converter's per-node print hooks. convertExpressionNode clears the buffer, walks the tree from
 * the root and returns the accumulated text. Each override writes into that same buffer through
 * addText and addDelimiter, and calls back into printExpressionNode for child nodes. Operators map
 * to Java symbols or MITI.equals calls, DataStage "@" constants become Talend calls or literals,
 * functions gain a library prefix chosen by their native type, and simple IF/THEN/ELSE branches
 * are rewritten as an IIF call. Type names for conversion calls come from a lazily built Talend
 * type converter shared through a static field.
 */
package MITI.bridges.Talend.Export.Utils;

import MITI.MIRException;
import MITI.bridges.Talend.Export.Components.ContextParameterExport;
import MITI.bridges.Talend.Export.MIRTalendExport;
import MITI.bridges.Talend.Export.Stat.UserNotes;
import MITI.bridges.datatypelib.ExportDataTypeInfo;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.expression.converter.MIRExpressionConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRBranchingNode;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRCondition;
import MITI.sdk.MIRConstantNode;
import MITI.sdk.MIRDelimiterNode;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRElementNamePart;
import MITI.sdk.MIRElementNode;
import MITI.sdk.MIRExpressionNode;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFeatureMap;
import MITI.sdk.MIRObject;
import MITI.sdk.MIROperationNode;
import MITI.sdk.MIROperatorNode;
import MITI.sdk.MIRQueryJoin;
import MITI.sdk.MIRType;

import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeMap;

public class TalendExpressionPrinter extends MIRExpressionConverter {

    /**
     * Framework operator names mapped to their Java spelling. Lookups ignore case, so "and" and
     * "AND" both yield "&&", and ":" concatenation becomes "+". Names missing from this map are
     * printed unchanged by getOperatorText.
     */
    private static TreeMap<String, String> operators = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    static {
        operators.put(":", "+"); //concatenate
        operators.put("AND", "&&");
        operators.put("OR", "||");
        operators.put("=", "==");
        operators.put("<>", "!=");
        operators.put("NOT", "!");
        operators.put("Int", "Integer");
    }

    /** feature map the user notes are attached to */
    protected MIRFeatureMap imvFeatureMap;

    /**
     * The feature map is where warnings about DataStage system variables that have no direct
     * Talend equivalent are attached.
     */
    public TalendExpressionPrinter(short aExpressionLang, short aExpressionFormat, HashMap<MIRClassifier, String> aClassReaders, MIRFeatureMap aFeatureMap) {
        super(aExpressionLang, aExpressionFormat);
        readers = aClassReaders;
        imvFeatureMap = aFeatureMap;      
    }
    
    // Scans the expressions and replaces them with Talend functions.

    /** Converts an expression tree into its Talend expression text.
     * @param aRoot the root node of the expression.
     * @return the expression.
     */
    public String convertExpressionNode(MIRExpressionNode aRoot) {
        // The text buffer is shared across calls, so it must be cleared before each conversion or
        // the previous expression's text would be left in front of the new one.
        clearExpression();
        printExpressionNode(aRoot);        
        return toString();
    }

    /** Get the column prefix, or stage variable prefix.
     *  @return column or stage variable reference.
     */
    protected String getElementName(MIRElement anElement) {
        // Elements that are not features fall through and yield this empty string.
        String result = "";
        if (anElement instanceof  MIRFeature) {
            MIRFeature feature = (MIRFeature)anElement;
            // The physical name wins when it is present, otherwise the logical name is used;
            // either one passes through the Java naming conversion.
            String name = ContextParameterExport.toJavaNaming(feature.getPhysicalName().isEmpty() ? feature.getName(): feature.getPhysicalName());
            MIRClassifier classifier = feature.getClassifier();
            String className = classifier.getName();

            // check if the feature is global column else its a normal field
            if (classifier.isInstanceOf((short)254)) {
                // Such features are read from Talend's globalMap by name and cast to String, e.g.
                // a name CUST gives ((String)globalMap.get("CUST")).
                return "((String)globalMap.get(\"" + name + "\"))";
            } else {
                // The classifier named StageVars is referenced as Var; every other classifier
                // keeps its own name, giving a reference such as row1.amount.
                if (className.compareTo("StageVars")== 0)
                    className = "Var";
                result = className + "." + name;
            }
        }
        return result;
    }

    /** Known values which prefixed by '@' in DataStage are starred but are replaced with Talend functions.
     */
    @Override
    protected void printConstantNode(MIRConstantNode aNode) {

        // Trimmed so that surrounding spaces don't defeat the quote test below.
        String text = aNode.getOriginalText().trim(); 
        // Text wrapped in single quotes is a string literal. Every single quote, including inner
        // ones, becomes a double quote, so 'abc' prints as "abc".
        if (text.startsWith("'") && text.endsWith("'")){
            //java.lang.String
            addText(text.replace("'", "\""));            
        }
        else {

            // A fresh node receives the replacement name; when no replacement is chosen, the
            // original node is printed unchanged.
            MIRConstantNode node = new MIRConstantNode();

            // The @-constant mapping applies only when the model came from the DataStage import;
            // constants from other sources are printed as they are.
            if (MIRTalendExport.smvImportTool == MIRTalendExport.ImportTools.itIbmDataStage) {

                boolean foundTodo = false;

                // Matching ignores case, so @date and @DATE give the same replacement.
                if (text.equalsIgnoreCase("@null")) {
                    node.setName("null");
                } else if (text.equalsIgnoreCase("@DATE")) {
                    node.setName("TalendDate.getCurrentDate()");
                } else if (text.equalsIgnoreCase("@DAY")) {
                    node.setName("TalendDate.getPartOfDate(\"DAY_OF_MONTH\",TalendDate.getCurrentDate())");
                } else if (text.equalsIgnoreCase("@FALSE")) {
                    node.setName("false");
                } else if (text.equalsIgnoreCase("@FM")) {
                    node.setName("((char)254)");
                } else if (text.equalsIgnoreCase("@IM")) {
                    node.setName("((char)255)");
                } else if (text.equalsIgnoreCase("@INROWNUM")) {
                    node.setName("Numeric.sequence(\"s\",1,1)");
                } else if (text.equalsIgnoreCase("@OUTROWNUM")) {
                    node.setName("!!!FIXME!!! - @OUTROWNUM // Output row counter (per link). For use in derivations in Transformer stages.");
                    foundTodo = true;
                } else if (text.equalsIgnoreCase("@LOGNAME")) {
                    node.setName("!!!FIXME!!! - @LOGNAME // The user login name.");
                    foundTodo = true;
                } else if (text.equalsIgnoreCase("@MONTH")) {
                    node.setName("TalendDate.getPartOfDate(\"MONTH\",TalendDate.getCurrentDate())");
                } else if (text.equalsIgnoreCase("@NULL.STR")) {
                    node.setName("null");
                } else if (text.equalsIgnoreCase("@PATH")) {
                    node.setName("!!!FIXME!!! - @PATH // The path name of the current InfoSphere DataStage project.");
                    foundTodo = true;
                } else if (text.equalsIgnoreCase("@SCHEMA")) {
                    node.setName("!!!FIXME!!! - @SCHEMA // The schema name of the current InfoSphere DataStage project");
                    foundTodo = true;
                } else if (text.equalsIgnoreCase("@SM")) {
                    node.setName("((char)252)");
                } else if (text.equalsIgnoreCase("@SYSTEM.RETURN.CODE")) {
                    node.setName("!!!FIXME!!! - @SYSTEM.RETURN.CODE // Status codes returned by system processes or commands.");
                    foundTodo = true;
                } else if (text.equalsIgnoreCase("@TIME")) {
                    node.setName("!!!FIXME!!! - @TIME // The internal time when the program started. See the Time function.");
                    foundTodo = true;
                } else if (text.equalsIgnoreCase("@TM")) {
                    node.setName("((char)251)");
                } else if (text.equalsIgnoreCase("@TRUE")) {
                    node.setName("true");
                } else if (text.equalsIgnoreCase("@USERNO")) {
                    node.setName("!!!FIXME!!! - @USERNO // // The user number.");
                    foundTodo = true;
                } else if (text.equalsIgnoreCase("@VM")) {
                    node.setName("((char)253)");
                } else if (text.equalsIgnoreCase("@WHO")) {
                    node.setName("!!!FIXME!!! - @WHO // The name of the current InfoSphere DataStage project directory.");
                    foundTodo = true;
                } else if (text.equalsIgnoreCase("@YEAR")) {
                    node.setName("TalendDate.getPartOfDate(\"YEAR\",TalendDate.getCurrentDate())");
                }
                // A nonempty name means one of the branches above matched.
                if (!node.getName().isEmpty()) {
                    // Name and original text are given the same replacement so the base printer
                    // outputs it.
                    node.setOriginalText(node.getName());

                    // Constants without a direct equivalent are emitted as placeholder text and
                    // are also reported as a warning on the feature map.
                    if (foundTodo)
                    	UserNotes.noteWarn("Discovered DataStage system variable: '" + text + "'. Mapped into: '" + node.getName() + "'.", imvFeatureMap);

                    super.printConstantNode(node);
                } else
                    super.printConstantNode(aNode);
            }
            else
                super.printConstantNode(aNode);
        }
    }

    /** Print an operation node, prefixed by the library of its function.
     * @param aNode the Node.
     */
    @Override
    protected void printOperationNode(MIROperationNode aNode) {

        // The native type records which source library the function came from, and it selects the
        // prefix written before the base class prints the call itself.
        String nativeType = aNode.getNativeType();

        if (nativeType.isEmpty()) {
            // A function with no native type and no known format for its name and argument count
            // gets the "MITI." prefix and a debug log entry; a known function gets no prefix.
            if (getFunctions().getFormat(aNode.getName(), aNode.getExpressionNodeCount()) == null) {
                addText("MITI.");
                BLIB.DBG_DEBUG.log("Unsupported function '" + aNode.getName() + "' param count=" + aNode.getExpressionNodeCount());
            }
        } else
        if (nativeType.equals("DS") || nativeType.equals("DS.B")) {//DS.B stands for some DS function e.g. AddMonths from 'String Manipulation Library'
                addText("DataStage.");
        }
        else
        if (nativeType.equals("I")) {
            addText("Informatica.");
        } else
        if (nativeType.equals("DS.C") || nativeType.equals("I.C")) {
            // Custom functions from either source share one prefix.
            addText("Custom.");
        }

        // Runs in every case, after at most one prefix has been written.
        super.printOperationNode(aNode);
    }

    /**
     * Prints Informatica TO_ conversions as TypeConvert methods named from the first argument's
     * Talend type; for example, TO_INTEGER on a String argument gives TypeConvert.String2int(arg).
     * Returns false and writes nothing when the name or argument count doesn't match.
     */
    private boolean printInformaticaFunctions(MIROperationNode aNode){
        String functionName = aNode.getName();
        boolean functionFound = false;
        //*********************************************
        //                  TO_Functions            //
        //*********************************************
        if (functionName.equals("TO_CHAR") && (aNode.getExpressionNodeCount()==1 || aNode.getExpressionNodeCount()==2)){
            MIRExpressionNode expressionNode = (MIRExpressionNode)aNode.getExpressionNodes().first();
            functionFound = true;
            // Only the first argument's type chooses the method; a second argument, when present,
            // is just passed on.
            String type = getType(expressionNode);
            addText("TypeConvert."+type+"2String");
        }
        if (functionName.equals("TO_DATE") && (aNode.getExpressionNodeCount()==1 || aNode.getExpressionNodeCount()==2)){
            functionFound = true;
            addText("TypeConvert.String2Date");
        }
        if (functionName.equals("TO_DECIMAL") && (aNode.getExpressionNodeCount()==1 || aNode.getExpressionNodeCount()==2)){
            functionFound = true;
            String TypeName = getType((MIRExpressionNode)aNode.getExpressionNodes().first());
            addText("TypeConvert."+TypeName+"2BigDecimal");
        }
        if (functionName.equals("TO_FLOAT") && aNode.getExpressionNodeCount()==1){
            functionFound = true;
            String TypeName = getType((MIRExpressionNode)aNode.getExpressionNodes().first());
            addText("TypeConvert."+TypeName+"2float");
        }
        if (functionName.equals("TO_INTEGER") && aNode.getExpressionNodeCount()==1){
            functionFound = true;
            String TypeName = getType((MIRExpressionNode)aNode.getExpressionNodes().first());
            addText("TypeConvert."+TypeName+"2int");
        }

        // Arguments are printed in position order, comma separated, inside the parentheses after
        // the method name written above.
        if (functionFound) {
            List<MIRExpressionNode> lExpressionNodes = aNode.getExpressionNodeByPosition();
            addDelimiter("(");

            for (int i = 0; i < lExpressionNodes.size(); i++) {
                if (i != 0)
                    addDelimiter(",");
                printExpressionNode( lExpressionNodes.get(i));
            }
            addDelimiter(")");
        }

        return functionFound;
    }

    /**
     * Shared by every printer instance and created on first use.
     */
    private static MIRDataTypeConverter _typeConverter = null;
    public synchronized MIRDataTypeConverter getTypeConverter(){
        // On failure the error is logged and null is returned, so the next call tries to create
        // the converter again.
        if (_typeConverter == null){
            try {
                _typeConverter = BridgeUtils.getTypeConverter("TALEND", 4, 2, 0, "TALEND");
            } catch (MIRException ex) {
                BLIB.DBG_DEBUG.log(ex, ex.getMessage());
            }
        }
        return _typeConverter;
    }

    /**
     * Strips an "id_" prefix and renames byte[] to byteArray so the name fits into a TypeConvert
     * method name; for example, id_Integer becomes Integer.
     */
    private String getTalendType(String type){
        if (type.startsWith("id_"))
            type = type.substring(3);
        if (type.equals("byte[]"))
            type = "byteArray";

        return type;
    }

    /**
     * Resolves an expression's Talend type name. It first converts the node's data type string
     * through the converter. Failing that, it uses the type of a feature referenced by an element
     * node's name parts, and otherwise falls back to String.
     */
    private String getType(MIRExpressionNode aNode){
        String type = "";
        String TypeName = aNode.getDataType();
        if (TypeName!=null && !TypeName.isEmpty()){
            try {
                // A conversion error yields an empty string rather than the String fallback.
                type = getTypeConverter().getExportTypeName(getDataTypeName(TypeName));
            } catch (MIRException ex) {
                return "";
            }
            return getTalendType(type);
        }
        else {
            if (aNode instanceof MIRElementNode) {
                // Name parts are walked in sorted order. The first part whose first referenced
                // element is a typed feature the converter can map decides the result.
                for (MIRElementNamePart part : (SortedSet<MIRElementNamePart>) (SortedSet) ((MIRElementNode)aNode).getElementNameParts()) {
                    if (part.getReferencedElements().first() instanceof MIRFeature) {
                        MIRType mirType = ((MIRFeature)part.getReferencedElements().first()).getType();
                        if (mirType != null){
                            ExportDataTypeInfo dataTypeInfo = null;
                            try {
                                dataTypeInfo = getTypeConverter().getExportType(mirType);
                            } catch (MIRException ex) {
                                BLIB.DBG_DEBUG.log(ex, ex.getMessage());
                            }
                            if (dataTypeInfo != null){
                                return getTalendType(dataTypeInfo.getStoreDatatype());
                            }
                        }
                    }
                }
            }
        }
        return "String";
    }

    /**
     * MITI.equals replaces "=" and "<>" only when the enclosing feature map
     * does not target a query join or a join condition.
     */
    private boolean useMITIEqualsfindDestinationFeature(MIROperatorNode aNode)
    {
        // Walks up the parent chain to the nearest enclosing feature map; when none is found,
        // MITI.equals is used.
        MIRObject owner = aNode.getParent();
        MIRFeatureMap featureMap = null;

        while(owner!=null){
            if (owner instanceof MIRFeatureMap) {
                featureMap = (MIRFeatureMap) owner;
                break;
            }
            owner = owner.getParent();
        }
        if (featureMap!=null) {
            MIRFeature destinationFeature = featureMap.getDestinationFeature();
            if (destinationFeature != null) {
                // No MITI.equals for queryJoin or conditionJoin
                if (destinationFeature instanceof MIRQueryJoin)
                    return false;
                else if (destinationFeature instanceof MIRCondition){
                    MIRCondition condition = (MIRCondition) destinationFeature;
                    // Conditions count as joins by name alone: any condition whose name contains
                    // "JOIN" (case-sensitive) is excluded.
                    if (condition.getName().contains("JOIN"))
                        return false;
                }
            }
        }
        return true;
    }

    /** Print an operator node.
     * @param aNode the Node.
     */
    @Override
    protected void printOperatorNode(MIROperatorNode aNode) {
        String name = aNode.getName();
        if (name.equals("=") && aNode.getLeftExpressionNode()!= null && aNode.getLeftExpressionNode().getName().isEmpty()){
            // unnamed left side: print only the right side
            if (aNode.getRightExpressionNode() != null)
                printExpressionNode(aNode.getRightExpressionNode());
        }
        else
        if ((name.equals("=") || name.equals("<>")) && useMITIEqualsfindDestinationFeature(aNode)) {
            // "<>" is printed as the negation of MITI.equals, so a <> b becomes !MITI.equals(a,b);
            // a missing operand leaves its slot empty.
            if (name.equals("<>"))
                addText("!");
            addText("MITI.equals");
            addDelimiter("(");
            if (aNode.getLeftExpressionNode()!= null)
                printExpressionNode(aNode.getLeftExpressionNode());
            addDelimiter(",");
            if (aNode.getRightExpressionNode() != null)
                printExpressionNode(aNode.getRightExpressionNode());
            addDelimiter(")");
        }
        else {
            // All other operators, and equality inside join targets, print as left operand, mapped
            // operator, right operand, so a AND b uses "&&".
            if (aNode.getLeftExpressionNode()!= null)
                printExpressionNode(aNode.getLeftExpressionNode());
            addText(getOperatorText(aNode));

            if (aNode.getRightExpressionNode() != null)
                printExpressionNode(aNode.getRightExpressionNode());
        }
    }

    /** Get the Java operator text for a framework operator
     * @param aNode the node
     * @return the operator, e.g. "&&", "==", or the node name if it has no mapping
     */
    private String getOperatorText(MIROperatorNode aNode) {
        String name = aNode.getName();
        String operator = operators.get(name);
        if (operator != null)
            return operator;
        else
            return name;
    }

    /**
     * Extracts the base data type from a declared type string and returns its name from the base
     * type list; getType uses this before asking the Talend converter.
     */
    public static String getDataTypeName(String datatype) {
        return MIRBaseTypeList.getDataTypeName(MIRDataTypeLib.extractDataType(datatype));
    }

    /**
     * True only for an IF with a condition and exactly two positioned children, a THEN and an ELSE
     * delimiter, each holding exactly one expression. Every other branch goes to the base printer.
     */
    private boolean isSimpleIfThenElse(MIRBranchingNode aNode){
        final List<MIRExpressionNode> nodes;
        MIRExpressionNode node1, node2;

        boolean result = false;

        if (aNode.getName().equalsIgnoreCase("IF") && aNode.getConditionExpressionNode() != null){

            nodes = aNode.getExpressionNodeByPosition();
            if (nodes.size() == 2){
                node1 = nodes.get(0);
                node2 = nodes.get(1);

                // 107: expression delimiter
                if (node1.getElementType() == 107  && node1.getName().equalsIgnoreCase("THEN") &&
                    node2.getElementType() == 107  && node2.getName().equalsIgnoreCase("ELSE")){

                    result = ((MIRDelimiterNode)(Object)node1).getExpressionNodeCount() == 1 &&
                             ((MIRDelimiterNode)(Object)node2).getExpressionNodeCount() == 1;
                }
            }
        }
        return result;
    }

    /** In the case of IF THEN ELSE, it will use IIF Talend function if a IF THEN ELSE expression was used.
     */
    @Override
    protected void printBranchingNode(MIRBranchingNode aNode) {
        if (isSimpleIfThenElse(aNode)){
            // The branch is rebuilt as IIF(condition, then, else), so IF x THEN 1 ELSE 0 is
            // printed as an IIF call with x, 1 and 0 as its arguments, plus whatever prefix
            // printOperationNode picks.
            final MIROperationNode operationNode = new MIROperationNode();
            operationNode.setName("IIF");
            operationNode.addExpressionNode(aNode.getConditionExpressionNode());
            // Positions set the argument order of the synthetic call: condition -1, THEN value 0,
            // ELSE value 1. These setters change the original tree's nodes.
            aNode.getConditionExpressionNode().setPosition((short)-1);
            final List<MIRExpressionNode> node = aNode.getExpressionNodeByPosition();

            MIRExpressionNode expr = (MIRExpressionNode)((MIRDelimiterNode)node.get(0)).getExpressionNodeByPosition().get(0);
            expr.setPosition((short)0);
            operationNode.addExpressionNode(expr);

            expr = (MIRExpressionNode)((MIRDelimiterNode)node.get(1)).getExpressionNodeByPosition().get(0);
            expr.setPosition((short)1);
            operationNode.addExpressionNode(expr);

            printOperationNode(operationNode);
        }
        else {
            super.printBranchingNode(aNode);
        }
    }

    /**
     * Prints the base type name extracted from a sample declared type.
     */
    public static void main(String[] args) {

         System.out.println(TalendExpressionPrinter.getDataTypeName("text(10,)"));
    }


    /**
     * Reader strings per classifier, supplied by the constructor.
     */
    protected HashMap<MIRClassifier,String> readers = null;
}
