package MITI.bridges.ibm.wiscm.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The class mappings of an import method, field or class; Annotations reads them at run time.
 * With singleChoice, the first map that applies ends a summary's search.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ImportMap
{
   /**
    * The maps in declaration order; with singleChoice this order decides which map is tried first.
    */
   ClassMap[] value();
   boolean singleChoice() default false;
}
