// Stand-in for the host's option values of one bridge run, by parameter id.
package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.MBCM;
import java.util.LinkedHashMap;
import java.util.Map;

public class MimbOptions {
	private final Map<String, String> values = new LinkedHashMap<>();

	public void setOptionValue(String id, String value) { values.put(id, value); }

	/** The option's value, empty when it is not set. */
	public MimbOption getOption(String id) { return new MimbOption(values.get(id)); }

	public String getOptionValue(String id, boolean required) throws MIRException {
		String value = getOption(id).getValue();
		if (required && value.isEmpty())
			throw new MIRException(MBCM.MISSING_REQUIRED_OPTION.getMessage(id));
		return value;
	}

	Map<String, String> getValues() { return values; }
}
