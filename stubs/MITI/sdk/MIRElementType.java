// Stand-in for the host's model SDK (MITI.sdk): the element type numbers of the model classes
// and their names. Every class MITI.sdk.MIR<name> has the number that stands before its name.
package MITI.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class MIRElementType {
  private static final String TABLE =
    "0 Element 2 Model 4 BaseType 5 DerivedType 9 DesignPackage 13 Class 14 Attribute"
    + " 16 Generalization 17 Association 21 CandidateKey 22 ForeignKey 25 SQLViewEntity"
    + " 26 SQLViewAttribute 49 Synonym 59 ModelObject 67 StoredProcedure 70 PropertyType"
    + " 72 DatabaseSchema 75 Classifier 77 Feature 78 FeatureMap 79 Transformation 84 Condition"
    + " 87 Dimension 88 DimensionAttribute 89 Filter 97 Measure 104 ConstantNode 105 DataAttribute"
    + " 106 DataSet 107 DelimiterNode 111 ElementNode 114 OperationNode 115 OperatorNode 119 Report"
    + " 121 ReportChart 122 ReportDataSet 123 ReportField 126 ReportMatrix 127 ReportPage"
    + " 131 ReportRectangle 132 ReportTable 133 ReportText 157 Folder 159 Content 207 FileDirectory"
    + " 209 FlatTextFile 216 StoreConnection 219 AggregationTransformation 220 ConnectedTransformation"
    + " 221 CustomTransformation 236 ExpressionTransformation 237 FilteringTransformation"
    + " 238 GenericConnectedTransformation 239 GenericTransformation 240 JoinTransformation"
    + " 241 LookupTransformation 242 QueryColumn 243 QueryTable 251 ReaderTransformation"
    + " 252 SequenceGeneratorTransformation 253 SortingTransformation 254 ConnectionDataSet"
    + " 255 TransformationDataAttribute 256 TransformationDataSet 257 CallTransformation 258 DiModel"
    + " 259 UnionTransformation 260 WriterTransformation 261 ConnectionDataAttribute 278 DiDesignContent"
    + " 283 DiRuntimeContent 286 DirectoryStructureModel 295 StoreContent 297 ActivityStep"
    + " 298 AnyParameterContext 302 NamedParameterContext 303 ParameterContext 304 ParameterDefinition"
    + " 305 StartStep 312 DiEmbedding 313 EmbeddedCallStep 315 ContainerStep 318 SqlQuery"
    + " 321 ConnectionNamespace 325 DelimitedFileDescriptor 326 FixedWidthFileDescriptor 333 QueryFilter"
    + " 356 ConnectionDataPackage 400 ModelElement 401 NamespaceElement 402 Namespace 403 Package"
    + " 404 DataPackage 405 SystemPackage 406 OlapSchema 407 ConnectionPackage 408 Cube"
    + " 409 AliasClassifier 410 ConnectionClassifier 411 Prompt 412 Projection"
    + " 413 RelationshipProjection 414 Trigger 415 Type 416 ConcreteType 417 ClassType 418 Sequence"
    + " 419 Identity 420 StructuralFeature 421 LevelAttribute 422 ReportAttribute 423 Operation"
    + " 424 Argument 425 ConnectionFeature 426 Expression 427 ExpressionNode 428 BranchingNode"
    + " 429 StatementNode 430 ElementNamePart 431 ClassifierMap 432 SummaryMap"
    + " 433 EmbeddedTransformation 434 Connection 435 StoreModel 436 FolderContentModel"
    + " 437 FolderContent 438 StepElement 439 GenericStep 440 StepReference 441 UsedParameter 442 Key"
    + " 443 Index 444 IndexMember 445 AssociationRole 446 AssociationRoleNameMap 447 GeneralizationRole"
    + " 448 Join 449 JoinRole 450 PropertyValue 451 TypeValue 452 MetadataOrigin 453 Note"
    + " 454 BusinessRule 455 ReportItem 456 ReportList 457 ReportAxis 458 Hierarchy 459 Level"
    + " 460 LevelAssociation 461 HierarchyLevelAssociation 462 DrillPathLevelAssociation"
    + " 463 CubeDimensionAssociation 464 FlatFileDescriptor 465 QueryJoin 466 QuerySort"
    + " 467 QuerySortItem 468 QueryGroupBy 469 TransformationSortItem 470 AggregationRule 471 Diagram"
    + " 472 ClassDiagram 473 Shape 474 PromptAnswer";
  private static final Map<Short, String> NAMES = new HashMap<>();
  private static final Map<String, Short> TYPES = new HashMap<>();
  static {
    String[] t = TABLE.split(" ");
    for (int i = 0; i < t.length; i += 2) { NAMES.put(Short.valueOf(t[i]), t[i + 1]); TYPES.put(t[i + 1], Short.valueOf(t[i])); }
  }

  /** The element type of a class: that of the nearest model class it is or extends. */
  private static final ClassValue<Short> OF = new ClassValue<Short>() {
    protected Short computeValue(Class<?> c) {
      for (; c != null; c = c.getSuperclass())
        if (c.getPackageName().equals("MITI.sdk") && TYPES.containsKey(c.getSimpleName().substring(3))) return TYPES.get(c.getSimpleName().substring(3));
      return -1;
    }
  };
  private static final Map<Short, Optional<Class<?>>> CLASSES = new ConcurrentHashMap<>();

  static short of(Class<?> c) { return OF.get(c); }
  static Class<?> type(short t) {
    return CLASSES.computeIfAbsent(t, k -> {
      try { return Optional.of(Class.forName("MITI.sdk.MIR" + NAMES.get(k))); }
      catch (ClassNotFoundException e) { return Optional.empty(); }
    }).orElse(null);
  }
  public static String getName(short t) { return NAMES.getOrDefault(t, String.valueOf(t)); }
  public static String toString(short t) { return getName(t); }
  public static String toCppString(short t) { return "MIR" + getName(t); }
}
