package MITI.bridges.jdbc4.Import.database;

import MITI.MIRException;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Holder of a JDBC session that closes the result sets and statements opened on it (see
 * PermissionValidator).
 */
public interface IJDBCSessionClosable {
	/**
	 * Close failures surface as MIRException, since SQLException is not declared.
	 */
	void close(ResultSet resultSet) throws MIRException;

	void close(Statement statement) throws MIRException;
}
