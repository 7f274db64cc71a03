package MITI.bridges.sap.bw.Import.jco.BWObjects;

import MITI.bridges.sap.bw.Import.jco.BWObjectType2;
import MITI.messages.MIRSapBw.MBI_SAPBW;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A class representing a sap.bw ACMQueryItemRef.
 */
public class BWQueryItemRef extends BWObject
{
    /**
     * Class used to identify selection specifications that are associated to query items.
     */
    public static class SelectionSpecification implements Comparable<SelectionSpecification>
    {
        /**
         * Every field of a specification starts unset: the ints at 0, the two flags and the
         * selection type at Undefined, and the expression and alert level at null until their
         * setters run.
         */
        private String _entId;
        private String _infoObject;
        private int _sequenceNumber;
        private int _termNumber;
        private int _factorNumber;
        private SelectionType _selectionType = SelectionType.Undefined;
        private Expressions _expression;
        private AlertLevels _alertLevel;
        private String _lowCharacteristicValue;
        private ReferenceFlag _lowFlag = ReferenceFlag.Undefined;
        private String _highCharacteristicValue;
        private ReferenceFlag _highFlag = ReferenceFlag.Undefined;

        /**
         * Trims surrounding blanks and passes null through, so a null from the source stays null
         * rather than becoming an empty string.
         */
        private String setStringValue(String value)
        {
            if (value != null)
            {
                return value.trim();
            }
            else
            {
                return null;
            }
        }

        public void setEntId(String entId)
        {
            _entId = setStringValue(entId);
        }

        public String getEntId()
        {
            return _entId;
        }

        public void setInfoObject(String infoObject)
        {
            _infoObject = setStringValue(infoObject);
        }

        public String getInfoObject()
        {
            return _infoObject;
        }

        /**
         * A null value leaves the current number unchanged (0 by default); any other value must
         * parse as an int after trimming, or NumberFormatException is thrown.
         */
        public void setSequenceNumber(String value)
        {
            if (value == null)
            {
                return;
            }
            _sequenceNumber = Integer.parseInt(value.trim());
        }

        public int getSequenceNumber()
        {
            return _sequenceNumber;
        }

        public void setTermNumber(String value)
        {
            if (value == null)
            {
                return;
            }
            _termNumber = Integer.parseInt(value.trim());
        }

        public int getTermNumber()
        {
            return _termNumber;
        }

        /**
         * Like the sequence and term numbers, the value is trimmed before parsing, so padding
         * around the digits is accepted.
         */
        public void setFactorNumber(String value)
        {
            if (value == null)
            {
                return;
            }
            _factorNumber = Integer.parseInt(value.trim());
        }

        public int getFactorNumber()
        {
            return _factorNumber;
        }

        /**
         * A null or blank value keeps the current type; an integer with no matching constant
         * yields null from fromIntValue, not Undefined.
         */
        public void setSelectionType(String value)
        {
            if (value == null || value.trim().length() == 0)
            {
                return;
            }
            _selectionType = SelectionType.fromIntValue(Integer.parseInt(value.trim()));
        }

        public SelectionType getSelectionType()
        {
            return _selectionType;
        }

        /**
         * A null value throws NullPointerException on trim; any code not in the Expressions table
         * maps to undefined.
         */
        public void setExpression(String value)
        {
            _expression = Expressions.fromStrValue(value.trim());
        }

        public Expressions getExpression()
        {
            return _expression;
        }

        public void setLowCharacteristicValue(String value)
        {
            _lowCharacteristicValue = setStringValue(value);
        }

        public String getLowCharacteristicValue()
        {
            return _lowCharacteristicValue;
        }

        public void setHighCharacteristicValue(String value)
        {
            _highCharacteristicValue = setStringValue(value);
        }

        public String getHighCharacteristicValue()
        {
            return _highCharacteristicValue;
        }

        /**
         * Any unknown or null code maps to Blank, not Undefined, so Undefined only remains while
         * this setter has not been called.
         */
        public void setLowCharacteristicFlag(String value)
        {
            _lowFlag = ReferenceFlag.fromValue(value);
        }

        public ReferenceFlag getLowCharacteristicFlag()
        {
            return _lowFlag;
        }

        public void setHighCharacteristicFlag(String value)
        {
            _highFlag = ReferenceFlag.fromValue(value);
        }

        public ReferenceFlag getHighCharacteristicFlag()
        {
            return _highFlag;
        }

        /**
         * Null or empty gives undefined, and so does an unknown number; a non-numeric or padded
         * value throws NumberFormatException.
         */
        public void setAlertLevel(String value)
        {
            if (value == null || value.length() == 0)
            {
                _alertLevel = AlertLevels.undefined;
            }
            else
            {
                _alertLevel = AlertLevels.fromIntValue(Integer.parseInt(value));
            }
        }

        public AlertLevels getAlertLevel()
        {
            return _alertLevel;
        }

        /**
         * Orders only by sequence number, so two specifications with the same sequence compare as
         * equal even if every other field differs.
         */
        @Override
        public int compareTo(SelectionSpecification o)
        {
            if (getSequenceNumber() == o.getSequenceNumber())
            {
                return 0;
            }
            return getSequenceNumber() > o.getSequenceNumber() ? 1 : -1;
        }
    }

    /**
     * Defines the reference flags used to specify whether a characteristic value is a reference to another object.
     */
    public enum ReferenceFlag
    {
        Undefined ("-1"),
        Blank ("0"),
        Value ("1"),
        CinLink ("2"),
        VariableCin ("3"),
        InfoObject ("4"),
        Constant ("5"),
        ExitVariableName ("6");

        private final String _id;
        private final static Map<String, ReferenceFlag> _map;

        /**
         * Maps each code string to its constant; fromValue depends on these codes being unique.
         */
        static
        {
            _map = new TreeMap<String, ReferenceFlag>();
            for (ReferenceFlag referenceFlag : values())
            {
                _map.put(referenceFlag.getValue(), referenceFlag);
            }
        }

        ReferenceFlag(String value)
        {
            _id = value;
        }

        public String getValue()
        {
            return _id;
        }

        /**
         * Unknown or null codes fall back to Blank. TreeMap.get(null) throws NullPointerException,
         * so a null value is not looked up.
         */
        public static ReferenceFlag fromValue(String value)
        {
            ReferenceFlag retVal = value == null ? null : _map.get(value);
            if (retVal == null)
            {
                return Blank;
            }
            else
            {
                return retVal;
            }
        }
    }

    /**
     * The query item associated with this ref.
     */
    private BWQueryItem _item;

    /**
     * A collection describing selection parameters for query elements.
     */
    private final List<SelectionSpecification> _specifications;

    /**
     * The name of the info object
     */
    private String _infoObject;

    /**
     * The name of the info object
     */
    private String _infoObjectName;

    /**
     * The physical name.      
     */
    private String _physicalName;

    /**
     * The (GUI) description.
     */
    private String _description;

    /**
     * A hash table storing children nodes.
     */
    private final Map<String, BWQueryItemRef> _children;

    /**
     * Selection kinds keyed by the integer code read from the source; fromIntValue returns null
     * for a code not listed.
     */
    public enum SelectionType
    {
        Undefined(-1),
        areaSelection (1),                      // Structure Element / Area (Offsheet)
        nodes (2),                              // Node (Offsheet)
        compaundedValue (3),                    // Compounding Characteristic Value (Offsheet)
        selectionOption (4),                    // Selection Option (on Characteristic)
        calculatedKeyFigure (5),                // Calculated Key Figure 
        basicKeyFigure (6),                     // Basic Key Figure (Measure)
        restrictedKeyFigure (7),                // Restricted Key Figure
        queryVariable (8);                      // Exception // Condition

        private final int _id;
        private final static Map<Integer, SelectionType> _map;
        
        static
        {
            _map = new TreeMap<Integer, SelectionType>();
            for (SelectionType queryItemType : values())
            {
                _map.put(
                    new Integer(queryItemType.getIntValue()),
                    queryItemType);
            }
        }
        
        SelectionType(int value)
        {
            _id = value;
        }
        
        public int getIntValue()
        {
            return _id;
        }
        
        public static SelectionType fromIntValue(int value)
        {
            return _map.get(new Integer(value));
        }
    }

    public enum Expressions
    {
        undefined ("UN", "Undefined"),
        equal     ("EQ", "Equal To"),
        notEqual  ("NE", "Not Equal to"),
        between   ("BT", "between"),
        notBetween("NB", "not between"),
        lessOrEqual("LE","Less than or equal to"),
        graterThan("GT", "Greater Than"),
        graterOrEqual("GE", "Greater than or equal to"),
        lessThan("LT","Less Than"), 
        containsPattern("CP", ""),
        notContainsPattern("NP",""),
        topN("TC","Top N"),
        bottomN("BC","Bottom N"),
        topPerc("TP","Top %"),
        bottomPerc("BP","Bottom %"),
        topSum("TS","Top Sum"),
        bottomTotal("BS","Bottom Total");

        private final String _schemaName;
        private final String _description;
        private final static Map<String, Expressions> _map;
        
        static
        {
            _map = new TreeMap<String, Expressions>();
            for (Expressions queryItemType : values())
            {
                _map.put(
                    queryItemType.getSchemaName(),
                    queryItemType);
            }
        }
        
        Expressions(String schemaNname, String description)
        {
            _schemaName = schemaNname;
            _description = description;
        }
        
        public final String getSchemaName()
        {
            return _schemaName;
        }
        
        /**
         * For example, equal gives "[EQ]Equal To", and containsPattern gives "[CP]" because its
         * description is empty.
         */
        public final String getDisplayName()
        {
            return String.format("[%s]%s", _schemaName, _description);
        }
        
        /**
         * Unknown codes resolve to undefined, so callers never get null back.
         */
        public static Expressions fromStrValue(String value)
        {
            Expressions ret = _map.get(value);
            if( ret == null)
                ret = undefined;
            return ret;
        }
    }

    public enum AlertLevels
    {
        undefined (0,"Undefined"),
        good1 (1,"Good 1"),
        good2 (2,"Good 2"),
        good3 (3,"Good 3"),
        critical1 (4,"Critical 1"),
        critical2 (5,"Critical 2"),
        critical3 (6,"Critical 3"),
        bad1 (7,"Bad 1"),
        bad2 (8,"Bad 2"),
        bad3 (9,"Bad 3");

        private final int _id;
        private final String _description;
        private final static Map<Integer, AlertLevels> _map;
        
        static
        {
            _map = new TreeMap<Integer, AlertLevels>();
            for (AlertLevels queryItemType : values())
            {
                _map.put
                (
                    new Integer(queryItemType.getId()),
                        queryItemType
                );
            }
        }
        
        public static AlertLevels fromIntValue(int value)
        {
            AlertLevels ret = _map.get(new Integer(value));
            if( ret == null)
                ret = undefined;
            return ret;
        }
        
        AlertLevels(int value,String descr)
        {
            _id = value;
            _description = descr;
        }
        
        public final int getId()
        {
            return _id;
        }
        
        public final String getDescription()
        {
            return _description;
        }
    }

    /**
     * Unknown codes resolve to theDefault, while a ref whose setter was never called stays
     * Undefined, and getPhysicalName2 then leaves the name unset.
     */
    public enum SelectionObjectType
    {
        Undefined("-1"),
        theDefault ("0"),
        area("1"),
        startValue("2"),
        both("3");

        private final String _id;
        private final static Map<String, SelectionObjectType> _map;

        static
        {
            _map = new TreeMap<String, SelectionObjectType>();
            for (SelectionObjectType selectionObjectType : values())
            {
                _map.put(selectionObjectType.getValue(), selectionObjectType);
            }
        }

        SelectionObjectType(String value)
        {
            _id = value;
        }

        public String getValue()
        {
            return _id;
        }

        public static SelectionObjectType fromValue(String value)
        {
            SelectionObjectType retVal = value == null ? null : _map.get(value);
            if (retVal == null)
            {
                return theDefault;
            }
            else
            {
                return retVal;
            }
        }
    }


    /**
     * The parent ids of this element, kept as a set so duplicates are ignored.
     */
    private final Set<String> _parentIds = new HashSet<String>();

    /**
     * The ACMQueryItemRef type.
     */
    private BWQueryItemType _itemType;

    /**
     * Additional properties.
     */
    private final String _infocube;

    /**
     * Additional properties.
     */
    private final String _optional;

    /**
     * Additional properties.
     */
    private final String _position;

    /**
     * Whether this item is a default text.
     */
    private boolean _defaultTextFlag;

    /**
     * The type of selection specified.
     */
    private SelectionObjectType _selectionObjectType = SelectionObjectType.Undefined;

    /**
     * Default Hint Flag
     */
    private ReferenceFlag _defaultHintFlag = ReferenceFlag.Undefined;

    /**
     * Default Hint Value
     */
    private String _defaultHintValue;
    
    /**
     * Constructor
     * @param elementId The _id of this ACMQueryItemRef.
     * @param parentId The parent id.
     * @param itemType The ACMQueryItemRef type.
     * @param infocube Additional properties.
     * @param optional Additional properties.
     * @param position Additional properties.
     */
    public BWQueryItemRef(String elementId, String parentId, String itemType, String infocube, String optional, 
            String position)
    {
        // The parent id is stored in a set, so later parents can be added without creating
        // duplicates.
        super(elementId, BWObjectType2.QUERYELEMENTITEM);
        _parentIds.add(parentId);
        // An item type code that is not recognised becomes NO_LAYOUT, which has the lowest
        // priority, 0.
        _itemType = BWQueryItemType.fromIdValue(itemType);
        _infocube = infocube;
        _optional = optional;
        _position = position;
        _children = new HashMap<String, BWQueryItemRef>();
        _specifications = new ArrayList<BWQueryItemRef.SelectionSpecification>();
    }

    /**
     * @return the parent ids.
     */
    public Set<String> getParentIds()
    {
        return _parentIds;
    }

    /**
     * @return the item type.
     */
    public BWQueryItemType getItemType()
    {
        return _itemType;
    }

    /**
     * @param queryItemType the type of the item to set
     * @return true if item type was set.
     */
    public boolean trySetItemType(BWQueryItemType queryItemType)
    {
        // The type is only replaced when the new priority is strictly higher, so equal priorities
        // keep the first type. For example, ROW (1) can be replaced by FILTER (2) or
        // VARIABLE_SEQUENCE (3), but not by COLUMN (1).
        boolean itemTypeWasSet = false;
        if (_itemType.getPriority() < queryItemType.getPriority())
        {
            _itemType = queryItemType;
            itemTypeWasSet = true;
        }
        return itemTypeWasSet;
    }

    /**
     * @return the infocube.
     */
    public String getInfocube()
    {
        return _infocube;
    }

    /**
     * @return the optional flag.
     */
    public String getOptional()
    {
        return _optional;
    }

    /**
     * @return the query position.
     */
    public String getPosition()
    {
        return _position;
    }

    /**
     * Sets the item.
     * @param item The item.
     */
    public void setItem(BWQueryItem item)
    {
        _item = item;
    }
    
    /**
     * @return the associated query item, if any.
     */
    public BWQueryItem getItem()
    {
       return _item;
    }

    public void setPhysicalName(String physicalName)
    {
        _physicalName = physicalName;
    }


    /**
     * Gets the physical name of this _item. This is built either from the info object if no object name is present
     * or from the either a hierarchy or an info object.
     * @return the physical name.
     */
    public String getPhysicalName2()
    {
        // The computed name is cached in _physicalName. A branch that sets nothing leaves it null,
        // so the lookup runs again on the next call.
        if (null == _physicalName)
        {
            final SelectionSpecification lastSelectionSpecification = getLastSelectionSpecification(false);

            // When the hint flag is InfoObject, _defaultHintValue must not be null, or equals
            // throws NullPointerException.
            if (_defaultHintFlag == ReferenceFlag.InfoObject && !_defaultHintValue.equals("1KYFNM"))
            {
                _physicalName = _defaultHintValue;
            }
            else if (_defaultHintFlag == ReferenceFlag.CinLink)
            {
                // A CinLink hint names a child ref by its key in _children. The child's own name
                // is resolved recursively, so a cycle among children would never terminate.
                BWQueryItemRef defaultHintItem = _children.get(_defaultHintValue);
                if (defaultHintItem != null)
                {
                    _physicalName = defaultHintItem.getPhysicalName2();
                }
                else
                {
                    MBI_SAPBW.DBG_QUERYITEM_INCORRECT_REFERENCE.log(new Object[]{_defaultHintValue, "",
                            getObjectId().getName()});
                }
            }
            else if (_selectionObjectType == SelectionObjectType.area)
            {
                if (lastSelectionSpecification == null)
                {
                    MBI_SAPBW.DBG_QUERYITEM_NO_AREASELECTIONS.log(new Object[]{getObjectId().getName(), ""});
                }
                else if (_specifications.size() > 1)
                {
                    _physicalName = "";
                }
                else if (lastSelectionSpecification.getLowCharacteristicFlag() == ReferenceFlag.CinLink)
                {
                    BWQueryItemRef defaultHintItem = _children.get(lastSelectionSpecification.getLowCharacteristicValue());
                    if (defaultHintItem != null)
                    {
                        _physicalName = defaultHintItem.getPhysicalName2();
                    }
                }
                else if (lastSelectionSpecification.getSelectionType() == SelectionType.nodes && 
                    lastSelectionSpecification.getLowCharacteristicFlag() == ReferenceFlag.Value)
                {
                    _physicalName = lastSelectionSpecification.getLowCharacteristicValue();
                }
                else if (lastSelectionSpecification.getSelectionType() == SelectionType.basicKeyFigure && 
                    lastSelectionSpecification.getLowCharacteristicFlag() == ReferenceFlag.Value)
                {
                    _physicalName = lastSelectionSpecification.getLowCharacteristicValue();
                }
                else if  (lastSelectionSpecification != null && lastSelectionSpecification.getSelectionType() == SelectionType.areaSelection)
                {
                    _physicalName = _infoObject;
                }
            }
            else if (_selectionObjectType == SelectionObjectType.theDefault)
            {
               // Mirar si hay un area seleccion.
               if (lastSelectionSpecification == null)
               {
                  _physicalName = _infoObject;
               }
               else if (lastSelectionSpecification.getSelectionType() == SelectionType.areaSelection)
               {
                  _physicalName = _infoObject;
               }
               else if (_specifications.size() > 1)
               {
                  _physicalName = "";
               }
               else if (lastSelectionSpecification.getSelectionType() == SelectionType.areaSelection)
               {
                  _physicalName = _infoObject;
               }
               else if (lastSelectionSpecification.getSelectionType() == SelectionType.nodes &&
                        lastSelectionSpecification.getLowCharacteristicFlag() == ReferenceFlag.VariableCin)
               {
                  _physicalName = _infoObject;
               }
               else if (lastSelectionSpecification.getLowCharacteristicFlag() == ReferenceFlag.CinLink)
               {
                  BWQueryItemRef defaultHintItem = _children.get(lastSelectionSpecification.getLowCharacteristicValue());
                  if (defaultHintItem != null)
                  {
                     _physicalName = defaultHintItem.getPhysicalName2();
                  }
               }
               else if (lastSelectionSpecification.getLowCharacteristicFlag() == ReferenceFlag.VariableCin)
               {
                  _physicalName = _infoObject;
               }
               else if (lastSelectionSpecification.getSelectionType() == SelectionType.basicKeyFigure &&
                        lastSelectionSpecification.getLowCharacteristicFlag() == ReferenceFlag.Value)
               {
                  _physicalName = lastSelectionSpecification.getLowCharacteristicValue();
               }
            }
            else if (_selectionObjectType == SelectionObjectType.both || _selectionObjectType == SelectionObjectType.startValue)
            {
                _physicalName = _infoObject;
            }

            return _physicalName;
        }
        return _physicalName;
        
    }
    
    /**
     * Gets the physical name of this _item. This is built either from the info object if no object name is present
     * or from the either a hierarchy or an info object.
     * @return the physical name.
     */
    public String get_physicalName()
    {
        // The cached value is shared with getPhysicalName2, so whichever method runs first decides
        // the name that the other one returns.
        if (null != _physicalName)
        {
            return _physicalName;
        }
        
        _physicalName = null;
        String infoObject = null;
        String lowValue = "";
        String highValue = "";

        /********
         * Find an _item that defines the physical name.
         */
        
        // First, look for selection specs.
        SelectionSpecification lastSelectionSpecification = getLastSelectionSpecification(false);
        if (lastSelectionSpecification == null)
        {
            // A blank specification stands in when none exists, so the following reads see null
            // values instead of needing separate null checks.
            lastSelectionSpecification = new BWQueryItemRef.SelectionSpecification();
        }
        
        infoObject = lastSelectionSpecification.getInfoObject();
        
        /*****************************
         * Look at _item type first. If not an agg or a filter, look at the ranges, if any.
         */
        if (!getItemType().equals(BWQueryItemType.AGGREGATION) 
         && !getItemType().equals(BWQueryItemType.FILTER))
        {
            // Key figure selections are not counted, but they still overwrite lowValue and
            // highValue. Once there are two non key figure selections, "" is returned immediately
            // without caching.
            int agrNum = 0;
            for (SelectionSpecification spec : _specifications)
            {
                // don't count keyfigure selections
                if (spec.getSelectionType() != SelectionType.basicKeyFigure)
                {
                    agrNum++;
                }
                if ( agrNum > 1 )
                    return "";
                lowValue = spec.getLowCharacteristicValue();
                highValue = spec.getHighCharacteristicValue();
            }

            /*
             * Has _highValue a link to an _item?
             */
            if (_children.get(highValue) != null)
            {
                // do not use keyfigure object
                if (_children.get(highValue).getItemType() != BWQueryItemType.VARIABLE_SEQUENCE)
                {
                    _physicalName = _children.get(highValue).get_physicalName();
                }
                // default object will be set later
            }
            /*
             * OK, don't have a high value, but does low value link to an object (of any type)?
             */
            else if (lastSelectionSpecification.getLowCharacteristicFlag() != null
                && lastSelectionSpecification.getLowCharacteristicFlag() != ReferenceFlag.VariableCin)
            {
                final BWQueryItemRef qei =  _children.get(lowValue);
                if (qei != null && qei.getItemType() != BWQueryItemType.VARIABLE_SEQUENCE)
                {
                    _physicalName = qei.get_physicalName();
                }
                else if (lastSelectionSpecification.getLowCharacteristicFlag() == ReferenceFlag.Value)
                {
                    _physicalName = lowValue;
                }
            }
            
            /*
             * We have a bcq component of unknown type. Punt and use the default
             * object.
             */
            if (  (null == _physicalName)
                &&(infoObject != null) )
            {
                _physicalName =  infoObject;
            }
            if (_physicalName == null )
                _physicalName = "";
        }
        else
        {
            // Aggregations and filters use the info object of the last specification only, and
            // this may be null.
            _physicalName = infoObject;
        }

        return _physicalName;
    }   
    
    
    /**
     * @return A collection of children nodes.
     */
    public Map<String, BWQueryItemRef> getChildren()
    {
        return _children;
    }
    
    /**
     * Sets the description on this _item. Note that the description includes the BW object type 
     * that the description is describing.  
     * @param description The description.
     */
    public void setDescription(String description)
    {
       // Conditions and exceptions are labelled with the required type of their item rather than
       // with the ref's item type code.
       String bwObjectType = _itemType.getId();
       // 1. es condition o exception sacar el tipo requerido
       if (_item != null && 
          (_item.get_requiredType() == BWQueryItem.RequiredType.condition || _item.get_requiredType() == BWQueryItem.RequiredType.exception))
       {
          bwObjectType = _item.get_requiredType().getName();
       }
       
       _description = getDescriptionInternal(description, bwObjectType);        
    }

    /**
     * @return The description in the form name (BWObjectType).
     */
    @Override
    public String getDescription()
    {
       // A non-empty description set earlier is returned as it is; otherwise one is built, cached,
       // and returned.
       if (_description != null && _description.length() != 0)
       {
          return _description;
       }

       String bwObjectType = _itemType.getId();
       // 1. es condition o exception sacar el tipo requerido
       if (_item != null && 
          (_item.get_requiredType() == BWQueryItem.RequiredType.condition || _item.get_requiredType() == BWQueryItem.RequiredType.exception))
       {
          bwObjectType = _item.get_requiredType().getName();
       }
       
       // 2. Tomar la descripcion del elemento enlazado en la ultima selection spec.
       
       SelectionSpecification lastSS = getLastSelectionSpecification(false);
       
       String descr = null;
       if (lastSS != null && lastSS.getLowCharacteristicFlag() != null)
       {
          if (lastSS.getLowCharacteristicFlag() == ReferenceFlag.CinLink)
          {
             if (lastSS.getLowCharacteristicValue() != null && lastSS.getLowCharacteristicValue().length() > 0)
             {
                BWQueryItemRef childItem = getChildren().get(lastSS.getLowCharacteristicValue());
                if (childItem != null)
                {
                   descr = childItem.getDescription();
                   if (descr != null)
                   {
                      // Cuts off the child's "(type)" suffix. A description with no "(" makes
                      // lastIndexOf return -1, and substring then throws.
                      descr = descr.substring(0, descr.lastIndexOf("("));
                   }
                }
             }
          }
       }
       
       if (descr == null || descr.length() == 0)
       {
          descr = getInfoObjectName();
       }
       
       // If there is neither a linked description nor an info object name, _description is left as
       // it was, which may be null or empty.
       if (descr != null)
       {
          _description = getDescriptionInternal(descr, bwObjectType);
       }
       return _description;
    }
    
    /**
     * For example, descr "Sales" with type "ROW" gives "Sales(ROW)".
     */
    private String getDescriptionInternal(String descr, String bwObjectTypeStr)
    {
       StringBuilder descrBuilder = new StringBuilder();
       descrBuilder.append(descr);
       descrBuilder.append("(");
       descrBuilder.append(bwObjectTypeStr);
       descrBuilder.append(")");
       
       return descrBuilder.toString();
    }

    /**
     * @return The physical name of this ref, or an empty string for conditions, exceptions
     *         and names starting with the object name.
     */
    @Override
    public String getTechnicalName()
    {
      // Conditions and exceptions have no technical name.
      BWQueryItem item = getItem();
      if (item != null && (item.get_requiredType() == BWQueryItem.RequiredType.condition || item.get_requiredType() == BWQueryItem.RequiredType.exception))
      {
         return "";
      }
      
      String ret = getPhysicalName2(); 
      // Physical names that start with this object's own name are treated as generated and are
      // hidden by returning "".
      if (ret != null && ret.length() > 0 && ret.startsWith(getObjectId().getName()) )
      {
          ret = "";
      }
       
      return ret;
    }

    /**
     * Gets the selection specifications.
     * @return the selection specifications.
     */
    public List<SelectionSpecification> getSelectionSpecifications()
    {
        return _specifications;
    }

    /**
     * Gets the last Selection Specification of this _item.
     * @param createIfNeeded if true, creates an entry if none already exists.
     * @return the selection specification or null.
     */
    public SelectionSpecification getLastSelectionSpecification(boolean createIfNeeded)
    {
        // With createIfNeeded set, an empty list gains one blank specification, which is then
        // returned and also kept in the list.
        if (_specifications.size() == 0)
        {
            if (createIfNeeded == false)
            {
                return null;
            }
            SelectionSpecification newSpec = new SelectionSpecification();
            _specifications.add(newSpec);
        }
        return _specifications.get(_specifications.size()-1);
    }

    /**
     * Adds a Selection Specification.
     * @param selectionSpecification The selection specification.
     */
    public void addSelectionSpecification(SelectionSpecification selectionSpecification)
    {
        _specifications.add(selectionSpecification);
    }

    /**
     * @return the native id in the form type_name.
     */
    @Override
    public String getNativeId()
    {
        // For example, a type of QUERYELEMENTITEM and the name X give "QUERYELEMENTITEM_X".
        return String.format("%s_%s", getType(), getName());
    }

    /**
     * Is the _item a defaultText value?
     * @return if true, the bcq component is a default text.
     */
    public boolean isDefaultText()
    {
        return _defaultTextFlag;
    }

    /**
     * Set the def text flag.
     * @param defaultTextFlag The def text flag.
     */
    public void setDefaultTextFlag(boolean defaultTextFlag)
    {
        _defaultTextFlag = defaultTextFlag;
    }

    /*
     * The infoObject property (either initial or key), for info objects.
     */
    public void setInfoObject(String infoObject)
    {
        _infoObject = infoObject;
    }

    public String getInfoObject()
    {
        return _infoObject;
    }

    /*
     * The infoObjectName, if available
     */
    public void setInfoObjectName(String infoObjectName)
    {
        _infoObjectName = infoObjectName;
    }

    public String getInfoObjectName()
    {
        return _infoObjectName;
    }

    /**
     * @return the selectionObjectType
     */
    public SelectionObjectType getSelectionObjectType()
    {
        return _selectionObjectType;
    }

    /**
     * @param selectionObjectType the selectionObjectType to set
     */
    public void setSelectionObjectType(String selectionObjectType)
    {
        this._selectionObjectType = SelectionObjectType.fromValue(selectionObjectType);
    }

    /**
     * @return the _defaultHintFlag
     */
    public ReferenceFlag getDefaultHintFlag()
    {
        return _defaultHintFlag;
    }

    /**
     * @param _defaultHintFlag the _defaultHintFlag to set
     */
    public void setDefaultHintFlag(String _defaultHintFlag)
    {
        this._defaultHintFlag = ReferenceFlag.fromValue(_defaultHintFlag);
    }

    /**
     * @return the _defaultHintValue
     */
    public String getDefaultHintValue()
    {
        return _defaultHintValue;
    }

    /**
     * @param _defaultHintValue the _defaultHintValue to set
     */
    public void setDefaultHintValue(String _defaultHintValue)
    {
        this._defaultHintValue = _defaultHintValue;
    }
}
