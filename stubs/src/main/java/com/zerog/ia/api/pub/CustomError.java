// Stand-in for the installer host's API: the service through which actions log their errors.
package com.zerog.ia.api.pub;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects error messages and writes them to the installer's log, standard error here.
 */
public class CustomError {

	private final List<String> errors = new ArrayList<String>();

	/**
	 * Collect an error message.
	 * @param	message		the message
	 * @param	severity	its severity
	 */
	public void appendError(String message, int severity) {
		errors.add("error (severity " + severity + "): " + message);
	}

	/**
	 * Write the collected messages to the log.
	 */
	public void log() {
		for (String error : errors) {
			System.err.println(error);
		}
		errors.clear();
	}
}
