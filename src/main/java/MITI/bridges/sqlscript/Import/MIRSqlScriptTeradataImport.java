/*
 * Imports Teradata utility scripts. processOptions records the chosen utility, getToolType turns
 * it into a tool code, and processScript builds a store connection, connection package and
 * classifier map before handing them to a nested parser. That parser resolves column types through
 * a data type converter, picks fixed-width or delimited descriptors for file tables, and gives
 * fixed-width columns consecutive offsets.
 */
package MITI.bridges.sqlscript.Import;

import MITI.MIRException;
import MITI.bridges.bridgelib.MIRTypeLib;
import MITI.bridges.bridgelib.MIRUdpLib;
import MITI.bridges.bridgelib.parsers.ParserBase;
import MITI.bridges.datatypelib.MIRDataStoreVersion;
import MITI.bridges.datatypelib.MIRDataTypeConverter;
import MITI.bridges.datatypelib.MIRDataTypeLib;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.expression.analyzer.LookupOptions;
import MITI.messages.MIRSqlScript.MBI_SQLSCRPT;
import MITI.sdk.MIRBaseTypeList;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRClassifierMap;
import MITI.sdk.MIRConnectionPackage;
import MITI.sdk.MIRDelimitedFileDescriptor;
import MITI.sdk.MIRDerivedType;
import MITI.sdk.MIRDiModel;
import MITI.sdk.MIRFeature;
import MITI.sdk.MIRFixedWidthFileDescriptor;
import MITI.sdk.MIRFlatTextFile;
import MITI.sdk.MIRStoreConnection;
import MITI.sdk.MIRType;
import MITI.util.log.MIRLogger;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class MIRSqlScriptTeradataImport extends MIRSqlScriptImportBase
{

    /**
     * @see MITI.bridges.sqlscript.Import.MIRSqlScriptImportBase#getLangType()
     */
    @Override
    public int getLangType()
    {
        return 4;
    }

    /**
     * Enables parsing or tokenization of script contents.
     */
    private static class TeradataScriptParser extends ScriptParser
    {
        /**
         * The converter may be null when processScript fails to build one; getType then falls back
         * to the undefined base type.
         */
        public TeradataScriptParser( final MIRLogger log, final int toolType, final int langType, final MIRDataTypeConverter converter )
        {
            super( log, toolType, langType );
            this.converter = converter;
        }

        @Override
        MIRType getType( final LookupOptions lookup )
        {
            // With a converter, the lookup's SQL type text is parsed into name, length and scale,
            // then converted to an import type. That type is matched by name against the model so
            // repeated uses share one model type. Without a converter, the undefined base type is
            // used, so the result is never null.
            MIRType type = null;
            if ( converter != null )
            {
                final MIRDataTypeLib.MIRParsedType pt = MIRDataTypeLib.MIRParsedType.parseSqlType( lookup.getDataType() );
                final MIRDerivedType dt = converter.getImportType( pt.getTypeName(), pt.getIntLength(), pt.getIntScale(),
                        pt.getTypeName() );
                type = MIRTypeLib.getType( model, dt.getName(), dt.getElementType() );
                if ( type == null )
                {
                    // A new type is derived from the base type whose logical name matches its data
                    // type, then added to the model before use, so the next lookup by that name
                    // finds it.
                    dt.addDerivedFromConcreteType(
                            MIRTypeLib.getBaseType( model, MIRBaseTypeList.getLogicalName( dt.getDataType() ) ) );
                    model.addType( dt );
                    type = dt;
                }
            }

            if ( type == null )
            {
                type = MIRTypeLib.getUndefinedBaseType( model );
            }
            return type;
        }

        @Override
        void setFlatFileDescriptor( final MIRFlatTextFile table )
        {
            // Only the last extra option decides the descriptor; entries are cast to String, and
            // an empty list counts as no option.
            final List extraOptions = getExtraOptions();
            final String extraOption;
            if ( !extraOptions.isEmpty() )
            {
                extraOption = ( String ) extraOptions.get( extraOptions.size() - 1 );
            }
            else
            {
                extraOption = "";
            }

            // The match ignores case: for example, a last option of text or Binary yields a
            // fixed-width descriptor, while no option or any other value yields a delimited one.
            if ( "FORMATTED".equalsIgnoreCase( extraOption ) || "UNFORMATTED".equalsIgnoreCase( extraOption ) ||
                    "BINARY".equalsIgnoreCase( extraOption ) || "TEXT".equalsIgnoreCase( extraOption ) )
            {
                table.addFlatFileDescriptor( new MIRFixedWidthFileDescriptor() );
            }
            else
            {
                table.addFlatFileDescriptor( new MIRDelimitedFileDescriptor() );
            }
        }

        @Override
        void setPosition( final MIRFeature column, final LookupOptions lookup )
        {
            // The lookup position, cast to short, is kept for every column except those in
            // fixed-width file tables.
            short position = ( short ) lookup.getPosition();
            final MIRClassifier table = column.getClassifier();
            if ( table instanceof MIRFlatTextFile )
            {
                final MIRFlatTextFile fileTable = ( MIRFlatTextFile ) table;
                if ( fileTable.getFlatFileDescriptor() instanceof MIRFixedWidthFileDescriptor )
                {
                    // fixed width columns start where the previous column ends
                    if ( table.getFeatureCount() > 0 )
                    {
                        // The last feature in the table's position order is taken as the preceding
                        // column. Its position plus its type length gives the start, for example 0
                        // plus 10 gives 10. A missing type or a length of zero or less advances
                        // the start by 1.
                        final MIRFeature prevColumn = ( MIRFeature ) table.getFeatureByPosition().get( table.getFeatureCount() - 1 );
                        final MIRType prevType = prevColumn.getType();
                        if ( prevType != null && prevType.getLength() > 0 )
                        {
                            position = ( short ) ( prevColumn.getPosition() + prevType.getLength() );
                        }
                        else
                        {
                            position = ( short ) ( prevColumn.getPosition() + 1 );
                        }
                    }
                    else
                    {
                        position = 0;
                    }
                }
            }
            column.setLineageOption( 512 );
            column.setPosition( position );
        }

        MIRDataTypeConverter converter;
    }

    /**
     * Holds the utility id chosen by the user; getToolType dereferences it, so processOptions must
     * run before getToolType.
     */
    private String utility;

    /**
     * @see MITI.bridges.sqlscript.Import.MIRSqlScriptImportBase#processOptions(MITI.bridges.javabridge.BridgeOptions)
     */
    @Override
    protected void processOptions( final BridgeOptions options ) throws MIRException
    {
        super.processOptions( options );
        utility = options.getValue( MBI_SQLSCRPT.BP_TERADATA_UTILITY );
    }

    /**
     * @see MITI.bridges.sqlscript.Import.MIRSqlScriptImportBase#getToolType()
     */
    @Override
    public int getToolType()
    {
        // For example, the FastLoad id gives 19 and the FastExport id gives 20; any value that
        // matches none of the three ids gives 18, the same code as BTEQ.
        if ( utility.equals( MBI_SQLSCRPT.BP_TERADATA_UTILITY_ENUM_BTEQ.getId() ) )
            return 18;
        else if ( utility.equals( MBI_SQLSCRPT.BP_TERADATA_UTILITY_ENUM_FASTLOAD.getId() ) )
            return 19;
        else if ( utility.equals( MBI_SQLSCRPT.BP_TERADATA_UTILITY_ENUM_FASTEXPORT.getId() ) )
            return 20;

        // return BTEQ for anything else
        return 18;
    }

    /**
     * Override of processScript which converts the script content into tokens and passes them to the
     * parser/tokenization logic.
     *
     * @param model model to add the script to
     * @param contentBytes content of the SQL script
     * @throws UnsupportedEncodingException
     * @throws MIRException
     */
    @Override
    protected boolean processScript( final MIRDiModel model, final byte contentBytes[] ) throws UnsupportedEncodingException, MIRException
    {
        final MIRStoreConnection schema = new MIRStoreConnection();
        schema.setName( "Database" );
        schema.setStoreType( ( byte ) 0 );
        // The system type must be set here, before the converter below is built, because the
        // converter reads it from this connection.
        ParserBase.setSystemType( getLangType(), schema );

        model.addStoreConnection( schema );

        final MIRConnectionPackage connectionPackage = new MIRConnectionPackage();
        if ( misc_defaultSchema != null )
        {
            connectionPackage.setName( misc_defaultSchema );
        }
        schema.addConnectionPackage( connectionPackage );

        final MIRClassifierMap map = new MIRClassifierMap();

        // Decoding uses the configured charset and throws UnsupportedEncodingException if that
        // charset name is unknown.
        final String content = new String( contentBytes, misc_charset );

        // The classifier map's operation holds the text returned by processShellParameters for
        // this model's native id and the script content.
        final String shellParameter = processShellParameters( model.getContent().getNativeId(), content );
        map.setOperation( shellParameter );

        model.addClassifierMap( map );

        // Keep a copy of the original content string for reference.
        MIRUdpLib.setPropertyValue( MIRUdpLib.fetchPropertyType( model, model.getElementType(), "Script",
                ( byte ) 0, "", "",
                "SQL_VARCHAR", true ), content, model );

        MIRDataTypeConverter converter = null;
        // If the converter cannot be built, the exception is swallowed and the parser gets null,
        // so every column type becomes the undefined base type.
        try
        {
            converter = new MIRDataTypeConverter( new MIRDataStoreVersion( schema.getSystemType(),
                    0, 0, 0 ) );
        }
        catch ( final MIRException e )
        {
            // ignore
        }
        // The parser receives the tool code derived from the utility option and language code 4;
        // the result of parse on the map is returned as the outcome.
        final ScriptParser parser = new TeradataScriptParser( MIRLogger.getLogger(), getToolType(), getLangType(), converter );
        parser.init( model, connectionPackage );
        return parser.parse( map );
    }
}
