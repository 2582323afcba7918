package com.taltalix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The <code>MilViaStreetAction<code> determines if Millennium is
 * using Via Street.
 * @see		com.zerog.ia.api.pub.CustomCodeAction
 * @see		com.zerog.ia.api.pub.CustomError
 * @see		com.zerog.ia.api.pub.InstallerProxy
 * @see		com.zerog.ia.api.pub.UninstallerProxy
 */
public class MilViaStreetAction
		extends CustomCodeAction {

	/**
	 * Install method.
	 * @param	ip	the installer proxy
	 */
	public void install(InstallerProxy ip) {
		// get current IP address
		Object o = ip.getVariable("MILLENNIUM_IP");
		// Without MILLENNIUM_IP no request is sent and IS_VIA is left untouched.
		if (o == null) {
			error(ip, "MILLENNIUM_IP not set");
			return;
		}
		String ip_addr = o.toString();

		o = ip.getVariable("MILLENNIUM_PORT");
		// The port defaults to 2000 when MILLENNIUM_PORT is unset.
		String port = (o != null ? o.toString() : "2000");

		// send the request
		try {
			URL request = createRequest(ip_addr, port);
			boolean via = responseIsVia(request);
			// IS_VIA is only ever set to "true". A non-Via answer leaves any earlier value in
			// place.
			if (via) {
				ip.setVariable("IS_VIA", "true");
			}
		} catch (Exception e) {
			error(ip, "Couldn't determine Via status: " + e.getMessage());
		}
	}

	/**
	 * Creates a URL for the INITAPP request.
	 * @param	ip_addr	the IP address of the server.
	 * @param	port	the port of the server
	 * @return	a new <code>URL</code> for the INITAPP request
	 * @exception	<code>MalformedURLException</code> is thrown by URL
	 *	constructor
	 */
	private static URL createRequest(String ip_addr, String port)
			throws MalformedURLException {
		StringBuffer request = new StringBuffer();
		request.append("http://");
		request.append(ip_addr);
		request.append(':');
		request.append(port);
		request.append("/INITAPP");
		return new URL(request.toString());
	}

	/**
	 * Determine if the URL points to a Via Street server.
	 * @param	url	the URL pointing to the INITAPP request
	 * @return	a <code>boolean</code> value denoting if this server is
	 *	using Via Street
	 * @exception	<code>IOException</code> if something occurs when reading
	 *	from command or creating connection
	 */
	private static boolean responseIsVia(URL url)
			throws IOException {
		boolean via = false;
		InputStream http_reader = url.openStream();
		BufferedReader reader =
			new BufferedReader(new InputStreamReader(http_reader));
		String line = null;
		while ((line = reader.readLine()) != null) {
			// Only the first line starting with is_via decides, and only the exact text
			// "is_via=true" counts. Other casing, trailing spaces or no such line give false.
			if (line.startsWith("is_via")) {
				via = line.equals("is_via=true");
				break;
			}
		}
		http_reader.close();
		return via;
	}

	/**
	 * Append an error message to the installer log.
	 * @param	ip			the installer proxy
	 * @param	error_str	the error message
	 */
	private void error(InstallerProxy ip, String error_str) {
		CustomError error =
			(CustomError)ip.getService(customErrorClass == null ? (customErrorClass = loadClass("com.zerog.ia.api.pub.CustomError")) : customErrorClass);
		if (error != null) {
			error.appendError(error_str, 97);
			error.log();
		}
	}

	/**
	 * Get the install status message.
	 * @return	the install status message
	 */
	public String getInstallStatusMessage() {
		return "";
	}

	/**
	 * Uninstall method.
	 * @param	up	the uninstaller proxy
	 */
	public void uninstall(UninstallerProxy up) {
		// do nothing
	}

	/**
	 * Get the uninstall status message.
	 * @return	the uninstall status message
	 */
	public String getUninstallStatusMessage() {
		return "";
	}

	/**
	 * Command-line testing method.
	 * Usage:
	 * <pre>
	 * java com.taltalix.install.MilViaStreetAction <i>server_ip server_port</i>
	 * </pre>
	 * @param	args	command-line arguments
	 */
	public static void main(String[] args) {
		// Both the address and the port are required; otherwise the method exits with status 1.
		if (args.length < 2) {
			System.err.println("Usage:");
			System.err.println("  java com.taltalix.install.MilViaStreetAction <ip> <port>");
			System.exit(1);
		}
		try {
			URL url = createRequest(args[0], args[1]);
			boolean via = responseIsVia(url);
			System.out.println("IS_VIA=" + via);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Convenience method.
	 * @param	class_string	the name of <code>Class</code> to load
	 * @return	a new <code>Class</code>
	 */
	static Class loadClass(String class_string) {
		try {
			return Class.forName(class_string);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	// cache
	static Class customErrorClass = null;

}
