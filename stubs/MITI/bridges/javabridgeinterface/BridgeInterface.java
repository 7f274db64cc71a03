// Stand-in for the host's bridge interface: what the host calls to offer and run a bridge.
package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.util.log.MIRLogger;
import java.io.File;

public interface BridgeInterface {
	Parameters getParameters() throws MIRException;

	boolean run(String specName, File modelFile, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException;

	boolean test(String specName, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException;

	boolean browse(String specName, File modelFile, String identifier, MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException;

	BridgeSpecification getSpecification(String specName) throws MIRException;

	ClassPath configureClassPath(MimbOptions options, BridgeEnvironment env, MIRLogger logger) throws MIRException;
}
