/*
 * Read-only view over a job note model object, exposing its text, position and size; each getter
 * reads straight from the wrapped note.
 */
package MITI.bridges.Talend.Export.Wrappers;

import org.talend.designer.core.model.utils.emf.talendfile.NoteType;

public class JobNoteWrapper {

	private NoteType _note;
	
	public JobNoteWrapper(NoteType note){
		_note = note;
	}
	public String getText(){
		return _note.getText();
	}
	public int getPosX(){
		return _note.getPosX();
	}
	public int getPosY(){
		return _note.getPosY();
	}
	public int getHeight(){
		return _note.getSizeHeight();
	}
	public int getWidth(){
		return _note.getSizeWidth();
	}
}
