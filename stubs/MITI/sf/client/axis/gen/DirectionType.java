// Stand-in for the host's web service type: the direction a bridge runs in.
package MITI.sf.client.axis.gen;

public enum DirectionType { IMPORT, EXPORT }
