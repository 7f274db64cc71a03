package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

/**
 * Identifies the type of connected system for naming and storage.
 */
public interface IConnectionProperties
{

  // Used to builds unique name for tables and other connected things
  String getSystemType();

  byte getStoreType();

  String getNativeType();
}
