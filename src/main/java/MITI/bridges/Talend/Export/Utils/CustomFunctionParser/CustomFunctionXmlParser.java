/*
 * Parses an XML rule string into a list of maps, leaving the construction of each map, condition
 * and expression to subclasses through abstract factory methods. parseXml walks the root element's
 * children and creates a map for each child named map. Within a map, element children named expr
 * go to createExpression and all others go to createCondition, which picks the operator factory by
 * element name. Maps accumulate across calls to parseXml because the list is never cleared.
 * getAttributeValue is the shared lookup that the condition and expression constructors call.
 */
package MITI.bridges.Talend.Export.Utils.CustomFunctionParser;

import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.util.log.MIRLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class CustomFunctionXmlParser {
	/**
	 * Element and attribute names recognised in rule XML; every comparison against them ignores
	 * case.
	 */
	public static final String CUSTOM_RULE_MAP = "map";
	public static final String CUSTOM_RULE_INPUT = "input";

	public static final String CUSTOM_RULE_OUTPUT = "output";
	public static final String CUSTOM_RULE_EXPRESSION = "expr";
	public static final String CUSTOM_RULE_VALUE = "val";

	
	/**
	 * Condition element names dispatched by createCondition to the matching abstract factory.
	 */
	public static final String CUSTOM_RULE_CONDITION_LESS = "lt";
	public static final String CUSTOM_RULE_CONDITION_LESS_EQUAL = "le";
	public static final String CUSTOM_RULE_CONDITION_GREATER = "gt";
	public static final String CUSTOM_RULE_CONDITION_GREATER_EQUAL = "ge";
	public static final String CUSTOM_RULE_CONDITION_EQUAL = "eq";
	public static final String CUSTOM_RULE_CONDITION_NOT_EQUAL = "ne";
	
	public static final String CUSTOM_RULE_CONDITION_IN = "in";
	public static final String CUSTOM_RULE_CONDITION_NOT_IN = "notin";
	public static final String CUSTOM_RULE_CONDITION_BETWEEN = "between";
	public static final String CUSTOM_RULE_CONDITION_NOT_BETWEEN = "notbetween";
	
	public static final String CUSTOM_RULE_CONDITION_BOOLEAN = "bool";
	
	/**
	 * Maps in the order their elements were read; both parseXml and addMap append here.
	 */
	private List<CustomFunctionMap> maps;
	
	public CustomFunctionXmlParser(){
		this.maps = new ArrayList<CustomFunctionMap>();
	}

	protected abstract CustomFunctionExpression createExpression(Node conditionNode);
	
	/**
	 * Names are matched ignoring case, so LT and lt both reach createLessCondition. An unknown
	 * name such as like prints a message to standard error and returns null, and parseXml adds
	 * that null to the map as-is.
	 */
	protected CustomFunctionCondition createCondition(Node conditionNode){
		CustomFunctionCondition condition = null;
		String conditionName = conditionNode.getNodeName();
		
		if(conditionName.equalsIgnoreCase(CUSTOM_RULE_CONDITION_LESS)){
			condition = createLessCondition(conditionNode);
		}else if(conditionName.equalsIgnoreCase(CUSTOM_RULE_CONDITION_LESS_EQUAL)){
			condition = createLessEqualCondition(conditionNode);
		}else if(conditionName.equalsIgnoreCase(CUSTOM_RULE_CONDITION_GREATER)){
			condition = createGreaterCondition(conditionNode);
		}else if(conditionName.equalsIgnoreCase(CUSTOM_RULE_CONDITION_GREATER_EQUAL)){
			condition = createGreateEqualCondition(conditionNode);
		}else if(conditionName.equalsIgnoreCase(CUSTOM_RULE_CONDITION_EQUAL)){
			condition = createEqualCondition(conditionNode);
		}else if(conditionName.equalsIgnoreCase(CUSTOM_RULE_CONDITION_NOT_EQUAL)){
			condition = createNotEqualCondition(conditionNode);
		}else if(conditionName.equalsIgnoreCase(CUSTOM_RULE_CONDITION_IN)){
			condition = createInCondition(conditionNode);
		}else if(conditionName.equalsIgnoreCase(CUSTOM_RULE_CONDITION_NOT_IN)){
			condition = createNotInCondition(conditionNode);
		}else if(conditionName.equalsIgnoreCase(CUSTOM_RULE_CONDITION_BETWEEN)){
			condition = createBetweenCondition(conditionNode);
		}else if(conditionName.equalsIgnoreCase(CUSTOM_RULE_CONDITION_NOT_BETWEEN)){
			condition = createNotBetweenCondition(conditionNode);
		}else if(conditionName.equalsIgnoreCase(CUSTOM_RULE_CONDITION_BOOLEAN)){
			condition = createBooleanCondition(conditionNode);
		}
		else{
			System.err.println("Unsupported condition: " + conditionName);
		}
		return condition;
	}
	
	protected abstract CustomFunctionCondition createLessCondition(Node conditionNode);

	protected abstract CustomFunctionCondition createLessEqualCondition(Node conditionNode);

	protected abstract CustomFunctionCondition createGreaterCondition(Node conditionNode);

	protected abstract CustomFunctionCondition createGreateEqualCondition(Node conditionNode);

	protected abstract CustomFunctionCondition createEqualCondition(Node conditionNode);

	protected abstract CustomFunctionCondition createNotEqualCondition(Node conditionNode);

	protected abstract CustomFunctionCondition createInCondition(Node conditionNode);

	protected abstract CustomFunctionCondition createNotInCondition(Node conditionNode);

	protected abstract CustomFunctionCondition createBetweenCondition(Node conditionNode);
	
	protected abstract CustomFunctionCondition createNotBetweenCondition(Node conditionNode);

	protected abstract CustomFunctionCondition createBooleanCondition(Node conditionNode);

	protected abstract CustomFunctionMap createMap();
	
	public void parseXml(String xmlRules){
		try {
			// The checked exceptions caught below can arise only from this parse, so a malformed
			// string adds no maps and the method returns normally after printing the stack trace.
			Document doc = MIRBridgeLib.parseXmlString(xmlRules, MIRLogger.getLogger());
			
			NodeList list = (doc.getDocumentElement()).getChildNodes();
			
			// Only direct children of the root are examined, so a map element nested deeper is
			// never found. Text nodes are named #text and never match map.
			for(int i =0; i < list.getLength(); ++i){
				Node curNode = list.item(i);
				String curNodeName = curNode.getNodeName();
				
				if(curNodeName.equalsIgnoreCase(CUSTOM_RULE_MAP)){
					// The map is registered before its children are read, so even an empty map
					// element produces an entry in the list.
					CustomFunctionMap map = this.createMap();
					this.addMap(map);
					if(curNode.hasChildNodes()){
						NodeList conditionsList = curNode.getChildNodes();
						int nodesCount = conditionsList.getLength();
						for(int j = 0; j< nodesCount; ++j){
							Node conditionOrExpressionNode = conditionsList.item(j);
							// Non-element children such as whitespace text between conditions are
							// skipped.
							if(conditionOrExpressionNode.getNodeType() == Node.ELEMENT_NODE){
								String node = conditionOrExpressionNode.getNodeName();
								if(node.equalsIgnoreCase(CUSTOM_RULE_EXPRESSION)){
									map.addExpression(createExpression(conditionOrExpressionNode));									
								}else{
									// Any element not named expr is treated as a condition,
									// including misspelled names, which come back from
									// createCondition as null.
									map.addCondition(createCondition(conditionOrExpressionNode));
								}
							}
						}
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void addMap(CustomFunctionMap map){
		this.maps.add(map);
	}
	
	public Iterator<CustomFunctionMap> getMapsIterator(){
		return this.maps.iterator();
	}
	
	/**
	 * Scans the attributes for a name match ignoring case and returns the first match's value. It
	 * returns the empty string when the node has no attributes or none match.
	 */
	public static String getAttributeValue(Node node, String attrName){
		String value = "";
		if(node.hasAttributes()){
			NamedNodeMap attrsMap = node.getAttributes();
			int attrCount = attrsMap.getLength();
			for(int i = 0; i<attrCount; ++i){
				Node attr = attrsMap.item(i);
				if(attr.getNodeName().equalsIgnoreCase(attrName)){
					value = attr.getNodeValue();
					break;
				}
			}
		}
		
		return value;
	}
}
