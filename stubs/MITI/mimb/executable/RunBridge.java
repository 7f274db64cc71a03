// Stand-in for the host program's start: calls a bridge through its BridgeInterface as the host does.
// RunBridge <BridgeInterface class> [import|export|test|browse] <model file> [<browse identifier>] [-<option id> <value>]...
// With only the class name it prints the bridge's parameters.
package MITI.mimb.executable;

import MITI.bridges.javabridgeinterface.BridgeEnvironment;
import MITI.bridges.javabridgeinterface.BridgeInterface;
import MITI.bridges.javabridgeinterface.MimbOptions;
import MITI.bridges.javabridgeinterface.Parameter;
import MITI.bridges.mimb.MIRSetup;
import MITI.util.log.MIRLogger;
import java.io.File;

public class RunBridge {
	public static void main(String[] args) throws Exception {
		System.exit(run(args) ? 0 : 1);
	}

	/** Runs the command line of main and returns whether the bridge succeeded (tests call this). */
	public static boolean run(String... args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: RunBridge <BridgeInterface class> [import|export|test|browse] <model file> [<browse identifier>] [-<option id> <value>]...");
			System.exit(2);
		}
		BridgeInterface bridge = (BridgeInterface) Class.forName(args[0].replace('/', '.')).getDeclaredConstructor().newInstance();
		String specName = bridge.getClass().getSimpleName();
		MimbOptions options = new MimbOptions();
		for (Parameter parameter : bridge.getParameters().getParameters()) {
			options.setOptionValue(parameter.getId(), parameter.getDefaultValue());
			if (args.length == 1)
				System.out.printf("-%s\t%s\tdefault: %s\t%s%n", parameter.getId(), parameter.getName(),
						parameter.getDefaultValue(), parameter.isRequired() ? "required" : "optional");
		}
		if (args.length == 1)
			return true;
		String operation = args[1];
		File modelFile = new File(args.length > 2 ? args[2] : "");
		int i = 3;
		String identifier = operation.equals("browse") && args.length > 3 && !args[3].startsWith("-") ? args[i++] : null;
		for (; i + 1 < args.length; i += 2)
			options.setOptionValue(args[i].substring(1), args[i + 1]);
		BridgeEnvironment env = new BridgeEnvironment(MIRSetup.getDefault());
		MIRLogger logger = MIRLogger.getLogger();
		return switch (operation) {
			case "import", "export" -> bridge.run(specName, modelFile, options, env, logger);
			case "test" -> bridge.test(specName, options, env, logger);
			case "browse" -> bridge.browse(specName, modelFile, identifier, options, env, logger);
			default -> throw new IllegalArgumentException("unknown operation " + operation);
		};
	}
}
