/*
 * Supplies a fixed user name and password to the Java networking stack whenever a server asks for
 * credentials.
 */
package MITI.bridges.MicrosoftPowerBI.ReportServer.Import;

import MITI.messages.MIRModelBridge.BLIB;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

public class WindowsAuthentication extends Authenticator
{
  private String username;
  private String password;

  public WindowsAuthentication(String username, String password)
  {
    this.username = username;
    this.password = password;
  }
    
  @Override
  public PasswordAuthentication getPasswordAuthentication(
  ) 
  {
    // Only the requesting scheme is logged, never the credentials themselves.
    BLIB.DBG_DEBUG.log(new Object[]{"Authenticating with username and password parameters for requested scheme: " + this.getRequestingScheme()}); 
    
    // A new PasswordAuthentication is built on each request from the stored values.
    return (new PasswordAuthentication(this.username, this.password.toCharArray()));
  }
  
}
