/*
 * Checks how the IP action fills MILLENNIUM_IP from files in the install directory. An ip=
 * argument in iiirunner.lax wins over the first line of server_ip, and with neither file present
 * the earlier value stays. run() seeds the proxy, runs install and returns the variable, while
 * write() puts UTF-8 text into the temporary install directory.
 */
package com.taltalix.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GetIPActionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Object run(String before) {
		InstallerProxy ip = new InstallerProxy();
		ip.setVariable("USER_INSTALL_DIR", tmp.getRoot().getPath());
		ip.setVariable("MILLENNIUM_IP", before);
		new GetIPAction().install(ip);
		return ip.getVariable("MILLENNIUM_IP");
	}

	private void write(String name, String text) throws Exception {
		Files.write(new File(tmp.getRoot(), name).toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void laxArgumentComesBeforeServerIpFile() throws Exception {
		write("iiirunner.lax", "lax.nl.current.vm=java\nlax.command.line.args=-x ip=127.0.0.5 -y\n");
		write("server_ip", "127.0.0.6\n");
		// With both files present, the lax value wins and server_ip stays on disk, unlike the case
		// without a lax file.
		assertEquals("127.0.0.5", run(null));
		assertTrue(new File(tmp.getRoot(), "server_ip").exists());
	}

	@Test
	public void laxArgumentMayEndTheLine() throws Exception {
		// Nothing follows the address here, so the value must run to the end of the line.
		write("iiirunner.lax", "lax.command.line.args=-x ip=127.0.0.5\n");
		assertEquals("127.0.0.5", run(null));
	}

	@Test
	public void withoutLaxFileFirstLineOfServerIpFileWhichIsDeleted() throws Exception {
		write("server_ip", "127.0.0.6\n127.0.0.7\n");
		// Only the first line counts, and the file is deleted once it has been read.
		assertEquals("127.0.0.6", run(null));
		assertFalse(new File(tmp.getRoot(), "server_ip").exists());
	}

	@Test
	public void withNeitherTheValueStays() {
		// The empty folder has neither file, so the value seeded by run() comes back as it was.
		assertEquals("127.0.0.8", run("127.0.0.8"));
	}
}
