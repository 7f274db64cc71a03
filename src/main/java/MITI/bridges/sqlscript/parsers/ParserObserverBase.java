/*
 * Callback contract and vocabulary shared by the parser and its client. The client receives each
 * completed statement as type, name and source text, then that statement's element messages, and
 * any errors. ElementType builds a static map from each type to the types it may nest under, and
 * Message.addReference uses it to link a message under an earlier message of a fitting type.
 */
package MITI.bridges.sqlscript.parsers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ParserObserverBase {

  void notify(StatementType type, String name, String context);

  void notify(Message message);


  void reportError(ParserError nse);

  /**
   * toString gives the keyword; UNKNOWN gives an empty string.
   */
  static enum StatementType {
    UNKNOWN(""), DATA("DATA"), SET("SET"), RUN("RUN"), EXECUTE("EXECUTE"), PROC(
        "PROC"), CONNECT("CONNECT"), MERGE("MERGE"), KEEP("KEEP"), ASSIGN(
            "ASSIGN"), MEND("MEND"), MACRO("MACRO"),

            MACRO_CALL("MACRO_CALL"), LET("LET");

    final String name;

    private StatementType(String name) {
      this.name = name;
    }


    @Override
    public String toString() {
      return name;
    }
  }


  static class ArgumentKind {
    public static final String IN = "IN";
    public static final String OUT = "OUT";
    public static final String INOUT = "INOUT";
  }


  /**
   * Each type listed in children may be attached under a message of the type being built: a
   * VAR_NAME message can nest under a NAME_PART one, and a NAME_PART under DS_NAME.
   */
  static class ElementType {
    public static final ElementType VAR_NAME = new ElementType("VAR_NAME");
    public static final ElementType NAME_PART =
        new ElementType("NAME_PART", VAR_NAME);
    public static final ElementType DATASET_NAME =
        new ElementType("DS_NAME", NAME_PART);
    public static final ElementType COLUMN_NAME =
        new ElementType("COLUMN_NAME", NAME_PART);
    public static final ElementType ELEMENT_NAME =
        new ElementType("ELEMENT_NAME", NAME_PART);

    public static final ElementType EXP_ELEMENT_NAME =
        new ElementType("EXP_ELEMENT_NAME", NAME_PART);

    public static final ElementType ELEMENT =
        new ElementType("ELEMENT", NAME_PART);

    public static final ElementType PARAMETER_NAME =
        new ElementType("ELEMENT", NAME_PART);
    public static final ElementType ARGUMENT =
        new ElementType("ARGUMENT", EXP_ELEMENT_NAME);
    public static final ElementType SQL = new ElementType("SQL");

    public static final ElementType KV = new ElementType("KV");
    public static final ElementType CONNECT_OPTIONS =
        new ElementType("CONNECTION_OPTIONS", KV);
    public static final ElementType ALIAS = new ElementType("ALIAS");
    public static final ElementType KEEP =
        new ElementType("KEEP", COLUMN_NAME);
    public static final ElementType RENAME_ITEM =
        new ElementType("RENAME_ITEM", COLUMN_NAME);

    public static final ElementType RENAME =
        new ElementType("RENAME", RENAME_ITEM);

    public static final ElementType EXP =
        new ElementType("EXP", EXP_ELEMENT_NAME);
    public static final ElementType DATAFILE_NAME =
        new ElementType("DATAFILE_NAME", NAME_PART);
    public static final ElementType SRC_DATASET_NAME =
        new ElementType("SRC_DATASET_NAME", DATASET_NAME);
    public static final ElementType DST_DATASET_NAME =
        new ElementType("DST_DATASET_NAME", DATASET_NAME);

    /**
     * Maps each type to the types that may contain it. It has no initializer and is created in the
     * first constructor call: the constants above are built first, and an initializer here would
     * run after them and replace the filled map.
     */
    private static Map<ElementType, Set<ElementType>> context;

    private String name;


    @Override
    public String toString()
    {
      return name;
    }

    /*
     * VAR_NAME => NAME_PART NAME_PART => DATASET_NAME NAME_PART => COLUMN_NAME
     * NAME_PART => ELEMENT_NAME KEEP => COLUMN_NAME RENAME_ITEM => COLUMN_NAME
     * CONNECTION_OPTIONS => KV
     * 
     */
    private ElementType(String name, ElementType... children) {
      if (context == null)
        context = new HashMap<ElementType, Set<ElementType>>();

      this.name = name;
      context.put(this, new HashSet<ElementType>());
      // Each child must be declared above, since its set is looked up here.
      for (ElementType c : children)
        context.get(c).add(this);
    }
  }

  static class Message {
    private final ElementType key;
    private final String[] value;
    private List<Message> references = new ArrayList<Message>();
    /**
     * The message this one was attached under; addReference climbs it to reach ancestors.
     */
    private Message context;


    public Message(ElementType key, String[] value) {
      super();
      this.key = key;
      this.value = value;
    }

    public List<Message> getReferences()
    {
      return references;
    }

    /**
     * Attaches m if m's type may nest under this type, or else tries this message's parent chain.
     * It returns m as the new attach point, or null when no ancestor fits. A DS_NAME message takes
     * a NAME_PART, which in turn takes a VAR_NAME.
     */
    Message addReference(Message m) {
      if (ElementType.context.get(m.getKey()).contains(this.getKey())) {
        references.add(m);
        m.context = this;
        return m;
      }
      else if (context != null)
        return context.addReference(m);
      else
        return null;
    }

    public ElementType getKey() {
      return key;
    }

    public String getValue() {
      // Returns the first value, or an empty string when there are none.
      return value != null &&  value.length > 0 ? value[0] : "";
    }

    public String[] getValues() {
      return value;
    }
  }
}
