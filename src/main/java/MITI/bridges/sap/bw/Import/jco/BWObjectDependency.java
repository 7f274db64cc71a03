/*
 * Describes an object that a BW object depends on, adding to the inherited name and type an
 * association type, an optional subtype and the resolved target object.
 */
package MITI.bridges.sap.bw.Import.jco;

import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObjectId;

public class BWObjectDependency extends BWObjectId
{
  private String assocType = "";
  private String subType = "";
  private BWObject targetObject = null;

  public BWObjectDependency(String name, String type)
  {
    super(name, type);
  }

  /**
   * Example: type CUBE, name X, subType S and assocType A give CUBE::S::X::A. With both empty it
   * gives CUBE::X. Both must stay non-null, since length() is called on them.
   */
  public String toString() {
    String path;
    if (this.subType.length() > 0)
      path = getType() + "::" + this.subType + "::" + getName();
    else {
      path = getType() + "::" + getName();
    }
    if (this.assocType.length() > 0) {
      path = path + "::" + this.assocType;
    }
    return path;
  }

  public String getAssocType()
  {
    return this.assocType;
  }

  public void setAssocType(String assocType) {
    this.assocType = assocType;
  }

  public String getSubType() {
    return this.subType;
  }

  public void setSubType(String subType)
  {
    this.subType = subType;
  }

  public void setTargetObject(BWObject targetObject)
  {
    this.targetObject = targetObject;
  }

  public BWObject getTargetObject() {
    return this.targetObject;
  }
}
