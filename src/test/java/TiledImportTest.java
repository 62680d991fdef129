import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TiledImportTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** A map saved by Tiled: 6 wide, 16 px tiles, two embedded tilesets, two CSV layers. */
	static String map(int height, String objects) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<map version=\"1.10\" orientation=\"orthogonal\" width=\"6\" height=\"" + height + "\" tilewidth=\"16\" tileheight=\"16\">\n"
				+ " <tileset firstgid=\"1\" name=\"ground\" tilewidth=\"16\" tileheight=\"16\" tilecount=\"4\" columns=\"2\">\n"
				+ "  <image source=\"ground.png\" width=\"32\" height=\"32\"/>\n </tileset>\n"
				+ " <tileset firstgid=\"5\" name=\"big\" tilewidth=\"32\" tileheight=\"32\" tilecount=\"6\" columns=\"3\">\n"
				+ "  <image source=\"big.png\" width=\"96\" height=\"64\"/>\n </tileset>\n"
				+ " <layer id=\"1\" name=\"floor\" width=\"6\" height=\"" + height + "\">\n  <data encoding=\"csv\">\n"
				+ rows(height, "1,1,1,1,1,1") + "\n</data>\n </layer>\n"
				+ " <layer id=\"2\" name=\"objects\" width=\"6\" height=\"" + height + "\">\n  <data encoding=\"csv\">\n"
				+ objects + "\n</data>\n </layer>\n</map>\n";
	}

	/** CSV rows, one a line, with no comma after the last. */
	static String rows(int height, String row) {
		String s = "";
		for (int y = 0; y < height; y++) s += row + ",\n";
		return s.substring(0, s.length() - 2);
	}

	static String run(File tmx, String layer, String tileset) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			// The tool is meant to run once a JVM: start each run from a fresh run's state.
			TiledImport.layerCount = 0;
			TiledImport.main(new String[] { tmx.getPath(), layer, tileset });
		} finally {
			System.setOut(out);
		}
		return buf.toString().trim();
	}

	@Test
	public void fillsTheLayerWithTheTilesetIdsInPlace() throws Exception {
		String blocks = "0,0,0,0,0,0,\n5,0,6,0,7,0,\n0,0,0,0,0,0,\n8,0,9,0,10,0";
		// 5 rows: the row past the tileset's 2 block rows keeps its text.
		File tmx = dir.newFile("map.tmx");
		Files.write(tmx.toPath(), map(5, rows(5, "2,2,2,2,2,2")).getBytes());
		assertEquals("", run(tmx, "objects", "big"));
		assertEquals(map(5, blocks + ",\n2,2,2,2,2,2"), new String(Files.readAllBytes(tmx.toPath())));
		// 4 rows: the tileset covers the layer, and its last row has no trailing comma.
		Files.write(tmx.toPath(), map(4, rows(4, "2,2,2,2,2,2")).getBytes());
		run(tmx, "objects", "big");
		assertEquals(map(4, blocks), new String(Files.readAllBytes(tmx.toPath())));
	}

	@Test
	public void unknownTilesetOrLayerLeavesTheMapAlone() throws Exception {
		File tmx = dir.newFile("map.tmx");
		String text = map(4, rows(4, "2,2,2,2,2,2"));
		Files.write(tmx.toPath(), text.getBytes());
		assertEquals("Tileset \"tall\" does not exist in map file", run(tmx, "objects", "tall"));
		assertEquals("Layer \"walls\" does not exist in map file", run(tmx, "walls", "big"));
		assertEquals(text, new String(Files.readAllBytes(tmx.toPath())));
	}
}
