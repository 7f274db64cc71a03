/*
 * Annotation pairing comma-separated MIR attribute names with tool attribute names.
 */
package MITI.bridges.ibm.wiscm.annotations;

public @interface AttrMap
{
   String mirName() default "";
   String toolName() default "";
   String description() default "";
}
