package com.taltalix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The <code>UpgradeJREAction<code> upgrades the location of the Java
 * Runtime Environment in the .lax file.
 * @see		com.zerog.ia.api.pub.CustomCodeAction
 * @see		com.zerog.ia.api.pub.CustomError
 * @see		com.zerog.ia.api.pub.InstallerProxy
 * @see		com.zerog.ia.api.pub.UninstallerProxy
 */
public class UpgradeJREAction
		extends CustomCodeAction {

	/**
	 * Install method.
	 * @param	ip	the installer proxy
	 */
	public void install(InstallerProxy ip) {
		// find installation directory
		File install_dir =
				new File(ip.substitute("$USER_INSTALL_DIR$"));
		if (!install_dir.exists()) {
			return;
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
			return;
		}

		// rename
		File temp_file =
			new File(install_dir, launcher_name + ".lax.tmp");
		// The .lax is moved aside to .lax.tmp and rewritten line by line under its original name
		// from that copy.
		if (!lax_file.renameTo(temp_file)) {
			error(ip, "couldn't create " + launcher_name + ".lax.tmp");
		}

		// Starting at true means a file with no lax.nl.current.vm line still keeps its old copy as
		// _prev.lax.
		boolean update = true;
		try {
			BufferedReader reader =
				new BufferedReader(new FileReader(temp_file));
			BufferedWriter writer =
				new BufferedWriter(new FileWriter(lax_file));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("lax.nl.current.vm")) {
					StringBuffer new_line = new StringBuffer();
					new_line.append("lax.nl.current.vm=");
					new_line.append(ip.substitute("$JAVA_EXECUTABLE$"));
					// The stored value, whose backslashes are doubled, is compared with
					// $JAVA_EXECUTABLE$ escaped the same way. With several matching lines, only the
					// last comparison counts.
					update = !line.substring("lax.nl.current.vm=".length()).equals(ip.substitute("$JAVA_EXECUTABLE$").replace("\\", "\\\\"));
					// Walking backwards keeps each inserted backslash out of the part still to be
					// scanned. "C:\j\java.exe" becomes "C:\\j\\java.exe".
					for (int i = new_line.length() - 1; i >= 0; i--) {
						if (new_line.charAt(i) == '\\') {
							new_line.insert(i, '\\');
						}
					}
					line = new_line.toString();
				}
				writer.write(line);
				writer.newLine();
			}
			writer.close();
			reader.close();
			// When the JRE location changed, the previous file is kept as <launcher>_prev.lax;
			// otherwise the copy is deleted.
			if (update) {
				// An existing _prev.lax is removed first, since renameTo may not replace a file.
				File prev_file = new File(install_dir, launcher_name + "_prev.lax");
				if (prev_file.exists() && !prev_file.delete()) {
					error(ip, "couldn't remove " + launcher_name + "_prev.lax");
				}
				if (!temp_file.renameTo(prev_file)) {
					error(ip, "couldn't create " + launcher_name + "_prev.lax");
				}
			} else {
				if (!temp_file.delete()) {
					error(ip, "couldn't remove " + launcher_name + ".lax.tmp");
				}
			}
		} catch (IOException e) {
			error(ip, "couldn't upgrade JRE: " + e.getMessage());
		}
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
		return "Updating location of Java Runtime Environment";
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
