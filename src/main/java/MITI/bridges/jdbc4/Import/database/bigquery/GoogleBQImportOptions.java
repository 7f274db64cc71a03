package MITI.bridges.jdbc4.Import.database.bigquery;

import MITI.MIRException;
import MITI.bridges.jdbc4.Import.options.JdbcImportOptions;

/**
 * Connection options that assemble a BigQuery JDBC URL from discrete fields instead of parsing a
 * user-supplied connection string.
 */
public class GoogleBQImportOptions extends JdbcImportOptions {

	private static final long serialVersionUID = -3028912523688182284L;
	private String clientId;
	private String keyFile;
	private String projectId;
	private String location = null;

	public GoogleBQImportOptions(String name, String hostName, String keyFile, String projectId) {
		super(name, null);
		this.hostName = hostName;
		// The host name argument doubles as the service account email used in the URL.
		this.clientId = hostName;
		this.keyFile = keyFile;
		this.projectId = projectId;

	}	

	@Override
	public void setMiscellaneous(String options) throws MIRException {
		super.setMiscellaneous(options);
		// Reads the location after the base class has parsed the options, so "-datasets.location"
		// is available in params.
		this.location = this.params.getValue("-datasets.location");
	}
	
	private String bqConnectionString = null;
	@Override
	public String getConnectionString() {
		// The URL is built once and cached; later changes to the location do not affect it after
		// the first call.
		if(bqConnectionString == null) {
			bqConnectionString = buildJdbcUrl(this.clientId, this.keyFile, this.projectId, this.location);
		}
		
		return bqConnectionString;
	}
	
	@Override
	protected void parseConnectionString() {}
	
	@Override
	public boolean isImportStoredProcedures() {
		return true;
	}

	
	/**
	 * With an empty or null key file the URL uses OAuthType 3; otherwise OAuthType 0 with the key
	 * path. Location is appended only when set; a null client ID or key file is written as the
	 * text "null".
	 */
	public static String buildJdbcUrl(String clientId, String keyFile, String projectId, String location)  {
		
		  // without a key file, use application default credentials (OAuthType 3)
		  int oauthType = 0;
	      if(keyFile == null || keyFile.isEmpty()) {
	    	  oauthType = 3;
	      }
      	  
	      return "jdbc:bigquery://"
		      	+ "https://www.googleapis.com/bigquery/v2;"
		      	+ "ProjectId=" + projectId + ";"
		      	+ "OAuthType=" + oauthType + ";"
		      	+ "OAuthServiceAcctEmail=" + clientId + ";"
		      	+ "OAuthPvtKeyPath=" + keyFile
		      	+ (location == null ? "" :  ";Location=" + location );
	}
	
	/**
	 * Clears the cached connection string so the next call rebuilds the URL with the new project.
	 */
	public void resetProjectId(String projectId){
		 this.projectId = projectId;
		 this.bqConnectionString = null;
	}
	
	public String getProgectId(){
		return this.projectId;
	}

}
