/*
 * Declares a container of BW web template items that adds no query logic of its own. Each of the
 * three query hooks it overrides calls throwUnimplementedException and reads no data, and
 * queryLatestModificationDate returns null only if that call returns.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWWebTemplateItem;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;

import java.util.Collection;

/**
 * Class representing a container for BW WebTemplateItems.
 */
public class BWWebTemplateItems extends BWContainerBase<BWWebTemplateItem> {

    /**
     * Holds no fields of its own; the given caller is only handed on to the base container.
     */
    public BWWebTemplateItems(IDBCaller caller) {
        super(caller);
    }

    /* (non-Javadoc)
     * @see MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase#queryBaseData()
     */
    @Override protected void queryBaseData() throws MIRException { throwUnimplementedException(); }

    /* (non-Javadoc)
     * @see MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase#queryDetails(java.util.Collection, boolean)
     */
    @Override protected void queryDetails(Collection<BWWebTemplateItem> elementsSubset, boolean useInternalParameters) throws MIRException { throwUnimplementedException(); }

    /* (non-Javadoc)
     * @see MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase#queryLatestModificationDate()
     */
    @Override protected String queryLatestModificationDate() throws MIRException { throwUnimplementedException(); return null; }

}
