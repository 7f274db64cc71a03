/*
 * Builds a tSortRow node. Metadata is first created from each output dataset. Then every output
 * attribute that carries a sort item is gathered across all output datasets and ordered by the
 * sort item's position. Each attribute then becomes one criteria entry with its column name, its
 * sort kind and asc or desc. The static sortingTypes map turns MIR data type names into the Talend
 * sort kinds "alpha", "num" and "date".
 */
package MITI.bridges.Talend.Export.Components.Converter;

import MITI.sdk.MIRSortingTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRTransformationDataAttribute;
import MITI.sdk.MIRTransformationDataSet;
import MITI.sdk.MIRTransformationSortItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Converts a MIR Sort Transformation to a Talend tSortRow component.
 */
public class SortExporter extends AbstractComponentExporter
{
  /**
   * Binary, character, reference and boolean types sort as "alpha"; integer, decimal, floating and
   * interval types as "num"; date, time and timestamp types as "date". A type name absent from the
   * map gives a null sort kind.
   */
  private static HashMap<String, String> sortingTypes = new HashMap();

  static
  {
    sortingTypes.put("SQL_BINARY", "alpha");
    sortingTypes.put("SQL_VARBINARY", "alpha");
    sortingTypes.put("SQL_LONGVARBINARY", "alpha");
    sortingTypes.put("SQL_BLOB", "alpha");

    sortingTypes.put("SQL_BOOLEAN", "alpha");
    sortingTypes.put("SQL_CHAR", "alpha");
    sortingTypes.put("SQL_VARCHAR", "alpha");
    sortingTypes.put("SQL_LONGVARCHAR", "alpha");
    sortingTypes.put("SQL_CLOB", "alpha");
    sortingTypes.put("SQL_NCHAR", "alpha");
    sortingTypes.put("SQL_NVARCHAR", "alpha");
    sortingTypes.put("SQL_NLONGVARCHAR", "alpha");
    sortingTypes.put("SQL_NCLOB", "alpha");
    sortingTypes.put("SQL_REF", "alpha");
    sortingTypes.put("SQL_DATALINK", "alpha");

    sortingTypes.put("AUTOINCREMENT", "num");
    sortingTypes.put("SQL_BIGINT", "num");
    sortingTypes.put("SQL_TINYINT", "num");
    sortingTypes.put("SQL_SMALLINT", "num");
    sortingTypes.put("SQL_DECIMAL", "num");
    sortingTypes.put("SQL_DOUBLE", "num");
    sortingTypes.put("SQL_FLOAT", "num");
    sortingTypes.put("SQL_NUMERIC", "num");
    sortingTypes.put("SQL_REAL", "num");
    sortingTypes.put("SQL_INTEGER", "num");
    sortingTypes.put("SQL_INTERVAL_MONTH", "num");
    sortingTypes.put("SQL_INTERVAL_YEAR", "num");
    sortingTypes.put("SQL_INTERVAL_YEAR_TO_MONTH", "num");
    sortingTypes.put("SQL_INTERVAL_DAY", "num");
    sortingTypes.put("SQL_INTERVAL_HOUR", "num");
    sortingTypes.put("SQL_INTERVAL_MINUTE", "num");
    sortingTypes.put("SQL_INTERVAL_SECOND", "num");
    sortingTypes.put("SQL_INTERVAL_DAY_TO_HOUR", "num");
    sortingTypes.put("SQL_INTERVAL_DAY_TO_MINUTE", "num");
    sortingTypes.put("SQL_INTERVAL_DAY_TO_SECOND", "num");
    sortingTypes.put("SQL_INTERVAL_HOUR_TO_MINUTE", "num");
    sortingTypes.put("SQL_INTERVAL_HOUR_TO_SECOND", "num");
    sortingTypes.put("SQL_INTERVAL_MINUTE_TO_SECOND", "num");

    sortingTypes.put("SQL_DATE", "date");
    sortingTypes.put("SQL_TIME", "date");
    sortingTypes.put("SQL_TIME_WITH_TIME_ZONE", "date");
    sortingTypes.put("SQL_TIMESTAMP", "date");
    sortingTypes.put("SQL_TIMESTAMP_WITH_TIME_ZONE", "date");
  }

  public SortExporter()
  {
    super("tSortRow");
  }

  protected void internalConvert(MIRTransformation source)
  {
    MIRSortingTransformation sortNode = (MIRSortingTransformation)source;
    for (Iterator i = sortNode.getOutputTransformationDataSets().iterator(); i.hasNext(); )
    {
      MIRTransformationDataSet ds = (MIRTransformationDataSet)i.next();
      createMetadataFromDataSet(ds);
    }

    List sortAttributes = new ArrayList();
    // Orders attributes by ascending sort item position, so positions 2, 0, 1 come out as 0, 1, 2.
    // Collections.sort is stable, so equal positions keep their feature order.
    Comparator comparator = new Comparator<MIRTransformationDataAttribute>()
    {
      public int compare(MIRTransformationDataAttribute o1, MIRTransformationDataAttribute o2) {
        MIRTransformationSortItem sortItem1 = o1.getTransformationSortItem();
        MIRTransformationSortItem sortItem2 = o2.getTransformationSortItem();

        return sortItem1.getPosition() - sortItem2.getPosition();
      }
    };
    for (Iterator i = sortNode.getOutputTransformationDataSets().iterator(); i.hasNext(); )
    {
      MIRTransformationDataSet ds = (MIRTransformationDataSet)i.next();

      for (Iterator fi = ds.getFeatures().iterator(); fi.hasNext(); )
      {
        // Every feature of the output datasets is cast to a data attribute, and only those with a
        // sort item are collected.
        MIRTransformationDataAttribute tda = (MIRTransformationDataAttribute)fi.next();
        MIRTransformationSortItem sortItem = tda.getTransformationSortItem();

        if (sortItem == null)
          continue;
        sortAttributes.add(tda);
      }
    }

    Collections.sort(sortAttributes, comparator);

    for (Iterator i = sortAttributes.iterator(); i.hasNext(); )
    {
      MIRTransformationDataAttribute da = (MIRTransformationDataAttribute)i.next();
      MIRTransformationSortItem sortItem = da.getTransformationSortItem();
      String colname = da.getName();
      // An attribute with no type is treated as SQL_CHAR and so sorts as "alpha"; a type name not
      // in the map yields null.
      String type = sortingTypes.get(da.getType() == null ? "SQL_CHAR" : da.getType().getDataType());
      String order = sortItem.getAscending() ? "asc" : "desc";
      // Three calls per attribute, in COLNAME, SORT, ORDER order, fill one criteria entry, and
      // entries follow the sorted position order.
      this.nodeType.setParameterTable("CRITERIA", "COLNAME", colname);
      this.nodeType.setParameterTable("CRITERIA", "SORT", type);
      this.nodeType.setParameterTable("CRITERIA", "ORDER", order);
    }
  }
}
