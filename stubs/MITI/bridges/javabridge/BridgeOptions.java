// Stand-in for the host's option values as a bridge's main class reads them, by parameter id.
// An option that is not set reads as its literal's default.
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.util.text.BridgeOptionLiteral;
import java.util.HashMap;
import java.util.Map;

public class BridgeOptions {
	private final Map<String, String> values;

	public BridgeOptions() { this(new HashMap<>()); }

	public BridgeOptions(Map<String, String> values) { this.values = new HashMap<>(values); }

	public void addOption(BridgeOptionLiteral option, String value) { values.put(option.getParameterId(), value); }

	public boolean hasOption(BridgeOptionLiteral option) { return values.containsKey(option.getParameterId()); }

	public String getValue(BridgeOptionLiteral option) {
		String value = values.get(option.getParameterId());
		if (value == null)
			value = option.getDefaultValue();
		return value == null ? "" : value;
	}

	public String getValue(BridgeOptionLiteral option, boolean required) throws MIRException {
		String value = getValue(option);
		if (required && value.isEmpty())
			throw new MIRException(MBCM.MISSING_REQUIRED_OPTION.getMessage(option.getText()));
		return value;
	}

	public boolean getBooleanValue(BridgeOptionLiteral option) {
		return BLIB.BOOLEAN_ENUM_VALUE_TRUE.getId().equalsIgnoreCase(getValue(option));
	}
}
