// Stand-in for SAP JCo's DestinationDataProvider: the names of the destination properties.
package com.sap.conn.jco.ext;

public interface DestinationDataProvider {
	String JCO_ASHOST = "jco.client.ashost";
	String JCO_SAPROUTER = "jco.client.saprouter";
	String JCO_SYSNR = "jco.client.sysnr";
	String JCO_CLIENT = "jco.client.client";
	String JCO_USER = "jco.client.user";
	String JCO_PASSWD = "jco.client.passwd";
	String JCO_LANG = "jco.client.lang";
	String JCO_POOL_CAPACITY = "jco.destination.pool_capacity";
	String JCO_PEAK_LIMIT = "jco.destination.peak_limit";
}
