// Stand-in for Informatica's IMF runtime information of an object: its transient id.
package com.informatica.imf.icore;

public class IObjectInfo {

    private int transientId;

    public int getTransientId() {
        return transientId;
    }

    public void setTransientId(int transientId) {
        this.transientId = transientId;
    }
}
