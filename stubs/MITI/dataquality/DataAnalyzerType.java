// Plain stand-in for the host's kinds of data analyzers; the stand-in profiler has none.
package MITI.dataquality;

public enum DataAnalyzerType {
}
