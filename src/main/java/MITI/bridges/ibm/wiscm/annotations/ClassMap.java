/*
 * Annotation mapping a MIR class to a tool class, with attributes and calls.
 */
package MITI.bridges.ibm.wiscm.annotations;

public @interface ClassMap
{
   Class<?> mirClass();
   Class<?> toolClass();
   String description() default "";
   AttrMap[] attrs();
   String[] calls() default {};
}
