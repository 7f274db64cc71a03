// Stand-in for the host's OEM code of the running environment, which identifies the calling
// product to child bridge runs. This environment has no OEM code: the caller id is null.
package MITI.mimb.executable.oem;

public class OEM {
	private final String callerId;

	private OEM(String callerId) { this.callerId = callerId; }

	public static OEM getEnvOemCode() { return new OEM(null); }

	public String getCallerId() { return callerId; }
}
