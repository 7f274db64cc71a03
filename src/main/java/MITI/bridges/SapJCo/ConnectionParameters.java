/*
 * Carries the nine text settings that JCoClient.connect turns into a JCo destination: server,
 * router, system number, client, user, password, logon language, expected function-module version
 * and an optional extra destination file.
 */
package MITI.bridges.SapJCo;

public class ConnectionParameters {
	
	public ConnectionParameters(String parameterServer, String parameterRouter, String parameterSystemNumber, String parameterClient,
			String parameterUsername, String parameterPassword, String parameterLanguage, String parameterScriptVersion, 
			String parameterConnectionFile){
		
		this.parameterServer = parameterServer;
		this.parameterRouter = parameterRouter;
		this.parameterSystemNumber = parameterSystemNumber;
		this.parameterClient = parameterClient;
		this.parameterUsername = parameterUsername;
		this.parameterPassword = parameterPassword;
		this.parameterLanguage = parameterLanguage;
		this.parameterScriptVersion= parameterScriptVersion;
		this.parameterConnectionFile =parameterConnectionFile;
	}
	
	
	public String parameterServer  = "";
	public String parameterRouter  = "";
	public String parameterSystemNumber = "";
	public String parameterClient = "";
	public String parameterUsername = "";
	public String parameterPassword = "";
	public String parameterLanguage = "";
	public String parameterScriptVersion = "";
	/**
	 * An empty value makes connect skip appending an extra file. The constructor overwrites every
	 * initial value, so a null argument leaves a null field.
	 */
	public String parameterConnectionFile = "";

}
