package MITI.bridges.Talend.Import.Helper;

import MITI.bridges.Talend.Import.entity.Folder;
import MITI.sdk.MIRFolder;
import MITI.sdk.MIRFolderContent;

/**
 * Places Data Preparation folders in the imported directory structure.
 */
public class DirectoryStructureHelper {

	/**
	 * The folder under root that follows the folder's path, created where missing; root itself
	 * for the repository's root folder.
	 */
	public static MIRFolder getTargetMIRFolder(Folder folder, MIRFolder root) {
		MIRFolder target = root;
		for (String name : folder.getPath().split("/")) {
			// Leading, trailing or doubled slashes give empty names; skipping them keeps "/" at
			// root.
			if (name.isEmpty())
				continue;
			MIRFolderContent content = target.getFolderContent(name);
			// A content of the same name that is not a folder is not reused; a new folder is added
			// beside it.
			if (content instanceof MIRFolder) {
				target = (MIRFolder) content;
			} else {
				MIRFolder sub = new MIRFolder();
				sub.setName(name);
				target.addFolderContentUniqueName(sub);
				target = sub;
			}
		}
		return target;
	}
}
