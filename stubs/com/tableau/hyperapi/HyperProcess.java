// Stand-in for the Tableau Hyper API process. The Hyper database engine is native code that is not
// available here, so no process is started: connections to its endpoint see no tables.
package com.tableau.hyperapi;

public class HyperProcess implements AutoCloseable {

    public HyperProcess(Telemetry telemetry) {
    }

    public String getEndpoint() {
        return "stand-in";
    }

    @Override
    public void close() {
    }
}
