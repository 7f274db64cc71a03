/*
 * Holds SQL Server import settings on top of the common JDBC options and adds a procedure
 * selection set that the bridge fills from the procedures parameter.
 */
package MITI.bridges.jdbc4.Import.database.sqlserver;

import MITI.bridges.jdbc4.Import.options.JdbcImportOptions;

import java.util.HashSet;
import java.util.Set;

public class SqlServerImportOptions extends JdbcImportOptions {

  private static final long serialVersionUID = 8895288385275906586L;

  private final Set<String> procedures = new HashSet<>();

  public SqlServerImportOptions(String driverClassName, String url) {
    super(driverClassName, url);
  }

  /**
   * Each call adds to the set instead of replacing it, and duplicate entries collapse.
   */
  public void setProcedures(String value) {
    procedures.addAll(processSubsetExpression(value));
  }

  public Set<String> getProcedures() {
    return procedures;
  }
}
