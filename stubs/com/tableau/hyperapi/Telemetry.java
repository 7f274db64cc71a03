// Stand-in for the Tableau Hyper API telemetry setting of a Hyper process.
package com.tableau.hyperapi;

public enum Telemetry {
    DO_NOT_SEND_USAGE_DATA_TO_TABLEAU
}
