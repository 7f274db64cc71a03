/*
 * Models an update rule object of type UPDATERULE whose detail data is created lazily and can be
 * discarded. The details hold program ids, key figure mappings keyed by rule number, a list of
 * characteristic mappings and a list of routines. Each routine keeps its code lines in a sorted
 * map and renders them between begin and end markers. Routine lookups go through getDetails, so
 * they must happen before clearDetails. After clearDetails, getDetails returns null for the rest
 * of the object's life.
 */
package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class BWUpdateRule extends BWObject implements IBWObjectWithDetails<BWUpdateRule.BWUpdateRuleDetails>
{

    public BWUpdateRule(String objectName)
    {
        super(objectName, BWObjectType2.UPDATERULE);
    }

    //
    // details
    //
    public static class BWUpdateRuleDetails
    {
        private String updateRuleProgramId  =   ""; // PROGRAMID
        private String infoCubeWriteProgramId   =   "";   // PROGRAMID_WRITE
        private String expertMode   =   ""; // EXPMODE
        private String startRoutine =   ""; // STARTRT
        private String odsProgId    =   "";   // PROGID
        
        private String tname = "";
        
        /**
         * Keyed by the mapping's rule number, so at most one key figure mapping per rule number is
         * kept.
         */
        private Map<String, BWUpdateRuleKeyFigureMapping> keyFigureMappings    =   null;
        private List<BWUpdateRuleCharacteristicMapping> characteristicMappings =   null;
        private List<BWUpdateRuleRoutine> ruleRoutines  =   null;
        
        /**
         * All three collections start empty, so their getters never return null on a fresh details
         * object.
         */
        public BWUpdateRuleDetails()
        {
            keyFigureMappings = new HashMap<String, BWUpdateRuleKeyFigureMapping>();
            characteristicMappings = new ArrayList<BWUpdateRuleCharacteristicMapping>();
            ruleRoutines = new ArrayList<BWUpdateRuleRoutine>();
        }
        
        public void setUpdateRuleProgramId(String updateRuleProgramId)
        {
            this.updateRuleProgramId = updateRuleProgramId;
        }
        public String getUpdateRuleProgramId()
        {
            return updateRuleProgramId;
        }
        
        public void setInfoCubeWriteProgramId(String infoCubeWriteProgramId)
        {
            this.infoCubeWriteProgramId = infoCubeWriteProgramId;
        }
        public String getInfoCubeWriteProgramId()
        {
            return infoCubeWriteProgramId;
        }
        
        public void setExpertMode(String expertMode)
        {
            this.expertMode = expertMode;
        }
        public String getExpertMode()
        {
            return expertMode;
        }
        
        public void setStartRoutine(String startRoutine)
        {
            this.startRoutine = startRoutine;
        }
        public String getStartRoutine()
        {
            return startRoutine;
        }
        
        public void setOdsProgId(String odsProgId)
        {
            this.odsProgId = odsProgId;
        }
        public String getOdsProgId()
        {
            return odsProgId;
        }
        
        public void setTname(String tname)
        {
            this.tname = tname;
        }
        public String getTname()
        {
            return tname;
        }
        
        /**
         * Uses the mapping's final rule number as the key; adding a second mapping with the same
         * number replaces the first.
         */
        public void addKeyFigureMappings(BWUpdateRuleKeyFigureMapping keyFigureMapping)
        {
        	keyFigureMappings.put(keyFigureMapping.getRuleNo(),keyFigureMapping);
        }
        
        /**
         * Returns null when no mapping was added for that rule number.
         */
        public BWUpdateRuleKeyFigureMapping getKeyFigureMapping(String ruleNo)
        {
        	return keyFigureMappings.get(ruleNo);
        }
        
        /**
         * Returns the map's live values view, so iteration order follows the HashMap and is not
         * insertion order.
         */
        public Collection<BWUpdateRuleKeyFigureMapping> getKeyFigureMappings()
        {
            return keyFigureMappings.values();
        }
        /**
         * Returns the live list itself; there is no add method, so callers fill it directly
         * through this reference.
         */
        public List<BWUpdateRuleCharacteristicMapping> getCharacteristicMappings()
        {
            return characteristicMappings;
        }
        public List<BWUpdateRuleRoutine> getRuleRoutines()
        {
            return ruleRoutines;
        }
    }

    /**
     * Must match the literal "9999" tested in getRoutineCodeT, or the global routine would be
     * found but rendered with routine markers.
     */
    private final String globalRooutineNumber = "9999";

    public static class BWUpdateRuleRoutine
    {
        /**
         * Starts empty; nested routines are added only through the set returned by getRoutines.
         */
        private final Collection<BWUpdateRuleRoutine> _routines;
        private final String _name;

        public BWUpdateRuleRoutine(String name)
        {
            _name = name;
            _routines = new HashSet<BWUpdateRuleRoutine>();
        }

        private String updateRuleId  =   "";
        private String routineNumber =   "";
        private String infoObjectName    =   "";
        private String abapRoutineId =   "";
        //could be empty
        private SortedMap<String, String> routineCode = new TreeMap<String,String>();

        /**
         * Writes each code entry as "key: value" in key order between begin and end markers. For
         * number "0001" and code {1=A, 2=B} the result is "*$*$ begin of routine\n1: A\n2: B\n*$*$
         * end of routine". Entry lines end with the platform separator from %n. The global end
         * marker ends with a newline, but the routine one does not.
         */
        public String getRoutineCodeT()
        {
            // routine number 9999 marks the global routine
            boolean isGlobal = this.routineNumber.equals("9999");
            StringBuilder builder = new StringBuilder(isGlobal ? "*$*$ begin of global\n" : "*$*$ begin of routine\n");

            for (String s : this.routineCode.keySet())
            {
                builder.append(String.format("%s: %s%n", s, this.routineCode.get(s)));
            }

            builder.append(isGlobal ? "*$*$ end of global\n" : "*$*$ end of routine");
            return builder.toString();
        }

        public SortedMap<String, String> getRoutineCode()
        {
            return this.routineCode;
        }
        
        public void setUpdateRuleId(String updateRuleId)
        {
            this.updateRuleId = updateRuleId;
        }
        public String getUpdateRuleId()
        {
            return updateRuleId;
        }
        
        public void setRoutineNumber(String routineNumber)
        {
            this.routineNumber = routineNumber;
        }
        public String getRoutineNumber()
        {
            return routineNumber;
        }
        
        public void setInfoObjectName(String infoObjectName)
        {
            this.infoObjectName = infoObjectName;
        }
        public String getInfoObjectName()
        {
            return infoObjectName;
        }
        
        public void setAbapRoutineId(String abapRoutineId)
        {
            this.abapRoutineId = abapRoutineId;
        }
        public String getAbapRoutineId()
        {
            return abapRoutineId;
        }

        public Collection<BWUpdateRuleRoutine> getRoutines()
        {
            return this._routines;
        }

        public String getName()
        {
            return this._name;
        }
    }

    /**
     * Scans the routine list in order and returns the first routine whose number equals the
     * argument, or null when none matches. Calling getDetails here creates empty details if none
     * exist yet.
     */
    public BWUpdateRuleRoutine getRuleRoutineByNumber(String routineNumber)
    {
        for (BWUpdateRuleRoutine routine : this.getDetails().ruleRoutines)
        {
            if (routine.getRoutineNumber().equals(routineNumber))
                return routine;
        }

        return null;
    }

    /**
     * Returns null when no routine numbered 9999 was added.
     */
    public BWUpdateRuleRoutine getGlobalRoutine()
    {
        return this.getRuleRoutineByNumber(this.globalRooutineNumber);
    }

    private BWUpdateRuleDetails _details;
    /**
     * Set only by clearDetails and never reset, so cleared details cannot be recreated.
     */
    private boolean _isDetailsCleanedFlag;

    @Override
    public BWUpdateRuleDetails getDetails()
    {
        // Creates the details on first use, but only while they have not been cleared.
        if (this._details == null && !this._isDetailsCleanedFlag)
            this._details = new BWUpdateRuleDetails();

        return this._details;
    }

    @Override
    public void clearDetails()
    {
        // Setting the flag stops the next getDetails call from recreating an empty details object
        // that would hide the cleared state.
        this._details = null;
        this._isDetailsCleanedFlag = true;
    }
}
