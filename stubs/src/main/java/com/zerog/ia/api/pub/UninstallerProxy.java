// Stand-in for the installer host's API: what an action gets on uninstall.
package com.zerog.ia.api.pub;

/**
 * The uninstaller's view for the actions; they call nothing on it.
 */
public class UninstallerProxy {
}
