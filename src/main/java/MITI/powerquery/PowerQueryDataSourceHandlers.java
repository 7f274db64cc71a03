/*
 * Keeps a process-wide registry from store connections to handler classes, and builds a handler
 * from it on demand by reflection. register fills the map and get reads it. getHandler combines
 * the lookup with calling the class's public constructor that takes a PowerQueryParseContext. It
 * returns null when no class is registered or construction fails.
 */
package MITI.powerquery;

import MITI.messages.MIRModelBridge.BLIB;
import MITI.powerquery.parser.PowerQueryHandlerBase;
import MITI.powerquery.parser.PowerQueryParseContext;
import MITI.sdk.MIRStoreConnection;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class PowerQueryDataSourceHandlers {
	private static Map<MIRStoreConnection, Class<? extends PowerQueryHandlerBase>> map = new HashMap<>();
	
	public static void register(MIRStoreConnection dataSource, Class<? extends PowerQueryHandlerBase> clazz) {
		// A null connection is dropped, so the map never gets a null key. A null class is still
		// stored under a non-null connection, and getHandler then treats it as unregistered.
		if (dataSource != null) {
			map.put(dataSource, clazz);
		}
	}
	
	public static Class<? extends PowerQueryHandlerBase> get(MIRStoreConnection dataSource) {
		return map.get(dataSource);
	}
	
	public static PowerQueryHandlerBase getHandler(MIRStoreConnection storeConnection, PowerQueryParseContext context) {
		Class<? extends PowerQueryHandlerBase> clazz = get(storeConnection);
		PowerQueryHandlerBase dataSourceHandler = null;
		if (clazz != null) {
			Constructor<?> constructor = null;
			try {
				constructor = clazz.getConstructor(new Class[] { PowerQueryParseContext.class });
				dataSourceHandler = (PowerQueryHandlerBase) constructor.newInstance(new Object[] { context });	
			} catch (NoSuchMethodException | SecurityException e) {
				// Both failure branches only log at debug level and fall through to return null,
				// so every caller must cope with a null handler.
				BLIB.DBG_DEBUG.log(e, new Object[] {"Error instanciating PowerQuery handler for connection: " + storeConnection.getName()});
			} catch (InstantiationException | IllegalAccessException | IllegalArgumentException| InvocationTargetException e) {
				BLIB.DBG_DEBUG.log(e, new Object[] {"Error instanciating PowerQuery handler for connection: " + storeConnection.getName()});
			}			
		}
		return dataSourceHandler;
	}
}
