/*
 * Builds a map from job name to MDM model name by reading MDM trigger project items. create()
 * stores a project structure and runs importTriggers straight away. If create was never called,
 * getInstance returns an instance with no project structure and an empty map, so getMDMModelName
 * returns null. From each trigger document's first routing rule, the job name comes from a URL
 * inside the XML held in its "parameters" attribute, and the model name from the expression named
 * "DM".
 */
package MITI.bridges.Talend.Import.Processor;

import MITI.bridges.Talend.Import.DirectoryProcessor;
import MITI.bridges.Talend.Import.ProjectStructure;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.util.XmlUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class MDMTriggerProcessor {
	
	ProjectStructure projectStructure;
	private static MDMTriggerProcessor instance = null;

	private MDMTriggerProcessor(ProjectStructure projectStructure) {
		this.projectStructure = projectStructure;
	}
	
	public static void create(ProjectStructure projectStructure) {
		// Replaces any earlier instance, discarding the mappings it held.
		instance = new MDMTriggerProcessor(projectStructure);
		instance.importTriggers();
	}

	public static MDMTriggerProcessor getInstance() {
		if (instance == null) {
			// Built without a project structure, so importTriggers must not be called on this
			// instance.
			instance = new MDMTriggerProcessor(null);
		}
		
		return instance;
	}

	public String getMDMModelName(String jobName) {
		return jobName_ModelName.get(jobName);
	}

	/**
	 * Filled only by importTriggers; a later trigger for the same job name overwrites the earlier
	 * model name.
	 */
	Map<String, String> jobName_ModelName = new HashMap<>();

	public void importTriggers() {

		Map<String, ProjectStructure.ProjectItem> triggers = projectStructure
				.getProjectItemsByType(DirectoryProcessor.TalendFolderType.MDM_Trigger);

		triggers.values().forEach(item -> {
			Document d = item.getDocument();
			String jobName = null;
			String modelName = null;

			if (d != null) {
				
				NodeList nodes = d.getElementsByTagName("mdmserverobject:WSRoutingRuleE");
				if (nodes != null && nodes.getLength() >= 1) {
					// Only the first routing rule in each document is read.
					Element routingRule = (Element) nodes.item(0);
					
					// Job Name
					String url = getUrl(routingRule);
					if (url != null && !url.isEmpty()) {
						String prefix = "ltj://";
						if (url.startsWith(prefix)) {
							jobName = url.substring(prefix.length()).split("/")[0];
						}
					}
					
					// Model Name
					NodeList expressions = routingRule.getElementsByTagName("wsRoutingRuleExpressions");
					if(expressions != null) {
						for(int i = 0; i < expressions.getLength(); i++) {
							Element expression = (Element)expressions.item(i);
							// If several expressions are named "DM", the last one wins.
							if("DM".equals(expression.getAttribute("name"))) {
								modelName = expression.getAttribute("value");								
							}
						}
					}
					
					// A trigger is recorded only when both names were found.
					if (jobName != null && modelName != null) { 
						jobName_ModelName.put(jobName, modelName);
					}
				}
			}
		});
	}

	/**
	 * Returns the text of the first url element under the first configuration element of the
	 * parameters document, or null when any of these is absent or parsing failed.
	 */
	private String getUrl(Element routingRule) {
		String url = null;
		Document parametersDoc = getParametersDocument(routingRule);
		if (parametersDoc != null) {
			NodeList configEls = parametersDoc.getElementsByTagName("configuration");
			if (configEls != null && configEls.getLength() >= 1) {
				Element configuration = (Element) configEls.item(0);
				NodeList urls = configuration.getElementsByTagName("url");
				if (urls != null && urls.getLength() >= 1) {
					Element urlElement = (Element) urls.item(0);
					url = urlElement.getTextContent();
				}
			}
		}
		return url;
	}

	private Document getParametersDocument(Element routingRule) {

		String parameters = routingRule.getAttribute("parameters");
		InputSource is = new InputSource(new StringReader(parameters));
		Document document = null;
		
		// Every parse failure is caught and yields null, so a bad parameters attribute is treated
		// as having no URL.
		try {
			document = XmlUtil.getDocumentBuilder().parse(is);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			BLIB.DBG_DEBUG.log (e, e.getMessage());
		} catch (IOException e) {
			BLIB.DBG_DEBUG.log (e, e.getMessage());
		}
		
		return document;
	}
	
}
