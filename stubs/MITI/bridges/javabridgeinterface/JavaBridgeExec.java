// Stand-in for the host's bridge runner: runs a bridge's main class in this JVM (the host's own jars
// are already on the class path; jars and folders the user names are added through a
// URLClassLoader) and saves what the bridge returns to the model file: a single model as Java
// serialization plus a text dump in <model file>.txt (MIRMIXExport), a multi-model as a
// MIRMixManager folder.
package MITI.bridges.javabridgeinterface;

import MITI.MIRException;
import MITI.bridges.javabridge.Browse;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.javabridge.ModelExport;
import MITI.bridges.javabridge.ModelImport;
import MITI.bridges.javabridge.ModelTest;
import MITI.bridges.javabridge.MultiModelExport;
import MITI.bridges.javabridge.MultiModelImport;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.messages.MIRModelBridge.MBCM;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMIXExport;
import MITI.sdk.mix.MIRMIXImport;
import MITI.sdk.mix.MIRMixManager;
import MITI.util.log.MIRLogger;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JavaBridgeExec {
	private final MIRLogger logger;
	private final String className;
	private final ClassPath classPath;

	public JavaBridgeExec(MIRLogger logger, String className, ClassPath classPath, BridgeEnvironment env) {
		this.logger = logger;
		this.className = className.replace('/', '.');
		this.classPath = classPath;
	}

	/** A system property of the bridge's JVM, which is this one. */
	public void addJavaProperty(String name, String value) {
		System.setProperty(name, value);
	}

	/** Options of a separate bridge JVM: the bridge runs in this JVM, which is already started. */
	public void setJavaUserOptions(String options) {
		BLIB.DBG_DEBUG.log(logger, "Java options not applied to the running JVM: " + options);
	}

	/** The Miscellaneous option reaches the bridge with the other options; it sets no JVM here. */
	public void configureMiscellaneousOptions(MimbOptions options, MITI.util.text.BridgeOptionLiteral miscellaneous) {
	}

	public void javaImport(File modelFile, MimbOptions options, BridgeSpecification specification) throws MIRException {
		exec("import", modelFile, options, specification, null);
	}

	public void javaExport(File modelFile, MimbOptions options) throws MIRException {
		exec("export", modelFile, options, null, null);
	}

	public void javaTest(MimbOptions options) throws MIRException {
		exec("test", null, options, null, null);
	}

	public void javaBrowse(File modelFile, MimbOptions options, BridgeSpecification specification, String identifier) throws MIRException {
		exec("browse", modelFile, options, specification, identifier);
	}

	private void exec(String operation, File modelFile, MimbOptions options, BridgeSpecification specification, String identifier)
			throws MIRException {
		BLIB.DBG_DEBUG.log(logger, operation + " " + className + (specification == null ? "" : " " + specification));
		List<File> added = classPath.getExistingFiles();
		// The bridge and the project's classes are loaded again, beside the added jars, for each run,
		// as the host starts each bridge in a process of its own: the bridge sees the jars
		// (Class.forName, DriverManager) and no static state of an earlier run; only JDK types cross
		// the two loaders.
		List<URL> urls = new ArrayList<>();
		try {
			for (File file : added)
				urls.add(file.toURI().toURL());
			for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
				urls.add(new File(entry).toURI().toURL());
		} catch (java.net.MalformedURLException e) {
			throw new MIRException(e);
		}
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		try (URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
			Thread.currentThread().setContextClassLoader(loader);
			Method method = loader.loadClass(JavaBridgeExec.class.getName()).getDeclaredMethod("execute",
					String.class, String.class, File.class, Map.class, String.class);
			method.setAccessible(true);
			method.invoke(null, operation, className, modelFile, options.getValues(), identifier);
		} catch (InvocationTargetException e) {
			throw new MIRException(e.getCause().getMessage(), e.getCause());
		} catch (ReflectiveOperationException | java.io.IOException e) {
			throw new MIRException(e);
		} finally {
			Thread.currentThread().setContextClassLoader(previous);
		}
	}

	private static void execute(String operation, String className, File modelFile, Map<String, String> values, String identifier)
			throws MIRException {
		Object bridge;
		try {
			bridge = Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new MIRException(e);
		}
		BridgeOptions options = new BridgeOptions(values);
		try {
			if (operation.equals("import") && bridge instanceof MultiModelImport) {
				MIRMixManager mixManager = new MIRMixManager(modelFile);
				mixManager.saveDirectoryStructure(((MultiModelImport) bridge).run(options, mixManager));
			} else if (operation.equals("import") && bridge instanceof ModelImport) {
				MIRStoreModel model = ((ModelImport) bridge).run(options);
				modelFile.getAbsoluteFile().getParentFile().mkdirs();
				new MIRMIXExport().run(modelFile, model);
			} else if (operation.equals("export") && bridge instanceof MultiModelExport) {
				MIRMixManager mixManager = new MIRMixManager(modelFile);
				((MultiModelExport) bridge).run(mixManager.loadDirectoryStructure(), options, mixManager);
			} else if (operation.equals("export") && bridge instanceof ModelExport) {
				((ModelExport) bridge).run((MIRStoreModel) MIRMIXImport.load(modelFile), options, null);
			} else if (operation.equals("test") && bridge instanceof ModelTest) {
				if (!((ModelTest) bridge).test(options))
					throw new MIRException(MBCM.ERR_VALIDATION_ERROR.getMessage());
			} else if (operation.equals("browse") && bridge instanceof Browse) {
				PrintWriter out = new PrintWriter(System.out);
				((Browse) bridge).browse(identifier, options).dump(out);
				out.flush();
			} else {
				throw new MIRException(MBCM.UNSUPPORTED_BRIDGE_OPERATION.getMessage(className, operation));
			}
		} catch (java.io.IOException e) {
			throw new MIRException(e);
		}
	}
}
