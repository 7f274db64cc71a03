/*
 * Collects what makes up one job flow: a set of start nodes, the set of all its nodes (start nodes
 * included when added through addStartNode), attached notes and nested child flows. Both sets are
 * returned live, so callers that change them change the model.
 */
package MITI.bridges.Talend.Import.Processor.FlowProcessor;

import MITI.bridges.Talend.Common.Wrappers.JobNoteWrapper;
import MITI.bridges.Talend.Exceptions.NullStartNodes;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JobModel {

    private Set<JobComponent> _startNodes;
    private Set<JobComponent> _components;
    private List<JobNoteWrapper> _notes = new ArrayList<>();

    public List<JobModel> _childFlows = new ArrayList<>();

    /**
     * Throws NullStartNodes if startNodes is null or empty. The given sets are kept as they are,
     * without copying.
     */
    public JobModel(Set<JobComponent> startNodes, Set<JobComponent> components) {
        if (startNodes == null || startNodes.size() < 1)
            throw new NullStartNodes("startNodes cannot be null or empty");

        _startNodes = startNodes;

        // With no usable component set, the model starts from the start nodes alone. A non-empty
        // set passed in is used unchanged and is not merged with the start nodes.
        if (components == null || components.size() < 1) {
            _components = new HashSet<>();
            _components.addAll(startNodes);
        } else
            _components = components;
    }

    /**
     * Builds a one-node model in which the node is both a start node and a job node.
     */
    public JobModel(JobComponent startNode) {
        _startNodes = new HashSet<>();
        _components = new HashSet<>();

        addStartNode(startNode);
    }

    public Set<JobComponent> getStartNodes() {
        return _startNodes;
    }

    public Set<JobComponent> getAllJobNodes() {
        return _components;
    }

    /**
     * Adds the component to both sets. Duplicates collapse by JobComponent equality.
     */
    public void addStartNode(JobComponent component) {
        _startNodes.add(component);
        addJobNode(component);
    }

    public void addJobNodes(Set<JobComponent> components) {
        _components.addAll(components);
    }

    public void addJobNode(JobComponent component) {
        _components.add(component);
    }

    public void addJobNotes(List<JobNoteWrapper> notes) {
        _notes.addAll(notes);
    }

    public List<JobNoteWrapper> getNotes() {
        return _notes;
    }
}
