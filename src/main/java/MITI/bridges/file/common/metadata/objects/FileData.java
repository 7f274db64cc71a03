/*
 * Describes one imported file inside a folder: its columns in insertion order, an optional native
 * type string, and optional flat and hierarchical data profilers. Columns arrive through
 * addColumn, which renames each one before storing it. Readers reach them through getItems or a
 * name lookup.
 */
package MITI.bridges.file.common.metadata.objects;

import MITI.bridges.file.common.dataquality.FlatDataProfiler;
import MITI.bridges.file.common.dataquality.HierarchicalDataProfiler;

import java.util.ArrayList;
import java.util.List;

public class FileData extends AbstractObjectData<ColumnData>
{
    FolderData folder = null;
    FlatDataProfiler dataProfiler = null;
    private List<ColumnData> columns = new ArrayList<ColumnData>();
    private String nativeType;
    private HierarchicalDataProfiler hierarhicalDataProfiler = null;

    public FileData(FolderData folder, String name)
    {
        super(name);
        this.folder = folder;
    }

    public void addColumn(ColumnData column)
    {
        // The incoming name goes through the inherited testUniqueName with 0 as the starting
        // value. The result is written back onto the column before it is appended, so the caller's
        // own ColumnData object is renamed in place.
        column.setName(testUniqueName(column.getName(), 0));
        columns.add(column);
    }

    public FolderData getFolder()
    {
        return folder;
    }

    public void setFolder(FolderData folder)
    {
        this.folder = folder;
    }

    public void setDataProfiler(FlatDataProfiler dataProfiler)
    {
        this.dataProfiler = dataProfiler;
    }

    public FlatDataProfiler getDataProfiler()
    {
        return dataProfiler;
    }

    @Override
    public List<ColumnData> getItems()
    {
        // Returns the internal list itself, so anything added here skips the renaming done by
        // addColumn.
        return columns;
    }

    public ColumnData getColumnByName(String name)
    {
        // Linear scan with case-sensitive equals. When several columns share a name, the first
        // added wins; when none matches, the result is null.
        for (ColumnData column : columns)
        {
            if (column.getName().equals(name))
                return column;
        }
        return null;
    }

    public String getNativeType()
    {
        return nativeType;
    }

    public void setNativeType(String nativeType)
    {
        this.nativeType = nativeType;
    }
    public void setHierarhicalDataProfiler(HierarchicalDataProfiler hierarhicalDataProfiler)
    {
        this.hierarhicalDataProfiler = hierarhicalDataProfiler;
    }

    public HierarchicalDataProfiler getHierarhicalDataProfiler()
    {
        return hierarhicalDataProfiler;
    }

}
