/*
 * Models an info cube as an ordered list of info object dependencies plus a details block that
 * maps dimension keys to dimensions, each with its own ordered info object list. Cube type,
 * subtype, function name and write-interface class are plain strings. Subclasses reuse the
 * structure by passing their own type to the two-argument constructor. Details can be dropped with
 * clearDetails, after which getDetails returns null.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectDependencyWithPosition;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.HashMap;
import java.util.LinkedList;

public class BWInfoCube extends BWObject implements IBWObjectWithDetails<BWInfoCube.InfoCubeDetails> {

	/**
	 * One dimension: a fixed name, position and type, a settable description, and a mutable list
	 * of the info objects it holds, kept in insertion order.
	 */
	public static class Dimension {
		
		private final String _name;
		private final short _position;
		private final String _type;
		private final java.util.List<BWObjectDependencyWithPosition> _dimInfoObjects;
		private String _description;
		
		public Dimension(final String name, short position, final String type) {
			this._name = name;
			this._position = position;
			this._type = type;
			this._dimInfoObjects = new LinkedList<BWObjectDependencyWithPosition>();
		}
		
		public String getName() {
			return this._name;
		}
		
		public short getPosition() {
			return this._position;
		}
		
		public void setDescription(final String description) {
			this._description = description;
		}
		
		public String getDescription() {
			return this._description; 
		}
		
		public String getType() {
			return this._type;
		}
		
		/**
		 * Returns the live list; callers fill it directly.
		 */
		public java.util.List<BWObjectDependencyWithPosition> getInfoObjects() {
			return _dimInfoObjects;
		}
	}
	
	public static class InfoCubeDetails {
		
		/**
		 * Keyed by a caller-chosen string; putting an existing key replaces the earlier dimension.
		 */
		private final java.util.Map<String, Dimension> _dimensions;
		
		public InfoCubeDetails() {
			this._dimensions = new HashMap<String, Dimension>();
		}
		
		public java.util.Map<String, Dimension> getDimensions() {
			return _dimensions;
		}
	}
	
	private InfoCubeDetails _details;

	public BWInfoCube(String name) {
		this(name, BWObjectType2.INFOCUBE);
	}
	
	/**
	 * Always starts with an empty details block, so getDetails is non-null until clearDetails is
	 * called.
	 */
	public BWInfoCube(final String name, final BWObjectType2 type) {
		super(name, type);
		this._details = new InfoCubeDetails();
	}
	
	/**
	 * Live list kept in the order addInfoObject was called; duplicates are kept.
	 */
	private final java.util.List<BWObjectDependencyWithPosition> _infoObjects = new java.util.ArrayList<BWObjectDependencyWithPosition>();
	public java.util.List<BWObjectDependencyWithPosition> getInfoObjects() {
		return this._infoObjects;
	}
	
	public void addInfoObject(final BWObjectDependencyWithPosition position) {
		this._infoObjects.add(position);
	}
	
	@Override
	public InfoCubeDetails getDetails() {
		return this._details;
	}
	
	@Override
	public void clearDetails() {
		// Drops the details block; later getDetails calls return null, so callers must check
		// before reading dimensions.
		this._details = null;
	}
	
	private String _cubeType;
	
	public String getCubeType() {
		return _cubeType;
	}
	public void setCubeType(final String cubeType) {
		_cubeType = cubeType;
	}
	
	private String _cubeSubType;
	
	public String getCubeSubType() {
		return _cubeSubType;
	}
	public void setCubeSubType(final String cubeSubType) {
		_cubeSubType = cubeSubType;
	}
	
	private String _funcName;
	
	public String getFuncName() {
		return _funcName;
	}
	public void setFuncName(final String funcName) {
		_funcName = funcName;
	}
	
	private String _classWriteInterface;
	
	public String getClassWriteInterface() {
		return _classWriteInterface;
	}
	public void setClassWriteInterface(final String classWriteInterface) {
		_classWriteInterface = classWriteInterface;
	}
}
