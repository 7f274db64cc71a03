/*
 * Creates one shared Statistics object labelled for Talend on the first getInstance call, and
 * returns that same object on every later call.
 */
package MITI.bridges.Talend.Common;

import MITI.statistics.Statistics;

public class MIRTalendStatistic {
	public static Statistics smvEtlStat = null;

	public static Statistics getInstance() {
		if (smvEtlStat == null)
			smvEtlStat = new Statistics(
					"Talend Talend Data Integration 5.x to 6.x (http://www.talend.com/)",
					"'Talend' MIRTalend: 9.0.0 - 2015-10-20 21:28:22",
					"Talend");
		return smvEtlStat;
	}
}
