/*
 * Turns a parsed DiagramLayout document into diagrams, each with a Layout of nodes. Both levels
 * read their arrays through the shared objects helper, which keeps only object entries, so a
 * missing or malformed array yields an empty list. The top-level "defaultDiagram" name is passed
 * to each Diagram so it can mark itself as the default. The node coordinates and sizes are read
 * through ReportLayout.parseDouble.
 */
package MITI.bridges.MicrosoftPowerBI.File;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * The "DiagramLayout" entry of a Power BI file: the model diagrams, each with the tables it shows
 * as nodes, for example {"diagrams":[{"name":"All tables","nodes":[{"nodeIndex":"Sales",
 * "location":{"x":10,"y":20},"size":{"width":234,"height":300}}]}],"defaultDiagram":"All tables"}.
 */
public class DiagramLayout
{
    private List<Diagram> diagrams = new ArrayList<>();

    public DiagramLayout(JSONObject json)
    {
        // This may be null; no diagram is then marked as the default, because the comparison below
        // uses equals with a null argument.
        String defaultDiagram = (String) json.get("defaultDiagram");
        for (JSONObject jo : objects(json, "diagrams"))
            diagrams.add(new Diagram(jo, defaultDiagram));
    }

    /**
     * Private but static, so the nested Diagram and Layout classes call it as well; it returns a
     * new list, empty when the key is absent or not an array.
     */
    private static List<JSONObject> objects(JSONObject json, String key)
    {
        List<JSONObject> result = new ArrayList<>();
        Object value = json.get(key);
        if (value instanceof JSONArray)
        {
            for (Object jo : (JSONArray) value)
            {
                if (jo instanceof JSONObject)
                    result.add((JSONObject) jo);
            }
        }
        return result;
    }

    public List<Diagram> getDiagrams()
    {
        return diagrams;
    }

    public static class Diagram
    {
        private String name;
        private boolean isDefault;
        private Layout layout;

        public Diagram(JSONObject json, String defaultDiagram)
        {
            this.name = (String) json.get("name");
            // The match is exact and case-sensitive, and a diagram without a name is never the
            // default. For example, name "All tables" with defaultDiagram "All tables" gives true,
            // while "all tables" gives false. If several diagrams share that name, each is marked.
            this.isDefault = this.name != null && this.name.equals(defaultDiagram);
            // Layout reads "nodes" from this same diagram object, not from a nested key.
            this.layout = new Layout(json);
        }

        public String getName()
        {
            return name;
        }

        public boolean isDefault()
        {
            return isDefault;
        }

        /**
         * The names of the tables that the diagram shows.
         */
        public List<String> getTables()
        {
            // A new list is built on each call, in node order; duplicate and null node indexes are
            // kept as they are.
            List<String> tables = new ArrayList<>();
            for (Node node : layout.getNodes())
                tables.add(node.getNodeIndex());
            return tables;
        }

        public Layout getLayout()
        {
            return layout;
        }
    }

    public static class Layout
    {
        private List<Node> nodes = new ArrayList<>();

        public Layout(JSONObject json)
        {
            for (JSONObject jo : objects(json, "nodes"))
                nodes.add(new Node(jo));
        }

        public List<Node> getNodes()
        {
            return nodes;
        }
    }

    /**
     * A table of a diagram, named by its node index, with its position and size.
     */
    public static class Node
    {
        private String nodeIndex;
        private double left;
        private double top;
        private double width;
        private double height;

        public Node(JSONObject json)
        {
            this.nodeIndex = (String) json.get("nodeIndex");
            // An absent or non-object location or size is replaced by an empty object, so
            // parseDouble always receives a non-null object.
            JSONObject location = json.get("location") instanceof JSONObject ? (JSONObject) json.get("location") : new JSONObject();
            JSONObject size = json.get("size") instanceof JSONObject ? (JSONObject) json.get("size") : new JSONObject();
            // "x" becomes the left edge and "y" the top edge; in the example above, the node
            // "Sales" gets left 10, top 20, width 234 and height 300.
            this.left = ReportLayout.parseDouble(location, "x");
            this.top = ReportLayout.parseDouble(location, "y");
            this.width = ReportLayout.parseDouble(size, "width");
            this.height = ReportLayout.parseDouble(size, "height");
        }

        public String getNodeIndex()
        {
            return nodeIndex;
        }

        public double getLeft()
        {
            return left;
        }

        public double getTop()
        {
            return top;
        }

        public double getWidth()
        {
            return width;
        }

        public double getHeight()
        {
            return height;
        }
    }
}
