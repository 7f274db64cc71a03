/*
 * Runtime-readable list of the BWObjectType2 kinds an enum constant depends on.
 */
package MITI.bridges.sap.bw.Import.jco;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BWObjectTypeDependency {
	public BWObjectType2[] value();
}
