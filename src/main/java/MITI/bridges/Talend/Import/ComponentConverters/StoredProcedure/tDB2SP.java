/*
 * Supplies DB2 connection properties to GenericSP, which calls getConnectionProperties(this) first
 * in internalConvert and uses the result for the transformation's connection name and system data.
 */
package MITI.bridges.Talend.Import.ComponentConverters.StoredProcedure;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.DB2Connection;

public class tDB2SP extends GenericSP{
   @Override
   protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter converter){
      return new DB2Connection(converter);
   }
}
