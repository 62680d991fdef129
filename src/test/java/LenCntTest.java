/*
 * Drives LenCnt's interactive loop with scripted standard input and captured standard output, and
 * checks which strings LenCnt.isNumeric accepts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.junit.Test;

public class LenCntTest {

	@Test
	public void lenCReportsLengthsAndEachInputError() {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Scripted answers: a valid pair, y to go on, four rejected lines, an accepted line, then
		// n to stop.
		System.setIn(new ByteArrayInputStream("1,3\ny\n1,2,3\na,3\n1.5E2,9\n3 3\n9/12\nn\n".getBytes()));
		System.setOut(new PrintStream(buf, true));
		// Restoring System.in and System.out in finally keeps a failed run from leaking redirected
		// streams into later tests.
		try {
			LenCnt.lenC();
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String enter = "Enter: first, last. Include comma \nInput ?:\n";
		// Converting the platform line separator to \n lets the expected text hold on any OS.
		assertEquals(enter + "Len: 1000\n\n\nContinue?\n\n"
				+ enter + "Wrong number of arguments.\nInput ?:\nPlease enter numbers only.\nInput ?:\n"
				+ "Please enter numbers only.\nInput ?:\n"
				+ "First number must be less than last.\nInput ?:\nLen: 1003\n\n\nContinue?\n",
				buf.toString().replace(System.lineSeparator(), "\n"));
	}

	@Test
	public void isNumericSplitsOnFirstEAndAcceptsSignsAndDecimals() {
		for (String s : new String[] { "42", " -7 ", "+1.5", "1E5", "-2.5E-3", "1E2E3" })
			assertTrue(s, LenCnt.isNumeric(s));
		for (String s : new String[] { "", "  ", "1.", ".5", "1e5", "E5", "1E", "12a", "1.5.2" })
			assertFalse(s, LenCnt.isNumeric(s));
	}
}
