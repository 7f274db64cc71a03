/*
 * Describes a Google BigQuery connection. The constructor builds the property map and name mask
 * once, choosing between two parameter layouts. If the node has BIGQUERY_DATASET, the dataset is
 * the server and the mask is 1. Otherwise the credential or client id is the server, the project
 * is the database, and the mask is 3.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;

public class GoogleBigQueryConnection extends AbstractConnectionProperties
{
  PropertyMap map = new PropertyMap();
  /**
   * Stays 0 only if the constructor body does not run; both branches set 1 or 3.
   */
  int connectionMask = 0;

  public GoogleBigQueryConnection(AbstractComponentConverter converter)
  {
    super(converter);

    if (converter.getNode().isParameterExists("BIGQUERY_DATASET"))
    {
      map.setServer(new Property("BIGQUERY_DATASET"));
      map.setTable(new Property("BIGQUERY_TABLE"));
      connectionMask = 1;
    }
    else
    {
      // Writing the literal first keeps a null AUTH_MODE value from throwing; any value other than
      // SERVICEACCOUNT falls through to CLIENT_ID.
      if ("SERVICEACCOUNT".equals(converter.getNode().getParameter("AUTH_MODE").getValue()))
        map.setServer(new Property("SERVICE_ACCOUNT_CREDENTIALS_FILE"));
      else
        map.setServer(new Property("CLIENT_ID"));

      map.setDatabase(new Property("PROJECT_ID"));
      // DATASET and TABLE are optional; when absent, those slots stay unset while the mask is
      // still 3.
      if (converter.getNode().isParameterExists("DATASET"))
        map.setSchema(new Property("DATASET"));
      if (converter.getNode().isParameterExists("TABLE"))
        map.setTable(new Property("TABLE"));
      connectionMask = 3;
    }
  }

  @Override
  protected PropertyMap getPropertyMap()
  {
    return map;
  }

  @Override
  protected int getConnectionNameMask()
  {
    return connectionMask;
  }

  @Override
  public String getSystemType()
  {
    return "GOOGLE BIGQUERY";
  }

}
