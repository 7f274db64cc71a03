/*
 * Declares a map from arbitrary objects to lists of error message strings.
 */
package MITI.bridges.Talend.Export.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteExportDetails {

	Map<Object, List<String>> errors = new HashMap<>();
	
	public void appendError(Object object, String error) {
		
	}

}
