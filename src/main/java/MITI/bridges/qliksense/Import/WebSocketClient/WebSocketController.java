package MITI.bridges.qliksense.Import.WebSocketClient;

import MITI.util.file.FileUtil;

import java.io.File;
import java.io.IOException;

import javax.websocket.MessageHandler;

public class WebSocketController implements IController {

	private File backupDir = null;
	/**
	 * Advances once per incoming message, including OnConnected notices, so backup file N holds
	 * the Nth reply, as RestoreController reads it back.
	 */
	private static int requestId = 1;
	private long qHandle = -1;
	TyrusEndPoint clientEndPoint = null;
	IQlikEngineWrapper _wrapper;
	int count=0;
	
	public WebSocketController(TyrusEndPoint clientEndPoint, File backupDir) {
		this.clientEndPoint=clientEndPoint;
		this.backupDir=backupDir;
	}
	
	public long sendRequest(IQlikEngineWrapper wrapper) throws IOException {
		// put wrapper as local variable
		_wrapper = wrapper;
		
		// add a new message handler to parser the server output
		clientEndPoint.addMessageHandler(new MessageHandler.Whole<String>() {

				@Override
				public void onMessage(String str) {
					try {
						// parser the server message to get qHandle
						if (backupDir != null) {
							FileUtil.writeContent(new File(backupDir, Integer.toString(requestId)), str, FileUtil.UTF8);
						}
						qHandle = _wrapper.parseResponse(str);
					} finally {
						// With count at 0 or 1 a -2 reply keeps waiting, so up to two such replies
						// in a row are absorbed before a third releases the sender.
						if (qHandle == -2 && count <=1) {
							// cuz when open session, server will return open session success,
							// so we have to have another count here
							// to wait for open document result.
							// sometime there is case, after sending open session, in server side,
							// you got openDocument error, 
							// and then 1 second or 2, you finally got opendoc message
							// so this only support read 1 more message
							count++;
						} else {
							count=0;
							// get qHandle done, so stop there.
							TyrusEndPoint.latch.countDown();
						}
					}
					
					
					requestId++;
				}
			});

		//request async response from server and block until a response arrives
		String requestString = _wrapper.prepareRequest(requestId);
		clientEndPoint.sendMessage(requestString);
		// Holds what the last handled message set, or the previous value if the 30-second wait ran
		// out.
		return qHandle;
	}
	
	public void closeSession() {
		if (clientEndPoint != null) {
			clientEndPoint.closeSession();
		}
	}
}
