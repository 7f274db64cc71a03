// Stand-in for SAP JCo's JCoAttributes: what a destination tells about the system it reaches.
package com.sap.conn.jco;

public class JCoAttributes {
	private final String systemId, kernelRelease;
	private final int release;

	JCoAttributes(String systemId, String kernelRelease, int release) {
		this.systemId = systemId;
		this.kernelRelease = kernelRelease;
		this.release = release;
	}

	public String getSystemID() { return systemId; }

	public String getKernelRelease() { return kernelRelease; }

	public int getPartnerReleaseNumber() { return release; }
}
