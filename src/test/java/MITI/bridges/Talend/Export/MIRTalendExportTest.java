package MITI.bridges.Talend.Export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import MITI.MIRException;
import MITI.mimb.executable.RunBridge;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MIRTalendExportTest {
	static final String EXPORT = "MITI.bridges.Talend.Export.MIRTalendExportInterface";

	@Test
	void studioOfAnotherVersionIsRefused(@TempDir Path dir) throws Exception {
		Path studio = Files.createDirectory(dir.resolve("studio"));
		Files.writeString(studio.resolve(".eclipseproduct"), "version=6.5.1\n");
		MIRException e = assertThrows(MIRException.class, () -> RunBridge.run(EXPORT, "export", dir.toString(),
				"-bp_install_dir", studio.toString(), "-bp_project_folder", dir.toString()));
		assertEquals("Talend version 7 or higher required.", e.getMessage());
	}
}
