/*
 * Static helpers for the Talend export. They copy a feature, check for blank strings, keep a
 * shared cache of data type converters (with a Java converter built on first use), and look up
 * physical names, throwing when a name is absent. StoreConnectionInfo pairs a connection with its
 * store model and reports whether both are present.
 */
package MITI.bridges.Talend.Export.Utils;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRBridgeLib;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRModelObject;
import MITI.sdk.MIRObject;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.MIRType;

import java.util.HashMap;
import java.util.Map;

public class BridgeUtils {

	/**
	 * Starts from the object's own clone, then copies the physical name, the type (only when one
	 * is set) and the position onto the copy.
	 */
	public static MIRFeature clone(MIRFeature atr) {
		MIRFeature tmp = (MIRFeature) atr.clone();
		tmp.setPhysicalName(atr.getPhysicalName());
		if (atr.getType() != null) tmp.addType(atr.getType());
		tmp.setPosition(atr.getPosition());
		return tmp;
	}

	public static boolean isNullOrEmpty(String s) {
		// Whitespace-only strings count as empty, so "  " returns true.
		return s == null || s.trim().length() == 0;
	}

	private static Map<String, MIRDataTypeConverter> mapOfTypeConverters = new HashMap<>();

	/**
	 * The key is the plain concatenation of all parts: "DB", 11, 2, 0, "X" gives "DB1120X".
	 */
	private static String genKey(String datastore, int major, int minor, int revision, String converter) {
		return datastore + major + minor + revision + converter;
	}

	/**
	 * Synchronized so concurrent callers share one cache. A converter is built once per key and
	 * reused after that; if construction throws, the exception propagates before anything is
	 * cached.
	 */
	public static synchronized MIRDataTypeConverter getTypeConverter(String datastore, int major, int minor, int revision, String converter) throws MIRException {
		String key = genKey(datastore, major, minor, revision, converter);
		if (mapOfTypeConverters.containsKey(key)) {
			return mapOfTypeConverters.get(key);
		}
		MIRDataStoreVersion storeV = new MIRDataStoreVersion(datastore, major, minor, revision);
		MIRDataTypeConverter typeConv = new MIRDataTypeConverter(storeV, converter);
		mapOfTypeConverters.put(key, typeConv);
		return typeConv;
	}
	
	private static MIRDataTypeConverter javaTypeConverter = null;
	/**
	 * Caches the JAVA 1.0.0 MIRGENERIC converter after the first successful build. If building
	 * fails, the error is logged at debug level and the field's current value is returned.
	 */
	private static MIRDataTypeConverter getJavaTypeConverter() {
		if (javaTypeConverter != null) return javaTypeConverter;
		try {
			javaTypeConverter = getTypeConverter("JAVA", 1, 0, 0, "MIRGENERIC");
			return javaTypeConverter;
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
			return javaTypeConverter;
		}
	}

	/**
	 * Returns an empty string when the conversion throws MIRException.
	 */
	public static String getExportJavaDatatype(MIRType type) {
		String javaDatatype = "";
		MIRDataTypeConverter converter = getJavaTypeConverter();
		try {
			javaDatatype = converter.getExportType(type).getStoreDatatype();
		} catch (MIRException e) {
			BLIB.DBG_DEBUG.log(e, e.getMessage());
		}
		return javaDatatype;
	}

	/**
	 * This method returns the physical name of object. If object
	 * does not have physical name, it throws IllegalStateException
	 * exception and explain the problem.
	 */
	public static String getObjectPhysicalName(MIRObject mirObject) {
		String name = "";
		// Objects that are not model objects keep the empty name, so they always reach the
		// exception below.
		if (mirObject instanceof MIRModelObject) {
			name = MIRBridgeLib.getPhysicalName(mirObject);
		}
		if (isNullOrEmpty(name)) {
			// Let's find source of call
			Throwable throwable = new Throwable();
			throwable.fillInStackTrace();
			StackTraceElement[] stackTrace = throwable.getStackTrace();
			// Index 0 is this method, because the Throwable was created here, so index 1 is the
			// caller whose file and line go into the message.
			String fileName = stackTrace[1].getFileName();
			int lineNumber = stackTrace[1].getLineNumber();
			String callInfo = fileName + ":" + lineNumber;
			throw new IllegalStateException("The object '" + mirObject.getPath() + "' hasn't any physical name! Source " + callInfo);
		}
		return name;
	}

	public static boolean isNoNamed(MIRObject mirObject) {
		// Objects of other kinds count as unnamed. A model object counts as unnamed only when both
		// its physical and logical names are blank.
		if (mirObject instanceof MIRModelObject) {
			MIRModelObject modelObj = (MIRModelObject) mirObject;
			return isNullOrEmpty(modelObj.getPhysicalName()) && isNullOrEmpty(modelObj.getName());
		}
		return true;
	}

	/**
	 * This class stores a pair of connection and store model.
	 */
	public static class StoreConnectionInfo {
		public final MIRConnection connection;
		public final MIRStoreModel storeModel;

		public StoreConnectionInfo(MIRConnection connection, MIRStoreModel storeModel) {
			this.connection = connection;
			this.storeModel = storeModel;
		}

		public boolean isValid() {
			return connection != null && storeModel != null;
		}
	};

}
