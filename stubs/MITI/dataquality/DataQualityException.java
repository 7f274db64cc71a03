// Stand-in for the host's data profiling error.
package MITI.dataquality;

public class DataQualityException extends Exception {
}
