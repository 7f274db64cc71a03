// Stand-in for the host's code analyzer: the parameter values a run of a parsed script starts with.
package MITI.code;

public class FunctionParameters {
}
