// Stand-in for IBM's XMeta exception raised when a common model document cannot be read.
package com.ibm.iis.xmeta.client.exception;

public class EmfUtilityException extends Exception {

    public EmfUtilityException(String message, Throwable cause) {
        super(message, cause);
    }
}
