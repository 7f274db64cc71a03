/*
 * Configures the generic database reader for InfoCube input with an SAPConnection and builds its
 * query from the component's filter table. createFilterString turns FILTER_TABLE rows into a WHERE
 * condition. generateQuery lists the output columns and the resolved TABLE name. getQuery combines
 * the two and wraps the result in double quotes. When no filter row produces a clause, getQuery
 * returns just a pair of quote characters and no SELECT is generated.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.sap;

import MITI.bridges.Talend.Common.Wrappers.IColumn;
import MITI.bridges.Talend.Common.Wrappers.IMetadata;
import MITI.bridges.Talend.Common.Wrappers.INodeParameter;
import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.AbstractComponentConverter;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.AbstractConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.SAPConnection;
import MITI.bridges.Talend.Import.ComponentConverters.GenericDatabaseReader;

import java.util.List;

/**
 * 
 * Handles tSAPInfoCubeInput Talend component using an SAP connection.
 */

public class tSAPInfoCubeInput extends GenericDatabaseReader
{
	/**
	 * These are the values expected in the exclude and operator entries of FILTER_TABLE rows;
	 * EXCLUDE marks a row whose clause is negated.
	 */
	private static final String EXCLUDE = "EXCLUDE";
	private static final String EQUAL = "EQUAL";
	private static final String NOT_EQUAL = "NOT_EQUAL";
	private static final String BETWEEN = "BETWEEN";
	private static final String NOT_BETWEEN = "NOT_BETWEEN";
	private static final String LESS_OR_EQUALS = "LESS_OR_EQUALS";
	private static final String GREATER_THAN = "GREATER_THAN";
	private static final String GREATER_OR_EQUAL = "GREATER_OR_EQUAL";
	private static final String LESS_THAN = "LESS_THAN";

	@Override
	protected AbstractConnectionProperties getConnectionProperties(AbstractComponentConverter aConnectionFinder)
	{
		return new SAPConnection(aConnectionFinder);
	}

	@Override
	protected String getQuery(INodeType inNodWrap)
	{
		String filterQuery = createFilterString(inNodWrap);

		String modifiedQuery = "\"\"";
		//If the filter query is available we must use it
		if (!filterQuery.isEmpty())
		{
			// With output columns A and B, table T and one filter row A EQUAL 1, the result is the
			// quoted text " Select A, B FROM T WHERE ( A =1 )".
			modifiedQuery = "\"" + generateQuery(inNodWrap) + " WHERE " + filterQuery + "\"";
		}
		return modifiedQuery;
	}

	/**
	 * Create the where condition from the filter table
	 * 
	 * @param inNodWrap
	 * @return Filter string
	 */
	private String createFilterString(INodeType inNodWrap)
	{
		String filter = ""; //$NON-NLS-1$
		String movefilter = ""; //$NON-NLS-1$

		INodeParameter filters = inNodWrap.getParameter("FILTER_TABLE"); //$NON-NLS-1$
		
		// Get filter table parameter
		if(filters != null)
		{
			// Filter rows are stored as one flat list, five entries per row in the order column,
			// exclude, operator, value A, value B.
			List<INodeParameter> filterEntries = filters.getSubElementsByTagName("elementValue"); //$NON-NLS-1$

			// If the filter is not empty
			if(filterEntries.size() != 0)
			{
				int i = 0;
				while (i < filterEntries.size())
				{
					INodeParameter column = filterEntries.get(i++);
					INodeParameter exclude = filterEntries.get(i++);
					INodeParameter operator = filterEntries.get(i++);
					INodeParameter A = filterEntries.get(i++);
					INodeParameter B = filterEntries.get(i++); 
					
					String sColumnName = column.getValue();
					// movefilter is empty here, so the column name is just followed by one space,
					// for example "A ".
					sColumnName = movefilter + sColumnName + " ";
	
					String sValueA = A.getValue();
					String sValueB = B.getValue();
	
					// Default replace double quote with single quote
					sValueA = sValueA.replace("\"", "'");
					sValueB = sValueB.replace("\"", "'");
	
					// replace the operator with the filtering clause
					String sFilter = "";
					String sOperator = operator.getValue();
	
					// The operator name is mapped to a code for the switch below; any unlisted
					// name leaves it at -1.
					int code = -1;
					if (sOperator.equals(EQUAL))
					{
						code = 0;
					}
					else if (sOperator.equals(NOT_EQUAL))
					{
						code = 1;
					}
					else if (sOperator.equals(BETWEEN))
					{
						code = 2;
					}
					else if (sOperator.equals(NOT_BETWEEN))
					{
						code = 3;
					}
					else if (sOperator.equals(LESS_OR_EQUALS))
					{
						code = 4;
					}
					else if (sOperator.equals(GREATER_THAN))
					{
						code = 5;
					}
					else if (sOperator.equals(GREATER_OR_EQUAL))
					{
						code = 6;
					}
					else if (sOperator.equals(LESS_THAN))
					{
						code = 7;
					}
					// Only BETWEEN and NOT BETWEEN use value B; every other operator builds its
					// clause from value A alone, for example "A BETWEEN 1 AND 5".
					switch (code)
					{
					case 0:
						sFilter = sColumnName + "=" + sValueA;
						break;
					case 1:
						sFilter = sColumnName + "!=" + sValueA;
						break;
					case 2:
						sFilter = sColumnName + "BETWEEN" + " " + sValueA + " AND " + sValueB;
						break;
					case 3:
						sFilter = sColumnName + "NOT BETWEEN" + " " + sValueA + " AND " + sValueB;
						break;
					case 4:
						sFilter = sColumnName + "<=" + sValueA;
						break;
					case 5:
						sFilter = sColumnName + ">" + sValueA;
						break;
					case 6:
						sFilter = sColumnName + ">=" + sValueA;
						break;
					case 7:
						sFilter = sColumnName + "<" + sValueA;
						break;
					// All five entries of the row have already been consumed, so skipping it keeps
					// the index aligned on the next row.
					default:
						// unknown operator: skip this entry
						continue;
					}
	
					// Check if the filter is exclude
					if (exclude.getValue().equals(EXCLUDE))
					{
						// An excluded row with clause "A =1" becomes " NOT (A =1)", which is then
						// wrapped as "(  NOT (A =1) )".
						sFilter = " NOT" + " (" + sFilter + ")";
					}
					
					// Rows are joined with AND, so two rows give "( A =1 ) AND ( B >2 )".
					if (filter.length() > 0)
					{
						filter += " AND ";
					}
					filter += "( " + sFilter + " )";
				}
			}
		}
		// The result is empty when FILTER_TABLE is absent, has no entries, or none of its rows has
		// a known operator.
		return filter;
	}

	private String generateQuery(INodeType inNodWrap)
	{
		// The selected columns come from the output metadata of this reader's connector, in their
		// metadata order.
		IMetadata tbl = inNodWrap.getOutputMetadataType(getConnectorName());

		String modifiedQuery = " Select ";

		for (IColumn col : tbl.getColumns())
		{
			String colName = col.getName();
			modifiedQuery += colName + ", ";
		}

		// Cuts the text at the last comma, removing the trailing ", " after the final column: "
		// Select A, B, " becomes " Select A, B".
		modifiedQuery = modifiedQuery.substring(0, modifiedQuery.lastIndexOf(","));
		// The TABLE parameter may contain context entries, which are resolved before the name is
		// appended.
		modifiedQuery += " FROM " + contextProcessor.parseContextEntries(inNodWrap, inNodWrap.getParameter("TABLE").getValue());

		return modifiedQuery;
	}

}
