/*
 * Builds a one-node process document whose PROPERTIES parameter holds JSON, escaped into the XML
 * attribute, and wraps it in ProcessTypeWrapper. The node is looked up by its UNIQUE_NAME value,
 * must be the JSON wrapper kind, and must resolve slash-separated parameter paths into that JSON.
 */
package MITI.bridges.Talend.Common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Common.Wrappers.NodeTypeWrapperJson;
import MITI.bridges.Talend.Common.Wrappers.ProcessTypeWrapper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

/** Parameters of a component whose settings are the JSON text of its PROPERTIES parameter. */
class NodeParameterTest {

	@Test
	void readsPropertiesPathsOfJsonComponents() throws Exception {
		// The JSON holds one case per assert below: a string, a nested boolean, an @items array
		// and a null storedValue.
		String json = "{\"query\":{\"storedValue\":\"select 1\"},\"manualQuery\":{\"storedValue\":{\"value\":true}},"
				+ "\"cols\":{\"storedValue\":{\"@items\":[\"a\",\"b\"]}},\"empty\":{\"storedValue\":null}}";
		String xml = "<talendfile:ProcessType><node componentName=\"tJDBCInput\">"
				+ "<elementParameter name=\"UNIQUE_NAME\" value=\"tJDBCInput_1\"/>"
				+ "<elementParameter name=\"PROPERTIES\" value=\"" + json.replace("\"", "&quot;") + "\"/></node></talendfile:ProcessType>";
		ProcessTypeWrapper process = new ProcessTypeWrapper(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement());
		INodeType node = process.getNode("tJDBCInput_1");
		assertTrue(node instanceof NodeTypeWrapperJson);
		assertEquals("select 1", node.getParameter("PROPERTIES/query/storedValue").getValue());
		assertTrue(node.getParameter("PROPERTIES/manualQuery/storedValue/value").asBool());
		// @items is addressed as a path step, and its elements come back as parameters in array
		// order, so index 1 is "b".
		List<INodeParameter> items = node.getParameter("PROPERTIES/cols/storedValue/@items").getValues();
		assertEquals("b", items.get(1).getValue());
		// A key present with a null value gives a parameter whose value is null. A key that is
		// absent gives no parameter at all.
		assertNull(node.getParameter("PROPERTIES/empty/storedValue").getValue());
		assertNull(node.getParameter("PROPERTIES/missing/storedValue"));
		assertTrue(node.isParameterExists("PROPERTIES/query"));
	}
}
