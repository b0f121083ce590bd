/*
 * Feeds a byte stream into the JavaCC-generated parser by widening each byte to one char, with no
 * charset decoding. The parser's ParseException and TokenMgrError are converted into
 * PolicyFileParsingException, keeping the cause and both messages.
 */
package com.telteno.fspm.policy.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class PolicyFileParserImpl implements PolicyFileParser {
	
	@Override
	public void parse(
			InputStream input,
			PolicyFileBuilder builder) throws PolicyFileParsingException {
		
		try {
			JavaCcPolicyFileParser parser = new JavaCcPolicyFileParser(builder, new RawBytesReader(input));
			parser.analyze();
		} catch (ParseException e) {
			throw new PolicyFileParsingException(e.getMessage(), e, e.getLocalizedMessage());
		} catch (TokenMgrError e) {
			throw new PolicyFileParsingException(e.getMessage(), e, e.getLocalizedMessage());
		}
	}

	private static final class RawBytesReader extends Reader {

		private final InputStream in;
		private final byte[] byteBuffer = new byte[8192];

		private RawBytesReader(InputStream in) {
			this.in = in;
		}

		@Override
		public int read() throws IOException {
			return in.read();
		}
		
		@Override
		public int read(char[] charBuffer, int offset, int length) throws IOException {
			// Each byte becomes a char in 0..255, so a multi-byte UTF sequence reaches the parser
			// as separate chars. Reads are capped at the 8192-byte buffer, and the -1 returned at
			// end of stream passes through because the loop does not run.
			if (length > byteBuffer.length) {
				length = byteBuffer.length;
			}
			int count = in.read(byteBuffer, 0, length);
			for (int i = 0; i < count; i++) {
				charBuffer[offset + i] = (char) (byteBuffer[i] & 0xff);
			}
			return count;
		}
		
		@Override
		public void close() throws IOException {
			in.close();
		}
	}
}
