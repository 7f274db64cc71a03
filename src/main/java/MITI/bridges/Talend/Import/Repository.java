package MITI.bridges.Talend.Import;

import MITI.bridges.Talend.Import.client.DumpReaderClient;
import MITI.bridges.Talend.Import.entity.Folder;
import MITI.bridges.Talend.Import.entity.FolderPreparations;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The folders and preparations of a Data Preparation backup.
 */
public class Repository {
	private List<FolderPreparations> _folders;

	private Repository(List<FolderPreparations> folders) {
		_folders = folders;
	}

	/**
	 * Reads folders.json once; later lookups use this list, so later changes to the backup are not
	 * seen.
	 */
	public static Repository loadRepository(DumpReaderClient client) {
		return new Repository(client.getFolders());
	}

	/**
	 * The folder holding the preparation, or null.
	 */
	public Folder getPreparationFolder(String preparationId) {
		// The first folder listing a preparation with that id wins.
		for (FolderPreparations f : _folders)
			for (FolderPreparations.FolderPreparation p : f.getPreparations())
				if (p.getId().equals(preparationId))
					return f.getFolder();
		return null;
	}

	/**
	 * The preparations a path names, e.g. "/sales/clean" gives the preparations named "clean" of
	 * folder "/sales"; empty when there is none.
	 */
	public Map<Folder, Set<FolderPreparations.FolderPreparation>> getPreparations(String path) {
		// "/sales/clean" gives folder "/sales"; "/clean" (i = 0) and "clean" (i = -1) both give
		// folder "/" and name "clean".
		int i = path.lastIndexOf('/');
		String folderPath = i > 0 ? path.substring(0, i) : "/";
		String name = path.substring(i + 1);
		Map<Folder, Set<FolderPreparations.FolderPreparation>> res = new LinkedHashMap<Folder, Set<FolderPreparations.FolderPreparation>>();
		for (FolderPreparations f : _folders) {
			if (!f.getFolder().getPath().equals(folderPath))
				continue;
			Set<FolderPreparations.FolderPreparation> preparations = new LinkedHashSet<FolderPreparations.FolderPreparation>();
			for (FolderPreparations.FolderPreparation p : f.getPreparations())
				if (p.getName().equals(name))
					preparations.add(p);
			// A folder whose path matches is put even when no preparation has the name, so the map
			// can hold empty sets.
			res.put(f.getFolder(), preparations);
		}
		return res;
	}
}
