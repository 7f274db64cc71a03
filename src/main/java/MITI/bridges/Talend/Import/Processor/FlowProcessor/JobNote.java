/*
 * Gives read-only access to a note's text, its position and its size.
 */
package MITI.bridges.Talend.Import.Processor.FlowProcessor;

import org.talend.designer.core.model.utils.emf.talendfile.NoteType;

public class JobNote {

    private NoteType _note;

    public JobNote(NoteType note)
    {
        _note = note;
    }

    public String getText() {
        return _note.getText();
    }

    public int getPosX()
    {
        return _note.getPosX();
    }
    public int getPosY()
    {
        return _note.getPosY();
    }
    /**
     * Height and width come from the note's sizeHeight and sizeWidth.
     */
    public int getHeight()
    {
        return _note.getSizeHeight();
    }
    public int getWidth()
    {
        return _note.getSizeWidth();
    }
}
