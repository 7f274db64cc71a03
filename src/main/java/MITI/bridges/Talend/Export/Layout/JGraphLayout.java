/*
 * Rebuilds the node positions of a Talend job when any node has an X or Y position of 0. The
 * constructor collects node ids, including joblet nodes for a JobletProcessWrapper, as graph
 * vertices, and adds connections between known ids as edges. It also records the lowest note
 * bottom as a vertical offset. execute(), called after construction, runs a JGraphX hierarchical
 * layout with roots on the west side and writes each cell's X and Y plus the offsets back onto the
 * node.
 */
package MITI.bridges.Talend.Export.Layout;

import MITI.bridges.Talend.Export.Stat.UserNotes;
import MITI.bridges.Talend.Export.Wrappers.JobNoteWrapper;
import MITI.bridges.Talend.Export.Wrappers.JobletProcessWrapper;
import MITI.bridges.Talend.Export.Wrappers.NodeTypeWrapper;
import MITI.bridges.Talend.Export.Wrappers.ProcessTypeWrapper;

import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxIGraphModel;
import com.mxgraph.swing.mxGraphComponent;

import javax.swing.SwingConstants;

import org.eclipse.emf.common.util.EList;
import org.jgrapht.DirectedGraph;
import org.jgrapht.ext.JGraphXAdapter;
import org.jgrapht.graph.DefaultDirectedGraph;
import org.jgrapht.graph.DefaultEdge;
import org.talend.designer.core.model.utils.emf.talendfile.ConnectionType;

public class JGraphLayout {
    /**
     * Added to every computed X; nothing in this class changes it from 0.
     */
    public int offsetX = 0;
    public int offsetY = 0;
	private ProcessTypeWrapper _processType;
	private DirectedGraph<String, DefaultEdge> _graph;
	boolean alignAll = false;
	
	public JGraphLayout(ProcessTypeWrapper processType) {
		_processType = processType;
		
		// detect vertical offset for notes and add that offset to nodes position
		// assuming that nodes are starting below notes
		// because for notes there is no support for auto-layout		
		for (JobNoteWrapper noteWrapper : _processType.getNotes()) {
		    // For example, a note at posY 40 with height 60 gives 100; offsetY ends as the largest
		    // such bottom, so laid-out nodes start below all notes.
		    int curY = noteWrapper.getPosY() + noteWrapper.getHeight();
		    if (curY > offsetY) offsetY = curY;
		}
		
		_graph = new DefaultDirectedGraph<>(DefaultEdge.class);
		for (NodeTypeWrapper ntw : processType.getNodes()) {
			_graph.addVertex(ntw.getId());
			
			// any node having X or Y layout data set to 0
			if (ntw.getNode().getPosX() == 0 || ntw.getNode().getPosY() == 0) {
				// A single node with a zero coordinate causes every node to be repositioned, not
				// just that one.
				alignAll = true;
			}
		}

		if (processType instanceof JobletProcessWrapper) {
			for (NodeTypeWrapper ntw : ((JobletProcessWrapper)processType).getJobletNodes()) {
				_graph.addVertex(ntw.getId());
				
				// any node having X or Y layout data set to 0
				if (ntw.getNode().getPosX() == 0 || ntw.getNode().getPosY() == 0) {
					alignAll = true;
				}
			}
		}
		
		EList connList = processType.getProcessType().getConnection();
		for (int i = 0; i < connList.size(); i++) {
			Object obj = connList.get(i);
			if (obj instanceof ConnectionType) {
				ConnectionType connectionType = (ConnectionType)obj;
				String source = connectionType.getSource();
				String target = connectionType.getTarget();
				// Connections whose source or target id is not a vertex are skipped.
				if (_graph.containsVertex(source) && _graph.containsVertex(target)) {
					_graph.addEdge(source, target);
				}
			}
		}		
	}

	public void execute() {
		// When every node has nonzero coordinates, existing positions are kept and no warning is
		// issued.
		if (alignAll == false) return;
			
		UserNotes.noteWarn("Job layout has been rebuilt", null);
		JGraphXAdapter<String, DefaultEdge> graphXAdapter = new JGraphXAdapter<>(_graph);
		mxGraphComponent graphComponent = new mxGraphComponent(graphXAdapter);
		mxHierarchicalLayout layoutMgr = new mxHierarchicalLayout(graphXAdapter);
		layoutMgr.setOrientation(SwingConstants.WEST);
		layoutMgr.setParallelEdgeSpacing(100);
		layoutMgr.setIntraCellSpacing(90);
		layoutMgr.setInterRankCellSpacing(220);
		layoutMgr.setInterHierarchySpacing(90);
		layoutMgr.execute(graphXAdapter.getDefaultParent());
		
		Object defaultParent = graphComponent.getGraph().getDefaultParent();
        mxIGraphModel model = graphComponent.getGraph().getModel();
        int cellsCount = model.getChildCount(defaultParent);
        for (int i = 0; i < cellsCount; i++) {
            // only the X and Y values of the cell geometry are used
            mxCell curCell = (mxCell)model.getChildAt(defaultParent, i);
            // Edge cells are children of the default parent too; only cells whose value yields a
            // node from getNode are updated.
            NodeTypeWrapper node = _processType.getNode(curCell.getValue().toString());
            if (node != null) {
            	// The cast truncates any fractional geometry value.
            	node.getNode().setPosX((int)curCell.getGeometry().getX()  + offsetX);
            	node.getNode().setPosY((int)curCell.getGeometry().getY()  + offsetY);
            }
        }		
		
	}
	
}
