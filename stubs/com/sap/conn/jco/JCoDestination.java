// Stand-in for SAP JCo's JCoDestination and for the SAP system behind it. That system is a folder,
// named by the destination property jco.stub.folder (or, for a destination without it, by the JVM
// system property of that name), holding:
//   system.properties        host, client, user and password that a logon must match, and the
//                            sysid, release and kernel that the system reports;
//   <TABLE>.tsv              a table for RFC_READ_TABLE: a header row of field names, then a row a
//                            line, fields separated by tabs (DD03L is made from these headers);
//   <AREA>.txt               the tab-separated rows Z_MITI_BW_DOWNLOAD returns for that area (an
//                            area without a file has no rows);
//   <FUNCTION>.<TABLE>.tsv   a table parameter of another function (BAPI_ISET_GETDETAIL): the rows
//                            whose fields named like an import parameter hold its value.
// A missing folder or system.properties, or another host, fails as an unreachable partner; another
// client, user or password fails as a refused logon.
package com.sap.conn.jco;

import static com.sap.conn.jco.ext.DestinationDataProvider.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JCoDestination {
	private final Properties destination;
	private File folder;

	JCoDestination(Properties destination) {
		this.destination = destination;
	}

	private Properties logon() throws JCoException {
		String host = destination.getProperty(JCO_ASHOST, "");
		String path = destination.getProperty("jco.stub.folder", System.getProperty("jco.stub.folder"));
		Properties system = new Properties();
		if (path != null)
			try (InputStream in = new FileInputStream(new File(path, "system.properties"))) {
				system.load(in);
			} catch (IOException e) {
				// no system answers there
			}
		if (!host.equalsIgnoreCase(system.getProperty("host")))
			throw new JCoException("Connect to SAP gateway failed: partner '" + host + ":sapgw" + destination.getProperty(JCO_SYSNR, "") + "' not reached");
		if (!destination.getProperty(JCO_CLIENT, "").equals(system.getProperty("client"))
				|| !destination.getProperty(JCO_USER, "").equalsIgnoreCase(system.getProperty("user"))
				|| !destination.getProperty(JCO_PASSWD, "").equals(system.getProperty("password")))
			throw new JCoException("Name or password is incorrect (repeat logon)");
		folder = new File(path);
		return system;
	}

	public void ping() throws JCoException {
		logon();
	}

	public JCoAttributes getAttributes() throws JCoException {
		Properties system = logon();
		return new JCoAttributes(system.getProperty("sysid", ""), system.getProperty("kernel", ""), Integer.parseInt(system.getProperty("release", "0")));
	}

	public JCoRepository getRepository() throws JCoException {
		logon();
		return new JCoRepository();
	}

	void execute(JCoFunction function) throws JCoException {
		Properties system = logon();
		JCoParameterList in = function.getImportParameterList(), out = function.getExportParameterList(), tables = function.getTableParameterList();
		try {
			switch (function.getName()) {
			case "STFC_CONNECTION":
				out.setValue("RESPTEXT", String.format("SAP R/3 Rel. %s Sysid: %s Logon_Data: %s/%s/%s", system.getProperty("release"), system.getProperty("sysid"),
						destination.getProperty(JCO_CLIENT), destination.getProperty(JCO_USER), destination.getProperty(JCO_LANG)));
				break;
			case "RFC_SYSTEM_INFO":
				JCoStructure info = out.getStructure("RFCSI_EXPORT");
				info.setValue("RFCHOST", system.getProperty("host"));
				info.setValue("RFCSYSID", system.getProperty("sysid", ""));
				info.setValue("RFCSAPRL", system.getProperty("release", ""));
				info.setValue("RFCKERNRL", system.getProperty("kernel", ""));
				break;
			case "RFC_READ_TABLE":
				readTable(in, tables);
				break;
			case "Z_MITI_BW_DOWNLOAD":
				File area = new File(folder, in.getString("P_AREA") + ".txt");
				JCoTable export = tables.getTable("EXPORT_TABLE");
				for (String line : page(area.isFile() ? Files.readAllLines(area.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>(), in)) {
					export.appendRow();
					export.setValue("WA", line);
				}
				break;
			default:
				for (File file : folder.listFiles()) {
					String[] name = file.getName().split("\\.");
					if (name.length != 3 || !name[0].equals(function.getName()) || !name[2].equals("tsv"))
						continue;
					List<String> columns = new ArrayList<>();
					JCoTable table = tables.getTable(name[1]);
					for (Map<String, String> row : read(file, columns))
						if (columns.stream().allMatch(c -> in.getString(c).isEmpty() || in.getString(c).equals(row.get(c))))
							table.rows.add(row);
				}
			}
		} catch (IOException e) {
			throw new JCoException(e.getMessage());
		}
	}

	/**
	 * RFC_READ_TABLE: the rows of QUERY_TABLE that the OPTIONS where clause keeps, after ROWSKIPS
	 * rows and at most ROWCOUNT (0 for all), as DATA.WA rows where the FIELDS asked (all when none)
	 * stand at the OFFSET and LENGTH that FIELDS returns, separated by DELIMITER.
	 */
	private void readTable(JCoParameterList in, JCoParameterList tables) throws JCoException, IOException {
		String name = in.getString("QUERY_TABLE");
		List<String> columns = new ArrayList<>();
		List<Map<String, String>> rows = new ArrayList<>();
		File file = new File(folder, name + ".tsv");
		if (file.isFile()) {
			rows = read(file, columns);
		} else if (name.equals("DD03L")) {
			columns.addAll(Arrays.asList("TABNAME", "FIELDNAME"));
			for (File table : folder.listFiles((dir, f) -> f.matches("[^.]+\\.tsv")))
				for (String field : header(table)) {
					Map<String, String> row = new LinkedHashMap<>();
					row.put("TABNAME", table.getName().replace(".tsv", ""));
					row.put("FIELDNAME", field);
					rows.add(row);
				}
		} else {
			throw new JCoException("TABLE_NOT_AVAILABLE");
		}
		StringBuilder where = new StringBuilder();
		for (Map<String, String> option : tables.getTable("OPTIONS").rows)
			where.append(option.get("TEXT")).append(' ');
		Predicate<Map<String, String>> filter;
		try {
			filter = new Where(where.toString(), columns).parse();
		} catch (RuntimeException e) {
			throw new JCoException("OPTION_NOT_VALID");
		}
		JCoTable fields = tables.getTable("FIELDS");
		List<String> wanted = new ArrayList<>();
		for (Map<String, String> field : fields.rows)
			wanted.add(field.get("FIELDNAME"));
		if (wanted.isEmpty())
			wanted = columns;
		if (!columns.containsAll(wanted))
			throw new JCoException("FIELD_NOT_VALID");
		fields.rows.clear();
		String delimiter = in.getString("DELIMITER");
		int[] lengths = new int[wanted.size()];
		for (int i = 0, offset = 0; i < lengths.length; offset += lengths[i++] + delimiter.length()) {
			// LENGTH here is the longest value in the file, at least 1. The real RFC_READ_TABLE
			// gives the field's dictionary length, so these offsets shift with the data.
			lengths[i] = 1;
			for (Map<String, String> row : rows)
				lengths[i] = Math.max(lengths[i], value(row, wanted.get(i)).length());
			fields.appendRow();
			fields.setValue("FIELDNAME", wanted.get(i));
			fields.setValue("OFFSET", offset);
			fields.setValue("LENGTH", lengths[i]);
			// Every field is typed C here, while the real function reports each field's dictionary
			// type.
			fields.setValue("TYPE", "C");
		}
		List<String> lines = new ArrayList<>();
		for (Map<String, String> row : rows) {
			if (!filter.test(row))
				continue;
			StringBuilder wa = new StringBuilder();
			for (int i = 0; i < lengths.length; i++)
				wa.append(i == 0 ? "" : delimiter).append(String.format("%-" + lengths[i] + "s", value(row, wanted.get(i))));
			lines.add(wa.toString().replaceAll(" +$", ""));
		}
		JCoTable data = tables.getTable("DATA");
		for (String line : page(lines, in)) {
			data.appendRow();
			data.setValue("WA", line);
		}
	}

	private static List<String> page(List<String> lines, JCoParameterList in) {
		int skip = Math.min(lines.size(), number(in.getString("ROWSKIPS"))), count = number(in.getString("ROWCOUNT"));
		return lines.subList(skip, count == 0 ? lines.size() : Math.min(lines.size(), skip + count));
	}

	private static int number(String text) {
		return text.isEmpty() ? 0 : Integer.parseInt(text);
	}

	private static String value(Map<String, String> row, String field) {
		String value = row.get(field);
		return value == null ? "" : value.replaceAll(" +$", "");
	}

	private static List<String> header(File file) throws IOException {
		List<String> columns = new ArrayList<>();
		read(file, columns);
		return columns;
	}

	/** the rows of a table file; its header's field names go to columns */
	private static List<Map<String, String>> read(File file, List<String> columns) throws IOException {
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		List<Map<String, String>> rows = new ArrayList<>();
		if (lines.isEmpty())
			return rows;
		columns.addAll(Arrays.asList(lines.get(0).split("\t")));
		for (String line : lines.subList(1, lines.size())) {
			if (line.isEmpty())
				continue;
			String[] values = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 0; i < columns.size(); i++)
				row.put(columns.get(i), i < values.length ? values[i] : "");
			rows.add(row);
		}
		return rows;
	}

	/**
	 * A where clause of RFC_READ_TABLE: comparisons (EQ, NE) and [NOT] IN lists of a field with
	 * literals, joined with AND and parentheses. Any other text, or a field the table does not have,
	 * throws.
	 */
	private static class Where {
		private static final Pattern TOKEN = Pattern.compile("\\s*('(?:[^']|'')*'|[(),]|[^\\s(),']+)");
		private final List<String> tokens = new ArrayList<>();
		private final List<String> columns;
		private int pos;

		Where(String text, List<String> columns) {
			Matcher m = TOKEN.matcher(text);
			while (m.find())
				tokens.add(m.group(1));
			this.columns = columns;
		}

		Predicate<Map<String, String>> parse() {
			Predicate<Map<String, String>> p = tokens.isEmpty() ? r -> true : and();
			if (pos != tokens.size())
				throw new IllegalArgumentException(tokens.get(pos));
			return p;
		}

		private boolean accept(String token) {
			if (pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(token)) {
				pos++;
				return true;
			}
			return false;
		}

		private String next() {
			return tokens.get(pos++);
		}

		/**
		 * OR is not parsed, unlike in the real RFC_READ_TABLE, so a clause with OR fails as
		 * OPTION_NOT_VALID.
		 */
		private Predicate<Map<String, String>> and() {
			Predicate<Map<String, String>> p = term();
			while (accept("AND"))
				p = p.and(term());
			return p;
		}

		private Predicate<Map<String, String>> term() {
			if (accept("(")) {
				Predicate<Map<String, String>> p = and();
				if (!accept(")"))
					throw new IllegalArgumentException("missing )");
				return p;
			}
			String field = next().toUpperCase();
			if (!columns.contains(field))
				throw new IllegalArgumentException(field);
			boolean negated = accept("NOT");
			Predicate<Map<String, String>> p;
			if (accept("IN")) {
				if (!accept("("))
					throw new IllegalArgumentException("missing (");
				Set<String> values = new HashSet<>();
				do
					values.add(literal());
				while (accept(","));
				if (!accept(")"))
					throw new IllegalArgumentException("missing )");
				p = r -> values.contains(value(r, field));
			} else {
				String op = next().toUpperCase(), literal = literal();
				compare(op, 0);
				p = r -> compare(op, value(r, field).compareTo(literal));
			}
			return negated ? p.negate() : p;
		}

		private String literal() {
			String token = next();
			return (token.startsWith("'") ? token.substring(1, token.length() - 1).replace("''", "'") : token).replaceAll(" +$", "");
		}

		/**
		 * Only EQ and NE are known here. The real RFC_READ_TABLE also takes LT, LE, GT, GE and
		 * LIKE, which this stub rejects as OPTION_NOT_VALID.
		 */
		private static boolean compare(String op, int c) {
			switch (op) {
			case "EQ": return c == 0;
			case "NE": return c != 0;
			default: throw new IllegalArgumentException(op);
			}
		}
	}
}
