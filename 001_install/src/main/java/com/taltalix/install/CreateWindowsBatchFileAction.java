package com.taltalix.install;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The <code>CreateWindowsBatchFileAction<code> creates (and updates)
 * a .bat file that will invoke LAX.
 * @see		com.zerog.ia.api.pub.CustomCodeAction
 * @see		com.zerog.ia.api.pub.CustomError
 * @see		com.zerog.ia.api.pub.InstallerProxy
 * @see		com.zerog.ia.api.pub.UninstallerProxy
 */
public class CreateWindowsBatchFileAction
		extends CustomCodeAction {

	/**
	 * Install method.
	 * @param	ip	the installer proxy
	 */
	public void install(InstallerProxy ip) {
		// When the install directory does not exist, no batch file is written and nothing is
		// logged.
		String install_dir_str = ip.substitute("$USER_INSTALL_DIR$");
		File install_dir = new File(install_dir_str);
		if (!install_dir.exists()) {
			return;
		}

		// LAUNCHER_NAME, or "iiirunner" when it is unset, names the .bat, the .bat.tmp and the
		// .lax file the script points at.
		String launcher_name = "iiirunner";
		Object o = ip.getVariable("LAUNCHER_NAME");
		if (o != null) {
			launcher_name = o.toString();
		}

		File batch_file =
				new File(install_dir, launcher_name + ".bat");
		File temp_file =
				new File(install_dir, launcher_name + ".bat.tmp");
		if (temp_file.exists()) {
			temp_file.delete();
		}

		try {
			BufferedWriter writer =
				new BufferedWriter(new FileWriter(temp_file));
			// For install dir C:\App and launcher iiirunner the script is: cd "C:\App", then set
			// CLASSPATH=C:\App\iiirunner.jar;C:\App\lax.jar;, then the Java executable with
			// com.zerog.lax.LAX C:\\App\\iiirunner.lax.
			writer.write("cd \"");
                        writer.write(install_dir_str);
			writer.write("\"");
			writer.newLine();
			writer.write("set CLASSPATH=");
			writer.write(install_dir_str);
			writer.write("\\iiirunner.jar;");
			writer.write(install_dir_str);
			writer.write("\\lax.jar;");
			writer.newLine();
			writer.write(ip.substitute("$JAVA_EXECUTABLE$"));
			writer.write(" com.zerog.lax.LAX ");
			// Only the .lax argument has its backslashes doubled; the cd and CLASSPATH lines use
			// the path as given.
			writer.write(escapeSlash(install_dir_str));
			writer.write("\\\\");
			writer.write(launcher_name);
			writer.write(".lax");
			writer.newLine();
			writer.close();
		} catch (IOException e) {
			error(ip, "couldn't update batch file: " + e.getMessage());
			return;
		}
		// The script is written under the .tmp name first and only then renamed to the .bat name,
		// after an existing .bat is removed, since renameTo may not replace a file.
		if (batch_file.exists() && !batch_file.delete()) {
			error(ip, "couldn't remove " + launcher_name + ".bat");
		}
		if (!temp_file.renameTo(batch_file)) {
			error(ip, "couldn't update " + launcher_name + ".bat");
		}
	}

	/**
	 * Escape all backslashes in a given path.
	 * @param	path	the path to escape
	 * @return	the input path, with all backslashes escaped with a backslash
	 */
	private static String escapeSlash(String path) {
		// Each backslash is followed by a second one, so "C:\App" becomes "C:\\App". An empty path
		// gives an empty string.
		int start = 0;
		int end = 0;
		StringBuffer escaped_path = new StringBuffer();
		while ((end = path.indexOf("\\", start)) > -1) {
			escaped_path.append(path.substring(start, end + 1));
			escaped_path.append('\\');
			start = end + 1;
		}
		if (start < path.length()) {
			escaped_path.append(path.substring(start));
		}
		return escaped_path.toString();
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
		return "Creating batch file";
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
