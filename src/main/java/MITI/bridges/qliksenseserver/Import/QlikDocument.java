/*
 * A plain holder for a document's id, name and modification date, with public fields.
 */
package MITI.bridges.qliksenseserver.Import;

public class QlikDocument
{
	public QlikDocument() {}
	public String id;
	public String name;
	public String modifiedDate;
}
