// Stand-in for the installer host's API: the base class of the custom code actions that the
// installer loads by class name.
package com.zerog.ia.api.pub;

/**
 * An action that the installer runs while it installs and uninstalls.
 */
public abstract class CustomCodeAction {

	/**
	 * Install method.
	 * @param	ip	the installer proxy
	 */
	public abstract void install(InstallerProxy ip);

	/**
	 * Uninstall method.
	 * @param	up	the uninstaller proxy
	 */
	public abstract void uninstall(UninstallerProxy up);

	/**
	 * Get the install status message.
	 * @return	the message the installer shows while <code>install</code> runs
	 */
	public abstract String getInstallStatusMessage();

	/**
	 * Get the uninstall status message.
	 * @return	the message the installer shows while <code>uninstall</code> runs
	 */
	public abstract String getUninstallStatusMessage();
}
