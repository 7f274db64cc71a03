/*
 * Adds a short position, fixed at construction, to a dependency. One constructor takes the type as
 * a BWObjectType2 and uses its string value.
 */
package MITI.bridges.sap.bw.Import.jco;

public class BWObjectDependencyWithPosition extends BWObjectDependency
{
  private final short _position;

  public BWObjectDependencyWithPosition(String id, BWObjectType2 type, short position)
  {
    this(id, type.getStrValue(), position);
  }

  public BWObjectDependencyWithPosition(String id, String type, short position)
  {
    super(id, type);
    _position = position;
  }

  public short getPosition() {
    return _position;
  }
}
