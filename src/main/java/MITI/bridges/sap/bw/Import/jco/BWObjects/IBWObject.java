/*
 * The shared contract for BW objects: each reports a type string.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

public interface IBWObject
{
    String getType();
}
