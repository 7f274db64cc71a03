/*
 * Builds the display text of one condition from its selection specifications and tracks the query
 * items those specifications link to. addTetmItem adds a specification and, when a low or high
 * value is flagged as a link, resolves it against the source query's items and keeps it as a
 * dependent. getCondition then sorts the specifications and joins their values, replacing linked
 * values with the description of the dependent item.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BWQueryItemConditionTerm 
{
	List<BWQueryItemRef.SelectionSpecification> termItems = new ArrayList<BWQueryItemRef.SelectionSpecification>();
	BWQuery _srcQuery;
	Map<String,BWQueryItemRef> _dependents = new HashMap<String,BWQueryItemRef>();
	public BWQueryItemConditionTerm(BWQuery query)
	{
		_srcQuery = query;
	}
	public String getCondition()
	{
		String condition = "";
		// Sorts the list in place in the specifications' natural order, so the rendered order does
		// not depend on insertion order.
		Collections.sort(termItems); 
		for (BWQueryItemRef.SelectionSpecification selSpec : termItems)
		{
			// Specifications without a low value add nothing to the text.
			if (selSpec.getLowCharacteristicValue() == null)
				continue;
			String lowValue = getCharacteristicDisplayValue(selSpec.getLowCharacteristicFlag(),selSpec.getLowCharacteristicValue());
			String highValue = getCharacteristicDisplayValue(selSpec.getHighCharacteristicFlag(),selSpec.getHighCharacteristicValue());
			// A non-empty high value turns the entry into a range "[low; high]".
			if (highValue != null && highValue.length() != 0)
				lowValue = String.format("[%s; %s]",lowValue,highValue);
			BWQueryItemRef.AlertLevels alertLevel = selSpec.getAlertLevel();
			// The first entry stands alone only if it carries no real alert level. Each later
			// entry gets any alert description, then two spaces, the expression name, two spaces
			// and the value. Example: "10", then range 20 to 30 with expression name E, gives "10
			// E  [20; 30]".
			if (condition.length() == 0 && (alertLevel == null || alertLevel == BWQueryItemRef.AlertLevels.undefined))
				condition += lowValue;
			else
			{
				if (alertLevel != null && alertLevel != BWQueryItemRef.AlertLevels.undefined)
					condition += alertLevel.getDescription();
				condition += String.format("  %s  %s",selSpec.getExpression().getDisplayName(), lowValue);
			}
				
		}
		return condition;
	}
	// linked characteristic values are shown by the description of the referenced item
	private String getCharacteristicDisplayValue(BWQueryItemRef.ReferenceFlag flag, String value)
	{
		String result = null;
		if (flag == BWQueryItemRef.ReferenceFlag.CinLink)
		{
			BWQueryItemRef queryItem = _dependents.get(value);
			if (queryItem != null && queryItem.getItem() != null)
					result = queryItem.getItem().getDescription();
		}
			// A value that is not linked, or whose item cannot be resolved, is shown raw; a null
			// value stays null.
			if (result == null)
				result = value;
			return result;
		
	}
	public void addTetmItem(BWQueryItemRef.SelectionSpecification selSpec)
	{
		if (selSpec == null)
			return;
		termItems.add(selSpec);
		putDependents(selSpec.getLowCharacteristicFlag(),selSpec.getLowCharacteristicValue());
		putDependents(selSpec.getHighCharacteristicFlag(),selSpec.getHighCharacteristicValue());
	}
	private void putDependents(BWQueryItemRef.ReferenceFlag flag, String value)
	{
		if (flag == BWQueryItemRef.ReferenceFlag.CinLink)
		{
			// Links are resolved when the specification is added, so items that reach the query
			// later are not picked up, and a value that is not found is left out.
			BWQueryItemRef queryItem = _srcQuery.get_items().get(value);
			if (queryItem != null)
				_dependents.put(value,queryItem);
		}
		
	}
	public Collection<BWQueryItemRef> getDependents()
	{
		// Returns a live view of the map, with one entry per distinct linked value.
		return _dependents.values();
	}


}
