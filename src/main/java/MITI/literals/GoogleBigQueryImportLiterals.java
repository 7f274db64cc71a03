/*
 * Holds the user-facing texts of the BigQuery import bridge under the collection name
 * GoogleBigQueryImport. These are the bridge description, the name, description and default of
 * each bridge parameter, and a progress message. Each constant pairs a lookup key with its default
 * English text. Each is created through the single collection instance, so all of them belong to
 * that one collection. The ${...} tokens are kept verbatim inside the texts.
 */
package MITI.literals;

import MITI.util.text.TextLiteralCollection;

public class GoogleBigQueryImportLiterals extends MITI.util.text.TextLiteralCollection {
  /**
   * Private, so COLLECTION below is the only instance created.
   */
  private GoogleBigQueryImportLiterals() {
    super("GoogleBigQueryImport");
  }

  /**
   * Must stay above every TextLiteral constant. Static fields initialize in source order, and each
   * literal is built with COLLECTION.new, which would throw a NullPointerException if COLLECTION
   * were still null.
   */
  private static TextLiteralCollection COLLECTION = new GoogleBigQueryImportLiterals(); // initialization order

  /**
   * The key file paragraph matches buildJdbcUrl, which picks OAuthType 3 when no key file is
   * given. The permissions paragraph explains why the Job User role is needed besides Metadata
   * Viewer.
   */
  public static final TextLiteral BRIDGE_SPEC_GOOGLEBIGQUERY_IMPORT_DESCRIPTION = COLLECTION.new TextLiteral(
    "bridge_spec_googlebigquery_import_description",
    "This ${BridgeLib.import_bridge_name} establishes a connection to Google's BigQuery servers in order to extract the physical metadata.\n"+
    "\n"+
    "The ${BridgeLib.import_bridge_name} uses jar files to connect to Google servers.\n"+
    "These jar files are typically available at: https://cloud.google.com/bigquery/providers/simba-drivers.\n"+
    "The ${BridgeLib.import_bridge_name} automatically download it into _Install/data/download/MIMB folder.\n"+
    "\n"+
    "${BridgeLib.bridge_spec_common_requirements_header}\n"+
    "This ${BridgeLib.import_bridge_name} uses Oauth 2.0 protocol for accessing Google's BigQuery service. Currently, it supports authentication using the 'service account key'.\n"+
    "The authentication method supports either JSON or P12 key file. You can specify the file to the ${BridgeLib.import_bridge_name} using the Private Key File parameter. The P12 file is a legacy format that requires you to specify your service account ID in the optional Service Client ID parameter.  \n"+
    "Please refer to the documentation provided with the link below to create a new service account. This will provide you with the client ID and the key file that is required to run the ${BridgeLib.import_bridge_name}. \n"+
    "https://developers.google.com/bigquery/docs/authorization#service-accounts-server \n"+
    "\n"+
    "USER PERMISSIONS\n"+
    "This ${BridgeLib.import_bridge_name} does not just read the metadata using native java API, and therefore only requiring BigQuery Metadata Viewer permissions. \n"+
    "Instead, this ${BridgeLib.import_bridge_name} also optionally support data driven metadata discovery / data profiling, and therefore uses the BigQuery JDBC driver downloaded from Google, e.g.\n"+
    "data/download/MIMB/com.simba.googlebigquery/jdbc42/SimbaJDBCDriverforGoogleBigQuery42_1.2.12.1015\n"+
    "This ${BridgeLib.import_bridge_name} extracts the metadata by reading the Google BigQuery database system tables (e.g. INFORMATION_SCHEMA). Note that the JDBC driver (not the ${BridgeLib.import_bridge_name}) creates a BigQuery job when it needs to read from these system tables, or any table for that matter. Therefore, this ${BridgeLib.import_bridge_name} requires both BigQuery Metadata Viewer and BigQuery Job User roles on the projects Please refer to the documentation provided with the link below for more details:\n"+
    "https://cloud.google.com/bigquery/docs/jobs-overview\n"+
    "\n"+
    "${BridgeLib.bridge_spec_common_faq_header}\n"+
    "n/a\n"+
    "\n"+
    "${BridgeLib.bridge_spec_common_limitations_header}\n"+
    "\n"+
    "${BridgeLib.bridge_spec_common_support_header}"
  );
  
  /**
   * Each parameter has a name literal and a matching description literal, with keys ending in
   * _name and _desc.
   */
  public static final TextLiteral BP_BQ_DRIVER_DIR_NAME = COLLECTION.new TextLiteral(
      "bp_bq_driver_dir_name", "Google client jars directory");  

  public static final TextLiteral BP_BQ_DRIVER_DIR_DESC = COLLECTION.new TextLiteral(
      "bp_bq_driver_dir_desc", "Enter the directory containing the google client jar files.\n"
      		+ "The ${BridgeLib.import_bridge_name} uses these jar files to connect to Google servers.\n"
      		+ "These jar files are typically available at: https://cloud.google.com/bigquery/docs/reference/libraries#client-libraries-install-java.");

  /**
   * The client ID ends up as OAuthServiceAcctEmail in the JDBC URL, since GoogleBQImportOptions
   * copies its host name argument into clientId.
   */
  public static final TextLiteral BP_BQ_SERVICE_CLIENT_ID_NAME = COLLECTION.new TextLiteral(
      "bp_bq_service_client_id_name", "Service client ID");  

  public static final TextLiteral BP_BQ_SERVICE_CLIENT_ID_DESC = COLLECTION.new TextLiteral(
      "bp_bq_service_client_id_desc", "The client ID for the service account created for the ${BridgeLib.import_bridge_name}, e.g.\n"
      		+ "xyz@developer.gserviceaccount.com. \n"
      		+ "This account ID information is necessary when using the P12 key file.");

  public static final TextLiteral BP_KEY_FILE_NAME = COLLECTION.new TextLiteral(
      "bp_key_file_name", "Private key file");  

  /**
   * An empty key file value makes buildJdbcUrl use OAuthType 3 instead of 0, which is the
   * Application Default Credentials case described here.
   */
  public static final TextLiteral BP_KEY_FILE_DESC = COLLECTION.new TextLiteral(
      "bp_key_file_desc", "The private key file for the service account created for the ${BridgeLib.import_bridge_name}.\n"+
      "This file should be in either JSON or P12 format (with either JSON or P12 file extension).\n"+
      "P12 is a legacy PKCS #12 format (Public Key Cryptography Standard #12) that requires you to specify your service account ID in the optional Service Client ID parameter.   \n"+
      "Leave this parameter value empty when using the Application Default Credentials (ADC) authentication strategy.\n  ");

  public static final TextLiteral BP_KEY_FILE_DEFAULT = COLLECTION.new TextLiteral(
      "bp_key_file_default", "");

  public static final TextLiteral BP_PROJECT_ID_NAME = COLLECTION.new TextLiteral(
      "bp_project_id_name", "Project ID");

  /**
   * Several project IDs may be listed. GoogleBQImportOptions holds a single projectId, and
   * resetProjectId replaces it and clears the cached URL.
   */
  public static final TextLiteral BP_PROJECT_ID_DESC = COLLECTION.new TextLiteral(
      "bp_project_id_desc", "The fully qualified projects IDs to import expressed as a comma/semicolon separated list of projects IDs, e.g.\n"
          + "mydomain.com:myProject1, mydomain.com:myProject2");

  public static final TextLiteral BP_DATASET_ID_NAME = COLLECTION.new TextLiteral(
      "bp_dataset_id_name", "Dataset");  

  /**
   * The dataset filter is a semicolon list with % wildcards, NOT exclusions, and single quotes
   * around names with special characters; an empty list imports every dataset.
   */
  public static final TextLiteral BP_DATASET_ID_DESC = COLLECTION.new TextLiteral(
      "bp_dataset_id_desc", "The subset of datasets to import expressed as a semicolon separated list of datasets, e.g.\n" +
      "dataset1; dataset2\n\n" +
      "All datasets are imported if that list is empty.\n\n" +
       "Dataset name patterns using a SQL like expression syntax:\n\n" +
      "- Inclusion syntax:\n" +
      "using '%, e.g.\n" +
      "A%; %B; %C%; D\n" +
      "- start with A or\n"+
      "- end with B or\n" +
      "- contain C or\n" +
      "- equal D\n\n" +
      "- Exclusion syntax:\n" +
      "using 'NOT\", e.g.\n" +
      "A%; %B; NOT %SYS; NOT 'SYS%'\n" +
      "- where (name like A% or name like %B)\n" +
      "- and (name NOT like %SYS)\n" +
      "- and (name NOT like 'SYS%')\n\n" +
      "- Special characters:\n" +
      "using single quote, e.g.\n" +
      " OneWord%; 'Two Words%'");  

  public static final TextLiteral BP_MISCELLANEOUS_NAME = COLLECTION.new TextLiteral(
      "bp_miscellaneous_name", "Miscellaneous");   

  /**
   * The -datasets.location option documented here is the key
   * GoogleBQImportOptions.setMiscellaneous reads into location. buildJdbcUrl appends that value as
   * ;Location=...; when the option is absent, no Location part is added.
   */
  public static final TextLiteral BP_MISCELLANEOUS_DESC = COLLECTION.new TextLiteral(
      "bp_miscellaneous_desc", "${BridgeLib.bp_misc_common_import_options}\n"
          + "\nGOOGLE BIG QUERY OPTIONS" 
          + "\n-s\n" 
          + "Import system objects that are skipped by default.\n" 
          + "\n-datasets.location\n" 
          + "The location where the BigQuery datasets are stored. If this property is specified, the connector can only query datasets that are in this location. For a list of locations, see \"Dataset Locations\" in the Google BigQuery documentation: https://cloud.google.com/bigquery/docs/locations.\n"
          + "For example, -location asia-east2\n"
          + "\n"
          + "-driver.location \n"
          + "Alternative BigQuery JDBC driver location.\n"
          + "The JDBC driver folder location where all found JAR files will be added to the CLASSPATH.\n"
          + "The 'com.simba.googlebigquery.jdbc42.DataSource' JDBC driver is required.\n");     
  /**
   * The default is empty, so no miscellaneous options are set unless the user enters them.
   */
  public static final TextLiteral BP_MISCELLANEOUS_DEFAULT = COLLECTION.new TextLiteral(
      "bp_miscellaneous_default", "");  

  /**
   * Progress message shown while the drivers load.
   */
  public static final TextLiteral MSG_LOADING_DRIVERS = COLLECTION.new TextLiteral(
      "msg_loading_drivers", "Loading drivers...");    

}
