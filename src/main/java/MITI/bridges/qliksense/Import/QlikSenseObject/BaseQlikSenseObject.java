/*
 * Holds the id, name and name expression shared by the object model classes; each starts as an
 * empty string, so getters return non-null until a setter passes null.
 */
package MITI.bridges.qliksense.Import.QlikSenseObject;

public class BaseQlikSenseObject {
	private String qId = "";
	private String qName = "";
	private String qNameExpression="";

	public String getqId() {
		return qId;
	}
	public void setqId(String qId) {
		this.qId = qId;
	}
	public String getName() {
		return qName;
	}
	public void setName(String qName) {
		this.qName = qName;
	}
	public String getNameExpression() {
		return qNameExpression;
	}
	public void setNameExpression(String qNameExpression) {
		this.qNameExpression = qNameExpression;
	}
	
}
