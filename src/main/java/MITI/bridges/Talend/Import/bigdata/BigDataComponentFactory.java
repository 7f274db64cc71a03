/*
 * Maps Talend big data component names to converters that turn a node into a reader, writer or
 * relational transformation. At construction, loadConverters reflectively calls every static
 * no-argument method of this class that returns IComponentConverter. It stores each result under
 * the method name minus its first three characters. getConverter looks a node up in that map,
 * except that Delta Lake nodes configured for METASTORE get a fresh relational converter instead.
 * The file converters differ only in whether the path names a file or a folder, which parameter
 * holds it, and how the flat file descriptor is filled.
 */
package MITI.bridges.Talend.Import.bigdata;

import MITI.bridges.Talend.Common.Wrappers.INodeType;
import MITI.bridges.Talend.Import.ComponentConverters.DatabaseComponents.Connection.IConnectionProperties;
import MITI.bridges.Talend.Import.ComponentConverters.IComponentConverter;
import MITI.bridges.Talend.Import.Processor.ContextProcessor;
import MITI.bridges.Talend.Import.bigdata.configuration.AzureFSConfiguration;
import MITI.bridges.Talend.Import.bigdata.configuration.BasicRelationalConfiguration;
import MITI.bridges.Talend.Import.bigdata.files.AbstractBigDataFileReader;
import MITI.bridges.Talend.Import.bigdata.files.AbstractBigDataFileWriter;
import MITI.bridges.Talend.Import.bigdata.relational.AbstractBDataDbaseReader;
import MITI.bridges.Talend.Import.bigdata.relational.AbstractBDataDbaseWriter;
import MITI.bridges.Talend.Import.files.tFileInputPositional;
import MITI.bridges.Talend.Import.files.tFileOutputPositional;
import MITI.messages.MIRModelBridge.BLIB;
import MITI.sdk.MIRConnectionDataSet;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatFileDescriptor;
import MITI.sdk.MIRReaderTransformation;
import MITI.sdk.MIRTransformation;
import MITI.sdk.MIRWriterTransformation;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class BigDataComponentFactory {
	
	/**
	 * Created on the first getInstance call; the converter map is built once with it and then
	 * shared.
	 */
	private static BigDataComponentFactory instance = null;
	
	public static BigDataComponentFactory getInstance() {
		if (instance == null) {
			instance = new BigDataComponentFactory();
		}
		return instance;
	}

	private Map<String, IComponentConverter> converters = null;
	
	private BigDataComponentFactory() {
		converters = loadConverters();
	}
	
	/**
	 * Returns null for a component name that no getter registers.
	 */
	public IComponentConverter getConverter(INodeType node) {
		String componentName = node.getComponentName();
		// A Delta Lake node whose configuration parameter is METASTORE is treated as a metastore
		// table rather than a file path. Any other value, or a missing parameter, falls back to
		// the file converter in the map.
		if (componentName.equals("tDeltaLakeInput") && node.isParameterExists("DEFINE_READING_CONFIGURATION")) {
			if ("METASTORE".equals(node.getParameter("DEFINE_READING_CONFIGURATION").getValue())) {
				// Each call builds a new converter, unlike the shared map entries.
				return gettDataLakeMetaStoreInput();
			}
		}
		else if (componentName.equals("tDeltaLakeOutput") && node.isParameterExists("DEFINE_SAVING_CONFIGURATION")) {
			if ("METASTORE".equals(node.getParameter("DEFINE_SAVING_CONFIGURATION").getValue())) {
				return gettDeltaLakeMetaStoreOutput();
			}
		}
		return converters.get(componentName);
	}
	
	private Map<String,IComponentConverter> loadConverters() {
		Map<String,IComponentConverter> converters = new HashMap<String,IComponentConverter>();
		for (Method method : BigDataComponentFactory.class.getDeclaredMethods()) {
			// find all static no-argument methods returning IComponentConverter; the component name is the method name without the 'get' prefix.
			if (Modifier.isStatic(method.getModifiers()) && (method.getReturnType() == IComponentConverter.class) && (method.getParameterCount() == 0) ) {
				String methodName = method.getName();
				try {
					// invoke with a null target works because the methods are static; a getter
					// that throws is logged with its stack trace and left out of the map.
					IComponentConverter component = (IComponentConverter)method.invoke(null);
					// substring(3) drops the get prefix, so gettFileInputDelimited becomes key
					// tFileInputDelimited. The METASTORE getters are registered too, under
					// tDataLakeMetaStoreInput and tDeltaLakeMetaStoreOutput.
					converters.put(methodName.substring(3), component);
				}
				catch (Exception e) {
					StringWriter sw = new StringWriter();
		    		PrintWriter pw = new PrintWriter(sw);
		    		e.printStackTrace(pw);
					BLIB.DBG_DEBUG.log("Call to create converter failed " + methodName + "\r\n" + sw.toString());
				}
			}
		}
		return converters;
	}
	
	/**
	 * Reads one delimited file whose path is in FILENAME.
	 */
	static IComponentConverter gettFileInputDelimited(){
		return new AbstractBigDataFileReader() {
			@Override
			protected boolean isFolder() { return false; }

			@Override
			protected String getPathParameterName() { return "FILENAME"; }
			
			@Override
			protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
				MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();
				if (node.isParameterExists("FIELDSEPARATOR")) {
					descriptor.setDelimiter(node.getParameter("FIELDSEPARATOR").getValue());
				}
				// The decimal separator is applied only when ADVANCED_SEPARATOR is on and
				// DECIMAL_SEPARATOR exists.
				if (node.isParameterExists("ADVANCED_SEPARATOR") && node.getParameter("ADVANCED_SEPARATOR").asBool()
						&& node.isParameterExists("DECIMAL_SEPARATOR")) {
					descriptor.setDecimalSeparator(node.getParameter("DECIMAL_SEPARATOR").getValue());
				}
				// The escape character counts only in CSV mode.
				if (node.isParameterExists("CSV_OPTION") && node.getParameter("CSV_OPTION").asBool() && node.isParameterExists("ESCAPE_CHAR")) {
					descriptor.setEscapeCharacter(node.getParameter("ESCAPE_CHAR").getValue());
				}
				// An integer HEADER gives the rows to skip; otherwise the mere presence of
				// INCLUDEHEADER means one header row, whatever its value. For example, HEADER 2
				// skips 2 rows, while no integer HEADER with INCLUDEHEADER present skips 1.
				if (node.isParameterExists("HEADER") && node.getParameter("HEADER").isInteger()) {
					descriptor.setFirstRowsToSkip(node.getParameter("HEADER").asInteger());
				}
				else if (node.isParameterExists("INCLUDEHEADER")) {
					descriptor.setFirstRowsToSkip(1);
				}
				return descriptor;
			}
		};
	}
	
	/**
	 * Writes delimited output into the folder named by FOLDER; no header rows are set on the
	 * descriptor.
	 */
	static IComponentConverter gettFileOutputDelimited(){
		return new AbstractBigDataFileWriter() {
			@Override
			protected boolean isFolder() { return true; }

			@Override
			protected String getPathParameterName() { return "FOLDER"; }
			
			@Override
			protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
				MIRDelimitedFileDescriptor descriptor = new MIRDelimitedFileDescriptor();
				if (node.isParameterExists("FIELDSEPARATOR")) {
					descriptor.setDelimiter(node.getParameter("FIELDSEPARATOR").getValue());
				}
				if (node.isParameterExists("ADVANCED_SEPARATOR") && node.getParameter("ADVANCED_SEPARATOR").asBool()
						&& node.isParameterExists("DECIMAL_SEPARATOR")) {
					descriptor.setDecimalSeparator(node.getParameter("DECIMAL_SEPARATOR").getValue());
				}
				if (node.isParameterExists("CSV_OPTION") && node.getParameter("CSV_OPTION").asBool() && node.isParameterExists("ESCAPE_CHAR")) {
					descriptor.setEscapeCharacter(node.getParameter("ESCAPE_CHAR").getValue());
				}
				return descriptor;
			}
		};
	}
	
	/**
	 * Parquet input is a single file from FILENAME, described by a fixed-width descriptor with no
	 * settings taken from the node.
	 */
	static IComponentConverter gettFileInputParquet(){
		return new AbstractBigDataFileReader() {
			@Override
			protected boolean isFolder() { return false; }

			@Override
			protected String getPathParameterName() { return "FILENAME"; }
			
			@Override
			protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
				return new MIRFixedWidthFileDescriptor();
			}
		};
	}
	
	/**
	 * Parquet output is also a single file, not a folder.
	 */
	static IComponentConverter gettFileOutputParquet(){
		return new AbstractBigDataFileWriter() {
			@Override
			protected boolean isFolder() { return false; }

			@Override
			protected String getPathParameterName() { return "FILENAME"; }
			
			@Override
			protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
				return new MIRFixedWidthFileDescriptor();
			}
		};
	}
	
	/**
	 * Avro input reads one file; no node parameters shape the descriptor.
	 */
	static IComponentConverter gettAvroInput() {
		return new AbstractBigDataFileReader() {
			@Override
			protected boolean isFolder() { return false; }

			@Override
			protected String getPathParameterName() { return "FILENAME"; }
			
			@Override
			protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
				return new MIRDelimitedFileDescriptor();
			}
		};
	}

	/**
	 * Avro output targets the folder in FOLDER, unlike the single-file Avro input.
	 */
	static IComponentConverter gettAvroOutput() {
		return new AbstractBigDataFileWriter() {
			@Override
			protected boolean isFolder() { return true; }

			@Override
			protected String getPathParameterName() { return "FOLDER"; }
			
			@Override
			protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
				return new MIRDelimitedFileDescriptor();
			}
		};
	}
	
	/**
	 * Reads whole rows from one file; only HEADER affects the descriptor.
	 */
	static IComponentConverter gettFileInputFullRow() {
		return new AbstractBigDataFileReader() {
			@Override
			protected boolean isFolder() { return false; }

			@Override
			protected String getPathParameterName() { return "FILENAME"; }
			
			@Override
			protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
				MIRDelimitedFileDescriptor flatFileDescriptor = new MIRDelimitedFileDescriptor(); 
				// Header Parameter is used as indicator of the "Header Rows" settings. 
				if (node.isParameterExists("HEADER")) {
					int header = node.getParameter("HEADER").asInteger();
					// A zero or negative header count leaves the descriptor's default in place.
					if (header > 0) {
						flatFileDescriptor.setFirstRowsToSkip(header);
					}
				}
				return flatFileDescriptor;
			}
		};
	}
	
	/**
	 * Positional input uses a plain delimited descriptor; column positions are set afterwards in
	 * internalConvert.
	 */
	static IComponentConverter gettFileInputPositional() {
		return new AbstractBigDataFileReader() {
			@Override
			protected boolean isFolder() { return false; }
			@Override
			protected String getPathParameterName() { return "FILENAME"; }
			@Override
			protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
				return new MIRDelimitedFileDescriptor();
			}
			@Override
			protected void internalConvert(MIRTransformation transformation, INodeType node, MIRDiModel model) {
				super.internalConvert(transformation, node, model);
				MIRReaderTransformation readerTransformation = (MIRReaderTransformation) transformation;
				// Takes the first connection data set of the transformation after the base
				// conversion has run.
				MIRConnectionDataSet connection = (MIRConnectionDataSet)readerTransformation.getConnectionDataSets().first();
				// The PATTERN value passes through the inherited contextProcessor's
				// parseContextEntries before it is used to set column positions.
				String pattern = node.getParameter("PATTERN").getValue();
				// set fixed length attribute for columns
				tFileInputPositional.setFeaturePositions(connection, contextProcessor.parseContextEntries(node, pattern));
			}
		};
	}
	
	/**
	 * Positional output writes into the FOLDER path with a fixed-width descriptor.
	 */
	static IComponentConverter gettFileOutputPositional() {
		return new AbstractBigDataFileWriter() {
			@Override
			protected boolean isFolder() { return true; }
			@Override
			protected String getPathParameterName() { return "FOLDER"; }
			@Override
			protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
				MIRFixedWidthFileDescriptor descriptor = new MIRFixedWidthFileDescriptor();
				// The decimal separator is read only when ADVANCED_SEPARATOR is true.
				if (node.isParameterExists("ADVANCED_SEPARATOR") && node.getParameter("ADVANCED_SEPARATOR").asBool()) {
					descriptor.setDecimalSeparator(node.getParameter("DECIMAL_SEPARATOR").getValue());
				}
				return descriptor;
			}
			@Override
			protected void internalConvert(MIRTransformation transformation, INodeType node, MIRDiModel model) {
				super.internalConvert(transformation, node, model);
				MIRWriterTransformation writerTransformation = (MIRWriterTransformation) transformation;
				// The first connection data set gets its column positions from the node itself,
				// with no context parsing as on the input side.
				MIRConnectionDataSet connection = (MIRConnectionDataSet)writerTransformation.getConnectionDataSets().first();
				// set fixed length attribute for columns
				tFileOutputPositional.setFeaturePositions(connection, node);
			}
		};
	}
	
	/**
	 * File-path Delta Lake input, used when DEFINE_READING_CONFIGURATION is absent or not
	 * METASTORE.
	 */
	static IComponentConverter gettDeltaLakeInput() {
		return new AbstractBigDataFileReader() {
			@Override
			protected boolean isFolder() { return false; }
			@Override
			protected String getPathParameterName() { return "FILENAME"; }
			@Override
			protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
				return new MIRDelimitedFileDescriptor();
			}
		};
	}
	
	/**
	 * File-path Delta Lake output, the fallback when DEFINE_SAVING_CONFIGURATION is absent or not
	 * METASTORE.
	 */
	static IComponentConverter gettDeltaLakeOutput() {
		return new AbstractBigDataFileWriter() {
			@Override
			protected boolean isFolder() { return false; }
			@Override
			protected String getPathParameterName() { return "FILENAME"; }
			@Override
			protected MIRFlatFileDescriptor collectFlatFileDescriptor(INodeType node) {
				return new MIRDelimitedFileDescriptor();
			}
		};
	}
	
	/**
	 * Delta Lake table read through a metastore: schema from DATABASE, table from TABLENAME, and a
	 * connection name built from the storage configuration.
	 */
	static IComponentConverter gettDataLakeMetaStoreInput() {
		return new AbstractBDataDbaseReader() {
			@Override
			public BasicRelationalConfiguration getRelationalConfiguration(INodeType node, ContextProcessor processor, IConnectionProperties configuration) {
				return new BasicRelationalConfiguration(node, processor) {
					@Override
					public String getStoreConnectionName() {
						// Returns expression text rather than a resolved name: a quoted literal
						// joined by + to the path. For example, the result is "DeltaLake " + ""
						// when the configuration is not an AzureFSConfiguration.
						String path = "\"\"";
						if (configuration instanceof AzureFSConfiguration) {
							path = ((AzureFSConfiguration)configuration).getPathInfo(model);
						}
						return "\"DeltaLake \" + " + path;
					}
					@Override
					public String getSchemaName() {
						return node.getParameter("DATABASE").getValue();
					}
					@Override
					public String getTableName() {
						return node.getParameter("TABLENAME").getValue();
					}					
				};
			}
		};
	}

	/**
	 * Write-side twin of the METASTORE reader, with the same schema, table and connection-name
	 * rules.
	 */
	static IComponentConverter gettDeltaLakeMetaStoreOutput() {
		return new AbstractBDataDbaseWriter() {
			@Override
			public BasicRelationalConfiguration getRelationalConfiguration(INodeType node, ContextProcessor processor, IConnectionProperties configuration) {
				return new BasicRelationalConfiguration(node, processor) {
					@Override
					public String getStoreConnectionName() {
						// Same expression as the reader: "DeltaLake " + followed by the Azure path
						// expression, or by an empty quoted string.
						String path = "\"\"";
						if (configuration instanceof AzureFSConfiguration) {
							path = ((AzureFSConfiguration)configuration).getPathInfo(model);
						}
						return "\"DeltaLake \" + " + path;
					}
					@Override
					public String getSchemaName() {
						return node.getParameter("DATABASE").getValue();
					}
					@Override
					public String getTableName() {
						return node.getParameter("TABLENAME").getValue();
					}					
				};
			}
		};
	}
}
