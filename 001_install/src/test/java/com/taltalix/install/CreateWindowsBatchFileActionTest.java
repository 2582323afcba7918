/*
 * Checks that the batch-file action writes a three-line launcher script into the install directory
 * from the installer variables, and writes nothing when that directory does not exist. Each test
 * gets a fresh InstallerProxy from proxy() and reads the result back from disk.
 */
package com.taltalix.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CreateWindowsBatchFileActionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static InstallerProxy proxy(File dir) {
		InstallerProxy ip = new InstallerProxy();
		ip.setVariable("USER_INSTALL_DIR", dir.getPath());
		ip.setVariable("JAVA_EXECUTABLE", "C:\\jre\\bin\\java.exe");
		ip.setVariable("LAUNCHER_NAME", "runner");
		return ip;
	}

	@Test
	public void writesBatchFileDoublingBackslashesOfLaxArgument() throws Exception {
		// The folder name holds a backslash, so the path has one to double even where the
		// separator is a slash.
		File dir = tmp.newFolder("C:\\App");
		String d = dir.getPath();
		new CreateWindowsBatchFileAction().install(proxy(dir));
		assertEquals(Arrays.asList(
				"cd \"" + d + "\"",
				"set CLASSPATH=" + d + "\\iiirunner.jar;" + d + "\\lax.jar;",
				"C:\\jre\\bin\\java.exe com.zerog.lax.LAX " + d.replace("\\", "\\\\") + "\\\\runner.lax"),
				Files.readAllLines(new File(dir, "runner.bat").toPath()));
		// A successful run must leave no runner.bat.tmp beside the script.
		assertFalse(new File(dir, "runner.bat.tmp").exists());
	}

	@Test
	public void missingInstallDirWritesNothing() {
		File dir = new File(tmp.getRoot(), "missing");
		new CreateWindowsBatchFileAction().install(proxy(dir));
		// install must not create a missing install directory.
		assertFalse(dir.exists());
	}
}
