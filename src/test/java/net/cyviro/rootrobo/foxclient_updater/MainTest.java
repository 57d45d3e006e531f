/*
 * Tests Main by running it in a separate JVM with the old mod jar and the downloaded update as
 * arguments, then checking its exit code and the files left behind. On success, exit 0 is
 * expected, both inputs gone and the update's bytes under its own name in the old jar's folder. On
 * failure, exit 1 is expected and the download kept intact.
 */
package net.cyviro.rootrobo.foxclient_updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Starts Main with the running JVM's java binary and class path, shares this process's console
	 * through inheritIO, and blocks until it returns the exit status.
	 */
	private int run(File mod, File updatedModFile) throws Exception {
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").toString(), "-cp",
				System.getProperty("java.class.path"), Main.class.getName(), mod.toString(), updatedModFile.toString())
				.inheritIO().start();
		return process.waitFor();
	}

	@Test
	public void replacesOldModWithNewFile() throws Exception {
		File mods = tmp.newFolder("mods");
		File mod = new File(mods, "fox-1.0.jar");
		Files.write(mod.toPath(), "old".getBytes());
		// A stale file with the update's name checks that an existing target is overwritten rather
		// than making the run fail.
		Files.write(new File(mods, "fox-1.1.jar").toPath(), "stale".getBytes());
		File updatedModFile = new File(tmp.newFolder("download"), "fox-1.1.jar");
		Files.write(updatedModFile.toPath(), "new".getBytes());

		assertEquals(0, run(mod, updatedModFile));
		assertFalse(mod.exists());
		assertFalse(updatedModFile.exists());
		assertArrayEquals("new".getBytes(), Files.readAllBytes(new File(mods, "fox-1.1.jar").toPath()));
	}

	@Test
	public void failedCopyKeepsDownloadedUpdate() throws Exception {
		File mods = tmp.newFolder("mods");
		File mod = new File(mods, "fox-1.0.jar");
		Files.write(mod.toPath(), "old".getBytes());
		// a non-empty folder of the new file's name can't be removed, so the copy fails
		new File(mods, "fox-1.1.jar/x").mkdirs();
		File updatedModFile = new File(tmp.newFolder("download"), "fox-1.1.jar");
		Files.write(updatedModFile.toPath(), "new".getBytes());

		assertEquals(1, run(mod, updatedModFile));
		// The old jar is expected to be deleted even though the copy failed.
		assertFalse(mod.exists());
		assertArrayEquals("new".getBytes(), Files.readAllBytes(updatedModFile.toPath()));
	}
}
