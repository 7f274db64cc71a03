/*
 * Wraps a JCo function and reads one of its table parameters back as a collection of maps, one per
 * row, from field name to string value. A missing parameter list or an empty table gives an empty
 * collection.
 */
package MITI.bridges.sap.bw.Import.jco;

import MITI.bridges.sap.bw.Import.jco.BWContainers.IBAPIQueryResult;

import com.sap.conn.jco.JCoField;
import com.sap.conn.jco.JCoFieldIterator;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BAPIQueryResult implements IBAPIQueryResult
{
  private final JCoFunction _function;

  public BAPIQueryResult(JCoFunction function)
  {
    _function = function;
  }

  public Collection<Map<String, String>> getTableResult(String tableName)
  {
    Collection result = new ArrayList();

    JCoParameterList tPList = _function.getTableParameterList();
    if (tPList == null) {
      return result;
    }

    JCoTable results = tPList.getTable(tableName);

    // The row count check must come before the do-while, because the loop body reads the current
    // row before nextRow is first tested.
    if ((results == null) || (results.getNumRows() == 0)) {
      return result;
    }

    // one map of field name to value per table row
    do
    {
      // Rows are read from the table's current row onward, and each value is taken through
      // getString whatever the field's type.
      JCoFieldIterator iter = results.getFieldIterator();

      Map map = new HashMap();
      result.add(map);
      while (iter.hasNextField()) {
        JCoField some = iter.nextField();
        map.put(some.getName(), some.getString());
      }

    }
    while (results.nextRow());

    return result;
  }
}
