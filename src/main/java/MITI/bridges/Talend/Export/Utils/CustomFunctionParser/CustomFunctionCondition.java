/*
 * Models one comparison condition read from a rule XML element. The base class keeps the input
 * parameter name from the element's input attribute and leaves code generation to subclasses.
 * Single-value kinds take their operand from the val attribute. Multi-value kinds (in, not in,
 * between, not between) collect the text of each child element named val, ignoring case and in
 * document order. The operator subclasses add nothing beyond a constructor, so a concrete
 * generator extends one of them and reads the name and values through the protected getters when
 * generateCode is called.
 */
package MITI.bridges.Talend.Export.Utils.CustomFunctionParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class CustomFunctionCondition {
	private String parameterName;
	
	public CustomFunctionCondition(Node conditionNode){
		// A missing input attribute leaves the name as the empty string rather than null, because
		// getAttributeValue defaults to that.
		this.parameterName = CustomFunctionXmlParser.getAttributeValue(conditionNode, CustomFunctionXmlParser.CUSTOM_RULE_INPUT);
	}
	
	protected String getParameterName(){
		return this.parameterName;
	}
		
	/**
	 * Package-private, so only code in the parser package can rename the parameter after
	 * construction.
	 */
	void setParameterName(String parameter){
		this.parameterName = parameter;
	}
		
	public abstract String generateCode();

	abstract static class SingleValueCondition extends CustomFunctionCondition{
		private String parameterValue;
		
		public String getParameterValue() {
			return parameterValue;
		}

		public SingleValueCondition(Node conditionNode){
			super(conditionNode);
			// Only the attribute is read here, so any child val elements of a single-value
			// condition are ignored.
			this.parameterValue = CustomFunctionXmlParser.getAttributeValue(conditionNode, CustomFunctionXmlParser.CUSTOM_RULE_VALUE);
		}
	}
	
	public abstract static class BooleanCondition extends SingleValueCondition{
		public BooleanCondition(Node conditionNode){
			super(conditionNode);
		}
	}

	public abstract static class LessCondition extends SingleValueCondition{
		public LessCondition(Node conditionNode){
			super(conditionNode);
		}
	}
	
	public abstract static class LessEqualCondition extends SingleValueCondition{
		public LessEqualCondition(Node conditionNode){
			super(conditionNode);
		}
	}
	
	public abstract static class GreaterCondition extends SingleValueCondition{
		public GreaterCondition(Node conditionNode){
			super(conditionNode);
		}
	}
	
	public abstract static class GreaterEqualCondition extends SingleValueCondition{
		public GreaterEqualCondition(Node conditionNode){
			super(conditionNode);
		}
	}
	
	public abstract static class EqualCondition extends SingleValueCondition{
		public EqualCondition(Node conditionNode){
			super(conditionNode);
		}
	}
	
	public abstract static class NotEqualCondition extends SingleValueCondition{
		public NotEqualCondition(Node conditionNode){
			super(conditionNode);
		}
	}

	public abstract static class MultiValueCondition extends CustomFunctionCondition{
		/**
		 * Stays empty when the element has no val children, and nothing checks the count: a
		 * between element with one val child yields a one-item list.
		 */
		private List<String> values = new ArrayList<String>();
		
		public MultiValueCondition(Node conditionNode){
			super(conditionNode);
			NodeList childNodes = conditionNode.getChildNodes();
			int nodesCount = childNodes.getLength();
			for(int i = 0; i< nodesCount; ++i){
				Node curNode = childNodes.item(i);
				// Only element nodes count, so whitespace text and comments between children are
				// skipped. The name match ignores case, so VAL also counts.
				if(curNode.getNodeType() == Node.ELEMENT_NODE){
					if(curNode.getNodeName().equalsIgnoreCase(CustomFunctionXmlParser.CUSTOM_RULE_VALUE)){
						// getTextContent joins the text of the element and all its descendants, so
						// nested markup inside a val contributes its text too.
						addValue(curNode.getTextContent());
					}
				}				
			}
		}
		
		void addValue(String value){
			this.values.add(value);
		}
	
		protected Iterator<String> getValueIterator(){
			return this.values.iterator();
		}
	}
	
	public abstract static class InCondition extends MultiValueCondition{
		public InCondition(Node conditionNode){
			super(conditionNode);
		}
	}
	
	public abstract static class NotInCondition extends MultiValueCondition{
		public NotInCondition(Node conditionNode){
			super(conditionNode);
		}
	}
	
	public abstract static class BetweenCondition extends MultiValueCondition{
		public BetweenCondition(Node conditionNode){
			super(conditionNode);
		}	
	}
	
	public abstract static class NotBetweenCondition extends MultiValueCondition{
		public NotBetweenCondition(Node conditionNode){
			super(conditionNode);
		}	
	}
}
