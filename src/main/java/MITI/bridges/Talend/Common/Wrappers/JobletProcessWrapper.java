package MITI.bridges.Talend.Common.Wrappers;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A joblet: a job whose inputs and outputs are joblet nodes.
 */
public class JobletProcessWrapper extends ProcessTypeWrapper {

	public JobletProcessWrapper(Element element) {
		super(element);
	}

	public List<JobletNodeWrapper> getJobletNodes() {
		List<JobletNodeWrapper> res = new ArrayList<JobletNodeWrapper>();
		// Collects jobletNodes at any depth, in document order.
		NodeList nodes = _element.getElementsByTagName("jobletNodes");
		for (int i = 0; i < nodes.getLength(); i++)
			res.add(new JobletNodeWrapper((Element) nodes.item(i)));
		return res;
	}

	/**
	 * Falls back to the joblet nodes, so connections from the joblet's input and to its output
	 * find their ends.
	 */
	@Override
	public INodeType getNode(String id) {
		INodeType node = super.getNode(id);
		// Ordinary nodes win over a joblet node with the same id. Only the fallback ignores case.
		if (node == null)
			for (JobletNodeWrapper n : getJobletNodes())
				if (n.getId().equalsIgnoreCase(id))
					return n;
		return node;
	}
}
