/*
 * A report subtype typed EXCELWORKBOOK that adds a single genuniid string.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

@ObjectTypeAnnotation(BWObjectType2.EXCELWORKBOOK)
public class BWWorkbook extends BWReport
{
	/**
	 * Null until setGenuniid is called.
	 */
	private String _genuniid;
	
	public BWWorkbook(String name)
	{
		super(name,BWObjectType2.EXCELWORKBOOK);
	}
	
	//workbook has additional property: genuniid
	public void setGenuniid(String genuniid)
	{
		this._genuniid = genuniid;
	}
	
	public String getGenuniid()
	{
		return _genuniid;
	}
}
