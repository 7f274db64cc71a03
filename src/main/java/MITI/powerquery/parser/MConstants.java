/*
 * Two shared string constants, STEP and FINAL_STEP, each equal to its own name.
 */
package MITI.powerquery.parser;

public class MConstants
{

    public static final String STEP = "STEP";
    public static final String FINAL_STEP = "FINAL_STEP";

}
