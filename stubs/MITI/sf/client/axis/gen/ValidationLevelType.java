// Stand-in for the host's web service type: how far a model is validated after a bridge run.
package MITI.sf.client.axis.gen;

public enum ValidationLevelType { BASIC }
