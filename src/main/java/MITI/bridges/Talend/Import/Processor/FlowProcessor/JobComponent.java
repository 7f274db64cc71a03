/*
 * Wraps a job node and supplies its label, native id and native type, using values set through the
 * setters when present and otherwise falling back to the node's own values. Equality compares the
 * effective native id and the ForceReaderTransformation flag, and the hash uses the effective
 * native id, so components work as members of hash sets.
 */
package MITI.bridges.Talend.Import.Processor.FlowProcessor;

import MITI.bridges.Talend.Common.Wrappers.INodeType;

import java.util.Objects;

public class JobComponent {

    private INodeType _node;
    private String _label;
    private String _nativeId;
    private String _nativeType;

    /**
     * Compared in equals but left out of hashCode, so two components with the same id and
     * different flags get the same hash but are not equal.
     */
    public boolean ForceReaderTransformation = false;

    public JobComponent(INodeType component) {
        _node = component;


    }

    public void setLabel(String label) {
        _label = label;
    }

    public String getNativeType() {
        if (_nativeType == null) {
            return _node.getComponentName();
        } else {
            return _nativeType;
        }
    }

    public void setNativeType(String _nativeType) {
        this._nativeType = _nativeType;
    }

    public void setNativeId(String nativeId) {
        _nativeId = nativeId;
    }

    /**
     * The label is cached on the first call. A node with an empty label falls back to its id, and
     * later setLabel calls replace the cached value.
     */
    public String getLabel() {
        if (_label == null) {
            _label = _node.getLabel();
            if (_label.isEmpty())
                _label = _node.getId();
        }
        return _label;
    }

    public String getNativeId() {
        if (_nativeId == null) {
            return _node.getId();
        }
        else
        {
            return _nativeId;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof JobComponent)
        {
            JobComponent node = (JobComponent)obj;
            return Objects.equals(node.getNativeId(), getNativeId()) && node.ForceReaderTransformation == ForceReaderTransformation;
        }

        return false;
    }

    @Override
    public int hashCode() {
        return getNativeId().hashCode();
    }

    public INodeType getNode()
    {
        return _node;
    }
}
