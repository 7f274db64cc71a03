/*
 * A generic SQL script import whose language and tool codes come from the BP_LANGUAGE option.
 * processOptions reads that option after the base options, so getLangType and getToolType need it
 * to have run first, since lang is null before then. A language that matches no known id gives
 * code 0.
 */
package MITI.bridges.sqlscript.Import;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;

public class MIRSqlScriptImport extends MIRSqlScriptImportBase
{
	// Value of the BP_LANGUAGE parameter.
	private String lang;

	@Override
	public int getLangType()
	{
		// All three Teradata ids share language code 4; getToolType tells them apart as 18, 19 and
		// 20.
		if (this.lang.equals(MBI_SQLSCRPT.BP_LANGUAGE_ENUM_DB2.getId()))
		{
			return 3;
		}
		else if (this.lang.equals(MBI_SQLSCRPT.BP_LANGUAGE_ENUM_TERADATA.getId()) || this.lang.equals(MBI_SQLSCRPT.BP_LANGUAGE_ENUM_TERADATA_FASTEXPORT.getId())
				|| this.lang.equals(MBI_SQLSCRPT.BP_LANGUAGE_ENUM_TERADATA_FASTLOAD.getId()))
		{
			return 4;
		}
		else if (this.lang.equals(MBI_SQLSCRPT.BP_LANGUAGE_ENUM_HIVEQL.getId()))
		{
			return 11;
		}
		else if (this.lang.equals(MBI_SQLSCRPT.BP_LANGUAGE_ENUM_ORACLE.getId()))
		{
			return 1;
		}
		else if (this.lang.equals(MBI_SQLSCRPT.BP_LANGUAGE_ENUM_POSTGRESQL.getId()))
		{
			return 5;
		}
		else if (this.lang.equals(MBI_SQLSCRPT.BP_LANGUAGE_ENUM_SNOWFLAKE.getId()))
		{
			return 20;
		}

		return 0;
	}


	@Override
	protected void processOptions(BridgeOptions options)
			throws MIRException
	{
		super.processOptions(options);

		// This is read after the base options so the language getters see its value.
		this.lang = options.getValue(MBI_SQLSCRPT.BP_LANGUAGE);
	}
	
	@Override
	public int getToolType()
	{
		// Only the Teradata ids give a non-zero tool code; every other language gets 0.
		if (this.lang.equals(MBI_SQLSCRPT.BP_LANGUAGE_ENUM_TERADATA.getId()))
	    {
	      return 18;
	    }
	    else if (this.lang.equals(MBI_SQLSCRPT.BP_LANGUAGE_ENUM_TERADATA_FASTLOAD.getId()))
	    {
	      return 19;
	    }
	    else if (this.lang.equals(MBI_SQLSCRPT.BP_LANGUAGE_ENUM_TERADATA_FASTEXPORT.getId()))
	    {
	      return 20;
	    }
	    
	    return 0;
		
	}
}
