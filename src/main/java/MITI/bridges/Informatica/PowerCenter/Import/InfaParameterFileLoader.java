/*
 * Reads a parameter file's section headers and name/value lines into a tree of named parameter
 * contexts under the parameter model. isContextLine spots a '[' header, and getContext splits the
 * bracketed path on dots. It then walks or creates a service, workflow, worklet, session or
 * mapping node through the getParameterContext get-or-create helpers, so repeated headers reuse
 * the same nodes. setParameterValue cleans each value and sends connection settings and the static
 * directory prefix to static import-wide state. Mapplet-qualified names go to a MAPPLET node, and
 * all other names are stored on the given element after being normalised to the "$$NAME" form.
 */
package MITI.bridges.Informatica.PowerCenter.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRParameterFileLoader;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.messages.MIRInformaticaPowerCenter.MBI_IPC;
import MITI.sdk.MIRAnyParameterContext;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRElement;
import MITI.sdk.MIRFolderContent;
import MITI.sdk.MIRNamedParameterContext;
import MITI.sdk.MIRParameterContext;

import java.util.Vector;

// ----
// ---- class InfaParameterFileLoader
// ----
public class InfaParameterFileLoader extends MIRParameterFileLoader
{
	//
	// Informatica Parameter File Loader
	//

    // ---- Static Data ----

    public static final String STATIC_DIRECTORY_PREFIX = "$Static_Directory_Prefix@@";
	
    // ---- Constructors ----

	InfaParameterFileLoader (MIRDiModel model, MIRFolderContent content)
	{
		// The model and folder content go unchanged to the base loader.
		super (model, content);
	}

	// ---- Overridden Methods ----

	// Does the given line start with '['.
	protected boolean isContextLine (String line)
	{	
		// ---- skip leading white space
		int startIndex;
		// Only spaces and tabs count as leading white space, so a line that is empty or holds only
		// blanks is not a context line.
		for (startIndex = 0; 
			 startIndex < line.length() &&
				 (line.getBytes()[startIndex] == ' ' || 
				  line.getBytes()[startIndex] == '\t');
			 ++startIndex);
		if (startIndex < line.length() && line.getBytes()[startIndex] == '[')
		{
			return true;
		}
    	return false;
	} 
	
	// Extract the context from the supplied context line.
	protected MIRElement getContext (String line)
	{
		// ---- skip leading white space up to '['
		int startIndex;
		// Callers must pass a line that isContextLine accepted, which the assert below checks when
		// assertions are enabled.
		for (startIndex = 0; 
			 startIndex < line.length() &&
				 (line.getBytes()[startIndex] == ' ' || 
				  line.getBytes()[startIndex] == '\t');
			 ++startIndex);
		assert (startIndex < line.length() &&
				line.getBytes()[startIndex] == '[');

		// ---- look for matching ']'
		int endIndex;
		// The scan stops at the first ']' or at the end of the line, so "[a.b" with no closing
		// bracket still gives the context "a.b".
		for (endIndex = startIndex+1;
			 endIndex < line.length() && line.charAt(endIndex) != ']';
			 ++endIndex);

		// ----
		String context = line.substring(startIndex+1, endIndex);
		// An empty header "[]" or "[global]" in any letter case selects the parameter model itself
		// rather than a named context.
		if (context.isEmpty() || context.equalsIgnoreCase ("GLOBAL"))
		{
			return getParameterModel();
		}
		else
		{
			// ---- parse context
			Vector<String> components = new Vector<String>();
			// Splitting on dots turns "Svc.WF:w1.ST:s1" into ["Svc", "WF:w1", "ST:s1"]; two dots
			// in a row give an empty component.
			int index = context.indexOf (".");
			while (index >= 0)
			{
				components.add (context.substring (0, index));
				context = context.substring (index+1);
				index = context.indexOf (".");
			}
			components.add (new String(context));

			// ---- interpret components
			MIRNamedParameterContext parameterContext = null;
			try
			{
				// With two or more components the first one always names a service context
				// directly under the parameter model, with an empty native type.
				if (components.size() != 1)
				{
					// ---- interpret components
					int i = 0;
					String contextComponent  = components.get(i++);
					MIRNamedParameterContext serviceContext = 
						getParameterContext (getParameterModel(),
											 contextComponent,
											 (short) 157,
											 "");
		
					// ----
					contextComponent = components.get(i++);
					// The "WF:" prefix is matched in any case, and the workflow is created under a
					// "Workflows" child of the service context.
					if (contextComponent.toUpperCase().startsWith ("WF:"))
					{
						parameterContext = 
							getParameterContext (getParameterContext (serviceContext, 
																	  "Workflows",
																	  (short) 157),
												 contextComponent.substring(3),
												 (short) 278);

						// ----
						while (i < components.size ())
						{
							contextComponent = components.get (i++);
							// The first three characters are dropped whatever the prefix, so
							// "ST:s1" gives "s1"; a component with neither "WT:" nor "ST:" leaves
							// the current context unchanged.
							String componentName = contextComponent.substring(3);
							if (contextComponent.toUpperCase().startsWith ("WT:"))
							{
								parameterContext = 
									getParameterContext 
										(parameterContext, 
										 componentName, 
										 (short) 283,
										 "WORKLET");
							}
							else if (contextComponent.toUpperCase().startsWith ("ST:"))
							{
								// ---- fake an inside folder
								MIRAnyParameterContext object = 
									(MIRAnyParameterContext)
										parameterContext.getChildParameterContext ("");
								// The unnamed any-context is found by the empty name and created
								// only once, so every session in a workflow shares it as its
								// parent.
								if (object == null)
								{
									object = new MIRAnyParameterContext ();
									parameterContext.addChildParameterContext (object);
								}
								parameterContext = 
									getParameterContext (object, 
														 componentName, 
														 (short) 283,
														 "MAPPING");
							}
						}
					}
					else // ---- it is a mapping in a none-existent folder
					{
						// ---- fake an inside folder
						MIRAnyParameterContext object = 
							(MIRAnyParameterContext)
								serviceContext.getChildParameterContext ("");
						// When the second component has no "WF:" prefix it is taken as a mapping
						// under the service's unnamed context, and any later components are
						// ignored.
						if (object == null)
						{
							object = new MIRAnyParameterContext ();
							serviceContext.addChildParameterContext (object);
						}
						parameterContext = 
							getParameterContext (object,
												 contextComponent,
												 (short) 283,
												 "MAPPING");
					}
				}
				else
				{
					// A single component without a colon becomes a mapping under the model's
					// unnamed context, "SERVICE:..." selects the model, and any other prefixed
					// name leaves the result null.
					String contextComponent = components.get(0);
					if (contextComponent.indexOf (":") < 0)
					{
						// ---- a mapping directly under the parameter model
						MIRAnyParameterContext object = 
							(MIRAnyParameterContext)
								getParameterModel().getParameterContext ("");
						if (object == null)
						{
							object = new MIRAnyParameterContext ();
							getParameterModel().addParameterContext (object);
						}
						parameterContext = 
							getParameterContext (object,
												 contextComponent,
												 (short) 283,
												 "MAPPING");
					}
					else if (contextComponent.toUpperCase().startsWith ("SERVICE:"))
					{
						return getParameterModel();
					}
				}
			}
			catch (Exception e)
			{
				// Any exception is logged with the full header line, and the method then returns
				// whatever context was reached before the failure, which may be null.
				MBI_IPC.DEBUG_ERROR.log ("Not supported Parameter File Section", line);
			}
	
			// ---- return it
			return parameterContext;
		}
	}

	/**
	 * The value is trimmed and the literal "<null>" becomes empty. One pair of enclosing double
	 * quotes is removed, so "\"abc\"" gives abc, and a lone quote gives substring(1, 1), an empty
	 * string.
	 */
	protected void setParameterValue (MIRElement element, String name, String value)
	{
		// ---- trim white space
		String newValue = value.trim();
		if ("<null>".equals (newValue))
		{
			newValue = "";
		}
		
		// ---- strip quotes
		else if (newValue.length() > 0)
		{
			byte character = newValue.getBytes()[0];
			if (character == '\"' &&
				newValue.getBytes()[newValue.length()-1] == character)
			{
				newValue = newValue.substring(1, Math.max(1, newValue.length()-1));
			}
		}
		
		try
		{
			// ---- detect and convert name
			String newName = name.trim();
			// The "CONNECTION." prefix is matched in any case but the suffixes are case-sensitive.
			// The connection name lies between the 11-character prefix and the suffix, so
			// "Connection.ora1.DBTYPE" gives "ora1".
			if (newName.toUpperCase().startsWith("CONNECTION."))
			{
				if (newName.endsWith(".DBTYPE"))
				{
					String connectionName = newName.substring(11, newName.length()-7);
					// A "*" connection name stores the value in the import's static default
					// database type instead of building one connection model.
					if ("*".equals (connectionName))
					{
						MIRInformaticaPowerCenterImport.defaultDbType = newValue;
					}
					else
					{
						Util.getConnectionModel (connectionName, newValue, (byte) 0, newValue);
					}

					// ---- Check if we can find out version
					MIRDataStoreVersion version = 
						MIRDataTypeConverter.findClosestImportVersion (
								new MIRDataStoreVersion(value,
														1, 0, 0),
								"INFORMATICA POWERCENTER");
					
					// The version check runs after the type has already been recorded, and the
					// MIRException it throws is caught at the end of this method and only logged.
					if (version == null || !version.isValid())
					{
						throw new MIRException 
							(MBI_IPC.WRN_UNSUPPORTED_DB_TYPE_IN_PARAMETERS.getMessage 
								(newName, value));
					}
				}
				else if (newName.endsWith(".DEFAULTPATH"))
				{
					// ---- get connection name
					String connectionName = newName.substring(11, newName.length()-12);
					
					// ".DEFAULTPATH" is 12 characters long, which is why 12 characters are cut
					// from the end to get the connection name.
					MIRInformaticaPowerCenterImport.bridgeInstance.getConnectionProperties
						(connectionName).defaultPath = new String (newValue);
				}
				else if (newName.endsWith(".ALIAS"))
				{
					// ---- get connection name
					String connectionName = newName.substring(11, newName.length()-6);
					
					MIRInformaticaPowerCenterImport.bridgeInstance.getConnectionProperties
						(connectionName).alias = new String (newValue);
				}
				else if (newName.endsWith(".SCHEMA"))
				{
					// ---- get connection name
					String connectionName = newName.substring(11, newName.length()-7);
					
					MIRInformaticaPowerCenterImport.bridgeInstance.getConnectionProperties
						(connectionName).defaultSchema = new String (newValue);
				}
			}
			// ---- static directory prefix
			else if (newName.equals (InfaParameterFileLoader.STATIC_DIRECTORY_PREFIX))
			{
				// The name must equal the prefix constant exactly, including case, before it is
				// trimmed-compared here.
				MIRInformaticaPowerCenterImport.parameterFilePathPrefix = newValue;
			}
			else
			{
				// ---- do we need to go into the context?
				int index = newName.indexOf (".$");
				// A ".$" after the first character splits a mapplet parameter, so "m1.$$P" gives
				// the context "m1" and the parameter "$$P".
				if (index > 0)
				{
					// ---- mapplet parameter?
					String contextName   = newName.substring (0, index);
					String parameterName = newName.substring (index + 1);
					MIRAnyParameterContext anyContext = null;
					// The element's type decides where the unnamed parent of the MAPPLET node
					// goes; for any other element type anyContext stays null and the value is
					// dropped.
					if (element.isInstanceOf ((short) 258))
					{
						anyContext = 
							(MIRAnyParameterContext) 
								getParameterModel().getParameterContext ("");
						if (anyContext == null)
						{
							anyContext = new MIRAnyParameterContext ();
							getParameterModel().addParameterContext (anyContext);
						}
					}
					else if (element.isInstanceOf ((short) 303))
					{
						anyContext = 
							(MIRAnyParameterContext)
								((MIRParameterContext) element).getChildParameterContext ("");
						if (anyContext == null)
						{
							anyContext = new MIRAnyParameterContext ();
							((MIRParameterContext) element).addChildParameterContext (anyContext);
						}
					}
					
					// ---- 
					if (anyContext != null)
					{
						super.setParameterValue 
							(getParameterContext (anyContext, contextName, 
												  (short) 283,
												  "MAPPLET"),
							 parameterName, newValue);
					}
				}
				else
				{
					// ---- change the name
					if (newName.length() > 0)
					{
						// ---- leave already correct stuff as is
						if (newName.getBytes()[0] == '$'  || 
							(newName.getBytes()[0] == '~' &&
							 newName.getBytes()[newName.length()-1] == '~') ||
							newName.equals ("SESSSTARTTIME") ||
							newName.equals ("SYSDATE") ||
							newName.equals ("WORKFLOWSTARTTIME"))
						{
						}
						else
						{
							// Names that already start with '$', are wrapped in '~', or are one of
							// the three built-ins stay as they are; others are upper-cased and
							// prefixed, so "myVar" becomes "$$MYVAR". An empty name stores
							// nothing.
							newName = "$$" + newName.toUpperCase();
						}
						super.setParameterValue (element, newName, newValue);
					}
				}
			}
		}
		catch (MIRException e)
		{
			// Only MIRException is caught and logged here; any other runtime exception reaches the
			// caller.
			MBI_IPC.DEBUG_ERROR.log(e.getMessage(), e.toString());
		}
	}

	// ---- Internal Methods ----

	// ---- Get or Create next level node
	MIRNamedParameterContext getParameterContext (
		MIRDiModel model, 
		String name, 
		short ContextElementType, String nativeClassName)
	{
		// A model-level context is looked up by name and created only when absent, with the given
		// element type and native type, so repeated headers return the same node.
		MIRNamedParameterContext parameterContext
			= (MIRNamedParameterContext) model.getParameterContext (name);

		if (parameterContext == null)
		{
			// ---- Create a new context
			parameterContext = new MIRNamedParameterContext();
			parameterContext.setName (name);
			parameterContext.setContextElementType (ContextElementType);
			parameterContext.setNativeType (nativeClassName);
	
			// ---- Add it
			model.addParameterContext (parameterContext);
		}

		return parameterContext;
	}
	
	// ---- Get or Create next level node
	MIRNamedParameterContext getParameterContext 
								(MIRParameterContext parameterContext, 
								 String name,
								 short ContextElementType)
	{
		// An empty native type is passed for the intermediate nodes that need none, such as
		// "Workflows".
		return 
			getParameterContext (parameterContext, 
								 name, 
								 ContextElementType, 
								 "");
	}

	// ---- Get or Create next level node
	MIRNamedParameterContext getParameterContext 
								(MIRParameterContext parameterContext, 
								 String name, 
								 short ContextElementType, 
								 String nativeClassName)
	{
		// This is the same get-or-create step as the model-level overload, but it looks up and
		// adds the child under a parent parameter context.
		MIRNamedParameterContext child = 
			(MIRNamedParameterContext)
				parameterContext.getChildParameterContext (name);
		if (child == null)
		{
			// ---- Create a new context
			child = new MIRNamedParameterContext ();
			child.setName (name);
			child.setContextElementType (ContextElementType);
			child.setNativeType (nativeClassName);
	
			// ---- Add it
			parameterContext.addChildParameterContext (child);
		}

		return child;
	}
}
