package MITI.bridges.MicrosoftPowerBI.File;

/**
 * The last part of a column identity, "<step>.{<column>,<position>}", for example
 * "Changed Type.{Amount,2}": step "Changed Type", column "Amount", position 2.
 */
public class ColumnIdentifier
{
    private String text;
    private String classifierName;
    private String featureName;
    /**
     * -1 means no position was given.
     */
    private int position = -1;

    public ColumnIdentifier(String text)
    {
        this.text = text;
    }

    /**
     * Text without the braces gives only a classifier name.
     */
    public void parse()
    {
        // lastIndexOf, so a step name that itself contains ".{" still splits at the final one.
        int open = text.lastIndexOf(".{");
        if (open < 0 || !text.endsWith("}"))
        {
            classifierName = text;
            return;
        }
        classifierName = text.substring(0, open);
        String column = text.substring(open + 2, text.length() - 1);
        // The last comma separates the position, so a column name may contain commas: "{a,b,3}"
        // gives "a,b" and 3.
        int comma = column.lastIndexOf(',');
        featureName = comma >= 0 ? column.substring(0, comma) : column;
        if (comma >= 0)
        {
            try
            {
                position = Integer.parseInt(column.substring(comma + 1).trim());
            }
            catch (NumberFormatException e)
            {
                // A non-numeric tail, as in "{a,b}", means the comma belongs to the name. The
                // position stays -1.
                featureName = column;
            }
        }
    }

    public String getClassifierName()
    {
        return classifierName;
    }

    public String getFeatureName()
    {
        return featureName;
    }

    public int getPosition()
    {
        return position;
    }
}
