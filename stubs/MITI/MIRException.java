// Stand-in for the host's MITI.MIRException: the checked exception that bridges and the host throw.
package MITI;

public class MIRException extends Exception {
	private static final long serialVersionUID = 1L;

	public MIRException(String message) { super(message); }
	public MIRException(Throwable cause) { super(cause); }
	public MIRException(String message, Throwable cause) { super(message, cause); }
}
