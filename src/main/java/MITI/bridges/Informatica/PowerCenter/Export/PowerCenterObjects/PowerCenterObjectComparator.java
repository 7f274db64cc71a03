/*
 * Orders exported objects by delegating to the first argument's own comparison: connectors compare
 * as connectors, named objects as named objects, and any other pair compares equal.
 */
package MITI.bridges.Informatica.PowerCenter.Export.PowerCenterObjects;

import java.util.Comparator;

public class PowerCenterObjectComparator implements Comparator<PowerCenterObject>
{
    @Override
    public int compare(PowerCenterObject o1, PowerCenterObject o2)
    {
        if(o1 instanceof PowerCenterConnector)
        {
            // The second argument is cast to the same class as the first, so comparing a connector
            // with a non-connector throws ClassCastException.
            return ((PowerCenterConnector) o1).compare((PowerCenterConnector) o1, (PowerCenterConnector)o2);
        }

        if(o1 instanceof PowerCenterNamedObject)
        {
            return ((PowerCenterNamedObject) o1).compare((PowerCenterNamedObject) o1, (PowerCenterNamedObject)o2);
        }

        return 0;

    }
}
