package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

/**
 * A Crystal report; like a workbook it carries the GENUNIID that links it to its queries.
 */
@ObjectTypeAnnotation(BWObjectType2.CRYSTALREPORT)
public class BWCrystalReport extends BWReport {
	/**
	 * Stays null until setGenuniid is called.
	 */
	private String _genuniid;

	public BWCrystalReport(String name) {
		super(name, BWObjectType2.CRYSTALREPORT);
	}

	public void setGenuniid(String genuniid) {
		this._genuniid = genuniid;
	}
}
