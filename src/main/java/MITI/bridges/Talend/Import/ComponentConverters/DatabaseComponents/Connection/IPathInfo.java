/*
 * A single method that resolves a connection's path against a model; FileConnection implements it.
 */
package MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection;

import MITI.sdk.MIRDiModel;

public interface IPathInfo
{
  String getPathInfo(MIRDiModel model);
}
