// Stand-in for the host's bridge library: the model helpers that bridges share (lineage maps, physical names, file
// connections and their folders, user interface ids, clean-ups) and small file, XML and name utilities.
package MITI.bridges.bridgelib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import MITI.MIRException;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.sdk.*;
import MITI.util.log.MIRLogger;

public class MIRBridgeLib {
	private static final Pattern ROOT = Pattern.compile("^([A-Za-z][\\w+.-]*://[^/\\\\]*|\\\\\\\\[^/\\\\]+|[A-Za-z]:|/)");

	// ---- lineage maps

	/** The classifier map whose destination is the classifier; with create, a new one that the classifier holds. */
	public static MIRClassifierMap getDestinationOfClassifierMap(MIRClassifier c, boolean create) {
		MIRClassifierMap m = c.getDestinationOfClassifierMap();
		if (m == null && create) {
			m = new MIRClassifierMap();
			m.setName(c.getName());
			c.addClassifierMap(m);
			m.addDestinationClassifier(c);
		}
		return m;
	}

	/** The feature map whose destination is the feature; with create, a new one in its classifier's map. */
	public static MIRFeatureMap getDestinationOfFeatureMap(MIRFeature f, boolean create) {
		MIRFeatureMap m = f.getDestinationOfFeatureMap();
		if (m == null && create) {
			m = new MIRFeatureMap();
			m.setName(f.getName());
			if (f.getClassifier() != null) getDestinationOfClassifierMap(f.getClassifier(), true).addFeatureMap(m);
			m.addDestinationFeature(f);
		}
		return m;
	}

	public static boolean addSourceClassifier(MIRClassifierMap m, MIRClassifier c) { return m.addSourceClassifier(c); }

	public static boolean addControlClassifier(MIRClassifierMap m, MIRClassifier c) { return m.addControlClassifier(c); }

	/** Adds the source feature, and its classifier to the sources of the feature map's classifier map. */
	public static boolean addSourceFeature(MIRFeatureMap m, MIRFeature f) {
		if (m.getClassifierMap() != null && f.getClassifier() != null) m.getClassifierMap().addSourceClassifier(f.getClassifier());
		return m.addSourceFeature(f);
	}

	/** Adds the control feature, and its classifier to the controls of the feature map's classifier map. */
	public static boolean addControlFeature(MIRFeatureMap m, MIRFeature f) {
		if (m.getClassifierMap() != null && f.getClassifier() != null) m.getClassifierMap().addControlClassifier(f.getClassifier());
		return m.addControlFeature(f);
	}

	// ---- names and lookups

	/** The physical name of an object, else its name. */
	public static String getPhysicalName(MIRObject o) {
		String p = o instanceof MIRModelObject m ? m.getPhysicalName() : "";
		return p.isEmpty() ? o.getName() : p;
	}

	/** The description, comment and notes of an object, one paragraph each. */
	public static String getFormattedFullDescription(MIRModelObject o) {
		List<String> parts = new ArrayList<>(List.of(o.getDescription(), o.getComment()));
		o.getNotes().forEach(n -> parts.add(n.getValue()));
		return parts.stream().filter(s -> !s.isEmpty()).collect(Collectors.joining("\n\n"));
	}

	public static MIRFeature getFeatureByPosition(MIRClassifier c, short position) {
		for (MIRFeature f : c.getFeatures())
			if (f.getPosition() == position) return f;
		return null;
	}

	/** The attribute of the referenced candidate key that stands at the same place as the foreign key's attribute. */
	public static MIRAttribute findParentAttribute(MIRAttribute a, MIRForeignKey fk) {
		int i = new ArrayList<>(fk.getAttributes()).indexOf(a);
		List<MIRAttribute> parents = fk.getCandidateKey() == null ? List.of() : new ArrayList<>(fk.getCandidateKey().getAttributes());
		return i < 0 || i >= parents.size() ? null : parents.get(i);
	}

	/** The association of the hierarchy with the level; with create, a new one (position 0). */
	public static MIRHierarchyLevelAssociation fetchHierarchyLevelAssociation(MIRHierarchy h, MIRLevel l, boolean create) {
		for (MIRHierarchyLevelAssociation a : h.getHierarchyLevelAssociations())
			if (a.getLevel() == l) return a;
		if (!create) return null;
		MIRHierarchyLevelAssociation a = new MIRHierarchyLevelAssociation();
		a.setName(l.getName());
		h.addHierarchyLevelAssociation(a);
		a.addLevel(l);
		return a;
	}

	/** The diagram's projection of the model object, or null. */
	public static MIRProjection getPresentationElement(MIRModelObject o, MIRDiagram d) {
		for (MIRProjection p : d.getPresentationElements())
			if (p.getSubjectModelObject() == o) return p;
		return null;
	}

	/** Records the ids by which the object is shown in the source tool's user interface, as its property "UI Id". */
	public static void setUiId(MIRModel model, MIRElement e, String... ids) {
		String value = Arrays.stream(ids).filter(id -> id != null).collect(Collectors.joining("\n"));
		if (!value.isEmpty())
			MIRUdpLib.setPropertyValue(MIRUdpLib.fetchPropertyType(model, e.getElementType(), "UI Id", (byte) 0, "", "", "SQL_VARCHAR", true), value, e);
	}

	/** A CREATE VIEW statement from the view's lineage: each column from its operation or first source, from the source tables. */
	public static String computeSqlViewCreateStatement(MIRSQLViewEntity v) {
		List<String> columns = new ArrayList<>();
		for (MIRFeature f : v.getFeatures()) {
			MIRFeatureMap m = f.getDestinationOfFeatureMap();
			String e = m == null ? "NULL" : !m.getOperation().isEmpty() ? m.getOperation() : m.getSourceFeatures().stream().findFirst()
					.map(s -> getPhysicalName(s.getClassifier()) + "." + getPhysicalName(s)).orElse("NULL");
			columns.add(e + " AS " + getPhysicalName(f));
		}
		MIRClassifierMap m = v.getDestinationOfClassifierMap();
		String from = m == null ? "" : m.getSourceClassifiers().stream().map(MIRBridgeLib::getPhysicalName).collect(Collectors.joining(", "));
		return "CREATE VIEW " + getPhysicalName(v) + " AS SELECT " + String.join(", ", columns) + (from.isEmpty() ? "" : " FROM " + from);
	}

	// ---- file connections

	/** The store connection that holds a connection package. */
	public static MIRStoreConnection getStoreConnection(MIRConnectionDataPackage p) {
		MIRObject o = p;
		while (o != null && !(o instanceof MIRStoreConnection)) o = o.getParent();
		return (MIRStoreConnection) o;
	}

	/**
	 * The folder of a file path or URL in the model: the store connection is its root (scheme://host, \\server, a
	 * drive, "/" or its first folder), each folder a connection namespace (the unnamed one for a file at the root);
	 * the file name goes to name. A bare file name is in the unnamed connection; an empty path is refused
	 * (IllegalArgumentException).
	 */
	public static MIRConnectionNamespace getConnectionNamespace(MIRModel model, String path, StringBuilder name) {
		List<String> parts = pathParts(path);
		return namespace(model, parts.remove(0), "", parts, name, false);
	}

	public static MIRConnectionNamespace getConnectionNamespace(MIRModel model, String path, String connection, String nativeType, StringBuilder name) {
		return getConnectionNamespace(model, path, connection, nativeType, name, false);
	}

	/** The folder of a path in the named store connection (with that native type when new); a directory path has no file name. */
	public static MIRConnectionNamespace getConnectionNamespace(MIRModel model, String path, String connection, String nativeType,
			StringBuilder name, boolean directory) {
		return namespace(model, connection, nativeType, new ArrayList<>(Arrays.asList(path.split("[/\\\\]", -1))), name, directory);
	}

	/** The root of a file path as the connection name; folder gets the folders after it (with separators), name the file name. */
	public static String getFileConnectionName(String path, StringBuilder folder, StringBuilder name, boolean directory) {
		List<String> parts = pathParts(path);
		String sep = path.contains("/") ? "/" : "\\";
		String last = directory ? "" : parts.remove(parts.size() - 1);
		folder.append(parts.subList(1, parts.size()).stream().filter(s -> !s.isEmpty()).map(s -> sep + s).collect(Collectors.joining()));
		if (folder.length() == 0) folder.append(sep);
		if (name.length() == 0) name.append(last);
		return parts.get(0);
	}

	/** The store content of the flat files of that name in the directory structure, with its store model; new when missing. */
	public static MIRStoreContent getFlatFileStoreContent(MIRDirectoryStructureModel dsm, String name) {
		MIRStoreContent c = dsm.getConnectionStoreContent(name);
		if (c == null) {
			c = new MIRStoreContent();
			c.setName(name);
			dsm.addConnectionStoreContent(c);
		}
		if (c.getModel() == null) {
			MIRStoreModel m = new MIRStoreModel();
			m.setName(name);
			m.setStoreType((byte) 2);
			c.addModel(m);
		}
		return c;
	}

	private static List<String> pathParts(String path) {
		String p = path == null ? "" : path.trim();
		Matcher m = ROOT.matcher(p);
		List<String> parts = new ArrayList<>();
		if (m.find()) {
			parts.add(m.group(1));
			p = p.substring(m.end()).replaceFirst("^[/\\\\]", "");
		} else {
			int i = p.replace('\\', '/').indexOf('/');
			if (i == 0 || p.isEmpty()) throw new IllegalArgumentException("Not a file path: " + path);
			parts.add(i < 0 ? "" : p.substring(0, i));
			p = p.substring(i + 1);
		}
		parts.addAll(Arrays.asList(p.split("[/\\\\]", -1)));
		return parts;
	}

	private static MIRConnectionNamespace namespace(MIRModel model, String connection, String nativeType, List<String> parts,
			StringBuilder name, boolean directory) {
		String last = directory ? "" : parts.remove(parts.size() - 1);
		parts.removeIf(String::isEmpty);
		MIRStoreConnection sc = model.getStoreConnection(connection);
		if (sc == null) {
			sc = new MIRStoreConnection();
			sc.setName(connection);
			sc.setNativeType(nativeType);
			model.addStoreConnection(sc);
		}
		String top = parts.isEmpty() ? "" : parts.remove(0);
		MIRConnectionNamespace ns = sc.getConnectionNamespace(top);
		if (ns == null) {
			ns = new MIRConnectionNamespace();
			ns.setName(top);
			sc.addConnectionNamespace(ns);
		}
		for (String folder : parts) {
			MIRNamespaceElement child = ns.getNamespaceElement(folder);
			if (!(child instanceof MIRConnectionNamespace)) {
				child = new MIRConnectionNamespace();
				child.setName(folder);
				ns.addNamespaceElement(child);
			}
			ns = (MIRConnectionNamespace) child;
		}
		if (name != null) name.append(last);
		return ns;
	}

	// ---- clean-ups

	/** Deletes the design packages that hold nothing (after their own empty packages are gone). */
	public static void deleteEmptyDesignPackages(MIRModel model) {
		List<MIRDesignPackage> packages = collect(model, MIRDesignPackage.class);
		for (int i = packages.size() - 1; i >= 0; i--)
			if (packages.get(i).getNamespaceElementCount() == 0 && packages.get(i).getDiagramCount() == 0) packages.get(i).delete();
	}

	/** Deletes the folders of the directory structure that hold nothing (after their own empty folders are gone). */
	public static void stripUnusedFolders(MIRDirectoryStructureModel dsm) {
		List<MIRFolder> folders = collect(dsm, MIRFolder.class);
		for (int i = folders.size() - 1; i >= 0; i--)
			if (folders.get(i).getFolderContentCount() == 0) folders.get(i).delete();
	}

	/** The objects of a class that the root contains, parents before children. */
	static <T> List<T> collect(MIRObject root, Class<T> type) {
		List<T> found = new ArrayList<>();
		try {
			root.depthTraversal(new MIR_Object.MIRTraversalOperation() {
				public boolean traverse(MIRObject o) { return type.isInstance(o); }
				public void pre_process(MIRObject o, boolean pushP) { found.add(type.cast(o)); }
				public void post_process(MIRObject o) {}
			});
		} catch (MIRException e) {
			throw new IllegalStateException(e);
		}
		return found;
	}

	// ---- files, XML and text

	public static File makeTempDir(String prefix) { return makeTempDir(null, prefix); }

	/** A new empty folder (in the temporary directory when parent is null). */
	public static File makeTempDir(File parent, String prefix) {
		try {
			return (parent == null ? Files.createTempDirectory(prefix) : Files.createTempDirectory(parent.toPath(), prefix)).toFile();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot create a temporary folder", e);
		}
	}

	public static File makeTempFile(String prefix, String suffix) { return makeTempFile(null, prefix, suffix); }

	/** A new empty file (in the temporary directory when dir is null); separators in the prefix (a zip entry name) become '_'. */
	public static File makeTempFile(File dir, String prefix, String suffix) {
		prefix = prefix.replaceAll("[/\\\\]", "_");
		try {
			return (dir == null ? Files.createTempFile(prefix, suffix) : Files.createTempFile(dir.toPath(), prefix, suffix)).toFile();
		} catch (IOException e) {
			throw new IllegalStateException("Cannot create a temporary file", e);
		}
	}

	/** Copies a file; false when it cannot be copied. */
	public static boolean copyFile(File from, File to) {
		try {
			Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** True when the first 4 KB of the file contain the header text. */
	public static boolean checkFileHeader(File file, String header) {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			return new String(in.readNBytes(4096), StandardCharsets.UTF_8).contains(header);
		} catch (IOException e) {
			return false;
		}
	}

	/** Saves what the URL answers (asked with that user agent, if any) to the file. */
	public static void downloadWebPageToFile(URL url, File file, String userAgent, MIRLogger logger) throws IOException {
		URLConnection c = url.openConnection();
		if (!userAgent.isEmpty()) c.setRequestProperty("User-Agent", userAgent);
		try (InputStream in = c.getInputStream()) {
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** Parses XML text; warnings and errors go to the logger. */
	public static Document parseXmlString(String xml, MIRLogger logger) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilder b = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		b.setErrorHandler(new SAXErrorHandler(logger));
		return b.parse(new InputSource(new StringReader(xml)));
	}

	/** A type name and its arguments: "decimal(10,2)" gives decimal, 10, 2. */
	public static String[] parseDataType(String type) {
		MIRDataTypeLib.MIRParsedType t = MIRDataTypeLib.MIRParsedType.parseSqlType(type);
		return t.getIntScale() > 0 ? new String[] { t.getTypeName(), "" + t.getIntLength(), "" + t.getIntScale() }
				: t.getIntLength() > 0 ? new String[] { t.getTypeName(), "" + t.getIntLength() } : new String[] { t.getTypeName() };
	}

	/** The text without its enclosing double quotes, single quotes or square brackets. */
	public static String removeQuotes(String s) {
		if (s == null || s.length() < 2) return s;
		char a = s.charAt(0), b = s.charAt(s.length() - 1);
		return a == '"' && b == '"' || a == '\'' && b == '\'' || a == '[' && b == ']' ? s.substring(1, s.length() - 1) : s;
	}

	/** Matches names against patterns separated by commas or semicolons, with * and ? wildcards, ignoring case. */
	public static class GlobMatcher {
		private final List<Pattern> patterns = new ArrayList<>();

		public GlobMatcher(String globs) {
			for (String g : globs.split("[,;]")) {
				if (g.trim().isEmpty()) continue;
				StringBuilder r = new StringBuilder();
				for (char c : g.trim().toCharArray()) r.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
				patterns.add(Pattern.compile(r.toString(), Pattern.CASE_INSENSITIVE));
			}
		}

		public boolean match(String name) { return patterns.stream().anyMatch(p -> p.matcher(name).matches()); }
	}
}
