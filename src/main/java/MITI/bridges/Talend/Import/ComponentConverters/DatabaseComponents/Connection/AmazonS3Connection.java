/*
 * Builds an S3 location expression for file components on top of FileConnection. When the
 * component is its own connection node, it starts from an http URL on the default or configured
 * regional endpoint, optionally followed by the access key. Otherwise it starts from the
 * connection node's connection name override expression. Components other than tS3Connection then
 * append their bucket and key values, separated by slashes, using the parameter names from the two
 * overridable getters.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentPropertyOverride;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;

public class AmazonS3Connection extends FileConnection {

	public AmazonS3Connection(AbstractComponentConverter component) {
		super(component);
	}
	public AmazonS3Connection(INodeType node, ProjectStructure projectStructure, ContextProcessor contextProcessor) {
		super(node, projectStructure, contextProcessor);
	}  
	
	@Override
	public String getNativeType() {
		return "AmazonS3";
	}
	
	protected String getBucketProperty()
	{
		return "BUCKET";
	}
	protected String getKeyProperty()
	{
		return "KEY";
	}
	
	@Override	
	public String getPathInfoInternal() {
		String result = "";
		// The same node means no separate connection component was resolved, so the endpoint and
		// credentials are read from this node.
		if (_connectionNode == _node)
		{
			String regionEndpoint = "\"s3.amazonaws.com\"";
			if (_connectionNode.isParameterExists("USE_REGION_ENDPOINT") && _connectionNode.getParameter("USE_REGION_ENDPOINT").asBool())
			{
				regionEndpoint = _connectionNode.getParameter("REGION_ENDPOINT").getValue();					
			}
			
			result="$$$\"http://\"+"+regionEndpoint;
			if (!_connectionNode.isParameterExists("INHERIT_CREDENTIALS") || !_connectionNode.getParameter("INHERIT_CREDENTIALS").asBool())
			{
				String accessKey = _connectionNode.getParameter("ACCESS_KEY").getValue();
				if (accessKey != null && !accessKey.isEmpty())
				{
					// When credentials are not inherited, a non-empty access key is wrapped in <>
					// markers, and its backslashes and slashes become dashes. It is appended after
					// "@" and before a closing "/".
					accessKey = ("<>" + accessKey + "<>").replaceAll("\\\\", "-");
					accessKey = accessKey.replaceAll("/", "-");
					result+="+\"@\"+"+accessKey+"+\"/\"";
				}
			}
		}
		else
		{
			result =ComponentPropertyOverride.getPropertyExpression(_connectionNode.getId(), ComponentPropertyOverride.IntProperty.CONNECTION_NAME);
		}
		
		// Bucket and key are not appended for tS3Connection itself
		if (!_node.getComponentName().equals("tS3Connection"))
		{
			// For bucket "b" and key "k", this appends + "/" + "b" + "/" + "k" to the expression
			// built above.
			String sep = " + \"/\" + ";			
			String bucketFinalValue = _node.getParameter(getBucketProperty()).getValue();
			String keyFinalValue = _node.getParameter(getKeyProperty()).getValue();				
			result+=sep + bucketFinalValue + sep + keyFinalValue;
		}			
		return result;
	}
}
