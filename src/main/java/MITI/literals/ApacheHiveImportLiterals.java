/*
 * Holds the English user-facing text for a Hive metadata import bridge: long descriptions for a
 * generic Hive server and for several Hadoop distributions, name, description and default literals
 * for each connection parameter, and progress, warning and error messages. Every public constant
 * is built with `COLLECTION.new TextLiteral(key, text)`, so each one is an inner-class instance
 * bound to the single private collection created with the name ApacheHiveImport. Nothing here
 * formats or resolves text. The ${...} tokens and the {n} slots stay in the strings for whatever
 * code reads the literals. Class loading creates COLLECTION first and then each constant in file
 * order.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

/**
 * Extends TextLiteralCollection so that its inner class TextLiteral can be instantiated against an
 * instance of this subclass. Beyond the private constructor and the constants, the subclass adds
 * no behaviour of its own.
 */
public class ApacheHiveImportLiterals extends TextLiteralCollection
{

	// Private: the only instance is the shared COLLECTION below
	private ApacheHiveImportLiterals()
	{
		// Passes the collection name to the superclass constructor. Every constant below is
		// created against the object this constructor builds.
		super("ApacheHiveImport");
	}

	/**
	 * Must stay above every constant. Static initializers run in textual order, and a qualified
	 * `COLLECTION.new TextLiteral(...)` evaluated while COLLECTION is still null throws
	 * NullPointerException during class initialization. That would make the whole class unusable.
	 * It is assigned only here, and its declared type is the base class, which is enough to reach
	 * the inherited inner TextLiteral.
	 */
	private static TextLiteralCollection COLLECTION = new ApacheHiveImportLiterals();

	/**
	 * Generic Hive description. As with every constant in this file, the key is the field name in
	 * lower case. The text is assembled from concatenated pieces. The section headers are
	 * ${BridgeLib.*} tokens kept inside the string rather than Java references to other constants.
	 * Java unescapes the doubled backslashes, so the stored path reads
	 * ${MODEL_BRIDGE_HOME}\bin\hive_test.bat. Among the descriptions here, only this one ends its
	 * limitations with the MapR ticket paragraph.
	 */
	public static final TextLiteral BRIDGE_SPEC_APACHEHIVE_IMPORT_DESCRIPTION = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bridge_spec_apachehive_import_description",
		"This bridge establishes a JDBC connection to the Hive server in order to extract the physical metadata.\n"
		+ "In case of a very large Hive database, this bridge can also establish a JDBC connection to the Hive Metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n"
		+ "\n"
		+ "This bridge imports the database server metadata as multi models with one model per schema.\n"
		+ "Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n"
		+ "Note that schema change detection is only optimized (and therefore faster) when using the Hive Metastore JDBC connection (instead of direct Hive JDBC connection).\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_requirements_header}" + "\n"
		+ "If you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so its picked up automatically.   \n"
		+ "\n${BridgeLib.bridge_spec_common_faq_header}\n"
		+ "Q:  How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\n"
		+ "A:  In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, user proxy, and Miscellaneous). Follow the instructions within each of these parameter's tool tips.\n"
		+ "In order to test/debug the connectivity to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages, which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_limitations_header}" + "\n"
		+ "If Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n"
		+ "\n"
		+ "Please note that when Kerberos is enabled in Mapr via Mapr Ticket, the ticket should be placed in /tmp and MAPR_HOME should be set to mapr drivers path and the user ID (along with the group ID) of the user who is running the bridge should match with the user ID (along with the group ID) of the user for which ticket is generated in the Mapr Cluster\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_support_header}"
	);

	/**
	 * Cloudera Hive variant. It repeats the generic text on JDBC, Metastore acceleration, one
	 * model per schema and incremental harvesting. On top of that it adds the hive2 URL shape,
	 * with port 10000 in the example, and a note about supplying the driver jars. Its FAQ and
	 * limitations match the generic wording, but it has no MapR ticket paragraph. The lone " \n"
	 * lines put a space on otherwise blank lines of the output text.
	 */
	public static final TextLiteral BRIDGE_SPEC_APACHEHIVECLOUDERAENTERPRISE_IMPORT_DESCRIPTION = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bridge_spec_apachehiveclouderaenterprise_import_description",
		"IMPORTING FROM CLOUDERA HIVE USING JDBC.\n"
		+ "\n"
		+ "This bridge establishes a JDBC connection to the Hive server in order to extract the physical metadata.\n"
		+ "In case of a very large Hive database, this bridge can also establish a JDBC connection to the Hive Metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n"
		+ "\n"
		+ "This bridge imports the database server metadata as multi models with one model per schema.\n"
		+ "Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n"
		+ "Note that schema change detection is only optimized (and therefore faster) when using the Hive Metastore JDBC connection (instead of direct Hive JDBC connection).\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_requirements_header}" + "\n"
		+ "If you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so its picked up automatically.\n"
		+ "\n"
		+ "Also, note that Cloudera enables the Hive2 server by default, so your URL\n"
		+ "should look something like: jdbc:hive2://COMPUTER_NAME_OR_IP:10000\n"
		+ "\n"
		+ "Please be sure to specify a JBDC driver and its dependent jar files.\n"
		+ "For version 5.1.x  and later, we recommend to download Hive JDBC Connector from Cloudera site\n"
		+ " \n"
		+ "${BridgeLib.bridge_spec_common_faq_header}" + "\n"
		+ "Q:  How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\n"
		+ "A:  In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, user proxy, and Miscellaneous). Follow the instructions within each of these parameter's tool tips.\n"
		+ "In order to test/debug the connectivity  to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_limitations_header}" + "\n"
		+ "If Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_support_header}"
		);

	/**
	 * Cloudera Impala variant and the longest literal here. After the shared opening paragraphs,
	 * it lists the driver jar files for each Cloudera release line: 4.x, 5.1, 5.3.x, 5.4.x and
	 * 5.5.x. The X characters in file names are wildcards in the help text, standing for version
	 * digits. The 5.5.x list names concrete jar versions instead. Editing one release's list does
	 * not touch the others, because each is a separate run of concatenated lines.
	 */
	public static final TextLiteral BRIDGE_SPEC_APACHEHIVECLOUDERAIMPALA_IMPORT_DESCRIPTION = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bridge_spec_apachehiveclouderaimpala_import_description",
		"IMPORTING FROM CLOUDERA IMPALA USING JDBC.\n"
		+ "\n"
		+ "This bridge establishes a JDBC connection to the Hive server in order to extract the physical metadata.\n"
		+ "In case of a very large Hive database, this bridge can also establish a JDBC connection to the Hive Metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n"
		+ "\n"
		+ "This bridge imports the database server metadata as multi models with one model per schema.\n"
		+ "Further imports (incremental harvesting) will detect changes in schema to only import changed schemas (reusing already harvested unchanged schemas).\n"
		+ "Note that schema change detection is only optimized (and therefore faster) when using the Hive Metastore JDBC connection (instead of direct Hive JDBC connection).\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_requirements_header}" + "\n"
		+ "If you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so its picked up automatically.\n"
		+ " \n"
		+ "Please be sure to specify a JBDC driver and its dependent jar files.\n"
		+ "\n"
		+ "For version 4.x, these jar files are as follows and are typically available under /usr/lib/hive/lib:\n"
		+ "- antlr-runtime-X.X.jar\n"
		+ "- commons-logging-api-X.X.X.jar\n"
		+ "- derby-XX.X.X.X.jar\n"
		+ "- hive-exec-X.XX.X-cdh4.X.X.jar\n"
		+ "- hive-jdbc-X.XX.X-cdh4.X.X.jar\n"
		+ "- hive-metastore-X.XX.X-cdh4.X.X.jar\n"
		+ "- hive-service-X.XX.X-cdh4.X.X.jar\n"
		+ "- jdo2-api-X.X-ec.jar\n"
		+ "- libfb303-X.X.X.jar\n"
		+ "- log4j-X.X.XX.jar\n"
		+ "- slf4j-api-X.X.X.jar\n"
		+ "\n"
		+ "Under /usr/lib/hadoop:\n"
		+ "- hadoop-common-X.X.X-cdh4.X.X.jar\n"
		+ "\n"
		+ "Under /usr/lib/impala/lib:\n"
		+ "- slf4j-logXjXX-X.X.X.jar\n"
		+ "\n"
		+ "For version 5.1, the required jar files are as follows and typically are available under /usr/lib/hive/lib:\n"
		+ "- antlr-runtime-X.X.jar\n"
		+ "- commons-logging-X.X.X.jar\n"
		+ "- derby-XX.X.X.X.jar\n"
		+ "- hive-common-X.XX.X-cdh5.X.X.jar\n"
		+ "- hive-exec-X.XX.X-cdh5.X.X.jar\n"
		+ "- hive-jdbc-X.XX.X-cdh5.X.X.jar\n"
		+ "- hive-metastore-X.XX.X-cdh5.X.X.jar\n"
		+ "- hive-service-X.XX.X-cdh5.X.X.jar\n"
		+ "- httpclient-X.X.X.jar\n"
		+ "- httpcore-X.X.X.jar\n"
		+ "- libfb303-X.X.X.jar\n"
		+ "- libthrift-X.X.X.jar\n"
		+ "- log4j-X.X.XX.jar\n"
		+ "slf4j-api-X.X.X.jar\n"
		+ "\n"
		+ "Under /usr/lib/hadoop:\n"
		+ "- hadoop-common-X.X.X-cdh5.X.X.jar\n"
		+ "\n"
		+ "Under /usr/lib/impala/lib:\n"
		+ "- slf4j-logXjXX-X.X.X.jar\n"
		+ " \n"
		+ "For version 5.3.x, according to Cloudera docs, add /usr/lib/hive/lib/*.jar and /usr/lib/hadoop/*.jar to your classpath. http://www.cloudera.com/content/cloudera/en/documentation/core/latest/topics/cdh_ig_hive_jdbc_install.html\n"
		+ "\n"
		+ "For version 5.4.x, the required jar files are as follows and typically are available under /usr/lib/hadoop:\n"
		+ "- hadoop-common-X.X.X-cdh5.X.X.jar\n"
		+ "\n"
		+ "under /usr/lib/hive/lib:\n"
		+ "- hive-jdbc-standalone.jar\n"
		+ "- log4j-X.X.XX.jar\n"
		+ "- slf4j-api-X.X.X.jar\n"
		+ "\n"
		+ "For version 5.5.x, the required Impala jar files may be downloaded from Cloudera site:\n"
		+ "- hive_metastore.jar\n"
		+ "- hive_service.jar\n"
		+ "- ImpalaJDBC4.jar\n"
		+ "- libfb303-0.9.0.jar\n"
		+ "- libthrift-0.9.0.jar\n"
		+ "- log4j-1.2.14.jar\n"
		+ "- ql.jar\n"
		+ "- slf4j-api-1.5.11.jar\n"
		+ "- slf4j-log4j12-1.5.11.jar\n"
		+ "- TCLIServiceClient.jar\n"
		+ "- zookeeper-3.4.6.jar  \n"
		+ " \n"
		+ "${BridgeLib.bridge_spec_common_faq_header}" + "\n"
		+ "Q:  How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\n"
		+ "A:  In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, user proxy, and Miscellaneous). Follow the instructions within each of these parameter's tool tips.\n"
		+ "In order to test/debug the connectivity  to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_limitations_header}" + "\n"
		+ "If Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_support_header}"
		);

	/**
	 * Hortonworks variant. Unlike the generic and Cloudera texts, it leaves out the
	 * one-model-per-schema and incremental harvesting paragraphs. It adds the default sandbox
	 * hive2 URL, a jar list for version 1.x whose first entry sits on the header line, and four
	 * extra jars listed for Kerberos. The limitations header here is concatenated in one string
	 * with its newline, which gives the same text as the separate "\n" pieces elsewhere.
	 */
	public static final TextLiteral BRIDGE_SPEC_APACHEHIVEHORTONWORKS_IMPORT_DESCRIPTION = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bridge_spec_apachehivehortonworks_import_description",
		"IMPORTING FROM HORTONWORKS HIVE USING JDBC.\n"
		+ "\n"
		+ "This bridge establishes a JDBC connection to the HortonWorks's Hive server in order to extract the physical metadata. In case of a very large Hive database, this bridge can also establish a JDBC connection to the Hive metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_requirements_header}" + "\n"
		+ "If you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so its picked up automatically.\n"
		+ " \n"
		+ "Also, note that the default sandbox of Hortonworks enables the Hive2 server, e.g.\n"
		+ "jdbc:hive2://COMPUTER_NAME_OR_IP:10000\n"
		+ "\n"
		+ "Please be sure to specify a JDBC driver and its dependent jar files.\n"
		+ "\n"
		+ "For version 1.x, these jar files are as follows and are typically available under /usr/lib/hive/lib: antlr-runtime-X.X.jar\n"
		+ "commons-logging-api-X.X.X.jar\n"
		+ "derby-XX.X.X.X.jar\n"
		+ "hive-exec-X.XX.X.X.X.X.X-XXX.jar\n"
		+ "hive-jdbc-X.XX.X.X.X.X.X-XXX.jar\n"
		+ "hive-metastore-X.XX.X.X.X.X.X-XXX.jar\n"
		+ "hive-service-X.XX.X.X.X.X.X-XXX.jar\n"
		+ "hive-shims-X.XX.X.X.X.X.X-XXX.jar\n"
		+ "jdo2-api-X.X-ec.jar\n"
		+ "libfb303-X.X.X.jar\n"
		+ "log4j-X.X.XX.jar\n"
		+ "slf4j-api-X.X.X.jar\n"
		+ "slf4j-logXjXX-X.X.X.jar\n"
		+ "\n"
		+ "When Kerberos is enabled, it requires extra jar files as follows:\n"
		+ "- guava-X.X.X.jar\n"
		+ "- commons-collections-X.X.X.jar\n"
		+ "- commons-lang-X.X.jar\n"
		+ "- commons-configuration-X.X.jar\n"
		+ " \n"
		+ "For version 2.2.x and later:\n"
		+ "Get the latest Hortonworks JDBC Driver for Apache Hive from the Hortonworks Download page at:\n"
		+ "https://hortonworks.com/downloads/\n"
		+ "\n"
		+ "${BridgeLib.bridge_spec_common_faq_header}" + "\n"
		+ "Q:  How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\n"
		+ "A:  In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, user proxy, and Miscellaneous). Follow the instructions within each of these parameter's tool tips.\n"
		+ "In order to test/debug the connectivity  to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n"
		+ " \n"
		+ "${BridgeLib.bridge_spec_common_limitations_header}\n"
		+ "If the Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_support_header}"
		);

	/**
	 * MapR variant. It carries only the opening JDBC and Metastore paragraph, the SerDe classpath
	 * requirement, the Kerberos FAQ and the custom-serializer limitation, each under the shared
	 * ${BridgeLib.*} headers.
	 */
	public static final TextLiteral BRIDGE_SPEC_APACHEHIVEMAPR_IMPORT_DESCRIPTION = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bridge_spec_apachehivemapr_import_description",
		"IMPORTING FROM MAPR HIVE USING JDBC.\n"
		+ "\n"
		+ "This bridge establishes a JDBC connection to the Mapr's Hive server in order to extract the physical metadata.   In case of a very large hive database, this bridge can also establish a JDBC connection to the Hive Metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n"
		+ " \n" + "${BridgeLib.bridge_spec_common_requirements_header}" + "\n"
		+ "If you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so its picked up automatically.  \n"
		+ " \n"
		+ "${BridgeLib.bridge_spec_common_faq_header}" + "\n"
		+ "Q:  How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\n"
		+ "A:  In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, User proxy, and Miscellaneous). Follow the instructions within each of these parameter's tool tips.\n"
		+ "In order to test/debug the connectivity  to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_limitations_header}" + "\n"
		+ "If the Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_support_header}"
		);

	/**
	 * Variant with the same section layout as the MapR text. Its opening paragraph names the
	 * Databricks Hive server, and the string ends with a newline after the support header token.
	 */
	public static final TextLiteral BRIDGE_SPEC_APACHEHIVEDATABRICKSENTERPRISE_IMPORT_DESCRIPTION = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bridge_spec_apachehivedatabricksenterprise_import_description",
		"IMPORTING FROM MAPR HIVE USING JDBC.\n"
		+ "This bridge establishes a JDBC connection to the Databricks Hive server in order to extract the physical metadata.   In case of a very large hive database, this bridge can also establish a JDBC connection to the Hive Metastore server (see all parameter names starting with Metastore) in order to accelerate the extraction of the physical metadata.\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_requirements_header}" + "\n"
		+ "If you have custom SerDe for one or more of your tables, then they should be part of the Hive class path. You can add them to HIVE_HOME/lib directory so its picked up automatically.\n"
		+ " \n"
		+ "${BridgeLib.bridge_spec_common_faq_header}" + "\n"
		+ "Q:  How do I test/debug the Windows JDBC client connection to a secured (e.g. Kerberos) Hadoop Hive server?\n"
		+ "A:  In order to establish connection to a secured (e.g. Kerberos) Hadoop Hive server, you must use the proper Hadoop distribution vendor specific URL (parameter URL), and the security related parameters of this bridge (Kerberos configuration file, Keytab file, user proxy, and Miscellaneous). Follow the instructions within each of these parameter's tool tips.\n"
		+ "In order to test/debug the connectivity  to a secured (e.g. Kerberos) Hadoop Hive server, you must have access to all the Hadoop server and Kerberos messages which are not always transmitted to the user interface. Therefore, you can use the utility provided at '${MODEL_BRIDGE_HOME}\\bin\\hive_test.bat'. Edit that batch file to provide similar parameters, and run that script to analyze the Hadoop Hive server and Kerberos messages.\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_limitations_header}" + "\n"
		+ "If the Hive cannot find the custom serializer for a given table, then it will throw an exception and the bridge will skip reading metadata for that table.\n"
		+ "\n" + "${BridgeLib.bridge_spec_common_support_header}\n"
		);

	/**
	 * The URL parameter is described by three literals sharing the bp_hive_url prefix: _NAME is
	 * the label, _DESC the help text and _DEFAULT the prefilled value. Later parameters follow the
	 * same suffixes, though some have no _DEFAULT.
	 */
	public static final TextLiteral BP_HIVE_URL_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_hive_url_name",
		"URL"
		);

	/**
	 * The help shows both the older jdbc:hive scheme and the jdbc:hive2 scheme, each with port
	 * 10000 in its example.
	 */
	public static final TextLiteral BP_HIVE_URL_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_hive_url_desc",
		"Enter the JDBC URL where hive server is running, e.g.\n"
		+ "\n"
		+ "jdbc:hive://COMPUTER_NAME_OR_IP:10000\n"
		+ "OR \n"
		+ "jdbc:hive2://COMPUTER_NAME_OR_IP:10000"
		);

	/**
	 * The default keeps hostname and portNumber as words for the user to replace, and it ends with
	 * a slash after the port.
	 */
	public static final TextLiteral BP_HIVE_URL_DEFAULT = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_hive_url_default",
		"jdbc:hive2://hostname:portNumber/"
		);

	/**
	 * The Impala URL has its own label, help and default keys, separate from the bp_hive_url ones,
	 * even though the label text is the same "URL".
	 */
	public static final TextLiteral BP_CLOUDERA_IMPALA_URL_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_cloudera_impala_url_name",
		"URL"
		);

	/**
	 * The Impala help example uses the jdbc:impala scheme with port 21050 and a trailing slash.
	 */
	public static final TextLiteral BP_CLOUDERA_IMPALA_URL_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_cloudera_impala_url_desc",
		"Enter the JBDC URL where Impala server is running, e.g.\n"
		+ "\n"
		+ "jdbc:impala://COMPUTER_NAME_OR_IP:21050/"
		);

	/**
	 * Prefilled URL for the Impala parameter. It is written with the hive2 scheme and port 10000,
	 * in the same shape as the Hive URL examples.
	 */
	public static final TextLiteral BP_CLOUDERA_IMPALA_URL_DEFAULT = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_cloudera_impala_url_default",
		"jdbc:hive2://COMPUTER_NAME_OR_IP:10000/"
		);

	/**
	 * Label for the Hive login user. Its help text below ties the user to the connection being
	 * made.
	 */
	public static final TextLiteral BP_HIVE_USER_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_hive_user_name",
		"User"
		);

	public static final TextLiteral BP_HIVE_USER_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_hive_user_desc",
		"The Hive username on whose behalf the connection is being made."
		);

	/**
	 * The password keys carry no hive prefix, unlike the user keys, so key-based lookups must use
	 * bp_password_* exactly as written.
	 */
	public static final TextLiteral BP_PASSWORD_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_password_name",
		"Password"
		);

	public static final TextLiteral BP_PASSWORD_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_password_desc",
		"The Hive user's password on whose behalf the connection is being made."
		);

	/**
	 * Kerberos keytab parameter label. Its help text gives a fully qualified Unix path as the
	 * example.
	 */
	public static final TextLiteral BP_KERBEROS_KEYTAB_FILE_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_kerberos_keytab_file_name",
		"Keytab file"
		);

	public static final TextLiteral BP_KERBEROS_KEYTAB_FILE_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_kerberos_keytab_file_desc",
		"In the case where Kerberos is used for Hive authentication, this option may be used to specify the fully qualified path name to the Kerberos keytab file. E.g.\n"
		+ "/etc/security/keytabs/hive.service.keytab"
		);

	public static final TextLiteral BP_KERBEROS_KEYTAB_FILE_DEFAULT = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_kerberos_keytab_file_default",
		""
		);

	/**
	 * Kerberos proxy user or group. No default literal is defined for this parameter.
	 */
	public static final TextLiteral BP_KERBEROS_USER_PROXY_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_kerberos_user_proxy_name",
		"User proxy"
		);

	public static final TextLiteral BP_KERBEROS_USER_PROXY_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_kerberos_user_proxy_desc",
		"In the case where Kerberos is used for Hive authentication, this option may be used to specify a proxy user or group name."
		);

	/**
	 * Schema filter label. The help below documents the filter syntax shown to users.
	 */
	public static final TextLiteral BP_HIVE_SCHEMA_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_hive_schema_name",
		"Schema"
		);

	/**
	 * The help text describes semicolon-separated schema patterns. % is a wildcard and NOT marks
	 * an exclusion. Under those rules, "A%; NOT %def" keeps Abc, drops Adef because it ends in
	 * def, and drops Xyz because it matches no inclusion. The list can also come from a .txt file
	 * under ${MODEL_BRIDGE_HOME}\data\MIMB\parameters, whose backslashes are doubled in the
	 * source.
	 */
	public static final TextLiteral BP_HIVE_SCHEMA_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_hive_schema_desc",
		"Specify a list of Hive schemas to import.\n"
		+ "When the list is empty, all available schemas are imported.\n"
		+ "The list can have one or more schema names separated by semicolons (e.g. schema1; schema2).\n"
		+ "\n"
		+ "You can specify schema name patterns using '%' wilcard symbol or 'NOT' keyword.\n"
		+ "\n"
		+ "Patterns support inclusions and exclusions.\n"
		+ "Here is an example of inclusion syntax, \"A%; %B; %C%; D\" that tries to get schema names that:\n"
		+ "- start with A or\n"
		+ "- end with B or\n"
		+ "- contain C or\n"
		+ "- equal D\n"
		+ "\n"
		+ "To exclude a pattern, prefix it with 'NOT'. Here is an example of exclusion syntax, \"A%; NOT %def\"\n"
		+ "that imports schemas with name started with 'A' and not ended with 'def'\n"
		+ "\n"
		+ "As the list of schema can become a long string, it is possible to load it from a file which must be located in ${MODEL_BRIDGE_HOME}\\data\\MIMB\\parameters and have the extension .txt. In such case, all schemas must be defined within that file as the only value of this parameter, e.g.\n"
		+ "HIVE/ListOfSchema.txt"
		);

	/**
	 * Table filter label. Its help mirrors the schema help.
	 */
	public static final TextLiteral BP_HIVE_TABLE_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_hive_table_name",
		"Table"
		);

	/**
	 * Same inclusion and exclusion rules as the schema help, with sample_07 and sample_08 as
	 * examples, but without the option of loading the list from a file.
	 */
	public static final TextLiteral BP_HIVE_TABLE_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_hive_table_desc",
		"Specify a list of Hive tables to import.\n"
		+ "When the list is empty, all available tables are imported.\n"
		+ "The list can have one or more table names separated by semicolons (e.g. sample_07; sample_08).\n"
		+ "\n"
		+ "You can specify table name patterns using '%' wilcard symbol or 'NOT' keyword.\n"
		+ "\n"
		+ "Patterns support inclusions and exclusions.\n"
		+ "Here is an example of inclusion syntax, \"A%; %B; %C%; D\" that tries to get table names that:\n"
		+ "- start with A or\n"
		+ "- end with B or\n"
		+ "- contain C or\n"
		+ "- equal D\n"
		+ "\n"
		+ "To exclude a pattern, prefix it with 'NOT'. Here is an example of exclusion syntax, \"A%; NOT %def\"\n"
		+ "that imports tables with name started with 'A' and not ended with 'def'"
		);

	/**
	 * SerDe jars label. The help describes a semicolon-separated list of fully qualified jar
	 * paths.
	 */
	public static final TextLiteral BP_HIVE_SERDE_JARS_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_hive_serde_jars_name",
		"SerDe jars list"
		);

	public static final TextLiteral BP_HIVE_SERDE_JARS_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_hive_serde_jars_desc",
		"This option may be used to specify a semicolon separated list of fully qualified path names to the SerDe jars the bridge will use to execute remotely on the Hive system."
		);

	/**
	 * Directory holding the HiveServer2 client jars. It has its own label, help and default keys.
	 */
	public static final TextLiteral BP_JAVA_DRIVER_DIR_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_java_driver_dir_name",
		"Java library directory"
		);

	/**
	 * The help lists four kinds of content for the directory: distribution-specific JDBC driver
	 * jars, Hadoop client jars for Kerberos, Java Cryptography Extension jars for strong
	 * encryption, and a bin folder with winutils.exe for running on Windows without Hadoop.
	 */
	public static final TextLiteral BP_JAVA_DRIVER_DIR_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_java_driver_dir_desc",
		"Directory containing JAR files necessary to access HiveServer2:\n"
		+ "- JDBC driver JAR files specific for the Hadoop distribution\n"
		+ "- Hadoop client JAR files (when using Kerberos secure mode. Usually available at /usr/lib/hadoop/client)\n"
		+ "- Java Cryptography Extension JAR files (when using high strength encryption. Usually available at Oracle Java website)\n"
		+ "- 'bin' directory with winutils.exe to avoid non-critical exceptions when running on Windows without Hadoop installed\n"
		+ "\n"
		+ "Generic Apache Hive documentation for HiveServer2 JDBC Clients connectivity: https://cwiki.apache.org/confluence/display/Hive/HiveServer2+Clients#HiveServer2Clients-RunningtheJDBCSampleCode"
		);

	public static final TextLiteral BP_JAVA_DRIVER_DIR_DEFAULT = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_java_driver_dir_default",
		""
		);

	/**
	 * Client-side Kerberos configuration file. The help gives /etc/krb5/krb5.conf as its example.
	 */
	public static final TextLiteral BP_KERBEROS_CONFIG_FILE_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_kerberos_config_file_name",
		"Kerberos configuration file"
		);

	public static final TextLiteral BP_KERBEROS_CONFIG_FILE_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_kerberos_config_file_desc",
		"To overwrite Kerberos configuration at the client side. E.g.\n"
		+ "/etc/krb5/krb5.conf"
		);

	public static final TextLiteral BP_KERBEROS_CONFIG_FILE_DEFAULT = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_kerberos_config_file_default",
		""
		);

	/**
	 * The Metastore parameters start here: driver location, driver class, JDBC URL, database name,
	 * user and password. Several labels end with an asterisk that is part of the label text
	 * itself.
	 */
	public static final TextLiteral BP_JDBC_DRIVER_DIR_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_jdbc_driver_dir_name",
		"Metastore JDBC driver location"
		);

	/**
	 * The help says every jar in the chosen folder is added to the classpath, not just one named
	 * file.
	 */
	public static final TextLiteral BP_JDBC_DRIVER_DIR_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_jdbc_driver_dir_desc",
		"Specify valid JARs folder location. All JARs will be added to the CLASSPATH from this folder."
		);

	public static final TextLiteral BP_JDBC_DRIVER_DIR_DEFAULT = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_jdbc_driver_dir_default",
		""
		);

	public static final TextLiteral BP_DRIVER_CLASS_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_driver_class_name",
		"Metastore JDBC driver class*"
		);

	/**
	 * The help points the user to the javax.jdo.option.ConnectionDriverName entry of hive-site.xml
	 * and gives a MySQL driver class as the example value.
	 */
	public static final TextLiteral BP_DRIVER_CLASS_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_driver_class_desc",
		"Please copy/paste here 'javax.jdo.option.ConnectionDriverName' value from your hive-site.xml\n"
		+ "Usually, this file is located in '/etc/alternatives/hive-conf'\n"
		+ "or in an another place depends on you Hadoop/Hive configuration, e.g.\n"
		+ "com.mysql.jdbc.Driver"
		);

	public static final TextLiteral BP_DRIVER_CLASS_DEFAULT = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_driver_class_default",
		""
		);

	public static final TextLiteral BP_JDBC_URL_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_jdbc_url_name",
		"Metastore JDBC URL*"
		);

	/**
	 * The help sends the user to the javax.jdo.option.ConnectionURL entry of hive-site.xml, with a
	 * jdbc:mysql URL on the loopback address as the example.
	 */
	public static final TextLiteral BP_JDBC_URL_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_jdbc_url_desc",
		"Please find 'javax.jdo.option.ConnectionURL' value from your hive-site.xml\n"
		+ "and define connection to DB server (mySQL, PostgreSQL,.. etc.) URL\n"
		+ "\n"
		+ "(Example:jdbc:mysql://127.0.0.1)\n"
		+ "\n"
		+ "Usually, this file is located in '/etc/alternatives/hive-conf'\n"
		+ "or in an another place depends on you Hadoop/Hive configuration"
		);

	public static final TextLiteral BP_JDBC_URL_DEFAULT = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_jdbc_url_default",
		""
		);

	public static final TextLiteral BP_METASTORE_DBNAME_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_metastore_dbname_name",
		"Metastore database name*"
		);

	/**
	 * The database name is also read from the javax.jdo.option.ConnectionURL entry, which is the
	 * same source the URL help cites.
	 */
	public static final TextLiteral BP_METASTORE_DBNAME_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_metastore_dbname_desc",
		"Please check 'javax.jdo.option.ConnectionURL' value from your hive-site.xml to determine Hive Metastore database name\n"
		+ "Usually, this file is located in '/etc/alternatives/hive-conf'\n"
		+ "or in an another place depending on you Hadoop/Hive configuration"
		);

	public static final TextLiteral BP_METASTORE_DBNAME_DEFAULT = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_metastore_dbname_default",
		""
		);

	public static final TextLiteral BP_HIVE_USER_META_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_hive_user_meta_name",
		"Metastore user"
		);

	/**
	 * The help text ends with two trailing spaces that are part of the stored literal.
	 */
	public static final TextLiteral BP_HIVE_USER_META_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_hive_user_meta_desc",
		"The Hive Metastore database username on whose behalf the connection is being made.  "
		);

	/**
	 * Metastore database password label. Its keys carry the meta suffix that separates them from
	 * the Hive login password keys.
	 */
	public static final TextLiteral BP_PASSWORD_META_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_password_meta_name",
		"Metastore password"
		);

	public static final TextLiteral BP_PASSWORD_META_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_password_meta_desc",
		"The Hive Metastore database user's password on whose behalf the connection is being made."
		);

	/**
	 * The Miscellaneous parameter collects command-line style options in one string.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_NAME = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_miscellaneous_name",
		"Miscellaneous"
		);

	/**
	 * The help first embeds the shared ${BridgeLib.bp_misc_common_import_options} block, then
	 * documents the Hive options -i, -d, -location.skip, -location.pattern, -partition.import,
	 * -partition.allsamples and -tblproperties.skip. The text says -d sets the JDK property
	 * sun.security.krb5.debug to true, and that -location.pattern accepts several paths separated
	 * by commas or semicolons.
	 */
	public static final TextLiteral BP_MISCELLANEOUS_DESC = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_miscellaneous_desc",
		"${BridgeLib.bp_misc_common_import_options}\n"
		+ "\n"
		+ "HIVE OPTIONS\n"
		+ "-i\n"
		+ "Import Indexes.\n"
		+ "\n"
		+ "-d\n"
		+ "Enables the Kerberos Debugging mode that allows you to follow the bridge execution of the Kerberos V5 protocol.\n"
		+ "The bridge sets the system property sun.security.krb5.debug to \"true\".\n"
		+ "When you have a Kerberos configuration issue please enable the -d option and send the execution log to support.\n"
		+ "\n"
		+ "-location.skip\n"
		+ "Disables tables connections to external files\n"
		+ "\n"
		+ "-location.pattern <Hive location-based partition directories paths>\n"
		+ "The bridge tries to detect partitions automatically for standard partitions locations\n"
		+ "when the location contains the Hive table name and partitions names.\n"
		+ "You can extends the detection process for some or all partitions by specifying them in this parameter.\n"
		+ "Specify the Hive partition locations pattern.\n"
		+ "Separate multiple paths with the , (or ;) character.\n"
		+ "The following example will create an employee dataset even if the employee has any others folders\n"
		+ "-location.pattern hdfs://localhost:9000/user/hive/warehouse/employee\n"
		+ "\n"
		+ "-partition.import\n"
		+ "Imports all table partitions locations into a table merged location.\n"
		+ "\n"
		+ "-partition.allsamples\n"
		+ "Imports all table partitions locations samples into [PartitionLocationsWithSamples] property\n"
		+ "\n"
		+ "-tblproperties.skip\n"
		+ "Do not import (skip) table properties (like CreationTime, SerDe Library, or numRows that change when data changes) that are independent of the structural metadata of the table. \n"
		+ "Skipping such volatile table properties (like operational metadata) will prevent over-detection of changes and provide more efficient incremental harvesting."
		);

	public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("bp_miscellaneous_default",
		""
		);

	/**
	 * Two positional slots: {0} holds the query text and {1} the error. With the arguments SHOW
	 * TABLES and timeout, it would read "Failed executing query: SHOW TABLES; Error: timeout".
	 */
	public static final TextLiteral ERR_EXECUTING_QUERY_FAILED = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("err_executing_query_failed",
		"Failed executing query: {0}; Error: {1}"
		);

	/**
	 * The single slot {0} holds the command whose jar is missing on the remote system.
	 */
	public static final TextLiteral ERR_REMOTE_JAR_NOT_FOUND = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("err_remote_jar_not_found",
		"Command: {0} - the JAR file does not exists on the remote system."
		);

	/**
	 * Four slots in this order: driver name, version string, major number and minor number. A
	 * driver reporting 2.1 would therefore pass 2 as {2} and 1 as {3}.
	 */
	public static final TextLiteral MSG_DRIVER_INFO = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_driver_info",
		"Loaded JDBC driver '{0}'. Version: '{1}' (major:{2} minor:{3})"
		);

	/**
	 * {0} is the connection URL and {1} the failure detail, so callers pass the URL first.
	 */
	public static final TextLiteral MSG_CONNECTION_FAILED = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_connection_failed",
		"Connection to the Hive (with URL {0}) failed: {1}"
		);

	/**
	 * Debug-level text with no slots.
	 */
	public static final TextLiteral DBG_CONNECTED = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("dbg_connected",
		"Connected to the Hive."
		);

	/**
	 * Progress text with no slots, like the neighbouring loading and creating messages that carry
	 * no argument.
	 */
	public static final TextLiteral MSG_LOADING_SCHEMAS = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_loading_schemas",
		"Loading schemas"
		);

	public static final TextLiteral MSG_LOADING_CLASSIFIERS = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_loading_classifiers",
		"Loading classifiers"
		);

	/**
	 * {0} is the source the metadata is being loaded from, shown in single quotes.
	 */
	public static final TextLiteral MSG_LOADING_METADATA_FROM_DBMS = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_loading_metadata_from_dbms",
		"Loading metadata from '{0}'."
		);

	/**
	 * The slots appear out of order in the text. {2} and {3} are the kind and name of the item
	 * that already exists, and {0} and {1} the kind and name of its parent. Passing Schema, sales,
	 * Table, orders in argument order therefore produces "There already exists a Table with the
	 * name 'orders' in the parent Schema 'sales'".
	 */
	public static final TextLiteral ERR_NAME_COLLISION = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("err_name_collision",
		"There already exists a {2} with the name '{3}' in the parent {0} '{1}'"
		);

	public static final TextLiteral MSG_SET_MODELPROP = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_set_modelprop",
		"Setting model properties"
		);

	public static final TextLiteral MSG_CREATING_METAORIGIN = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_creating_metaorigin",
		"Creating meta origin"
		);

	/**
	 * {0} is the number of classifiers about to be created. The key keeps the spelling classfiers,
	 * so lookups must use it exactly as written.
	 */
	public static final TextLiteral MSG_CREATING_CLASSFIERS = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_creating_classfiers",
		"Creating classifiers ({0} items)"
		);

	/**
	 * {0} is the number of features to be created.
	 */
	public static final TextLiteral MSG_CREATING_FEATURES = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_creating_features",
		"Creating features ({0} items)"
		);

	/**
	 * {0} counts index members, not indexes.
	 */
	public static final TextLiteral MSG_CREATING_INDEXES = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_creating_indexes",
		"Creating indexes ({0} index members)"
		);

	/**
	 * {0} is the number of items in the views statement step.
	 */
	public static final TextLiteral MSG_CREATING_STATEMENT = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_creating_statement",
		"Init views statement ({0} items)"
		);

	/**
	 * {0} names the schema that is skipped because it is empty.
	 */
	public static final TextLiteral WRN_EMPTY_DATASCHEMA = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("wrn_empty_dataschema",
		"The empty database schema '{0}' is ignored."
		);

	/**
	 * Points the user to the bridge information, meaning the driver texts in the descriptions
	 * above.
	 */
	public static final TextLiteral MSG_LOAD_DRIVER_FAILED = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_load_driver_failed",
		"The JDBC driver could not be loaded. Please see the bridge information."
		);

	/**
	 * The key says schemes while the text says schema. Both are kept as written because the key is
	 * what identifies the literal.
	 */
	public static final TextLiteral WRN_NO_AVAILABLE_SCHEMES = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("wrn_no_available_schemes",
		"Cannot access any schema in the database. Please change the user access rights and try again."
		);

	public static final TextLiteral MSG_SCHEMAS_LIST_LOAD_FAILED = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_schemas_list_load_failed",
		"Could not load schema list."
		);

	/**
	 * The connection-test start message and the failure message below carry no slots.
	 */
	public static final TextLiteral MSG_TEST_EXECUTED = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_test_executed",
		"Testing the database connection"
		);

	public static final TextLiteral MSG_CONNECTION_TEST_FAILED = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_connection_test_failed",
		"Could not open the database driver connection."
		);

	public static final TextLiteral MSG_LOADING_INDEXES = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_loading_indexes",
		"Loading indexes"
		);

	/**
	 * {0} is the exception detail, and the message ends with a period after it.
	 */
	public static final TextLiteral SQL_EXCEPTION = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("sql_exception",
		"SqlException was thrown: {0}."
		);

	/**
	 * Three slots. With 120, tables and 4 in that order it reads "Start to load 120 hive tables in
	 * 4 parallel tasks".
	 */
	public static final TextLiteral MSG_START_PARALLEL_TASK = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_start_parallel_task",
		"Start to load {0} hive {1} in {2} parallel tasks"
		);

	/**
	 * {0} is the directory path. The text states that the zip option is ignored when that
	 * directory is not empty.
	 */
	public static final TextLiteral WRN_NON_EMPTY_EXPORT_DIRECTORY = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("wrn_non_empty_export_directory",
		"The Directory '{0}' is not empty - option 'zip' will be ignored"
		);

	/**
	 * {0} is the external connection file and {1} the table it belongs to.
	 */
	public static final TextLiteral ERR_LOCATION_COLLISION = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("err_location_collision",
		"External connection file '{0}' for table '{1}' could not be created due to location conflicts."
		);

	/**
	 * {0} is the number of databases in scope and {1} how many of them are re-imported. With 10
	 * and 3, it reads "The import scope includes 10 databases. 3 of them are re-imported."
	 */
	public static final TextLiteral MSG_SCHEMAS_ARE_CHANGED = ApacheHiveImportLiterals.COLLECTION.new TextLiteral("msg_schemas_are_changed",
		"The import scope includes {0} databases. {1} of them are re-imported."
		);

}
