// Stand-in for the host's model SDK (MITI.sdk): the model class MIRDrillPathLevelAssociation, kept by MIRObject.
package MITI.sdk;

import java.util.*;

public class MIRDrillPathLevelAssociation extends MIRModelObject {
  public MIRModelObject getDrillPath() { return one("DrillPath"); }
  public MIRLevel getLevel() { return one("Level"); }
  public Iterator<MIRLevelAssociation> getLevelAssociationIterator() { return iter("LevelAssociation"); }
}
