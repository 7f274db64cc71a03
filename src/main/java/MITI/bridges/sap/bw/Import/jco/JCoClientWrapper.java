/*
 * Runs a query string against SAP BW through the shared MIRSapBwJcoImport.jCoClient, passes each
 * returned row in iterator order to the processor's launch method, then closes the iterator.
 */
package MITI.bridges.sap.bw.Import.jco;

import MITI.MIRException;
import MITI.bridges.SapJCo.ObjectIterator;
import MITI.bridges.SapJCo.ObjectIteratorFactory;
import MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase;

public class JCoClientWrapper
{
    public static void getDataFromSapBW(String strQuery, BWContainerBase.ResponseProcessor processor) throws MIRException
    {
        // open connection to sapbw repository
        ObjectIterator rs = ObjectIteratorFactory.getIterator(strQuery, MIRSapBwJcoImport.jCoClient);
        rs.open(true);
        while (rs.hasNext())
        {
            processor.launch(rs.next());
        }
        rs.close();
    }
}
