// Stand-in for the host's ETL design-tree post-processor: finds the parameter references in a text.
package MITI.EtlBridgeLib.parameterProcessor;

public abstract class MIRParameterFinder {

	/** Where a search starts, and where the reference found starts and ends (inclusive). */
	public static class Positions {
		public int imvStartPos;
		public int imvEndPos;

		public Positions(int startPos, int endPos) {
			imvStartPos = startPos;
			imvEndPos = endPos;
		}
	}

	/** Returns the first reference at or after the start position as written, or "" if none. */
	public abstract String findParameter(String text, Positions positions);
}
