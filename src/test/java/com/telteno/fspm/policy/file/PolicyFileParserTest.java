/*
 * Feeds a fixed policy text through PolicyFileUtils.createIpf and PolicyFileParserImpl and records
 * each builder callback as a string, so one assertion checks the whole callback order. Other tests
 * check the value map, the signature and the line-numbered parsing errors.
 */
package com.telteno.fspm.policy.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PolicyFileParserTest {
	/**
	 * The 10: prefix covers "a // }" plus the four escaped characters after it, so that slash pair
	 * and brace are value data. The " // " text after the closing brace is a comment and is
	 * dropped. String choice arguments are length-prefixed too (1:a, 3:abc), while integer ones
	 * are plain.
	 */
	private static final String CONTENT = "{1.3.6.1.4.1 // enterprises\n"
			+ " {2213 {10\n"
			+ "  {1:OctetString=10:a // }\u00c3\u00a9\u00c3\u00a0 (final)} // caf\u00c3\u00a9\n"
			+ "  {2:Integer=-7 (range:-10:10,choice:-7:0)}\n"
			+ "  {3:Null=}\n"
			+ "  {4:Table(iInteger,OctetString)=\n"
			+ "   {{1}{3:abc (choice:1:a:3:abc)}}\n"
			+ "   {{2}{}}\n"
			+ "   (fixedsize)}\n"
			+ " }}\n"
			+ "}\n";

	/**
	 * Attribute arguments print as a list, so attributes without arguments show [].
	 */
	private static final class RecordingBuilder extends AbstractPolicyFileBuilder {
		private final List<String> events = new ArrayList<String>();

		@Override
		public void serialNumber(String serialNumber) {
			events.add("serial " + serialNumber);
		}

		@Override
		public void addValue(String oid, String value) {
			events.add(oid + "=" + value);
		}

		@Override
		public void addValueAttribute(String oid, String attributeName, String... values) {
			events.add(oid + " " + attributeName + Arrays.asList(values));
		}

		@Override
		public void startTable(String oid) {
			events.add("start " + oid);
		}

		@Override
		public void addRow(List<String> valuesInRow) {
			events.add("row " + valuesInRow);
		}

		@Override
		public void endTable() {
			events.add("end");
		}
	}

	private static List<String> parseEvents(String content) throws Exception {
		RecordingBuilder builder = new RecordingBuilder();
		new PolicyFileParserImpl().parse(PolicyFileUtils.createIpf(content), builder);
		return builder.events;
	}

	@Test
	public void parsesIpfIntoBuilderEvents() throws Exception {
		String p = "1.3.6.1.4.1.2213.10.";
		// Attributes follow their value. A cell attribute is keyed by its column (4.2) and comes
		// before its row, an empty cell gives null, and table attributes come just before end.
		assertEquals(Arrays.asList(
				"serial 1",
				p + "1=a // }\u00e9\u00e0", p + "1 final[]",
				p + "2=-7", p + "2 range[-10, 10]", p + "2 choice[-7, 0]",
				p + "3=null",
				"start " + p + "4",
				p + "4.2 choice[a, abc]", "row [1, abc]",
				"row [2, null]",
				p + "4 fixedsize[]", "end"),
				parseEvents(CONTENT));
	}

	@Test
	public void collectsValuesAndTablesByOid() throws Exception {
		Map<String, String> values = PolicyFileUtils.parsePolicyValues(PolicyFileUtils.createIpf(CONTENT));
		assertEquals("-7", values.get("1.3.6.1.4.1.2213.10.2"));
		// Tables flatten to a JSON array of rows, with the empty cell as null.
		assertEquals("[[\"1\",\"abc\"],[\"2\",null]]", values.get("1.3.6.1.4.1.2213.10.4"));
		assertEquals("abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyzabcdefghijk=",
				PolicyFileUtils.parsePolicyFile(PolicyFileUtils.createIpf(CONTENT)).getSignature());
	}

	private static void assertParsingFails(String content, String message) {
		PolicyFileParsingException e = assertThrows(PolicyFileParsingException.class, () -> parseEvents(content));
		assertTrue(e.getMessage(), e.getMessage().contains(message));
	}

	@Test
	public void mistakesEndInParsingExceptionWithTheLine() {
		// Reported lines run five ahead of CONTENT's own: Integer sits on its fourth line yet is
		// reported as 9.
		assertParsingFails(CONTENT.replace("{{2}{}}", "{{2}{}"), "line 14");
		assertParsingFails(CONTENT.replace("Integer=", "Float="), "Unknown type name: Float (line: 9)");
		assertParsingFails(CONTENT.replace("{{2}{}}", "{{2}{}{}{}}"), "More cells than columns (line: 13)");
		// The 9: prefix asks for nine characters, but only abc remains.
		assertParsingFails("{1.3.6.1.4.1 {1:OctetString=9:abc", "Unexpected end of file");
	}
}
