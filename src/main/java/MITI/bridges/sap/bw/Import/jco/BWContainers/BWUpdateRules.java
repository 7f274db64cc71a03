package MITI.bridges.sap.bw.Import.jco.BWContainers;

import MITI.MIRException;
import MITI.bridges.sap.bw.Import.jco.BWObjectDependency;
import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWInfoSource3x;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWObject;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRule;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRuleCharacteristicMapping;
import MITI.bridges.sap.bw.Import.jco.BWObjects.BWUpdateRuleKeyFigureMapping;
import MITI.bridges.sap.bw.Import.jco.BWObjects.IDBCaller;
import MITI.bridges.sap.bw.Import.jco.JCoClientWrapper;
import MITI.bridges.sap.bw.Import.jco.SQLQuery;
import MITI.bridges.sap.bw.Import.jco.WhereClauseItem;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class representing a container for BW Update Rules.
 */
public class BWUpdateRules extends BWContainerBase<BWUpdateRule> {

    /**
     * Interface that defines a launcher for BW Update Rules, invoked for each update rule once its
     * details have been queried.
     *
     * @param <T> an object of type deriving from BWObject
     */
    public interface ImportLauncher<T extends BWObject> {

        /**
         * Launches the given object.
         * @throws MIRException
         */
        void Launch(T obj) throws MIRException;

    }

    /**
     * Null until setImportLauncher is called; queryDetails then launches nothing.
     */
    private ImportLauncher<BWUpdateRule> _launcher;

    private final BWInfoCubes _infoCubes;
    private final BWDataStoreObjects _odsos;
    private final BWInfoObjects _infoObjects;
    private final BWInfoSources3x _infoSources;

    /**
     * Emptied and set to null at the end of queryDetails, so any later use after one detail pass
     * would fail with a NullPointerException.
     */
    private Map<String, List<BWUpdateRule.BWUpdateRuleRoutine>> _codeIdToRuleRoutinesIndex;

    public BWUpdateRules(IDBCaller caller, BWInfoCubes infoCubes, BWDataStoreObjects odsos, BWInfoObjects infoObjects,
                         BWInfoSources3x infoSources) {
        super(caller);
        _infoCubes = infoCubes;
        _odsos = odsos;
        _infoObjects = infoObjects;
        _infoSources = infoSources;
        _codeIdToRuleRoutinesIndex = new HashMap<>();
    }

    /**
     * This method sets an update rule import launcher, which is responsible for launching update rules.
     *
     * @param launcher BW update rule launcher to be invoked by the this class.
     */
    public void setImportLauncher(ImportLauncher<BWUpdateRule> launcher) {
        _launcher = launcher;
    }

    /* (non-Javadoc)
     * @see MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase#queryBaseData()
     */
    @Override
    protected void queryBaseData() throws MIRException {
        // Construct and initialize rules.
        initUpdateRules();
        // Construct and initialize key figure mappings of the rules.
        queryUpdateRuleKeyFigureMapping();
    }

    /**
     * Method that queries and initializes the details of update rules
     *
     * @param elementsSubset        There might be none or 1-n items to launch after the details are queried.
     *                              If null or empty, all items will be launched.
     * @param useInternalParameters Not used.
     * @throws MIRException
     */
    @Override
    protected void queryDetails(Collection<BWUpdateRule> elementsSubset, boolean useInternalParameters) throws MIRException {
        // If elementSubset is null or empty, set it to entire container's items
        if (elementsSubset == null || elementsSubset.size() == 0) {
            // A null or empty subset means every rule in the container is launched, not none.
            elementsSubset = this.getItems();
        }

        // Construct and initialize characteristic mappings of the rules.
        queryUpdateRuleCharacteristicMappings();
        // Construct and initialize rule routine rules of the rules.
        queryUpdateRuleRoutines();
        // Construct and initialize ABAP lines part of routine rules of the rules.
        initABAPsInRuleRoutines();
        // Indicate that details have been completed for each update rule, if a launcher is set.
        if (_launcher != null) {
            // Launching runs only after characteristic mappings, routines and ABAP lines have all
            // been loaded, so each launched rule has complete details.
            for (BWUpdateRule r : elementsSubset) {
                // Launch
                _launcher.Launch(r);
            }
        }
        // The index is dropped after one detail pass; queryDetails is meant to run once per
        // container instance.
        _codeIdToRuleRoutinesIndex.clear();
        _codeIdToRuleRoutinesIndex = null;
    }

    /* (non-Javadoc)
     * @see MITI.bridges.sap.bw.Import.jco.BWContainers.BWContainerBase#queryLatestModificationDate()
     */
    @Override
    protected String queryLatestModificationDate() throws MIRException {
        throwUnimplementedException();
        return null;
    }

    /**
     * Query info update rules.
     */
    private void initUpdateRules() throws MIRException {
        // Each row returned is turned into one rule by initUpdateRule; rows arrive in the field
        // order of getQuery_initUpdateRules.
        JCoClientWrapper.getDataFromSapBW("UPDATE_RULES", new ResponseProcessor() {

            @Override
            public void launch(String[] data) throws MIRException {
                initUpdateRule(data);
            }
        });
    }

    /**
     * Query update rule characteristic mappings.
     */
    private void queryUpdateRuleCharacteristicMappings() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("UPDATE_RULES_CHAR", new ResponseProcessor() {

            @Override
            public void launch(String[] data) {
                // Extract parameters from the raw data
                String updateRuleId = BWContainerBase.tryGetValue(data, 0);
                // Columns follow getQuery_queryUpdateRuleCharacteristicMappings: UPDID, RULENO,
                // ICIOBJNM (target), CSIOBJNM (source).
                String ruleNo = BWContainerBase.tryGetValue(data, 1);
                String targetInfoObject = BWContainerBase.tryGetValue(data, 2);
                String sourceInfoObject = BWContainerBase.tryGetValue(data, 3);

                // Rows whose rule was not loaded by initUpdateRules, for example because it was
                // not in the active version, are dropped silently.
                BWUpdateRule updateRule = getItem(updateRuleId);
                if (updateRule == null) {
                    // Skip not-found objects
                    return;
                }
                BWUpdateRuleCharacteristicMapping updateRuleCharacteristicMapping = new BWUpdateRuleCharacteristicMapping();
                updateRuleCharacteristicMapping.setRuleNo(ruleNo);
                updateRuleCharacteristicMapping.setTargetInfoObject(targetInfoObject);
                updateRuleCharacteristicMapping.setSourceInfoObject(sourceInfoObject);
                updateRule.getDetails().getCharacteristicMappings().add(updateRuleCharacteristicMapping);
            }

        });
    }

    /**
     * Query update rule key figure mappings.
     */
    private void queryUpdateRuleKeyFigureMapping() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("UPDATE_RULES_KEY", new ResponseProcessor() {

            @Override
            public void launch(String[] data) throws MIRException {
                // Extract parameters from the raw data
                String updateRuleId = BWContainerBase.tryGetValue(data, 0);
                // Columns follow getQuery_queryUpdateRuleKeyFigureMappingDetails in order; index 9
                // is FORMULA_ID.
                String ruleNo = BWContainerBase.tryGetValue(data, 1);
                String updateType = BWContainerBase.tryGetValue(data, 2);
                String calculationType = BWContainerBase.tryGetValue(data, 3);
                String infoObject = BWContainerBase.tryGetValue(data, 4);
                String sourceInfoObject = BWContainerBase.tryGetValue(data, 5);
                String routine = BWContainerBase.tryGetValue(data, 6);
                String sourceUnitInfoObjectName = BWContainerBase.tryGetValue(data, 7);
                String constant = BWContainerBase.tryGetValue(data, 8);
                String formulaId = BWContainerBase.tryGetValue(data, 9);

                // The mapping is built before the lookup, so rows for unknown rules still cost an
                // allocation but are then discarded.
                BWUpdateRuleKeyFigureMapping mapping = new BWUpdateRuleKeyFigureMapping(ruleNo);
                mapping.setUpdType(updateType);
                mapping.setCalculationType(calculationType);
                mapping.setInfoObject(infoObject);
                mapping.setSourceInfoObject(sourceInfoObject);
                mapping.setRoutine(routine);
                mapping.setSourceUnitInfoObject(sourceUnitInfoObjectName);
                mapping.setConstant(constant);
                mapping.setFormulaId(formulaId);

                BWUpdateRule updateRule = getItem(updateRuleId);
                if (updateRule == null) {
                    // Skip not-found objects
                    return;
                }
                updateRule.getDetails().addKeyFigureMappings(mapping);
            }

        });
    }

    /**
     * Query update rule routines.
     */
    private void queryUpdateRuleRoutines() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("UPDATE_RULES_ROUTINE", new ResponseProcessor() {

            @Override
            public void launch(String[] data) throws MIRException {
                // Extract parameters from the raw data
                String updateRuleId = BWContainerBase.tryGetValue(data, 0);
                // Columns follow getQuery_queryUpdateRuleRoutines: UPDID, ROUTINE, ICIOBJNM,
                // CODEID.
                String routineNumber = BWContainerBase.tryGetValue(data, 1);
                String infoObjectName = BWContainerBase.tryGetValue(data, 2);
                String abapRoutineId = BWContainerBase.tryGetValue(data, 3);

                BWUpdateRule updateRule = getItem(updateRuleId);
                if (updateRule == null) {
                    // Skip not-found objects
                    return;
                }
                // The routine name joins rule id and routine number with a space, e.g. rule "R1"
                // and routine "3" give "R1 3".
                BWUpdateRule.BWUpdateRuleRoutine updateRuleRoutine = new BWUpdateRule.BWUpdateRuleRoutine(String.format("%s %s", updateRuleId, routineNumber));
                updateRuleRoutine.setUpdateRuleId(updateRuleId);
                updateRuleRoutine.setRoutineNumber(routineNumber);
                updateRuleRoutine.setInfoObjectName(infoObjectName);
                updateRuleRoutine.setAbapRoutineId(abapRoutineId);
                updateRule.getDetails().getRuleRoutines().add(updateRuleRoutine);
                _codeIdToRuleRoutinesIndex.computeIfAbsent(abapRoutineId, k -> new ArrayList<>()).add(updateRuleRoutine);
            }

        });
    }

    /**
     * Query update rule routines abap.
     */
    private void initABAPsInRuleRoutines() throws MIRException {
        JCoClientWrapper.getDataFromSapBW("UPDATE_RULES_ABAP", new ResponseProcessor() {

            @Override
            public void launch(String[] data) throws MIRException {
                // Extract parameters from the raw data
                String codeId = BWContainerBase.tryGetValue(data, 0);
                // Each row is one numbered ABAP source line of a routine; rows are keyed by code
                // id.
                String lineNumber = BWContainerBase.tryGetValue(data, 1);
                String line = BWContainerBase.tryGetValue(data, 2);

                // Routines must already be loaded by queryUpdateRuleRoutines, so this step has to
                // run after it; lines for an unknown routine are ignored.
                List<BWUpdateRule.BWUpdateRuleRoutine> ruleRoutines = _codeIdToRuleRoutinesIndex.get(codeId);
                if (ruleRoutines != null) {
                    for (BWUpdateRule.BWUpdateRuleRoutine ruleRoutine : ruleRoutines) {
                        // Keyed by line number as text, so a repeated line number replaces the earlier
                        // line.
                        ruleRoutine.getRoutineCode().put(lineNumber, line);
                    }
                }
            }

        });
    }

    /**
     * Add a update rule from given row values.
     *
     * @param updateRuleData Update rule properties
     */
    private void initUpdateRule(String[] updateRuleData) throws MIRException {
        // Columns follow getQuery_initUpdateRules: UPDID, INFOCUBE, ISOURCE, TIMESTMP,
        // CONTTIMESTMP.
        String id = tryGetValue(updateRuleData, 0);
        // In directions of data movement, the destination is first
        String infoCube = tryGetValue(updateRuleData, 1); // Destination
        String infoSource = tryGetValue(updateRuleData, 2); // Source
        String modDate = tryGetValue(updateRuleData, 3);
        String modTime = tryGetValue(updateRuleData, 4);
        // Only the active version of update rules is queried
        // Create update rule.
        BWUpdateRule updateRule = new BWUpdateRule(id);
        // TIMESTMP is stored as last modification and CONTTIMESTMP as last system modification.
        updateRule.setLastModification(modDate);
        updateRule.setLastSystemModification(modTime);
        // Update rule is a connection between an info cube / info source,
        // so we set its name as connection description.
        updateRule.setLongDescription(String.format("%s %s", infoCube, infoSource));
        // Add update rule to container.
        addItem(updateRule);

        // Add direction of data movement
        BWInfoSource3x infoSourceObj = _infoSources.getItem(infoSource);
        // The rule is still kept in the container without any source or destination links; only a
        // warning is logged.
        if (infoSourceObj == null) {
            // Such info source does not exist in the system.
            MBI_SAPBW.WRN_CONNECTION_NO_SOURCE.log(infoSource, BWObjectType2.INFOSOURCE3X.getStrValue(), id,
                    BWObjectType2.UPDATERULE.getStrValue());
            return;
        }
        // Source type is derived from the info source.
        BWObjectType2 sourceBWObjectType = infoSourceObj.getBWTypeFromInfoSourceType();
        // Defaults to the info source's own name; only changed below when no matching target
        // object exists under that name.
        String sourceName = infoSource;
        // If the source is an info cube and no info cube exists with the info source's name, an info source
        // name like "8ZINFOSRC" is taken to refer to the info cube "ZINFOSRC".
        if (sourceBWObjectType == BWObjectType2.INFOCUBE) {
            if (_infoCubes.getItem(infoSource) == null) {
                // No such info cube exists with the given info source's name, so we assume it
                // is named with the info source's name without leading "8" character.
                if (infoSource.startsWith("8")) {
                    // For example "8ZSALES" becomes "ZSALES" when no info cube named "8ZSALES" is
                    // loaded. The shortened name is not checked for existence.
                    sourceName = infoSource.substring(1);
                }
            }
        }
        // Likewise, if the source is an ODS / DSO object and none exists with the info source's name, a leading
        // "8" character is dropped from the name.
        else if (sourceBWObjectType == BWObjectType2.DATASTOREOBJECT) {
            if (_odsos.getItem(infoSource) == null) {
                // No such ods / dso object exists with the given info source's name, so we assume it
                // is named with the info source's name without leading "8" character.
                if (infoSource.startsWith("8")) {
                    sourceName = infoSource.substring(1);
                }
            }
        }
        // Create connection: info source -> update rule
        updateRule.getReceiveDataFrom()
                .add(new BWObjectDependency(sourceName, infoSourceObj.getBWTypeFromInfoSourceType().getStrValue()));

        // Initially, we assume that this update rule's destination does not actually exists
        boolean infoCubeOrInfoObjectExists = false;
        // Update rules destination can be info cube, ODS / DSO or info object.
        // First, we check if info cube exists with the given name.
        if (_infoCubes.getItem(infoCube) != null) {
            // Create connection: update rule -> info cube
            updateRule.getSendDataTo().add(new BWObjectDependency(infoCube, BWObjectType2.INFOCUBE.getStrValue()));
            // Destination is a info cube.
            infoCubeOrInfoObjectExists = true;
        }
        // Then, we check if ODS / DSO exists with the given name.
        else if (_odsos.getItem(infoCube) != null) {
            // Create connection: update rule -> ODS / DSO
            updateRule.getSendDataTo().add(new BWObjectDependency(infoCube, BWObjectType2.DATASTOREOBJECT.getStrValue()));
            // Destination is an ODS / DSO object.
            infoCubeOrInfoObjectExists = true;
        }
        // Else, we test if info object with the given name exists. If yes, then we treat it as destination.
        else {
            // We have to extract the destination object's name, so that we can query correctly from our info objects
            // container.
            String infoObjectNameWithId = infoCube;
            // The info object name ends before the first '$' sign, if any.
            int sep = infoCube.indexOf('$');
            // A '$' at position 0 is not treated as a separator, so the whole name is kept; e.g.
            // "ZMAT$X" is looked up as "ZMAT".
            if (sep > 0) {
                // Keep the part up to, but excluding, the '$' character.
                infoObjectNameWithId = infoCube.substring(0, sep);
            }

            if (_infoObjects.getItem(infoObjectNameWithId) != null) {
                // Create dependency destination is an info object
                updateRule.getSendDataTo().add(new BWObjectDependency(infoObjectNameWithId, BWObjectType2.INFOOBJECT.getStrValue()));
                // We found a destination info object for the update rule.
                infoCubeOrInfoObjectExists = true;
            }
        }
        // If none of the above is true, we log a warning message to indicate that the destination of this connection
        // does not exist.
        if (!infoCubeOrInfoObjectExists) {
            // The warning always names the destination type as info cube, even when an ODS / DSO
            // or info object was also tried.
            MBI_SAPBW.WRN_CONNECTION_NO_DESTINATION.log(infoCube, BWObjectType2.INFOCUBE.getStrValue(), id,
                    BWObjectType2.UPDATERULE.getStrValue());
        }
    }

    /**
     * Field order here fixes the column indexes read in initUpdateRule.
     */
    public SQLQuery getQuery_initUpdateRules() throws MIRException {
        // Select: RSUPDINFO
        // Fields: UPDID, INFOCUBE, ISOURCE, TIMESTMP, CONTTIMESTMP
        // Where : OBJVERS = 'A'
        String[] fieldList = new String[] { "UPDID", "INFOCUBE", "ISOURCE", "TIMESTMP", "CONTTIMESTMP" };
        SQLQuery query = new SQLQuery("RSUPDINFO", fieldList);
        // Query only active versions
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }

    /**
     * Selects only rule id and number; the details query below repeats the same filter with more
     * fields.
     */
    public SQLQuery getQuery_queryUpdateRuleKeyFigureMapping() throws MIRException {
        // Select: RSUPDDAT
        // Fields: UPDID, RULENO
        // Where : OBJVERS = 'A' and UPDTYPE != 'NOP'
        String[] fieldList = new String[] { "UPDID", "RULENO" };
        SQLQuery query = new SQLQuery("RSUPDDAT", fieldList);
        // Query only active versions
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND UPDTYPE NE 'NOP'", false, 0, true));
        return query;
    }

    /**
     * Field order here fixes the column indexes read in queryUpdateRuleKeyFigureMapping. Rows with
     * update type 'NOP' are excluded.
     */
    public SQLQuery getQuery_queryUpdateRuleKeyFigureMappingDetails() throws MIRException {
        // Select: RSUPDDAT
        // Fields: UPDID, RULENO, UPDTYPE, CALCTPDAT, ICIOBJNM, CSIOBJNM, ROUTINE, TAUNIIOBJNM, CONSTANT, FORMULA_ID
        // Where : OBJVERS = 'A' and UPDTYPE != 'NOP'
        String[] fieldList = new String[] { "UPDID", "RULENO", "UPDTYPE", "CALCTPDAT", "ICIOBJNM", "CSIOBJNM", "ROUTINE",
                "TAUNIIOBJNM", "CONSTANT", "FORMULA_ID" };
        SQLQuery query = new SQLQuery("RSUPDDAT", fieldList);
        // Query only active versions
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A' AND UPDTYPE NE 'NOP'", false, 0, true));
        return query;
    }

    public SQLQuery getQuery_queryUpdateRuleCharacteristicMappings() throws MIRException {
        // Select: RSUPDKEY
        // Fields: UPDID, RULENO, ICIOBJNM, CSIOBJNM
        // Where : OBJVERS = 'A'
        String[] fieldList = new String[] { "UPDID", "RULENO", "ICIOBJNM", "CSIOBJNM" };
        SQLQuery query = new SQLQuery("RSUPDKEY", fieldList);
        // Query only active versions
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }

    public SQLQuery getQuery_queryUpdateRuleRoutines() throws MIRException {
        // Select: RSUPDROUT
        // Fields: UPDID, ROUTINE, ICIOBJNM, CODEID
        // Where : OBJVERS = 'A'
        String[] fieldList = new String[] { "UPDID", "ROUTINE", "ICIOBJNM", "CODEID" };
        SQLQuery query = new SQLQuery("RSUPDROUT", fieldList);
        // Query only active versions
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }

    /**
     * Rows are keyed by CODEID, not by rule id; initABAPsInRuleRoutines maps them to routines
     * through their code id.
     */
    public SQLQuery getQuery_initABAPsInRuleRoutines() throws MIRException {
        // Select: RSAABAP
        // Fields: CODEID, LINE_NO, LINE
        // Where : OBJVERS = 'A'
        String[] fieldList = new String[] { "CODEID", "LINE_NO", "LINE" };
        SQLQuery query = new SQLQuery("RSAABAP", fieldList);
        // Query only active versions
        query.addWhereClauseItem(new WhereClauseItem("OBJVERS EQ 'A'", false, 0, true));
        return query;
    }
}
