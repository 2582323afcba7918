// Stand-in for the installer host's API: the installer's variables as the actions see them.
package com.zerog.ia.api.pub;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the installer's variables, shared by every action of one install.
 */
public class InstallerProxy {

	private static final Pattern VARIABLE = Pattern.compile("\\$([^$\\s]+)\\$");

	private final Map<String, Object> variables = new HashMap<String, Object>();

	/**
	 * Get a variable.
	 * @param	name	the variable's name
	 * @return	its value, or <code>null</code> when it is unset
	 */
	public Object getVariable(String name) {
		return variables.get(name);
	}

	/**
	 * Set a variable.
	 * @param	name	the variable's name
	 * @param	value	its new value
	 */
	public void setVariable(String name, Object value) {
		variables.put(name, value);
	}

	/**
	 * Replace each <code>$NAME$</code> with the value of variable NAME. A name that is unset is
	 * left as it is.
	 * @param	text	the text to substitute
	 * @return	the substituted text
	 */
	public String substitute(String text) {
		Matcher m = VARIABLE.matcher(text);
		StringBuffer result = new StringBuffer();
		while (m.find()) {
			Object value = variables.get(m.group(1));
			m.appendReplacement(result,
					Matcher.quoteReplacement(value != null ? value.toString() : m.group()));
		}
		m.appendTail(result);
		return result.toString();
	}

	/**
	 * Get one of the installer's services.
	 * @param	service	the class of the service
	 * @return	a <code>CustomError</code> when asked for one, else <code>null</code>
	 */
	public Object getService(Class service) {
		return service == CustomError.class ? new CustomError() : null;
	}
}
