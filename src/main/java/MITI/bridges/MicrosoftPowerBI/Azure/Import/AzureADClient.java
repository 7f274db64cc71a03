/*
 * Obtains and caches Azure Active Directory access tokens for the Power BI API through MSAL4J. The
 * constructor picks the login authority and a single scope from the services of the given
 * CloudEnvironment. getAccessToken then does one of two things. If no result is cached or the
 * cached one has expired, it acquires a new token: the client-credential flow when no username is
 * given, the username/password flow otherwise. If the cached result is still valid, it tries a
 * silent acquisition through whichever application object an earlier call built. The cached
 * result, the lazily built application objects and the authority are shared between calls.
 */
package MITI.bridges.MicrosoftPowerBI.Azure.Import;

import MITI.MIRException;
import MITI.messages.MIRModelBridge.BLIB;

import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ClientCredentialParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAccount;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.IClientSecret;
import com.microsoft.aad.msal4j.ITenantProfile;
import com.microsoft.aad.msal4j.PublicClientApplication;
import com.microsoft.aad.msal4j.SilentParameters;
import com.microsoft.aad.msal4j.UserNamePasswordParameters;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.JWTParser;

import java.net.MalformedURLException;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * Class for acquiring Azure Active Directory access tokens for the Power BI API
 */
public class AzureADClient {

	private CloudEnvironment environment;
	private String username;
	/**
	 * In the username flow this is the user's password; in the client-credential flow, chosen when
	 * username is null or empty, it is passed as the client secret.
	 */
	private String password;
	private String clientID;
	private String tenantID;

	/**
	 * Login endpoint given to both MSAL application builders; it is fixed in the constructor and
	 * also appears in the malformed-URL error message.
	 */
	private String authority;
	/**
	 * Always holds exactly one entry, built from the Power BI resource id.
	 */
	private Set<String> scopes;

	/**
	 * Built on the first client-credential request and reused afterwards; the silent branch asks
	 * it for accounts and silent tokens.
	 */
	private ConfidentialClientApplication confidentialApplication = null;
	private PublicClientApplication publicApplication = null;

	/**
	 * Last authentication result; null until the first successful acquisition, and replaced only
	 * when a call yields a non-null result.
	 */
	private IAuthenticationResult result = null;

	private String resourceId = "";

	public AzureADClient(CloudEnvironment environment, String username, String password, String clientID, String tenantID) {
		this.environment = environment;
		this.username = username;
		this.password = password;
		this.clientID = clientID;
		this.tenantID = tenantID;
		
		// Each lookup returns null when the environment has no service of that name, and the
		// constructor then calls getEndPoint or getResourceId on it.
		CloudService aadService = environment.getService("aad");
		CloudService o365aadService = environment.getService("aad-organizations");
		CloudService powerbiService = environment.getService("powerbi-backend");

		// A null or empty tenant uses the organizations endpoint; otherwise the aad endpoint is
		// narrowed to the given tenant.
		if (tenantID == null || tenantID.isEmpty()) {
			// O365 login
			authority = o365aadService.getEndPoint();

		} else {
			// Microsoft Services
			authority = aadService.getEndPoint();
			// Replaces every occurrence of "common", so an endpoint ending in /common with tenant
			// id t1 ends in /t1.
			authority = authority.replace("common", tenantID);
		}

		resourceId = powerbiService.getResourceId();

		// request the default permissions of the Power BI resource
		scopes = new LinkedHashSet<>();
		// A resource id R gives the single scope "R/.default", which asks for the permissions
		// already granted to the app for that resource.
		scopes.add(resourceId + "/.default");
	}

	/**
	 * Returns an OAuth access token for using the Microsoft Azure Rest API
	 * 
	 * @return - the OAuth access token
	 * @throws MIRException
	 */
	public String getAccessToken() throws MIRException {

		// Stays null when the cached result is valid but no account can be found; the cached token
		// is then returned unchanged.
		CompletableFuture<IAuthenticationResult> future = null;

		try {

			// first check if an unexpired result is available
			if (this.result == null || isAccessTokenExpired()) {

				// A null or empty username selects the client-credential flow, which uses only
				// clientID and the secret held in password.
				if (username == null || username.isEmpty() == true) {

					//
					// user not given, so login with just
					// the client Id and secret combination
					// using a confidential client application
					//
					if (confidentialApplication == null) {
						IClientSecret clientSecret = ClientCredentialFactory.createFromSecret(password);
						confidentialApplication = ConfidentialClientApplication
								.builder(clientID, clientSecret)
								.authority(authority)
								.build();
					}

					ClientCredentialParameters clientCredentialParam = ClientCredentialParameters
							.builder(scopes)
							.build();

					// The returned future is awaited further down, so both flows share the same
					// result handling and exception mapping.
					future = confidentialApplication.acquireToken(clientCredentialParam);

				} else {

					//
					// authentication with username and password
					// for this scenario we are using public client application
					//
					if (publicApplication == null) {
						publicApplication = PublicClientApplication
								.builder(clientID)
								.authority(authority)
								.build();
					}

					// Sends the user's credentials with the same single scope as the confidential
					// branch.
					UserNamePasswordParameters userNamePasswordParam = UserNamePasswordParameters
							.builder(scopes, username, password.toCharArray())
							.build();

					future = publicApplication.acquireToken(userNamePasswordParam);
				}

				
			} else {
								
				//
				// use previous result to reduce authentication traffic
				//

				IAccount account = result.account();
				// When the cached result carries no account, the account is taken from whichever
				// application was built, and the confidential one is asked first.
				if (account == null) {
					// login with credentials will not have any account
					// try get accounts from applications
					Set<IAccount> accounts = null;
					if(confidentialApplication != null) {
						// join blocks until MSAL has listed the accounts it holds.
						accounts = confidentialApplication.getAccounts().join();
					} else if (publicApplication != null) {
						accounts = publicApplication.getAccounts().join();
					}
					
					if (accounts != null) {
						// Only the first account in the set's iteration order is used; the loop
						// breaks right after taking it.
						for(IAccount iAccount : accounts) {
							account = iAccount;
							break;			
						}		
					}
				}

				//
				// if an account is available, acquireTokenSilently is used,
				// otherwise the previous result is kept
				//
				if(account != null) {
					// Silent acquisition lets MSAL return a token for the account without sending
					// the credentials again.
					SilentParameters silentParam = SilentParameters
							.builder(scopes, account)
							.build();
	
					if (confidentialApplication != null) {
						future = confidentialApplication.acquireTokenSilently(silentParam);
					} else if (publicApplication != null) {
						future = publicApplication.acquireTokenSilently(silentParam);
					}
				}
				
			}

			IAuthenticationResult authenticationResult = null;
			if (future != null) {
				// Blocks until MSAL finishes; a failed acquisition surfaces as ExecutionException
				// and is rethrown below as MIRException.
				authenticationResult = future.get();
			}

			if (authenticationResult != null) {
				
				// Details are logged only for a first result or when the token text changed, so a
				// silent call that returns the same token logs nothing.
				if(this.result == null || (this.result != null && !this.result.accessToken().equals(authenticationResult.accessToken()))) {
					displayAuthenticationResults(authenticationResult);
				}
				
				// Stored even when the token is unchanged, so the next expiry check reads this
				// result's expiry date.
				this.result = authenticationResult;
			}

		} catch (MalformedURLException e) {
			// Raised by the MSAL builders when the authority is not a valid URL.
			throw new MIRException("Malformed url: " + this.authority, e);
		} catch (ExecutionException e) {
			throw new MIRException(e);
		} catch (InterruptedException e) {
			throw new MIRException(e);
		}

		String accessToken = null;

		// The returned token is null only when no result has ever been stored.
		if (this.result != null) {
			accessToken = this.result.accessToken();
		}

		return accessToken;
	}

	/**
	 * Returns true if the access token has expired
	 */
	private boolean isAccessTokenExpired() {
		// A null result counts as not expired; getAccessToken checks for null on its own before
		// calling this.
		if (this.result != null) {
			Date now = new Date();
			Date expires = result.expiresOnDate();
			// Because before is strict, a token whose expiry equals the current instant still
			// counts as valid.
			return expires.before(now);
		}

		return false;
	}

	/**
	 * Logs the result's details at debug level; both tokens appear only as "<hidden>" or null,
	 * never as their text.
	 */
	private static void displayAuthenticationResults(IAuthenticationResult result) {

		BLIB.DBG_DEBUG.log(new Object[] { "Authenticated successfully" });
		BLIB.DBG_DEBUG.log(new Object[] { "Access token: " + (result.accessToken() != null ? "<hidden>" : null) });
		String idToken = result.idToken();
		BLIB.DBG_DEBUG.log(new Object[] { "Id token: " + (idToken != null ? "<hidden>" : null) });
		BLIB.DBG_DEBUG.log(new Object[] { "Expires on: " + result.expiresOnDate().toString() });
		IAccount account = result.account();
		if (account != null) {
			BLIB.DBG_DEBUG.log(new Object[] { "User name: " + account.username() });
			BLIB.DBG_DEBUG.log(new Object[] { "User id: " + account.homeAccountId() });
		} else {
			BLIB.DBG_DEBUG.log(new Object[] { "User account: null" });
		}
		BLIB.DBG_DEBUG.log(new Object[] { "Scopes: " + result.scopes() });
		if (idToken != null && !idToken.isEmpty()) {
			try {
				// The id token is parsed as a JWT only to log its tid claim; a ParseException is
				// ignored, so a malformed id token never makes authentication fail.
				JWTClaimsSet jwtClaims = JWTParser.parse(idToken).getJWTClaimsSet();
				String tenantID = jwtClaims.getStringClaim("tid");
				BLIB.DBG_DEBUG.log(new Object[] { "Tenant id: " + tenantID });
				jwtClaims.getClaim("roles");
			} catch (ParseException e) {
				// nothing to do
			}
		}
		ITenantProfile tenantProfile = result.tenantProfile();
		if (tenantProfile != null) {
			BLIB.DBG_DEBUG.log(new Object[] { "Tenant profile claims: " });
			Map<String, ?> claims = tenantProfile.getClaims();
			// Each tenant profile claim is logged as one key=value line.
			for (String key : claims.keySet()) {
				Object obj = claims.get(key);
				BLIB.DBG_DEBUG.log(new Object[] { key + "=" + obj.toString() });
			}
		}
	}

	public CloudEnvironment getEnvironment() {
		return environment;
	}

}
