/*
 * Empty serializable base type with a fixed serialization version identifier.
 */
package MITI.bridges.jdbc4.Import.database;

import java.io.Serializable;

public class JdbcCommonSerializable implements Serializable {
	private static final long serialVersionUID = 4691156208402636292L;
	
}
