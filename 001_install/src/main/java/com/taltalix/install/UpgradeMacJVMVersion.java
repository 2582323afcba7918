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
 * The <code>UpgradeMacJVMVersion<code> adds a JVMVersion entry to the
 * Java dictionary in the Info.plist of the Mac launcher application.
 */
public class UpgradeMacJVMVersion
		extends CustomCodeAction {

	/**
	 * Install method.
	 * @param   ip  the installer proxy
	 */
	public void install(InstallerProxy ip) {
		// The install directory is not checked. If it is missing, Info.plist is absent and the
		// method returns.
		File install_dir =
				new File(ip.substitute("$USER_INSTALL_DIR$"));

		String launcher_name = "iiirunner";
		Object o = ip.getVariable("LAUNCHER_NAME");
		if (o != null) {
			launcher_name = o.toString();
		}
		
		File macApp = new File(install_dir, launcher_name + ".app");
		File appContents = new File(macApp, "Contents");
		File infoPList = new File(appContents, "Info.plist");
		if (!infoPList.exists()) {
			return;
		}
		
		File temp_file = new File(appContents, "Info.plist.tmp");
		if (!infoPList.renameTo(temp_file)) {
			error(ip, "couldn't create Info.plist.tmp");
		}
		try {
			BufferedReader reader =
					new BufferedReader(new FileReader(temp_file));
			BufferedWriter writer =
				new BufferedWriter(new FileWriter(infoPList));
			String line = null;
			boolean inJava = false;
			while ((line = reader.readLine()) != null) {
				// Each line is copied before it is inspected, so the new entry lands right after
				// the line holding <dict>.
				writer.write(line);
				writer.newLine();

				// The entry goes into the first <dict> after the Java key, once for each Java key.
				// An existing JVMVersion entry is not looked for, so a second run adds another.
				if (line.indexOf("<key>Java</key>") > -1) {
					inJava = true;
				}
				if (inJava && line.indexOf("<dict>") > -1) {
					// The version is "1.4+" unless MAC_JVMVERSION is set, and it is written into
					// the XML without escaping.
					String jvm_version = "1.4+";
					Object jvm_version_obj = ip.getVariable("MAC_JVMVERSION");
                    if (jvm_version_obj != null) {
                        jvm_version = jvm_version_obj.toString();
                    }
					
					writer.write("\t\t\t<key>JVMVersion</key>");
					writer.newLine();
					writer.write("\t\t\t<string>" + jvm_version + "</string>");
					writer.newLine();
					
					inJava = false;
				}
				
			}
			writer.close();
			reader.close();
			temp_file.delete();
		} catch (IOException e) {
			error(ip, "couldn't update JVM version: " + e.getMessage());
		}
	}

	/**
	 * Append an error message to the installer log.
	 * @param   ip          the installer proxy
	 * @param   error_str   the error message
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
	 * @return  the install status message
	 */
	public String getInstallStatusMessage() {
		return "Updating required JVM version";
	}

	/**
	 * Uninstall method.
	 * @param   up  the uninstaller proxy
	 */
	public void uninstall(UninstallerProxy up) {
		// do nothing
	}

	/**
	 * Get the uninstall status message.
	 * @return  the uninstall status message
	 */
	public String getUninstallStatusMessage() {
		return "";
	}


	/**
	 * Convenience method.
	 * @param   class_string    the name of <code>Class</code> to load
	 * @return  a new <code>Class</code>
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
