/*
 * Holds one imported item: its cache resource, loaded store content, source file if any, identity,
 * description, modification date and stream fields.
 */
package MITI.bridges.qliksense.Import;

import MITI.bridges.cache.MIMBCacheResourceFile;
import MITI.sdk.MIRStoreContent;

import java.io.File;

public class Document {
	public MIMBCacheResourceFile resource;
	public MIRStoreContent content;
	public File file = null;
	public String id;
	public String name = null;
	public String description;
	public String modifiedDate;
	public String streamId = "";
	public String streamName = "";
}
