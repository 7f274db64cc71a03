/*
 * Loads BW transformations from the SAP system through JCoClientWrapper row callbacks, and builds
 * each one with its source and target dependencies, ABAP routines, rules, rule groups and fields.
 * queryBaseData must run before queryDetails. It creates the transformations first and then
 * attaches rules looked up by transformation id. queryDetails then streams code lines into the
 * ABAP objects those steps created, loads fields, and hands each transformation of the given
 * collection to an optional import launcher. Transformations with an expert routine are also kept
 * in a separate set, and the getQuery methods describe table queries restricted to OBJVERS 'A'.
 */
package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.ABAP;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformation;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWTransformationField;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Keyed container of transformations, filled through the base class's addItem and looked up by
 * transformation id with getItem.
 */
public class BWTransformations extends BWContainerBase<BWTransformation> {

    @Override
    public void clearItems() {
        super.clearItems();
        // The index is emptied and replaced after clearing, so getTransformationsWithExpertRoutine
        // still works after clearItems.
        if (_transformationsWithExpertRoutineIndex != null) {
            _transformationsWithExpertRoutineIndex.clear();
            _transformationsWithExpertRoutineIndex = new HashSet<BWTransformation>();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //  members
    //
    //

    private BWDataSources3x _dataSources3x;
    /**
     * Used with _dataSources3x only to decide whether a DATASOURCE source should be retyped as a
     * 3.x data source.
     */
    private BWDataSources _dataSources;

    /**
     * Holds only transformations whose expert routine id was non-empty in the TRAN response; it is
     * filled in initTransformations and read through getTransformationsWithExpertRoutine.
     */
    private Collection<BWTransformation> _transformationsWithExpertRoutineIndex;

    ////////////////////////////////////////////////////////////////////////////
    //  ctors
    //
    //

    public BWTransformations(IDBCaller caller, BWDataSources3x sources3x, BWDataSources sources) {
        super(caller);

        _dataSources = sources;
        _dataSources3x = sources3x;

        // initTransformations adds transformations with an expert routine to this set.
        _transformationsWithExpertRoutineIndex = new HashSet<BWTransformation>();
    }

    /**
     * Returns an iterator over the live set, so it must not be held across a call to
     * initTransformations or clearItems.
     */
    public Iterator<BWTransformation> getTransformationsWithExpertRoutine() {
        return _transformationsWithExpertRoutineIndex.iterator();
    }

    ////////////////////////////////////////////////////////////////////////////
    //  Logics
    //
    //

    private BWUpdateRules.ImportLauncher<BWTransformation> _launcher;

    /**
     * The launcher is optional; when none is set, queryDetails only loads the detail data.
     */
    public void setImportLauncher(BWUpdateRules.ImportLauncher<BWTransformation> launcher) {
        _launcher = launcher;
    }

    /**
     * The order matters: initTransformationRules calls getItem(tranId), so every transformation
     * must already be added, otherwise each rule row is silently skipped.
     */
    @Override
    protected void queryBaseData() throws MIRException {
        initTransformations();
        initTransformationRules();
    }

    /**
     * The three loaders fill objects for every stored transformation, not only those in the
     * collection, and they rely on the ABAP objects created during queryBaseData. ABAP and inverse
     * lines are loaded before the launcher runs, so each launched transformation already has its
     * code.
     */
    @Override
    protected void queryDetails(Collection<BWTransformation> collection, boolean detailed) throws MIRException {
        // Needs the routine, expert, start, end and global ABAP objects made by queryBaseData;
        // lines for objects that do not exist are dropped.
        initTransformationABAPs();
        initTransformationInversRoutines();
        initTransformationFields();

        if (_launcher != null) {
            for (BWTransformation iTransform : collection)
                _launcher.Launch(iTransform);
        }
    }

    @Override
    protected String queryLatestModificationDate() throws MIRException {
        throwUnimplementedException();
        return null;
    }

    /**
     * Processes each TRAN response row as thirteen positional values, from the transformation id
     * at 0 to the end routine id at 12, and adds one transformation per row. A row with an id
     * already present is passed to addItem like any other.
     */
    private void initTransformations() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("TRAN", new ResponseProcessor() {
            @Override
            public void launch(String[] values) throws MIRException {
                String tranId = tryGetValue(values, 0);
                String sourceType = tryGetValue(values, 1);
                String sourceName = tryGetValue(values, 2);
                String targetType = tryGetValue(values, 3);
                String targetName = tryGetValue(values, 4);
                String timestamp = tryGetValue(values, 5);
                String contTimestamp = tryGetValue(values, 6);
                String expert = tryGetValue(values, 7);
                String longDescription = tryGetValue(values, 8);
                String glbcode = tryGetValue(values, 9);
                String glbcode2 = tryGetValue(values, 10);
                String startRoutine = tryGetValue(values, 11);
                String endRoutine = tryGetValue(values, 12);

                // Each transformation gets exactly one source dependency and one target dependency
                // from its row.
                BWTransformation transformation = new BWTransformation(tranId);

                // a source known only as a 3.x data source is typed as such
                if (sourceType.equals(BWObjectType2.DATASOURCE.getStrValue())) {
                    // Checks the current data sources first, so a name found there keeps the
                    // DATASOURCE type even if it also exists as a 3.x source.
                    if (_dataSources.getItem(sourceName) == null) {
                        if (_dataSources3x.getItem(sourceName) != null)
                            sourceType = BWObjectType2.DATASOURCE3X.getStrValue();
                    }
                }

                transformation.getReceiveDataFrom().add(new BWObjectDependency(sourceName, sourceType));
                transformation.getSendDataTo().add(new BWObjectDependency(targetName, targetType));
                transformation.setLastModification(timestamp);
                transformation.setLastSystemModification(contTimestamp);

                // A null description stays null, and only an empty one is replaced by a generated
                // text.
                transformation.setLongDescription(longDescription);
                if (transformation.getLongDescription() != null && transformation.getLongDescription().length() == 0) {
                    // For example, source "A" of type "T1" and target "B" of type "T2" give the
                    // description "A T1 -> B T2".
                    String source = String.format("%s %s", sourceName, sourceType);
                    String target = String.format("%s %s", targetName, targetType);

                    transformation.setLongDescription(String.format("%s -> %s", source, target));
                }

                // The same code id seeds both the forward and the inverse expert routine, and each
                // is filled later from its own line response (TRAN_ABAP or TRAN_ABAP_INV).
                if (expert.length() > 0) {
                    transformation.setExpertRoutine(new ABAP(expert));
                    transformation.setInverseExpertRoutine(new ABAP(expert));
                    _transformationsWithExpertRoutineIndex.add(transformation);
                }

                // Start and end routines follow the same pattern: two ABAP objects from one id, so
                // code lines can reach each of them separately.
                if (startRoutine.length() > 0) {
                    transformation.setStartRoutine(new ABAP(startRoutine));
                    transformation.setInverseStartRoutine(new ABAP(startRoutine));
                }

                if (endRoutine.length() > 0) {
                    transformation.setEndRoutine(new ABAP(endRoutine));
                    transformation.setInverseEndRoutine(new ABAP(endRoutine));
                }

                // Global code blocks get no inverse object, so initTransformationInversRoutines
                // has nothing to fill for kinds G and 2.
                if (glbcode.length() > 0)
                    transformation.setGlbcode(new ABAP(glbcode));

                if (glbcode2.length() > 0)
                    transformation.setGlbcode2(new ABAP(glbcode2));

                addItem(transformation);
            }
        });
    }

    /**
     * Reads TRAN_RULE rows as fourteen positional values and attaches a rule and its group to the
     * transformation named in column 0.
     */
    private void initTransformationRules() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("TRAN_RULE", new ResponseProcessor() {
            @Override
            public void launch(String[] values) throws MIRException {
                String tranId = tryGetValue(values, 0);
                String ruleId = tryGetValue(values, 1);
                String seqNr = tryGetValue(values, 2);
                String groupId = tryGetValue(values, 3);
                String groupType = tryGetValue(values, 4);
                String fieldUsage = tryGetValue(values, 5);
                String ruleType = tryGetValue(values, 6);
                String refRule = tryGetValue(values, 7);
                String aggr = tryGetValue(values, 8);
                String shortDescription = tryGetValue(values, 9);
                String routine = tryGetValue(values, 10);
                String routineKind = tryGetValue(values, 11);
                String constant = tryGetValue(values, 12);
                String groupName = tryGetValue(values, 13);

                // Rules for transformations not loaded by initTransformations are ignored.
                BWTransformation item = getItem(tranId);
                if (item == null)
                    return;

                BWTransformation.BWTransformationRule rule = new BWTransformation.BWTransformationRule();

                rule.setRuleId(ruleId);
                rule.setSequenceNumber(seqNr);
                rule.setGroupId(groupId);
                rule.setGroupType(groupType);
                rule.setFieldUsage(fieldUsage);
                rule.setRuleType(ruleType);
                rule.setRefRule(refRule);
                rule.setAggr(aggr);
                rule.setShortDescription(shortDescription);
                rule.setConstant(constant);

                // Rules are keyed by rule id, so a later row with the same id replaces the earlier
                // rule.
                item.getTransformationRules().put(ruleId, rule);

                // A new group object is built for every rule row, so when several rules share a
                // group id the group from the last row, with its name, is the one kept.
                BWTransformation.TransformationRulesGroup group = new BWTransformation.TransformationRulesGroup(tranId, groupId, groupType);
                group.setName(groupName);

                item.getTransformationRulesGroups().put(groupId, group);

                // A routine ABAP is created for every rule, even with an empty id, so
                // initTransformationABAPs can always attach kind R lines to a known rule.
                rule.setRoutine(new ABAP(routine));
                // Formula routines get no inverse, so kind R lines from TRAN_ABAP_INV for such
                // rules are dropped.
                if (!routineKind.equals("FORMULA"))
                    rule.setInverseRoutine(new ABAP(routine));
            }
        });
    }

    /**
     * Reads TRAN_FIELDS rows as eleven positional values and appends one field per row to its
     * transformation. Nothing is deduplicated, so repeated rows give repeated fields.
     */
    private void initTransformationFields() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("TRAN_FIELDS", new ResponseProcessor() {
            @Override
            public void launch(String[] values) throws MIRException {
                String tranId = tryGetValue(values, 0);
                String segmentId = tryGetValue(values, 1);
                String ruleId = tryGetValue(values, 2);
                String stepId = tryGetValue(values, 3);
                String paramType = tryGetValue(values, 4);
                String paramName = tryGetValue(values, 5);
                String fieldName = tryGetValue(values, 6);
                String fieldType = tryGetValue(values, 7);
                String keyFlag = tryGetValue(values, 8);
                String rulePosition = tryGetValue(values, 9);
                String aggregation = tryGetValue(values, 10);

                // Fields of transformations not loaded earlier are skipped.
                BWTransformation item = getItem(tranId);
                if (item == null)
                    return;

                BWTransformationField field = new BWTransformationField();

                field.setSegmentId(segmentId);
                field.setRuleId(ruleId);
                field.setStepId(stepId);
                field.setParamType(paramType);
                field.setParamName(paramName);
                // strip the "@Q" prefix from field names
                if (fieldName.startsWith("@Q"))
                    fieldName = fieldName.substring(2);
                // After the prefix is stripped, "@QXYZ" is stored as "XYZ"; names without the
                // prefix are kept as they are.
                field.setFieldName(fieldName);
                field.setFieldType(fieldType);
                field.setKeyFlag(keyFlag);
                field.setRulePosition(rulePosition);
                field.setAggregation(aggregation);

                item.getTransformationFields().add(field);
            }
        });
    }

    /**
     * Each TRAN_ABAP row adds one code line, identified by line number, to the ABAP object chosen
     * by the kind in column 4.
     */
    private void initTransformationABAPs() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("TRAN_ABAP", new ResponseProcessor() {
            @Override
            public void launch(String[] values) throws MIRException {
                String tranId = tryGetValue(values, 0);
                String ruleId = tryGetValue(values, 1);
                String lineNo = tryGetValue(values, 2);
                String line = tryGetValue(values, 3);
                String kind = tryGetValue(values, 4);

                BWTransformation item = getItem(tranId);
                if (item == null)
                    return;

                // R targets the rule's routine found by rule id; X, S, E, G and 2 target the
                // expert, start, end and two global code objects. Any other kind is ignored.
                if (kind.equals("R")) {
                    BWTransformation.BWTransformationRule rule = item.getTransformationRules().get(ruleId);
                    if (rule != null)
                        if (rule.getRoutineOriginal() != null)
                            rule.getRoutineOriginal().addCodeLine(lineNo, line);
                } else if (kind.equals("X")) {
                    // The null checks drop lines for transformations that had no such routine id
                    // in the TRAN response, since no ABAP object was created for them.
                    if (item.getExpertRoutineOriginal() != null)
                        item.getExpertRoutineOriginal().addCodeLine(lineNo, line);
                } else if (kind.equals("S")) {
                    if (item.getStartRoutineOriginal() != null)
                        item.getStartRoutineOriginal().addCodeLine(lineNo, line);
                } else if (kind.equals("E")) {
                    if (item.getEndRoutineOriginal() != null)
                        item.getEndRoutineOriginal().addCodeLine(lineNo, line);
                } else if (kind.equals("G")) {
                    if (item.getGlbcodeOrignal() != null)
                        item.getGlbcodeOrignal().addCodeLine(lineNo, line);
                } else if (kind.equals("2")) {
                    if (item.getGlbcode2Orignal() != null)
                        item.getGlbcode2Orignal().addCodeLine(lineNo, line);
                }
            }
        });
    }

    /**
     * Works like initTransformationABAPs but fills the inverse ABAP objects, and only for kinds R,
     * X, S and E, because only those have inverse objects.
     */
    private void initTransformationInversRoutines() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("TRAN_ABAP_INV", new ResponseProcessor() {
            @Override
            public void launch(String[] values) throws MIRException {
                String tranId = tryGetValue(values, 0);
                String ruleId = tryGetValue(values, 1);
                String lineNo = tryGetValue(values, 2);
                String line = tryGetValue(values, 3);
                String kind = tryGetValue(values, 4);

                BWTransformation item = getItem(tranId);
                if (item == null)
                    return;

                if (kind.equals("R")) {
                    // A rule's inverse routine exists only when its routine kind was not FORMULA,
                    // so the second null check drops formula lines.
                    BWTransformation.BWTransformationRule rule = item.getTransformationRules().get(ruleId);
                    if (rule != null)
                        if (rule.getInverseRoutineOriginal() != null)
                            rule.getInverseRoutineOriginal().addCodeLine(lineNo, line);
                } else if (kind.equals("X")) {
                    if (item.getInverseExpertRoutineOriginal() != null)
                        item.getInverseExpertRoutineOriginal().addCodeLine(lineNo, line);
                }
                else if (kind.equals("S")) {
                    if (item.getInverseStartRoutineOriginal() != null)
                        item.getInverseStartRoutineOriginal().addCodeLine(lineNo, line);
                }
                else if (kind.equals("E")) {
                    if (item.getInverseEndRoutineOriginal() != null)
                        item.getInverseEndRoutineOriginal().addCodeLine(lineNo, line);
                }
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////
    //  Queries
    //
    //

    public SQLQuery getQuery_initTransformations() throws MIRException {
        // Active-version rows of RSTRAN with the transformation header columns. Each query here
        // uses the same OBJVERS 'A' clause and clause arguments.
        String[] columns = new String[]{"TRANID", "SOURCETYPE", "SOURCENAME", "TARGETTYPE", "TARGETNAME", "TIMESTMP", "CONTTIMESTMP", "EXPERT"};

        SQLQuery query = new SQLQuery("RSTRAN", columns);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

        return query;
    }

    /**
     * Long texts are filtered both to the active version and to the language in _lng, which is
     * inserted into the clause as is.
     */
    public SQLQuery getQUery_initTransformationTexts() throws MIRException {
        String[] columns = new String[]{"TRANID", "TXTLG"};

        SQLQuery query = new SQLQuery("RSTRANT", columns);
        query.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));

        return query;
    }

    /**
     * Active rule rows, one per rule of a transformation.
     */
    public SQLQuery getQuery_initTransformationRules() throws MIRException {
        String[] columns = new String[]{"TRANID", "RULEID", "SEQNR", "GROUPID", "GROUPTYPE", "FIELD_USAGE", "RULETYPE", "REF_RULE", "AGGR"};

        SQLQuery query = new SQLQuery("RSTRANRULE", columns);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

        return query;
    }

    /**
     * Links transformation rules to code ids and routine kinds.
     */
    public SQLQuery getQuery_initTransformationRoutines() throws MIRException {
        String[] columns = new String[]{"TRANID", "RULEID", "CODEID", "KIND"};

        SQLQuery query = new SQLQuery("RSTRANSTEPROUT", columns);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

        return query;
    }

    /**
     * Reads the same RSTRAN table as getQuery_initTransformations, but only the code ids for the
     * expert, global, start and end routines.
     */
    public SQLQuery getQuery_initTransformationGlobalABAPIds() throws MIRException {
        String[] columns = new String[]{"TRANID", "EXPERT", "GLBCODE", "GLBCODE2", "STARTROUTINE", "ENDROUTINE"};

        SQLQuery query = new SQLQuery("RSTRAN", columns);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

        return query;
    }

    /**
     * Code lines by code id and line number, which are then matched to ABAP objects by code id.
     */
    public SQLQuery getQuery_initTransformationABAPs() throws MIRException {
        String[] columns = new String[]{"CODEID", "LINE_NO", "LINE"};

        SQLQuery query = new SQLQuery("RSAABAP", columns);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

        return query;
    }

    /**
     * The inverse counterpart of getQuery_initTransformationABAPs, reading from RSAABAPINV with
     * the same columns.
     */
    public SQLQuery getQuery_initTransformationInversRoutines() throws MIRException {
        String[] columns = new String[]{"CODEID", "LINE_NO", "LINE"};

        SQLQuery query = new SQLQuery("RSAABAPINV", columns);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

        return query;
    }

    /**
     * Constant values per transformation rule.
     */
    public SQLQuery getQuery_initTransformationConstants() throws MIRException {
        String[] columns = new String[]{"TRANID", "RULEID", "VALUE"};

        SQLQuery query = new SQLQuery("RSTRANSTEPCNST", columns);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

        return query;
    }

    /**
     * Short rule texts, limited by _lng in the same way as the transformation texts.
     */
    public SQLQuery getQuery_initransformationRuleTexts() throws MIRException {
        String[] columns = new String[]{"TRANID", "RULEID", "TXTSH"};

        SQLQuery query = new SQLQuery("RSTRANRULET", columns);
        query.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));

        return query;
    }

    /**
     * Columns in the same order as the values read in initTransformationFields.
     */
    public SQLQuery getQuery_initTransformationFields() throws MIRException {
        String[] columns = new String[]{"TRANID", "SEGID", "RULEID", "STEPID", "PARAMTYPE", "PARAMNM", "FIELDNM", "FIELDTYPE", "KEYFLAG",
                "RULEPOSIT", "AGGR"};

        SQLQuery query = new SQLQuery("RSTRANFIELD", columns);
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));

        return query;
    }

    /**
     * Group names per transformation group, also limited to the _lng language.
     */
    public SQLQuery getQuery_initTransformationGroupNames() throws MIRException {
        String[] columns = new String[]{"TRANID", "GROUPID", "TXT"};

        SQLQuery query = new SQLQuery("RSTRANGROUPT", columns);
        query.addWhereClauseItem(new WhereClauseItem(String.format("OBJVERS EQ 'A' AND LANGU EQ '%s'", _lng), false, 0, true));

        return query;
    }
}
