/*
 * Turns a business rule definition in XML into Java statements and compiles them into class bytes
 * for a Java transformation. The inner parser's factory overrides give each condition and
 * expression a generateCode that prints Java syntax. Each map joins its conditions with && into an
 * if around its assignments, and the parser concatenates the maps in order. join and between
 * format the conditions that have several values, and getJavaType picks a field type for each
 * port. generateByteCode wraps the snippet in a class with one field per input and output port,
 * runs the installation's javac in a temporary directory, and returns the class file as hex with
 * its length, or "" after logging a message.
 */
package MITI.bridges.Informatica.PowerCenter.Export;

import MITI.bridges.Talend.Export.Utils.CustomFunctionParser.CustomFunctionCondition;
import MITI.bridges.Talend.Export.Utils.CustomFunctionParser.CustomFunctionExpression;
import MITI.bridges.Talend.Export.Utils.CustomFunctionParser.CustomFunctionMap;
import MITI.bridges.Talend.Export.Utils.CustomFunctionParser.CustomFunctionXmlParser;
import MITI.messages.MIRInformaticaPowerCenter.MBE_IPC;
import MITI.sdk.MIRClassifier;
import MITI.sdk.MIRFeature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HexFormat;
import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * The Java code of a Java transformation made from a business rule definition: each map of
 * conditions on input ports and expressions of output ports becomes an "if" that assigns the
 * output ports. The Java compiler of an Informatica installation turns that code into byte code.
 */
public class CustomFunction
{
    /**
     * Non-static inner class, so it needs an enclosing instance, as in new CustomFunction().new
     * InfaCustomFunctionXmlParser(in, out).
     */
    public class InfaCustomFunctionXmlParser extends CustomFunctionXmlParser
    {
        public InfaCustomFunctionXmlParser(MIRClassifier inCls, MIRClassifier outCls)
        {
        }

        public String generateCode()
        {
            // Maps are concatenated in iteration order with no else between them, so in the
            // generated Java a later map's assignment to a port runs after an earlier one's.
            String code = "";
            for (Iterator<CustomFunctionMap> maps = getMapsIterator(); maps.hasNext();)
                code += maps.next().generateCode();
            return code;
        }

        /**
         * Each factory override wraps the node in the matching base type and supplies a
         * generateCode that prints Java; the map's version combines the code of its conditions and
         * expressions.
         */
        @Override
        protected CustomFunctionMap createMap()
        {
            return new CustomFunctionMap()
            {
                @Override
                public String generateCode()
                {
                    String condition = "";
                    for (Iterator<CustomFunctionCondition> it = getConditionIterator(); it.hasNext();)
                    {
                        CustomFunctionCondition c = it.next();
                        // Null conditions are skipped and add no separator; the emptiness check
                        // puts " && " only between conditions, so a, b, c give "a && b && c".
                        if (c != null)
                            condition += (condition.isEmpty() ? "" : " && ") + c.generateCode();
                    }
                    String assignments = "";
                    // Each assignment goes on its own line, indented by one tab and ended by a
                    // newline.
                    for (Iterator<CustomFunctionExpression> it = getExpressionsIterator(); it.hasNext();)
                        assignments += "\t" + it.next().generateCode() + "\n";
                    // single quoted literals become Java strings
                    condition = condition.replace('\'', '"');
                    // Replacing after both loops also converts quotes that come from In, Between
                    // and Boolean values.
                    assignments = assignments.replace('\'', '"');
                    // A map without conditions yields its bare assignments; otherwise they are
                    // braced under an if, e.g. AMOUNT > 100 with LEVEL 'HIGH' gives "if (AMOUNT >
                    // 100)\n{\n\tLEVEL = "HIGH";\n}\n".
                    return condition.isEmpty() ? assignments : "if (" + condition + ")\n{\n" + assignments + "}\n";
                }
            };
        }

        @Override
        protected CustomFunctionExpression createExpression(Node n)
        {
            return new CustomFunctionExpression(n)
            {
                @Override
                public String generateCode()
                {
                    // Emits the port name and the expression text unchanged, e.g. LEVEL = 'HIGH';
                    // the map then turns the single quotes into double ones.
                    return getParameterName() + " = " + getExpression() + ";";
                }
            };
        }

        @Override
        protected CustomFunctionCondition createLessCondition(Node n)
        {
            // No parentheses are needed here, because the comparison operators bind tighter than
            // the && that the map puts between conditions.
            return new CustomFunctionCondition.LessCondition(n) { public String generateCode() { return getParameterName() + " < " + getParameterValue(); } };
        }

        @Override
        protected CustomFunctionCondition createLessEqualCondition(Node n)
        {
            return new CustomFunctionCondition.LessEqualCondition(n) { public String generateCode() { return getParameterName() + " <= " + getParameterValue(); } };
        }

        @Override
        protected CustomFunctionCondition createGreaterCondition(Node n)
        {
            return new CustomFunctionCondition.GreaterCondition(n) { public String generateCode() { return getParameterName() + " > " + getParameterValue(); } };
        }

        @Override
        protected CustomFunctionCondition createGreateEqualCondition(Node n)
        {
            return new CustomFunctionCondition.GreaterEqualCondition(n) { public String generateCode() { return getParameterName() + " >= " + getParameterValue(); } };
        }

        @Override
        protected CustomFunctionCondition createEqualCondition(Node n)
        {
            return new CustomFunctionCondition.EqualCondition(n) { public String generateCode() { return getParameterName() + " == " + getParameterValue(); } };
        }

        @Override
        protected CustomFunctionCondition createNotEqualCondition(Node n)
        {
            return new CustomFunctionCondition.NotEqualCondition(n) { public String generateCode() { return getParameterName() + " != " + getParameterValue(); } };
        }

        @Override
        protected CustomFunctionCondition createInCondition(Node n)
        {
            // One equality per value joined by ||, e.g. values 1 and 2 for X give "(X == 1 || X ==
            // 2)".
            return new CustomFunctionCondition.InCondition(n) { public String generateCode() { return join(getValueIterator(), getParameterName() + " == ", " || "); } };
        }

        @Override
        protected CustomFunctionCondition createNotInCondition(Node n)
        {
            // The "!" negates the whole group because join always returns a parenthesized string.
            return new CustomFunctionCondition.NotInCondition(n) { public String generateCode() { return "!" + join(getValueIterator(), getParameterName() + " == ", " || "); } };
        }

        @Override
        protected CustomFunctionCondition createBetweenCondition(Node n)
        {
            // Only the first two values are read, as low and high bounds; any further values are
            // ignored.
            return new CustomFunctionCondition.BetweenCondition(n) { public String generateCode() { return between(getValueIterator(), getParameterName()); } };
        }

        @Override
        protected CustomFunctionCondition createNotBetweenCondition(Node n)
        {
            return new CustomFunctionCondition.NotBetweenCondition(n) { public String generateCode() { return "!" + between(getValueIterator(), getParameterName()); } };
        }

        @Override
        protected CustomFunctionCondition createBooleanCondition(Node n)
        {
            // The value alone is the condition; the parameter name is not printed.
            return new CustomFunctionCondition.BooleanCondition(n) { public String generateCode() { return getParameterValue(); } };
        }
    }

    /** "(p a s p b ...)" for the values a, b of a condition, e.g. "(X == 1 || X == 2)". */
    static String join(Iterator<String> values, String prefix, String separator)
    {
        String res = "";
        while (values.hasNext())
            res += (res.isEmpty() ? "" : separator) + prefix + values.next();
        // With no values the result is "()".
        return "(" + res + ")";
    }

    /** "(X >= low && X <= high)" for the two values of a between condition. */
    static String between(Iterator<String> values, String name)
    {
        String low = values.hasNext() ? values.next() : "";
        String high = values.hasNext() ? values.next() : "";
        return "(" + name + " >= " + low + " && " + name + " <= " + high + ")";
    }

    /** The Java type of a port: strings for character data, long for integers and dates, double for other numbers. */
    static String getJavaType(MIRFeature port)
    {
        // A port without a type gets an empty type name and is therefore typed String.
        String type = port.getType() == null ? "" : port.getType().getDataType();
        // Character checks come first: SQL_VARCHAR contains CHAR and gives String, SQL_TIMESTAMP
        // contains TIME and gives long, and SQL_NUMERIC matches nothing and gives double.
        if (type.isEmpty() || type.contains("CHAR") || type.contains("TEXT"))
            return "String";
        return type.contains("INT") || type.contains("DATE") || type.contains("TIME") ? "long" : "double";
    }

    /**
     * Compiles the snippet as the body of a class whose fields are the input and output ports,
     * with the javac of the installation's 'java' directory and the jars of its 'client'
     * directory, and returns the class file in hexadecimal ("" when it can't be made), with its
     * length in bytes in byteCodeLen[0].
     */
    public static String generateByteCode(File infaHome, MIRClassifier inCls, MIRClassifier outCls, String snippet, int[] byteCodeLen)
    {
        // Used only in the compile-failure message: the input classifier's parent name when it has
        // a parent, else its own name.
        String name = inCls.getParent() == null ? inCls.getName() : inCls.getParent().getName();
        File dir = null;
        try
        {
            // Each call gets its own directory, which is emptied and removed in finally whatever
            // the outcome; the source declares no package, so javac writes the class directly into
            // it and deleting its files is enough.
            dir = Files.createTempDirectory("jtx").toFile();
            StringBuilder source = new StringBuilder("public class JTXTransformation\n{\n");
            for (MIRClassifier cls : new MIRClassifier[] { inCls, outCls })
                for (MIRFeature port : cls.getFeatures())
                    source.append("\t").append(getJavaType(port)).append(" ").append(port.getName()).append(";\n");
            source.append("\tpublic void onInputRow()\n\t{\n").append(snippet).append("\n\t}\n}\n");
            // javac accepts a public class only from a file with the same name.
            File javaFile = new File(dir, "JTXTransformation.java");
            Files.writeString(javaFile.toPath(), source);

            Process javac = new ProcessBuilder(new File(infaHome, "java/bin/javac").getPath(), "-cp", new File(infaHome, "client").getPath() + File.separator + "*",
                    "-d", dir.getPath(), javaFile.getPath()).redirectError(new File(dir, "javac.err")).start();
            // Standard output is read to its end before waiting, which drains that pipe for the
            // same reason.
            String out = new String(javac.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            javac.waitFor();
            String err = new String(Files.readAllBytes(new File(dir, "javac.err").toPath()), StandardCharsets.UTF_8);
            if (!out.isEmpty())
                MBE_IPC.MSG_PROCESS_STDOUT.log(out);
            if (!err.isEmpty())
                MBE_IPC.MSG_PROCESS_STDERR.log(err);
            // waitFor on a process that has already ended returns its exit code at once.
            if (javac.waitFor() != 0)
            {
                MBE_IPC.ERR_FAILED_TO_COMPILE_JAVA_TRANSFORM.log(name);
                return "";
            }
            File classFile = new File(dir, "JTXTransformation.class");
            if (!classFile.canRead())
            {
                MBE_IPC.ERR_CANT_OPEN_FILE.log(classFile.getPath());
                return "";
            }
            byte[] byteCode = Files.readAllBytes(classFile.toPath());
            // The length goes back through the one-element array and is set only on success; the
            // hex string has two characters per byte, and a class file starts with the bytes
            // cafebabe.
            byteCodeLen[0] = byteCode.length;
            return HexFormat.of().formatHex(byteCode);
        }
        catch (IOException | InterruptedException e)
        {
            // I/O errors and interruption are logged and return "", as a failed compile does.
            MBE_IPC.ERR_FAILED_TO_READ_FILE.log(e.getMessage());
            return "";
        }
        finally
        {
            if (dir != null)
            {
                for (File file : dir.listFiles())
                    file.delete();
                dir.delete();
            }
        }
    }
}
