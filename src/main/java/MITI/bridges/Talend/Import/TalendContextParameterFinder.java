/*
 * Finds parameter references in expressions through the library's simple finder, by default those
 * written with a "context." prefix, and strips the prefix and any suffix from each hit so that
 * only the bare name is returned.
 */
package MITI.bridges.Talend.Import;

import MITI.EtlBridgeLib.parameterProcessor.MIRParameterFinder;
import MITI.EtlBridgeLib.parameterProcessor.MIRSimpleParameterFinder;

public class TalendContextParameterFinder  extends MIRSimpleParameterFinder
{
	private String prefix = "context.";

	private String suffix = "";



	public TalendContextParameterFinder()
	{
		super("context.", "", " .,()[]+-*/|\\\"'!`~%^&$#@?<>\t\n\r");

	}

	/**
	 * 
	 * @param prefix
	 * @param suffix
	 * @param delimiters
	 */
	public TalendContextParameterFinder(String prefix, String suffix, String delimiters)
	{
		super(prefix, suffix, delimiters);
		this.prefix = prefix;
		this.suffix = suffix;
	}

	@Override
	public String findParameter(String expression, MIRParameterFinder.Positions positions)
	{
		String param = super.findParameter(expression, positions);

		if(param != null && !param.isEmpty())
		{
			// replace removes every occurrence of the prefix, not only the leading one; for
			// example "context.db" becomes "db".
			param = param.replace(prefix, "");
			if(!suffix.isEmpty())
				param = param.replace(suffix, "");
		}

		return param;

	}
}
