package MITI.bridges.qliksense.Import.WebSocketClient;

import MITI.util.file.FileUtil;

import java.io.File;
import java.io.IOException;

public class RestoreController implements IController {

	private File restoreDir = null;
	/**
	 * Static, so numbering continues across instances in the same process. Reply files are named
	 * by this number.
	 */
	private static int requestId = 1;
	private long qHandle = -1;
	
	IQlikEngineWrapper _wrapper;
	
	public RestoreController(File restoreDir) {
		this.restoreDir = restoreDir;
	}
	
	public long sendRequest(IQlikEngineWrapper wrapper) throws IOException {
		// put wrapper as local variable
		_wrapper = wrapper;
		
		// prepare the request to send out
		_wrapper.prepareRequest(requestId);

		if (restoreDir != null) {
			// read result from file
			File file = new File(restoreDir, Integer.toString(requestId));
			String content = FileUtil.readContent(file, FileUtil.UTF8);
			qHandle = _wrapper.parseResponse(content);
			
			// -2 means the saved file held the OnConnected notice. The real reply was saved under
			// the next id, for example file 3 after file 2, so both ids are consumed.
			if (qHandle == -2) {
				// each re-connect will add 1 additional call to server.
				// so we add one more id to restore message properly
				requestId++;
				// this is for open session, it means sesion is just restored
				// need to try getting handle again
				_wrapper.prepareRequest(requestId);

				file = new File(restoreDir, Integer.toString(requestId));
				content = FileUtil.readContent(file, FileUtil.UTF8);
				qHandle = _wrapper.parseResponse(content);
				
			}
			
			requestId++;
		} 
		
		return qHandle;
	}
	
	public void closeSession() {

	}
}
