package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;

/*
 * Represents and connection description and parameters for generic DB component. 
 * 
 */
public class DBConnection extends AbstractConnectionProperties
{
  public DBConnection(AbstractComponentConverter component)
  {
    super(component);
  }
 

  @Override
  protected PropertyMap getPropertyMap()
  {
    // Only the database, user and table are mapped. The server and port are left unset.
    PropertyMap map = new PropertyMap();
    
    // MIR knows nothing about tDBInput and tDBOutput components, except a dbms id. 
    // This is the reason why we don't set server and port. So, only prefix and suffix can be set to build 
    // system name.
    map.setDatabase(new Property("DBNAME"));
    map.setUser(new Property("USER"));
    map.setTable(new Property("TABLE", Property.Scope.Node));

    return map;
  }
  @Override
  public String getSystemType()
  {
    return "ODBC";
  }

  @Override
  protected int getConnectionNameMask()
  {
    // Mask 34 is used only by this generic DB connection.
    return 34;
  }

}
