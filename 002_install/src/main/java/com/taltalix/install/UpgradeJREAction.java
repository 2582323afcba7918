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
 * Class to modify Launcher options in .lax file. Rewrites the
 * lax.nl.current.vm entry with the current Java executable, keeping the
 * previous file as _prev.lax when the entry changed.
 */
public class UpgradeJREAction extends CustomCodeAction {

	public void install(InstallerProxy ip) {
		File dir = new File(ip.substitute("$USER_INSTALL_DIR$"));
		if (!dir.exists())
			return;

		String runner = "iiirunner";
		// LAUNCHER_NAME, when set, replaces the default launcher base name.
		Object launcher = ip.getVariable("LAUNCHER_NAME");
		if (launcher != null)
			runner = launcher.toString();

		File lax = new File(dir, runner + ".lax");
		if (!lax.exists())
			return;

		File tmp = new File(dir, runner + ".lax.tmp");
		// The original is moved aside so it can be read while a fresh file is written under the
		// .lax name.
		if (!lax.renameTo(tmp))
			error(ip, "couldn't create " + runner + ".lax.tmp");

		try {
			BufferedReader br = new BufferedReader(new FileReader(tmp));
			BufferedWriter bw = new BufferedWriter(new FileWriter(lax));
			// Stays true when no lax.nl.current.vm line is found, so the original file is then
			// still kept as _prev.lax.
			boolean updated = true;

			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("lax.nl.current.vm")) {
					StringBuffer newLine = new StringBuffer();
					newLine.append("lax.nl.current.vm=");
					newLine.append(ip.substitute("$JAVA_EXECUTABLE$"));

					// The old value is the text after the key and its equals sign, stored with its
					// backslashes doubled, so it is compared with the executable escaped the same way.
					String oldExe = line.substring("lax.nl.current.vm=".length());
					updated = !oldExe.equals(ip.substitute("$JAVA_EXECUTABLE$").replace("\\", "\\\\"));
					// Escape backslashes for the properties file format
					for (int i = newLine.length() - 1; i >= 0; i--) {
						// The scan runs from the end so an inserted backslash never shifts a
						// character not yet visited; C:\jre becomes C:\\jre.
						if (newLine.charAt(i) == '\\') {
							newLine.insert(i, '\\');
						}
					}
					line = newLine.toString();
				}
				bw.write(line);
				bw.newLine();
			}
			// Both streams are closed before the temp file is renamed or deleted below.
			bw.close();
			br.close();

			if (updated) {
				File prev = new File(dir, runner + "_prev.lax");
				// An existing _prev.lax is removed first, since renameTo may not replace a file.
				if (prev.exists() && !prev.delete())
					error(ip, "couldn't remove " + runner + "_prev.lax");
				if (!tmp.renameTo(prev))
					error(ip, "couldn't create " + runner + "_prev.lax");
			} else {
				if (!tmp.delete())
					error(ip, "couldn't remove " + runner + ".lax.tmp");
			}
		} catch (IOException e) {
			error(ip, "couldn't upgrade JRE: " + e.getMessage());
		}
	}

	private void error(InstallerProxy ip, String msg) {
		// Access the custom error logging stuff in
		// IA.
		CustomError customError = (CustomError) ip.getService(customErrorClass == null
				? (customErrorClass = loadClass("com.zerog.ia.api.pub.CustomError"))
				: customErrorClass);

		if (customError != null) {
			int severity = 97;
			customError.appendError(msg, severity);
			customError.log();
		}

	}

	/**
	 * Gets the status of the installation as displayed in the install wizard.
	 *
	 * @return a user-friendly status message
	 */
	public String getInstallStatusMessage() {
		return "Updating location of Java Runtime Environment";
	}

	/**
	 * Does nothing on uninstall.
	 *
	 * @param uninstallerProxy UninstallerProxy object.
	 */
	public void uninstall(UninstallerProxy uninstallerProxy) {
	}

	/**
	 * Gets the status of the uninstallation as displayed in the install wizard.
	 *
	 * @return a user-friendly status message
	 */
	public String getUninstallStatusMessage() {
		return "";
	}

	/**
	 * Loads a class by name.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class customErrorClass;

}
