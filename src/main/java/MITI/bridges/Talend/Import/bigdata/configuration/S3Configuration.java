/*
 * Builds an S3 location expression from the configuration node's domain, access key and bucket
 * parameters.
 */
package MITI.bridges.Talend.Import.bigdata.configuration;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;

public class S3Configuration extends BasicFileConfiguration {

    public S3Configuration(INodeType node, ContextProcessor contextProcessor) {
        super(node, contextProcessor);
    }

    @Override
    public String getNativeType() {
        return "AmazonS3";
    }

    @Override
    public String getPathInfoInternal() {
        // Region is checked after endpoint, so when both flags are set the REGION value wins. When
        // neither is set, the quoted default domain stays.
        String domain = "\"s3.amazonaws.com\"";
        if(node.getParameter("SET_ENDPOINT").asBool())
            domain = node.getParameter("ENDPOINT").getValue();
        if(node.getParameter("SET_REGION").asBool())
            domain = node.getParameter("REGION").getValue();

        String accessKey = node.getParameter("ACCESS_KEY").getValue();
        String bucket = node.getParameter("BUCKET_NAME").getValue();
        // The result is an expression that joins literals and raw values in the order domain, "@",
        // access key, bucket.
        return "\"http://\" +" + domain + "+\"@\"+" + accessKey + "+\"/\"+" + bucket + "+\"/\"";
    }
}
