// Stand-in for the installer host's part: it sets the installer's variables and runs the
// actions by class name, in order, on one InstallerProxy, as the installer would.
package stubs;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallerProxy;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Usage:
 * <pre>
 * java stubs.InstallerHost <i>NAME=value ... action.ClassName ...</i>
 * </pre>
 */
public class InstallerHost {

	public static void main(String[] args) throws Exception {
		final Set<String> names = new LinkedHashSet<String>();
		InstallerProxy proxy = new InstallerProxy() {
			public void setVariable(String name, Object value) {
				names.add(name);
				super.setVariable(name, value);
			}
		};
		for (String arg : args) {
			int equals = arg.indexOf('=');
			if (equals > -1) {
				proxy.setVariable(arg.substring(0, equals), arg.substring(equals + 1));
			}
		}
		for (String arg : args) {
			if (arg.indexOf('=') < 0) {
				CustomCodeAction action = (CustomCodeAction)
						Class.forName(arg).getDeclaredConstructor().newInstance();
				System.out.println(action.getInstallStatusMessage());
				action.install(proxy);
			}
		}
		for (String name : names) {
			System.out.println(name + "=" + proxy.getVariable(name));
		}
	}
}
