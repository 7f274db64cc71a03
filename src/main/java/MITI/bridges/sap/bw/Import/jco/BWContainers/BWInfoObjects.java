/*
 * Builds the set of SAP BW InfoObjects and fills in their relations and technical details from a
 * series of named BW queries. queryBaseData first creates the InfoObjects from INFO_OBJECT, then
 * runs reference, navigation-attribute and compound passes that only update objects already added,
 * so initInfoObjects has to stay first. queryDetails adds attributes, text flags, key-figure
 * settings and ABAP transfer routines to the same objects. Two maps filled by the
 * navigation-attribute pass let callers find a characteristic by navigation attribute name or by
 * its own name. The getQuery_ methods build SQLQuery objects over the matching tables, all
 * restricted to OBJVERS 'A'.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.ABAP;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BWInfoObjects extends BWContainerBase<BWInfoObject> {

    //#region fields

    private Map<String, BWInfoObject> _navAttributeIndex = new HashMap<>();
    /**
     * Maps a characteristic name to itself for characteristics with at least one navigation
     * attribute; getInfoObjectByNavigationAttributeName uses it as the fallback lookup.
     */
    private Map<String, BWInfoObject> _characteristicIndex = new HashMap<>();

    //#endregion

    //#region ctor

    public BWInfoObjects(IDBCaller caller) {
        super(caller);
    }

    //#endregion

    //#region collection import

    @Override
    protected void queryBaseData() throws MIRException {
        // Must run first, because every later handler resolves names with getItem and silently
        // skips rows whose InfoObject has not been added.
        initInfoObjects();
        initInfoObjectsCharacteristicsRef();
        // Runs after the characteristics pass, so when both results contain an object, the data
        // type and output length from this pass win.
        initInfoObjectsRef();
        initInfoObjectsNavAttr();
        initInfoObjectsCompound();
    }

    /**
     * Each detail handler works on whichever loaded objects it finds by name; the items and
     * bIgnoreChangeTime arguments are not consulted.
     */
    @Override
    protected void queryDetails(Collection<BWInfoObject> items, boolean bIgnoreChangeTime) throws MIRException {
        initInfoObjectsAttr();
        initInfoObjectsCharacteristicsDetail();
        initInfoObjectsKeyDetail();
        // Runs after base data and after the key-figure pass, and overwrites datatypeInDictionary
        // and outputLength for the objects it matches.
        initInfoObjectsPackCharacteristicsDetail();
        queryInfoObjectTransferRoutines();
    }

    @Override
    protected String queryLatestModificationDate() throws MIRException {
        throwUnimplementedException();
        return null;
    }

    private void initInfoObjects() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("INFO_OBJECT", new ResponseProcessor() {
            public void launch(String[] args) throws MIRException {
                // Columns by position: name, system change time, change time, type, long text,
                // short text.
                String infoObjectName = tryGetValue(args, 0);
                String systemModification = tryGetValue(args, 1);
                String modification = tryGetValue(args, 2);
                String infoObjectType = tryGetValue(args, 3);
                String szLongDescription = tryGetValue(args, 4);
                String shortDescription = tryGetValue(args, 5);

                BWInfoObject infoObject = new BWInfoObject(infoObjectName);
                infoObject.setLastModification(modification);
                infoObject.setLastSystemModification(systemModification);

                infoObject.setInfoObjectType(infoObjectType);
                infoObject.setLongDescription(szLongDescription);
                infoObject.setShortDescription(shortDescription);

                addItem(infoObject);
            }
        });
    }

    private void initInfoObjectsCharacteristicsRef() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("INFO_OBJECT_CHAR_REF", new ResponseProcessor() {
            public void launch(String[] args) throws MIRException {
                String infoObjectName = tryGetValue(args, 0);
                String b_infoObjectName = tryGetValue(args, 1);
                String infoAreaName = tryGetValue(args, 2);
                String applicationName = tryGetValue(args, 3);
                String szReceivedataFrom = tryGetValue(args, 4);
                String szDataType = tryGetValue(args, 5);
                String szOuputLength = tryGetValue(args, 6);

                BWInfoObject infoObject = getItem(infoObjectName);
                if (infoObject == null)
                    return;

                // The flag value "X" chooses between two links. Without it, the InfoObject depends
                // on its application; with it, the InfoObject receives data from the base
                // InfoObject in column 1. For example, flag "" and application "APP1" add an
                // APPLICATION dependency on APP1 and nothing to receiveDataFrom.
                if (!szReceivedataFrom.equals("X"))
                    infoObject.getDependents().add(new BWObjectDependency(applicationName, BWObjectType2.APPLICATION.getStrValue()));

                // An empty InfoArea column adds no InfoArea dependency.
                if (infoAreaName.length() != 0) {
                    BWObjectDependency dependency = new BWObjectDependency(infoAreaName, BWObjectType2.INFOAREA.getStrValue());
                    infoObject.getDependents().add(dependency);
                }

                if (szReceivedataFrom.equals("X")) {
                    BWObjectDependency dependency = new BWObjectDependency(b_infoObjectName, BWObjectType2.INFOOBJECT.getStrValue());
                    infoObject.getReceiveDataFrom().add(dependency);
                }

                infoObject.datatypeInDictionary = szDataType;

                // An empty length keeps the previous outputLength. A non-numeric value makes
                // Integer.parseInt throw NumberFormatException out of the callback; for example,
                // "60" gives 60.
                if (szOuputLength.length() > 0)
                    infoObject.outputLength = Integer.parseInt(szOuputLength);
            }
        });
    }

    private void initInfoObjectsRef() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("INFO_OBJECT_REF", new ResponseProcessor() {
            public void launch(String[] args) throws MIRException {
                String infoObjectName = tryGetValue(args, 0);
                String b_infoObjectName = tryGetValue(args, 1);
                String receiveDataFrom = tryGetValue(args, 2);
                String dataType = tryGetValue(args, 3);
                String outputLength = tryGetValue(args, 4);

                BWInfoObject infoObject = getItem(infoObjectName);
                if (infoObject == null)
                    return;

                // Unlike the characteristics pass, this pass always sets the data type and adds no
                // application or InfoArea dependency.
                infoObject.datatypeInDictionary = dataType;
                if (outputLength.length() > 0)
                    infoObject.outputLength = Integer.parseInt(outputLength);

                if (receiveDataFrom.equals("X")) {
                    BWObjectDependency dependency = new BWObjectDependency(b_infoObjectName, BWObjectType2.INFOOBJECT.getStrValue());
                    infoObject.getReceiveDataFrom().add(dependency);
                }
            }
        });
    }

    private void initInfoObjectsNavAttr() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("NAVIGATION_ATTRIBUTE", new ResponseProcessor() {
            public void launch(String[] args) throws MIRException {
                String infoObjectName = tryGetValue(args, 0);
                String attributeName = tryGetValue(args, 1);
                String navAttributeName = tryGetValue(args, 2);
                String szDescription = tryGetValue(args, 3);

                BWInfoObject infoObject = getItem(infoObjectName);
                if (infoObject == null)
                    return;

                // Both the characteristic and the attribute have to be loaded InfoObjects;
                // otherwise the row is skipped and neither index is updated.
                BWInfoObject attribute = getItem(attributeName);
                if (attribute == null)
                    return;

                // NavigationAttribute is an inner class, so it is created through the owning
                // infoObject instance.
                BWInfoObject.NavigationAttribute navAttribute = infoObject.new NavigationAttribute(infoObjectName,
                        navAttributeName, attribute);
                // Keyed by attribute name, so a second row for the same attribute on the same
                // characteristic replaces the first.
                infoObject.getNavAttributes().put(attributeName, navAttribute);
                navAttribute.setDescrption(szDescription);

                // Records the owner under the navigation attribute name, and the characteristic
                // under its own name, for getInfoObjectByNavigationAttributeName.
                _navAttributeIndex.put(navAttributeName, infoObject);
                _characteristicIndex.put(infoObjectName, infoObject);
            }
        });
    }

    private void initInfoObjectsAttr() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("INFOOBJECT_ATTRIBUTE", new ResponseProcessor() {
            public void launch(String[] args) throws MIRException {
                String attributeIn = tryGetValue(args, 0);
                String attributeOut = tryGetValue(args, 1);
                String szPosition = tryGetValue(args, 2);

                // Column 0 is the owning InfoObject and column 1 the attribute; the row is dropped
                // unless both are loaded.
                BWInfoObject infoObject = getItem(attributeIn);
                BWInfoObject attribute = getItem(attributeOut);

                if (infoObject == null || attribute == null) {
                    return;
                }

                // Position defaults to 0 when the column is empty. Short.valueOf throws
                // NumberFormatException for text or for values above 32767; for example, "3" gives
                // position 3.
                short position = (short) 0;
                if (szPosition.length() > 0)
                    position = Short.valueOf(szPosition);

                BWInfoObject.Attribute attr = new BWInfoObject.Attribute(attribute, position);
                infoObject.getDetails().getAttributes().add(attr);
            }
        });
    }

    private void initInfoObjectsCompound() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("INFOOBJECT_COMPOUND", new ResponseProcessor() {
            public void launch(String[] args) throws MIRException {
                String attributeIn = tryGetValue(args, 0);
                String attributeOut = tryGetValue(args, 1);
                String szPosition = tryGetValue(args, 2);

                BWInfoObject infoObjectIn = getItem(attributeIn);
                if (infoObjectIn == null)
                    return;

                BWInfoObject infoObjectOut = getItem(attributeOut);
                if (infoObjectOut == null)
                    return;

                short position = (short) 0;
                // Unlike the attribute pass, this pass also accepts a null position value and
                // keeps 0.
                if (szPosition != null && szPosition.length() > 0)
                    position = Short.valueOf(szPosition);

                BWInfoObject.Attribute attr = new BWInfoObject.Attribute(infoObjectOut, position);
                // The component object is added, with its position, to the compound list of the
                // object named in column 0.
                infoObjectIn.getCompaundAttributes().add(attr);
            }
        });
    }

    private void initInfoObjectsCharacteristicsDetail() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("INFOOBJECT_CHAR_DETAIL", new ResponseProcessor() {
            public void launch(String[] args) throws MIRException {
                String infoObjectName = tryGetValue(args, 0);
                String sztextTabfl = tryGetValue(args, 1);
                String szTextShfl = tryGetValue(args, 2);
                String szTextMdFl = tryGetValue(args, 3);
                String szTextLgFl = tryGetValue(args, 4);
                String szNoLangFl = tryGetValue(args, 5);
                String szTimeDepFl = tryGetValue(args, 6);

                BWInfoObject infoObject = getItem(infoObjectName);

                if (infoObject == null)
                    return;

                BWInfoObject.InfoObjectDetails details = infoObject.getDetails();
                // The text-table flag is tested against "1", while the other text flags are tested
                // against "X"; any other value gives false.
                details.hasTextTable = sztextTabfl.equals("1");
                details.hasShortTexts = szTextShfl.equals("X");
                details.hasMediumTexts = szTextMdFl.equals("X");
                details.hasLongTexts = szTextLgFl.equals("X");

                // The test is inverted: NOLANGU "X" makes the object language independent, and any
                // other value, including empty, makes it language dependent.
                details.isLanguageDependent = !szNoLangFl.equals("X");
                details.isTimeDependent = szTimeDepFl.equals("X");
            }
        });
    }

    private void initInfoObjectsPackCharacteristicsDetail() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("INFOOBJECT_PACK_CHAR_DETAIL", new ResponseProcessor() {
            public void launch(String[] args) throws MIRException {
                String infoObjectName = tryGetValue(args, 0);
                String szDataType = tryGetValue(args, 1);
                String szOuputLength = tryGetValue(args, 2);
                String szTextShFl = tryGetValue(args, 3);
                String szTextMdFl = tryGetValue(args, 4);
                String szTextLgFl = tryGetValue(args, 5);
                String szTextTabFl = tryGetValue(args, 6);

                BWInfoObject infoObject = getItem(infoObjectName);

                if (infoObject == null)
                    return;

                // Overwrites the data type and output length set during base data for the objects
                // this result matches.
                infoObject.datatypeInDictionary = szDataType;

                if (szOuputLength.length() > 0)
                    infoObject.outputLength = Integer.parseInt(szOuputLength);

                BWInfoObject.InfoObjectDetails details = infoObject.getDetails();
                details.hasTextTable = szTextTabFl.equals("1");
                details.hasShortTexts = szTextShFl.equals("X");
                details.hasMediumTexts = szTextMdFl.equals("X");
                details.hasLongTexts = szTextLgFl.equals("X");
            }
        });
    }

    private void initInfoObjectsKeyDetail() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("INFOOBJECT_PACK_KEY", new ResponseProcessor() {
            public void launch(String[] args) throws MIRException {
                String infoObjectName = tryGetValue(args, 0);
                String aggregationType = tryGetValue(args, 1);
                String szDataType = tryGetValue(args, 2);
                String szDecimals = tryGetValue(args, 3);

                BWInfoObject infoObject = getItem(infoObjectName);
                if (infoObject == null)
                    return;

                // Aggregation type and data type are copied as given; decimalPlaces changes only
                // when the decimals column is not empty.
                infoObject.genericAggregation = aggregationType;
                infoObject.datatypeInDictionary = szDataType;
                if (szDecimals.length() > 0)
                    infoObject.decimalPlaces = Integer.parseInt(szDecimals);
            }
        });
    }

    private void queryInfoObjectTransferRoutines() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("INFO_OBJ_TRAN_ROUTINE", new ResponseProcessor() {
            public void launch(String[] args) throws MIRException {
                String infoObjectName = tryGetValue(args, 0);
                String TransferRoutineName = tryGetValue(args, 1);
                String TransferRoutineCodeLine = tryGetValue(args, 2);
                // The line number is kept as text and passed on unparsed.
                String szCodeLineNumber = tryGetValue(args, 3);

                BWInfoObject infoObject = getItem(infoObjectName);
                if (infoObject == null)
                    return;

                // The routine is created from the first row seen for the object, so the routine
                // name in later rows is not used.
                if (infoObject.getTransferRoutine() == null) {
                    ABAP routine = new ABAP(TransferRoutineName);
                    infoObject.setTransferRoutine(routine);
                }

                // Lines are stored under their line number, which gives their order in the code.
                infoObject.getTransferRoutine().addCodeLine(szCodeLineNumber, TransferRoutineCodeLine);
            }
        });
    }

    //#endregion

    //#region helpers

    public BWInfoObject getInfoObjectByNavigationAttributeName(String navAttrName) {
        // Looks up the name as a navigation attribute first, then as a characteristic name. It
        // returns null if neither index has it, including before queryBaseData has run.
        BWInfoObject infoObject = _navAttributeIndex.get(navAttrName);
        if (infoObject == null)
            infoObject = _characteristicIndex.get(navAttrName);
        return infoObject;
    }

    //#endregion

    //#region sql queries

    public SQLQuery getQuery_initInfoObjects() throws MIRException {
        String[] fields = { "IOBJNM", "CONTTIMESTMP", "TIMESTMP", "IOBJTP" };
        SQLQuery query = new SQLQuery("RSDIOBJ", fields);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }

    public SQLQuery getQuery_initInfoObjectTexts() throws MIRException {
        String[] fields = { "IOBJNM", "TXTLG", "TXTSH" };
        SQLQuery query = new SQLQuery("RSDIOBJT", fields);
        // _lng is inserted verbatim between the quotes of the condition.
        String whereClause = String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng);
        query.addWhereClauseItem(new WhereClauseItem(whereClause, false, 0, true));
        return query;
    }

    public SQLQuery getQuery_initRefFromCharacteristics() throws MIRException {
        String[] fields = { "CHANM", "CHABASNM", "INFOAREA", "APPLNM", "BCHREFFL", "DATATP", "OUTPUTLEN" };
        SQLQuery query = new SQLQuery("RSDVCHA", fields);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }

    public SQLQuery getQuery_initRefFromDataPackageCharacteristics() throws MIRException {
        String[] fields = { "DPANM", "CHABASNM","BCHREFFL", "DATATP","OUTPUTLEN" };
        SQLQuery query = new SQLQuery("RSDDPA", fields);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }
    public SQLQuery getQuery_initRefFromUnits() throws MIRException {
        String[] fields = { "UNINM", "CHABASNM","BCHREFFL", "DATATP","OUTPUTLEN" };
        SQLQuery query = new SQLQuery("RSDVUNI", fields);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }
    public SQLQuery getQuery_initRefFromTimeCharacteristics() throws MIRException {
        String[] fields = { "TIMNM", "CHABASNM", "BCHREFFL", "DATATP", "OUTPUTLEN" };
        SQLQuery query = new SQLQuery("RSDVTIM", fields);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }

    public SQLQuery getQuery_initNavigationAttributes() throws MIRException {
        String[] fields = { "CHANM", "ATTRINM", "ATRNAVNM" };
        SQLQuery query = new SQLQuery("RSDATRNAV", fields);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }

    public SQLQuery getQuery_initCompoundAttributes() throws MIRException {
        String[] fields = { "IOBJNM", "IOBJCMP", "POSIT" };
        SQLQuery query = new SQLQuery("RSDIOBJCMP", fields);
        // Besides OBJVERS 'A', only rows with an empty CMPTP are read.
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND CMPTP EQ ''", false, 0, true));
        return query;
    }

    public SQLQuery getQuery_initInfoObjectsAttributes() throws MIRException {
        String[] fields = { "CHABASNM", "ATTRINM", "POSIT" };
        SQLQuery query = new SQLQuery("RSDBCHATR", fields);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }

    public SQLQuery getQuery_initCharacteristicsDetails() throws MIRException {
        // Reads RSDVCHA, the same table as getQuery_initRefFromCharacteristics, but for the text
        // and time flags.
        String[] fields = { "CHANM", "TXTTABFL", "TXTSHFL", "TXTMDFL", "TXTLGFL", "NOLANGU", "TIMDEPFL" };
        SQLQuery query = new SQLQuery("RSDVCHA", fields);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }

    public SQLQuery getQuery_initKeyFiguresDetails() throws MIRException {
        String[] fields = { "KYFNM", "AGGRGEN", "DATATP", "KYFDECIM" };
        SQLQuery query = new SQLQuery("RSDKYF", fields);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }

    public SQLQuery getQuery_initDataPackageCharacteristicsDetails() throws MIRException {
        String[] fields = { "DPANM", "DATATP", "OUTPUTLEN", "TXTSHFL", "TXTMDFL", "TXTLGFL", "TXTTABFL" };
        SQLQuery query = new SQLQuery("RSDDPA", fields);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }

    public SQLQuery getQuery_initNavigationAttributeTexts() throws MIRException {
        String[] fields = { "CHANM", "ATTRINM", "TXTLG" };
        SQLQuery query = new SQLQuery("RSDATRNAVT", fields);
        String whereClause = String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng);
        query.addWhereClauseItem(new WhereClauseItem(whereClause, false, 0, true));
        return query;
    }

    //#endregion
}
