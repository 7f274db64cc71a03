/*
 * Reads SAP data either as table rows or as a BAPI result. Each row comes back as a String array,
 * and every call can throw MIRException.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWContainers.IBAPIQueryResult;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;

import java.util.List;
import java.util.Map;

public interface IDBCaller
{
    List<String[]> getDataFromSapSystemTable(SQLQuery sqlQuery) throws MIRException;
    /**
     * The where conditions are passed as plain strings in one array.
     */
    List<String[]> getDataFromSapSystemTable(String tableName, String[] fieldsToSelect, String[] whereFieldCondition) throws MIRException;
    /**
     * Import parameters are given as name-to-value pairs.
     */
    IBAPIQueryResult getDataFromSapViaBapi(String bapiName, Map<String,String> importParameters) throws MIRException;
}
