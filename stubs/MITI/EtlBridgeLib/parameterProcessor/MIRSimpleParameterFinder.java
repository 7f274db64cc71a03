// Stand-in for the host's ETL design-tree post-processor: finds references made of a prefix, a
// name that runs up to one of the delimiters, and a suffix when one is given (such as $$NAME or
// ~NAME~).
package MITI.EtlBridgeLib.parameterProcessor;

public class MIRSimpleParameterFinder extends MIRParameterFinder {
	private final String prefix;
	private final String suffix;
	private final String delimiters;

	public MIRSimpleParameterFinder(String prefix, String suffix, String delimiters) {
		this.prefix = prefix;
		this.suffix = suffix;
		this.delimiters = delimiters;
	}

	@Override
	public String findParameter(String text, Positions positions) {
		for (int start = text.indexOf(prefix, positions.imvStartPos); start >= 0; start = text.indexOf(prefix, start + 1)) {
			int end = start + prefix.length();
			while (end < text.length() && delimiters.indexOf(text.charAt(end)) < 0
					&& !(!suffix.isEmpty() && text.startsWith(suffix, end)))
				end++;
			if (end == start + prefix.length() || !text.startsWith(suffix, end))
				continue;
			end += suffix.length();
			positions.imvStartPos = start;
			positions.imvEndPos = end - 1;
			return text.substring(start, end);
		}
		return "";
	}
}
