// Plain stand-in for the host's connection summarizer (an engine that condenses the connections of a model after a
// run): it leaves the model as it is.
package MITI.bridges.bridgelib;

import MITI.sdk.MIRModel;

public class MIRConnectionSummarizer {
	public static void summarizeConnections(MIRModel model) {
	}
}
