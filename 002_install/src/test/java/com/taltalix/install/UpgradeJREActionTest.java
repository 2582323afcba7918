/*
 * Checks that the JRE action rewrites lax.nl.current.vm in runner.lax and that runner_prev.lax
 * holds the former file only when the executable changed. run() writes the starting file and then
 * calls install(). install() can also run the action again on whatever runner.lax already holds,
 * and both helpers check that no runner.lax.tmp is left.
 */
package com.taltalix.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpgradeJREActionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final List<String> old = Arrays.asList("lax.command.line.args=-x", "lax.nl.current.vm=/usr/bin/java");

	private List<String> read(String name) throws Exception {
		return Files.readAllLines(new File(tmp.getRoot(), name).toPath());
	}

	private void run(String java) throws Exception {
		Files.write(new File(tmp.getRoot(), "runner.lax").toPath(), old);
		install(java);
	}

	/**
	 * Kept apart from run() so a test can run the action a second time on a file the action wrote,
	 * without resetting it.
	 */
	private void install(String java) {
		InstallerProxy ip = new InstallerProxy();
		ip.setVariable("USER_INSTALL_DIR", tmp.getRoot().getPath());
		ip.setVariable("LAUNCHER_NAME", "runner");
		ip.setVariable("JAVA_EXECUTABLE", java);
		new UpgradeJREAction().install(ip);
		assertFalse(new File(tmp.getRoot(), "runner.lax.tmp").exists());
	}

	@Test
	public void changedExecutableIsWrittenAndOldFileReplacesPrevious() throws Exception {
		// A stale backup from an earlier upgrade must be overwritten rather than kept.
		Files.write(new File(tmp.getRoot(), "runner_prev.lax").toPath(), Arrays.asList("older"));
		run("C:\\jre\\bin\\java.exe");
		// Each backslash is doubled in the stored value, while the first line is copied unchanged.
		assertEquals(Arrays.asList("lax.command.line.args=-x", "lax.nl.current.vm=C:\\\\jre\\\\bin\\\\java.exe"),
				read("runner.lax"));
		assertEquals(old, read("runner_prev.lax"));
	}

	@Test
	public void sameExecutableKeepsNoOldFile() throws Exception {
		run("/usr/bin/java");
		assertEquals(old, read("runner.lax"));
		assertFalse(new File(tmp.getRoot(), "runner_prev.lax").exists());
	}

	@Test
	public void sameWindowsExecutableKeepsNoOldFile() throws Exception {
		run("C:\\jre\\bin\\java.exe");
		List<String> lax = read("runner.lax");
		// The first run's backup is removed, so the check below sees only what the second run
		// does.
		new File(tmp.getRoot(), "runner_prev.lax").delete();
		install("C:\\jre\\bin\\java.exe");
		// The file now holds doubled backslashes while JAVA_EXECUTABLE has single ones, yet the
		// two must count as the same, which leaves the file unchanged and makes no backup.
		assertEquals(lax, read("runner.lax"));
		assertFalse(new File(tmp.getRoot(), "runner_prev.lax").exists());
	}
}
