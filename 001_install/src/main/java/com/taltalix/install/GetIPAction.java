package com.taltalix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * The <code>GetIPAction<code> extracts the IP address from the .lax
 * file, or failing that from the server_ip file.
 * @see		com.zerog.ia.api.pub.CustomCodeAction
 * @see		com.zerog.ia.api.pub.CustomError
 * @see		com.zerog.ia.api.pub.InstallerProxy
 * @see		com.zerog.ia.api.pub.UninstallerProxy
 */
public class GetIPAction
		extends CustomCodeAction {

	/**
	 * Install method.
	 * @param	ip	the installer proxy
	 */
	public void install(InstallerProxy ip) {
		// look in .lax file
		String server_ip = extractFromLAXFile(ip);

		// look in server_ip file
		if (server_ip == null) {
			// The server_ip file is read only when the .lax file gives no address, and reading it
			// also deletes it.
			server_ip = extractFromIPFile(ip);
		}

		// store the IP
		if (server_ip != null) {
			// When neither source gives an address, MILLENNIUM_IP keeps whatever value it had.
			ip.setVariable("MILLENNIUM_IP", server_ip);
		}
	}

	/**
	 * Extract the IP address from the .lax file.
	 * @param	ip	installer proxy
	 * @return	the IP address, or <code>null</code>
	 */
	private String extractFromLAXFile(InstallerProxy ip) {
		// find installation directory
		File install_dir =
				new File(ip.substitute("$USER_INSTALL_DIR$"));
		if (!install_dir.exists()) {
			return null;
		}

		// find + read
		String launcher_name = "iiirunner";
		Object o = ip.getVariable("LAUNCHER_NAME");
		if (o != null) {
			launcher_name = o.toString();
		}
		File lax_file =
			new File(install_dir, launcher_name + ".lax");
		if (!lax_file.exists()) {
			return null;
		}

		String server_ip = null;
		try {
			BufferedReader reader =
				new BufferedReader(new FileReader(lax_file));
			String line;
			while ((line = reader.readLine()) != null) {
				// Only the first lax.command.line.args line is examined. The loop stops there
				// whether or not an address was found.
				if (line.startsWith("lax.command.line.args")) {
					int start = 0;
					int end = 0;
					// The address runs to the next space, or to the end of the line.
					if ((start = line.indexOf("ip=")) > -1) {
						end = line.indexOf(' ', start + 1);
						server_ip = line.substring(start + 3, end > -1 ? end : line.length());
					}
					break;
				}
			}
			reader.close();
		} catch (IOException e) {
			error(ip, "couldn't extract server IP: " + e.getMessage());
		}
		return server_ip;
	}

	/**
	 * Extract the IP address from the server_ip file.
	 * @param	ip	installer proxy
	 * @return	the IP address, or <code>null</code>
	 */
	private String extractFromIPFile(InstallerProxy ip) {
		// find installation directory
		File install_dir =
				new File(ip.substitute("$USER_INSTALL_DIR$"));
		if (!install_dir.exists()) {
			return null;
		}

		// find + read
		File ip_file = new File(install_dir, "server_ip");
		if (!ip_file.exists()) {
			return null;
		}

		String server_ip = null;
		try {
			BufferedReader reader =
				new BufferedReader(new FileReader(ip_file));
			// Only the first line is used. An empty file yields null.
			server_ip = reader.readLine();
			reader.close();
		} catch (IOException e) {
			error(ip, "couldn't extract server IP: " + e.getMessage());
		}

		// remove
		if (!ip_file.delete()) {
			error(ip, "couldn't remove server_ip file");
		}
		return server_ip;
	}

	/**
	 * Append an error message to the installer log.
	 * @param	ip			the installer proxy
	 * @param	error_str	the error message
	 */
	private void error(InstallerProxy ip, String error_str) {
		// The CustomError class is looked up once and cached in the static field. Without that
		// service the message is dropped.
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
