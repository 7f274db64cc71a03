/*
 * Browse object states: setFile sets Downloaded, setXmiFile XMI_Cached, expire Expired.
 */
package MITI.bridges.Tableau.Import.server.http;

public enum TableauBrowseObjectStatus {
	Undefined, 
	XMI_Cached, 
	Expired, 
	Downloaded, 
	Imported, 
	Imported_WithWarnings, 
	Corrupted; 
}
