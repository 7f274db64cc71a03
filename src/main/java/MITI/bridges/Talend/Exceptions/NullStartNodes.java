package MITI.bridges.Talend.Exceptions;

/**
 * Unchecked exception for a missing set of start nodes, so callers may catch it as an
 * IllegalArgumentException.
 */
public class NullStartNodes extends IllegalArgumentException {
    /**
     * Serial UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with the given message.
     * 
     * @param message the message
     */
    public NullStartNodes(String message) {
        super(message);
    }
}
