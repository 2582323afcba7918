/*
 * Checks that the action inserts a JVMVersion key and string right after the dict that follows the
 * Java key in the launcher's Info.plist. Each run() builds runner.app/Contents/Info.plist in a
 * fresh folder, so two calls in one test never share a file.
 */
package com.taltalix.install;

import static org.junit.Assert.assertEquals;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpgradeMacJVMVersionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private List<String> run(Object version) throws Exception {
		File plist = new File(tmp.newFolder(), "runner.app/Contents/Info.plist");
		plist.getParentFile().mkdirs();
		Files.write(plist.toPath(), Arrays.asList(
				"<dict>", "<key>Java</key>", "<dict>", "<key>MainClass</key>", "</dict>", "</dict>"));
		InstallerProxy ip = new InstallerProxy();
		// Three levels up from Info.plist are Contents, then runner.app, then the folder that
		// holds it.
		ip.setVariable("USER_INSTALL_DIR", plist.getParentFile().getParentFile().getParent());
		ip.setVariable("LAUNCHER_NAME", "runner");
		ip.setVariable("MAC_JVMVERSION", version);
		new UpgradeMacJVMVersion().install(ip);
		return Files.readAllLines(plist.toPath());
	}

	@Test
	public void addsJVMVersionToTheDictAfterTheJavaKey() throws Exception {
		// A null MAC_JVMVERSION gives 1.4+, and the inserted lines are indented with three tabs
		// while the existing lines stay as written.
		assertEquals(Arrays.asList("<dict>", "<key>Java</key>", "<dict>",
				"\t\t\t<key>JVMVersion</key>", "\t\t\t<string>1.4+</string>",
				"<key>MainClass</key>", "</dict>", "</dict>"), run(null));
		// A given version replaces the default in the string line at index 4.
		assertEquals("\t\t\t<string>1.6+</string>", run("1.6+").get(4));
	}
}
