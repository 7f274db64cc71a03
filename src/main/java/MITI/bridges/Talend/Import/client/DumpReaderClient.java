package MITI.bridges.Talend.Import.client;

import MITI.bridges.Talend.Import.entity.FolderPreparations;
import MITI.bridges.Talend.Import.entity.IPreparation;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Reads a Data Preparation backup folder: folders.json lists the folders and their preparations,
 * preparations/<id>.json holds the details of one preparation.
 */
public class DumpReaderClient {
	private Path _folder;

	public DumpReaderClient(Path folder) {
		_folder = folder;
	}

	/**
	 * Null when the file does not exist.
	 */
	private Object read(Path file) {
		// A missing file is not an error: a backup without folders.json simply has no folders.
		if (!Files.exists(file))
			return null;
		try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			return new JSONParser().parse(reader);
		} catch (IOException | ParseException e) {
			// Unreadable or malformed JSON stops the import, with the file named in the message.
			throw new IllegalStateException("Cannot read " + file + ": " + e, e);
		}
	}

	public List<FolderPreparations> getFolders() {
		List<FolderPreparations> res = new ArrayList<FolderPreparations>();
		// folders.json must hold an array of folder objects; any other top-level value fails the
		// cast.
		JSONArray folders = (JSONArray) read(_folder.resolve("folders.json"));
		if (folders != null)
			for (Object f : folders)
				res.add(new FolderPreparations((JSONObject) f));
		return res;
	}

	/**
	 * Null when the backup has no details for this preparation.
	 */
	public IPreparation getPreparationDetails(String id) {
		// The id goes into the file name unchanged: id "p1" reads preparations/p1.json.
		JSONObject json = (JSONObject) read(_folder.resolve("preparations").resolve(id + ".json"));
		return json == null ? null : new FolderPreparations.FolderPreparation(json);
	}
}
