/*
 * Checks that the action sets IS_VIA to "true" only when the INITAPP server at MILLENNIUM_IP and
 * MILLENNIUM_PORT answers is_via=true. isVia() starts a local server on a free port and runs the
 * action against it. It stops the server in finally, so a failing assertion leaves no port bound.
 */
package com.taltalix.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.zerog.ia.api.pub.InstallerProxy;

import org.junit.Test;

import stubs.InitAppServer;

public class MilViaStreetActionTest {

	private Object isVia(String via, String address) throws Exception {
		HttpServer server = InitAppServer.start(0, via);
		try {
			InstallerProxy ip = new InstallerProxy();
			ip.setVariable("MILLENNIUM_IP", address);
			ip.setVariable("MILLENNIUM_PORT", String.valueOf(server.getAddress().getPort()));
			new MilViaStreetAction().install(ip);
			return ip.getVariable("IS_VIA");
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void viaServerSetsIsVia() throws Exception {
		assertEquals("true", isVia("true", "127.0.0.1"));
	}

	@Test
	public void otherServerLeavesIsViaUnset() throws Exception {
		assertNull(isVia("false", "127.0.0.1"));
	}

	@Test
	public void withoutAddressNoRequestIsSent() throws Exception {
		// The server would answer true, so a null result means no request went out without an
		// address.
		assertNull(isVia("true", null));
	}
}
