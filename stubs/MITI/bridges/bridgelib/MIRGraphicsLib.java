// Stand-in for the host's graphics library: lays out a diagram's projections.
package MITI.bridges.bridgelib;

import MITI.sdk.MIRDiagram;
import MITI.sdk.MIRProjection;
import MITI.sdk.MIRRelationshipProjection;

public class MIRGraphicsLib {
	/**
	 * Places the diagram's object projections that have no position and size yet on a grid, five a row;
	 * relationship projections follow their ends.
	 */
	public static void verifyDiagram(MIRDiagram d) {
		int i = 0;
		for (MIRProjection p : d.getPresentationElements()) {
			if (p instanceof MIRRelationshipProjection || p.getX() != 0 || p.getY() != 0 || p.getWidth() != 0 || p.getHeight() != 0) continue;
			p.setX(40 + i % 5 * 240);
			p.setY(40 + i++ / 5 * 200);
			p.setWidth(200);
			p.setHeight(160);
		}
	}
}
