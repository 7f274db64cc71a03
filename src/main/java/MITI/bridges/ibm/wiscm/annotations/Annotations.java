/*
 * Builds an XML summary of the MIR-to-tool class mappings declared with ImportMap or ExportMap
 * annotations. main loads every class found under the given source directories. processMap records
 * each ClassMap as a pair of linked MappedClass objects under a key "class.method", using "*" for
 * class, field and constructor annotations. Keys that no call refers to are entry points: each
 * feeds a SummaryClassMap for its MIR class, and processCall follows declared calls recursively,
 * merging tool classes, attribute links and descriptions. printXml writes the summaries sorted by
 * MIR class name. All state lives in static collections, so main is meant to run once per process.
 */
package MITI.bridges.ibm.wiscm.annotations;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class Annotations
{
   /**
    * Keyed by the "class.method" source key. Each ClassMap under that key adds one MIR-side
    * MappedClass, in annotation order.
    */
   private static HashMap<String, ArrayList<MappedClass>> calledMirClasses = new HashMap<String, ArrayList<MappedClass>>();
   /**
    * Same keys and order as calledMirClasses, holding the tool-side MappedClass of each pair.
    */
   private static HashMap<String, ArrayList<MappedClass>> calledToolClasses = new HashMap<String, ArrayList<MappedClass>>();
   /**
    * Every resolved call target from any ClassMap. A source key found here is not treated as an
    * entry point.
    */
   private static HashSet<String> allCalls = new HashSet<String>();
   
   /**
    * One summary per MIR class, keyed by its fully qualified name, so entry points that map the
    * same MIR class merge into one XML element.
    */
   private static TreeMap<String, SummaryClassMap> allSummaryMaps = new TreeMap<String, Annotations.SummaryClassMap>();

   /**
    * Call keys currently being followed by processCall, so a cycle of calls stops.
    */
   private static HashSet<String> activeCalls = new HashSet<String>();

   /**
    * application entry point
    * @param args  output file followed by the source directories to scan
    */
   public static void main(String[] args)
   {
      try
      {
         // args[0] is the output file. It is opened before scanning, so it exists even if loading
         // a class fails.
         File f = new File(args[0]);
         PrintStream out = new PrintStream(new FileOutputStream(f));
         // Import mode needs "Import_" somewhere after the first character of the file name;
         // otherwise ExportMap annotations are read. For example, "X_Import_map.xml" gives import
         // mode, while "Import_map.xml" gives export mode because indexOf returns 0.
         boolean importer = f.getName().indexOf("Import_")>0;
         ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
         for (int i=1; i<args.length; ++i)
         {
            File dir = new File(args[i]);
            // Each remaining argument is a source root, and its subdirectories become package
            // segments.
            scanSrcFiles(dir, "", classes);
         }
         for (Class<?> cls : classes)
         {
            if (importer)
            {
               ImportMap imap = cls.getAnnotation(ImportMap.class);
               if (imap != null)
               {
                  // Class-level annotations use "*" as the method part, giving a key such as
                  // "pkg.Cls.*". Field and constructor annotations below share that same key, so
                  // their maps append to the same list.
                  processMap(imap.value(), imap.singleChoice(), cls.getName(), "*");
               }
            }
            else
            {
               ExportMap emap = cls.getAnnotation(ExportMap.class);
               if (emap != null)
               {
                  processMap(emap.value(), emap.singleChoice(), cls.getName(), "*");
               }
            }
            Field[] fields = cls.getDeclaredFields();
            if (fields != null)
            {
               for (Field field : fields)
               {
                  if (importer)
                  {
                     ImportMap imap = field.getAnnotation(ImportMap.class);
                     if (imap != null)
                     {
                        processMap(imap.value(), imap.singleChoice(), cls.getName(), "*");
                     }
                  }
                  else
                  {
                     ExportMap emap = field.getAnnotation(ExportMap.class);
                     if (emap != null)
                     {
                        processMap(emap.value(), emap.singleChoice(), cls.getName(), "*");
                     }
                  }
               }
            }
            Constructor<?>[] ctors = cls.getDeclaredConstructors();
            if (ctors != null)
            {
               for (Constructor<?> ctor : ctors)
               {
                  if (importer)
                  {
                     ImportMap imap = ctor.getAnnotation(ImportMap.class);
                     if (imap != null)
                     {
                        processMap(imap.value(), imap.singleChoice(), cls.getName(), "*");
                     }
                  }
                  else
                  {
                     ExportMap emap = ctor.getAnnotation(ExportMap.class);
                     if (emap != null)
                     {
                        processMap(emap.value(), emap.singleChoice(), cls.getName(), "*");
                     }
                  }
               }
            }
            Method[] methods = cls.getDeclaredMethods();
            if (methods != null)
            {
               for (Method method : methods)
               {
                  if (importer)
                  {
                     ImportMap imap = method.getAnnotation(ImportMap.class);
                     if (imap != null)
                     {
                        // Method annotations are keyed by method name alone, so overloads with one
                        // name share a key and their maps accumulate in one list.
                        processMap(imap.value(), imap.singleChoice(), cls.getName(), method.getName());
                     }
                  } else
                  {
                     ExportMap emap = method.getAnnotation(ExportMap.class);
                     if (emap != null)
                     {
                        processMap(emap.value(), emap.singleChoice(), cls.getName(), method.getName());
                     }
                  }
               }
            }
         }
         
         // only entry points that are not called from other maps start a summary
         for (String key : calledMirClasses.keySet())
         {
            // A source key named by some call is reached only through processCall from its caller,
            // never as a starting point.
            if (allCalls.contains(key))
               continue;
            ArrayList<MappedClass> list = calledMirClasses.get(key);
            for (MappedClass mirClass : list)
            {
               String nameKey = mirClass.getMappedClass().getName();
               SummaryClassMap summmaryClassMap = allSummaryMaps.get(nameKey);
               if (summmaryClassMap == null)
               {
                  summmaryClassMap = new SummaryClassMap(mirClass.getMappedClass());
                  allSummaryMaps.put(nameKey, summmaryClassMap);
               }
               
               HashSet<ClassLink> classLinks = mirClass.getLinks();
               for (ClassLink cl : classLinks)
               {
                  // Every tool class linked from an entry map is offered to the summary, which
                  // keeps only the most derived classes.
                  summmaryClassMap.addToolClass(cl.getDstClass().getMappedClass(), cl.getDescription());
               }
               
               HashMap<String, MappedAttribute> attributes = mirClass.getAttributes();
               Collection<MappedAttribute> set = attributes.values();
               for (MappedAttribute mappedAttribute : set)
               {
                  HashSet<AttrLink> links = mappedAttribute.getLinks();
                  for (AttrLink al : links)
                  {
                     // Each MIR attribute is linked to every tool attribute it was paired with,
                     // along with that pair's description.
                     summmaryClassMap.addAttrMap(mappedAttribute.getName(), al.getDstAttr().getName(), al.getDescription());
                  }
               }
               
               HashSet<String> calls = mirClass.getCalls();
               for (String call : calls)
               {
                  // Calls are followed recursively from the entry point. A call already being
                  // followed on the current path is skipped.
                  processCall(summmaryClassMap, call);
               }
            }
         }
         
         printXml(out);
      }
      catch (ClassNotFoundException e)
      {
         // A class that cannot be loaded ends the run here, before any XML is written.
         e.printStackTrace();
      }
      catch (FileNotFoundException e)
      {
         e.printStackTrace();
      }
   }
   
   /**
    * Merges the maps registered under a call key into the summary. A map is used only when the
    * summary's MIR class is or extends the map's MIR class, and one of the summary's current tool
    * classes is or extends a tool class the map links to. A used map adds its attribute links and
    * descriptions, and its own calls are followed depth-first.
    */
   private static void processCall(SummaryClassMap summmaryNameMap, String call)
   {
      ArrayList<MappedClass> calls = calledMirClasses.get(call);
      // An unknown key returns at once. For a key already on the current path, add returns false,
      // which stops the cycle.
      if (calls == null || !activeCalls.add(call))
      {
         return;
      }
      for (MappedClass mirClass : calls)
      {
         // The argument order is isBaseClass(derived, base), so a call declared for a MIR
         // supertype also applies to summaries of its subclasses.
         if (!isBaseClass(summmaryNameMap.getMirClass(), mirClass.getMappedClass()))
            continue;
     
         boolean addCall = false;
         // A copy is iterated because addToolClass can remove from or add to the live set while
         // this loop runs.
         HashSet<Class<?>> toolClassesSet = new HashSet<Class<?>>();
         toolClassesSet.addAll(summmaryNameMap.getToolClasses());
         for (Class<?> cltClss : toolClassesSet)
         {
            HashSet<ClassLink> classLinks = mirClass.getLinks();
            for (ClassLink cl : classLinks)
            {
               // When a current tool class is or extends a linked tool class, that linked class
               // and its description go to addToolClass, and the map counts as used.
               if (isBaseClass(cltClss, cl.getDstClass().getMappedClass()))
               {
                  summmaryNameMap.addToolClass(cl.getDstClass().getMappedClass(), cl.getDescription());
                  addCall = true;
                  // Only the first matching link is taken for each current tool class.
                  break;
               }
            }
         }
         
         if (!addCall)
            continue;
         
         HashMap<String, MappedAttribute> attributes = mirClass.getAttributes();
         Collection<MappedAttribute> set = attributes.values();
         for (MappedAttribute mappedAttribute : set)
         {
            HashSet<AttrLink> links = mappedAttribute.getLinks();
            for (AttrLink al : links)
            {
               summmaryNameMap.addAttrMap(mappedAttribute.getName(), al.getDstAttr().getName(), al.getDescription());
            }
         }

         HashSet<String> ncalls = mirClass.getCalls();
         for (String ncall : ncalls)
         {
            processCall(summmaryNameMap, ncall);
         }

         // With singleChoice, only the first map that passed both checks is merged for this key.
         if (mirClass.isSingleChoice())
            break;
      }
      // Removing the key on return lets a later, separate path follow the same call again.
      activeCalls.remove(call);
   }
   
   /**
    * Summary for one MIR class. It holds the most derived tool classes, the sorted descriptions of
    * the links used, and attribute maps sorted by MIR attribute name.
    */
   private static class SummaryClassMap
   {
      private Class<?> mirClass = null;
      private HashSet<Class<?>> toolClasses = new HashSet<Class<?>>();
      private TreeSet<String> descriptions = new TreeSet<String>();
      private TreeMap<String, SummaryAttrMap> attributeMaps = new TreeMap<String, SummaryAttrMap>();
      
      public SummaryClassMap(Class<?> mirCls)
      {
         mirClass = mirCls;
      }
      public Class<?> getMirClass()
      {
         return mirClass;
      }
      public HashSet<Class<?>> getToolClasses()
      {
         return toolClasses;
      }
      public TreeSet<String> getDescriptions()
      {
         return descriptions;
      }
      public TreeMap<String, SummaryAttrMap> getAttributeMaps()
      {
         return attributeMaps;
      }
      
      /**
       * Keeps the set free of classes related by inheritance. A new class that extends a stored
       * one replaces it, and a new class that a stored one extends is dropped. For example, with
       * {B} stored and B extends A, adding A leaves {B}, while adding C that extends B leaves {C}.
       * Only the first related entry is compared. The description is kept either way unless it is
       * null or empty.
       */
      public void addToolClass(Class<?> tclz, String description)
      {
         for (Class<?> tool : toolClasses)
         {
            if (isBaseClass(tclz, tool))
            {
               // The loop breaks right after the removal, so the iterator is not used again on the
               // changed set.
               toolClasses.remove(tool);
               break;
            }
            else if (isBaseClass(tool, tclz))
            {
               tclz = null;
               break;
            }
         }
         if (tclz != null)
            toolClasses.add(tclz);
         if (description != null && description.length() > 0)
            descriptions.add(description);
      }
      
      public void addAttrMap(String mirAttr, String toolAttr, String description)
      {
         // An attribute map is created on the first use of a MIR attribute name. Repeated pairs
         // collapse because tool names are held in a sorted set.
         SummaryAttrMap attrMaps = attributeMaps.get(mirAttr);
         if (attrMaps == null)
         {
            attrMaps = new SummaryAttrMap();
            attributeMaps.put(mirAttr, attrMaps);
         }
         attrMaps.addToolAttr(toolAttr, description);
      }
   }
   
   /**
    * Sorted, duplicate-free tool attribute names and descriptions for one MIR attribute.
    */
   private static class SummaryAttrMap
   {
      private TreeSet<String> toolAttributes = new TreeSet<String>();
      private TreeSet<String> descriptions = new TreeSet<String>();
      
      public Set<String> getToolAttributes()
      {
         return toolAttributes;
      }
      public TreeSet<String> getDescriptions()
      {
         return descriptions;
      }
      
      public void addToolAttr(String attr, String description)
      {
         toolAttributes.add(attr);
         if (description != null && description.length() > 0)
            descriptions.add(description);
      }
   }
   
   /**
    * Returns true when base equals derived, or is reached by walking derived's superclass chain
    * and all its interfaces recursively, so interface inheritance counts too. The order matters:
    * for B extends A, isBaseClass(B, A) is true but isBaseClass(A, B) is not.
    */
   private static boolean isBaseClass(Class<?> derived, Class<?> base)
   {
      if (derived.equals(base))
         return true;
      
      Class<?> superClass = derived.getSuperclass();
      if (superClass != null && isBaseClass(superClass, base))
      {
         return true;
      }
      Class<?>[] interfaces = derived.getInterfaces();
      if (interfaces != null)
      {
         for (Class<?> ifc : interfaces)
         {
            if (isBaseClass(ifc, base))
            {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * collect class files from source directory
    * @param dir  directory or file to scan
    * @param prefix  fully qualified directory prefix
    */
   private static void scanSrcFiles(File dir, String prefix, ArrayList<Class<?>> list) throws ClassNotFoundException
   {
      // listFiles returns null for a plain file or an unreadable directory, which ends that branch
      // quietly.
      File[] files = dir.listFiles();
      if (files == null)
         return;
      for (File f : files)
      {
         String name = f.getName();
         if (f.isDirectory())
         {
            // At the root the prefix is empty, so the first directory name starts the package
            // without a leading dot.
            scanSrcFiles(f, (prefix.length() > 0) ? (prefix + "." + name) : name, list);
         }
         else if (name.endsWith(".java"))
         {
            // The class name is the dotted directory path plus the file name without its
            // five-character ".java" suffix. The class must be loadable from the running class
            // path, and a failure propagates to main.
            Class<?> cls = Class.forName(prefix + "." + name.substring(0, name.length() - 5));
            list.add(cls);
         }
      }
   }
   
   /**
    * Records each ClassMap under the source key "clsName.methodName". A MIR-side and a tool-side
    * MappedClass are created and linked to each other with the map's description. They then
    * receive the resolved calls and are joined by attribute links.
    */
   private static void processMap(ClassMap[] maps, boolean singleChoice, String clsName, String methodName)
   {
      String src = clsName + "." + methodName;
      
      // The calling class name is split on dots so that relative calls can be resolved against it.
      String[] srcClass = clsName.split("\\x2E");
      
      if (maps != null)
      {
         for (ClassMap clmap : maps)
         {
            Class<?> mirClass = clmap.mirClass();
            ArrayList<MappedClass> mirList = calledMirClasses.get(src);
            if (mirList == null)
            {
               mirList = new ArrayList<MappedClass>();
               calledMirClasses.put(src, mirList);
            }
            MappedClass mirMappedClass = new Annotations.MappedClass(mirClass, singleChoice); 
            mirList.add(mirMappedClass);
            
            Class<?> toolClass = clmap.toolClass();
            ArrayList<MappedClass> toolList = calledToolClasses.get(src);
            if (toolList == null)
            {
               toolList = new ArrayList<MappedClass>();
               calledToolClasses.put(src, toolList);
            }
            MappedClass toolMappedClass = new Annotations.MappedClass(toolClass, singleChoice); 
            toolList.add(toolMappedClass);
            
            mirMappedClass.map(toolMappedClass, clmap.description());
            toolMappedClass.map(mirMappedClass, clmap.description());
            
            // Calls are joined and then split on commas, so a single calls entry may itself hold
            // several comma-separated targets.
            String calls = String.join(",", clmap.calls());
            if (calls != null && calls.length() > 0)
            {
               String[] toolCall = calls.split("\\x2C");
               for (String ngon : toolCall)
               {
                  String mCall = ngon;
                  // relative calls are resolved against the package of the calling class
                  if (!ngon.startsWith("MITI."))
                  {
                     // A relative call keeps the first srcClass.length - callClass.length + 1
                     // segments of the calling class and appends its own. For clsName
                     // "MITI.a.b.Foo" and call "Bar.run", 4 - 2 + 1 = 3 segments give
                     // "MITI.a.b.Bar.run", which matches the "class.method" keys built above.
                     String[] callClass = ngon.trim().split("\\x2E");
                     StringBuffer sb = new StringBuffer();
                     for (int i=0; i<srcClass.length - callClass.length+1; ++i)
                     {
                        if (sb.length() > 0)
                           sb.append('.');
                        sb.append(srcClass[i]);
                     }
                     for (String part : callClass)
                     {
                        sb.append('.').append(part);
                     }
                     mCall = sb.toString();
                  }
                  // The same resolved target goes to both sides of the pair and to allCalls, which
                  // excludes that key from the entry points.
                  mirMappedClass.addCall(mCall);
                  toolMappedClass.addCall(mCall);
                  allCalls.add(mCall);
               }
            }

            AttrMap[] attrs = clmap.attrs();
            if (attrs != null)
            {
               for (AttrMap atrMap : attrs)
               {
                  // Both names are comma-separated lists, and every MIR name is linked to every
                  // tool name in both directions. For example, "a,b" with "x" gives a to x and b
                  // to x.
                  String[] mirAttributes = atrMap.mirName().trim().split("\\x2C");
                  String[] toolAttributes = atrMap.toolName().trim().split("\\x2C");
                  
                  for (String mirAtr : mirAttributes)
                  {
                     // getAttribute creates the attribute on first use, so repeated names reuse
                     // one object and accumulate links.
                     MappedAttribute mir = mirMappedClass.getAttribute(mirAtr.trim());
                     for (String toolAtr : toolAttributes)
                     {
                        MappedAttribute tool = toolMappedClass.getAttribute(toolAtr.trim());
                        mir.map(tool, atrMap.description());
                        tool.map(mir, atrMap.description());
                     }
                  }
               }
            }
         }
      }
   }
   
   /**
    * One side of a ClassMap: the mapped class, the singleChoice flag of its annotation, the
    * resolved calls, the attributes by name, and the links to the other side.
    */
   private static class MappedClass
   {
      private Class<?> mappedClass = null;
      private boolean singleChoice = false;
      private HashSet<String> calls = new HashSet<String>();
      HashMap<String, MappedAttribute> attributes = new HashMap<String, Annotations.MappedAttribute>();
      /**
       * ClassLink does not override equals or hashCode, so each map call adds a distinct link,
       * even for the same target.
       */
      private HashSet<ClassLink> links = new HashSet<ClassLink>();

      public MappedClass(Class<?> class1, boolean singleChoice2)
      {
         mappedClass = class1;
         singleChoice = singleChoice2;
      }
      
      public MappedAttribute getAttribute(String name)
      {
         MappedAttribute attr = attributes.get(name);
         if (attr == null)
         {
            attr = new Annotations.MappedAttribute(name);
            attributes.put(name, attr);
         }
         return attr;
      }
      
      public void map(MappedClass dst, String description)
      {
         ClassLink link = new ClassLink(dst, description);
         links.add(link);
      }
      
      public void addCall(String call)
      {
         calls.add(call);
      }
      
      public Class<?> getMappedClass()
      {
         return mappedClass;
      }
      
      public HashSet<String> getCalls()
      {
         return calls;
      }
      
      public HashMap<String, MappedAttribute> getAttributes()
      {
         return attributes;
      }
      
      public HashSet<ClassLink> getLinks()
      {
         return links;
      }
      
      public boolean isSingleChoice()
      {
         return singleChoice;
      }
   }
   
   /**
    * An attribute name on one side of a map, with links to the attribute names it is paired with
    * on the other side.
    */
   private static class MappedAttribute
   {
      String  name = null;
      private HashSet<AttrLink> links = new HashSet<AttrLink>();

      public MappedAttribute(String attributeName)
      {
         name = attributeName;
      }
      
      public void map(MappedAttribute dst, String description)
      {
         AttrLink link = new AttrLink(dst, description);
         links.add(link);
      }
      
      public String getName()
      {
         return name;
      }

      public HashSet<AttrLink> getLinks()
      {
         return links;
      }
   }
   
   /**
    * Directed link from one MappedClass to its counterpart, carrying the ClassMap description.
    */
   private static class ClassLink
   {
      private MappedClass dstClass = null;
      private String description = null;
      
      public ClassLink(MappedClass dstClass, String description)
      {
         this.dstClass = dstClass;
         this.description = description;
      }
      
      public MappedClass getDstClass()
      {
         return dstClass;
      }
      
      public String getDescription()
      {
         return description;
      }
   }
   
   /**
    * Directed link from one MappedAttribute to its counterpart, carrying the AttrMap description.
    */
   private static class AttrLink
   {
      private MappedAttribute dstAttr = null;
      private String description =  null;
      
      public AttrLink(MappedAttribute dstAttr, String description)
      {
         this.dstAttr = dstAttr;
         this.description = description;
      }
      
      public MappedAttribute getDstAttr()
      {
         return dstAttr;
      }
      
      public String getDescription()
      {
         return description;
      }
   }

   /**
    * Ampersands are replaced first so the entities produced by later replacements are not escaped
    * again. For example, "a<b & c" becomes "a&lt;b &amp; c".
    */
   private static String escapeXml(String s)
   {
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
   }

   private static void printXml(PrintStream out)
   {
      out.println("<?xml version=\"1.0\"?>");
      // The root element carries direction Export in both import and export mode.
      out.println("<MIRBridgeMappingSpecification direction=\"Export\" name=\"IbmWisCm9Xml\">");
      
      TreeSet <String> allClassKeys = new TreeSet<String>();
      allClassKeys.addAll(allSummaryMaps.keySet());
      for (String key : allClassKeys)
      {
         SummaryClassMap classMap = allSummaryMaps.get(key);
         // The element name is the MIR class's simple name without its first three characters; for
         // example, "MIRAttribute" becomes "Attribute".
         String className = classMap.getMirClass().getSimpleName().substring(3);
         out.print("<" + className + " name=\"");
         
         // Tool class simple names are sorted and joined with ", " into the name attribute.
         TreeSet<String> toolSet = new TreeSet<String>();
         for (Class<?> toolCls : classMap.getToolClasses())
         {
            toolSet.add(toolCls.getSimpleName());
         }
         
         boolean first = true;
         for (String tool : toolSet)
         {
            if (first)
               first = false;
            else
               out.print(", ");
            out.print(tool);
         }
         
         out.print("\" comment=\"");
         
         // Descriptions are escaped and joined with the character reference for a line feed, so
         // each one appears on its own line in the attribute value.
         TreeSet<String> comments = classMap.getDescriptions();
         first = true;
         for (String comment : comments)
         {
            if (first)
               first = false;
            else
               out.print("&#10;");
            out.print(escapeXml(comment));
         }
         out.println("\">");
         
         TreeSet<String> attributes = new TreeSet<String>();
         attributes.addAll(classMap.getAttributeMaps().keySet());
         for (String attr : attributes)
         {
            SummaryAttrMap aMap = classMap.getAttributeMaps().get(attr);
            // The element name is the MIR attribute name with an upper-case first letter, so
            // "name" becomes "Name".
            String attrName = attr.substring(0,1).toUpperCase() + attr.substring(1);
            out.print("    <" + attrName + " name=\"");
            
            first = true;
            for (String toolAttrName : aMap.getToolAttributes())
            {
               if (first)
                  first = false;
               else
                  out.print(", ");
               out.print(toolAttrName);
            }
            out.print("\" comment=\"");
            
            first = true;
            for (String aComment : aMap.getDescriptions())
            {
               if (first)
                  first = false;
               else
                  out.print("&#10;");
               out.print(escapeXml(aComment));
            }
            out.println("\"/>");

         }
         
         out.println("</" + className + ">");
      }
      out.println("</MIRBridgeMappingSpecification>");
   }
}
