/*
 * Extends a data store version (name plus major, minor and update numbers) with the matching
 * Talend dbms id, a MIR store type byte and a MIR database name.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.bridges.datatypelib.MIRDataStoreVersion;

public class DatabaseMap extends MIRDataStoreVersion
{
  /**
   * Set by the constructor, so the empty default appears only if null-free construction is
   * bypassed.
   */
  public String talendDbmsId = "";
  public byte mirStoreType;
  public String mirDatabase = "";

  public DatabaseMap(String name, int major, int minor, int update, String talendDbmsId, byte mirStoreType, String mirDatabase)
  {
    super(name, major, minor, update);
    this.talendDbmsId = talendDbmsId;
    this.mirStoreType = mirStoreType;
    this.mirDatabase = mirDatabase;

  }
}
