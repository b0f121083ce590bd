/*
 * Contract for reading a policy file stream and reporting its content to a builder.
 */
package com.telteno.fspm.policy.file;

import java.io.IOException;
import java.io.InputStream;

public interface PolicyFileParser {
	public void parse(InputStream input, PolicyFileBuilder builder) throws IOException, PolicyFileParsingException;
}
