/*
 * Options for the M parser; getOptions is the factory and returns a new instance per call.
 */
package MITI.powerquery.parser;

import MITI.code.parser.bison.ParserBaseOptions;

public class ParserMOptions extends ParserBaseOptions
{

    private ParserMOptions() {
        super(0, 0);
    }

    public static ParserMOptions getOptions() {
        // always make a new one.
        return new ParserMOptions();
    }

}
