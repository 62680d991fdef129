/*
 * Captures what TiledImport prints for progress and checks the bar, share and time estimate, plus
 * the f and formatNanoTime formatting helpers.
 */
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Runs in a JVM of its own, where TiledImport.main has not run. */
public class TiledImportProgressTest {

	@Test
	public void printProgressShowsBarShareAndEstimate() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			// Four calls out of 8 steps, the third argument growing by 1,000,000,000 each call.
			for (int i = 1; i <= 4; i++) TiledImport.printProgress(i, 8, i * 1000000000L);
		} finally {
			System.setOut(out);
		}
		// Each call's output is separated by a carriage return, so splitting on \r yields one
		// entry per call.
		String[] lines = buf.toString().split("\r");
		assertEquals("Progress: |=======             |  3/8 ( 37.5 % )\tEstimated time:\t??? s", lines[2].trim());
		// Mean step 2.5 s, 4 steps left.
		assertEquals("Progress: |==========          |  4/8 ( 50.0 % )\tEstimated time:\t10.0 s", lines[3].trim());
	}

	@Test
	public void fTruncatesAndFormatNanoTimePicksTheUnit() {
		// 3.149 gives 3.14, not 3.15, so f cuts digits rather than rounding, toward zero for
		// negatives.
		assertEquals("3.14", TiledImport.f(3.149, 2));
		assertEquals("-3.14", TiledImport.f(-3.149, 2));
		assertEquals("59.99 s", TiledImport.formatNanoTime(59999999999L));
		assertEquals("1.5 m", TiledImport.formatNanoTime((long) 90E09));
		assertEquals("1.5 h", TiledImport.formatNanoTime((long) 5400E09));
	}
}
