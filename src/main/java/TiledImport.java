/*
 * Writes a tileset's tile IDs into one layer of a Tiled TMX map by editing the file's text lines
 * in place. main checks the arguments, and init splits the path. readXML parses the XML and fills
 * the shared static map, tileset and layer figures. Only if it succeeds does reWrite reload the
 * file as raw lines, replace the chosen layer's CSV rows and write all lines back over the same
 * file. The progress helpers print a text bar with a time estimate based on the samples collected
 * in t.
 */
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class TiledImport {
	static String tmxFile, dir, fileName, tileset, layer;
	static int mapTileSize, tileSize, layerCount, tilesetCount, mapWidth, mapHeight, tilesetWidth, tilesetHeight;
	static ArrayList<Long> t = new ArrayList<Long>();
	static final boolean debug = false;
	static ArrayList<String> source;
	
	static int IDoff;
	
	public static void main(String[] args) {
		t = new ArrayList<Long>();
		if(args.length < 3){
			System.out.println("Usage: <map.tmx> <layer name> <tileset name>");
			return;
		}
		
		if(!args[0].contains(".tmx")){
			System.out.println("Map file must be a .tmx");
			return;
		}
		init(args);
		
		boolean pass = readXML(tmxFile);
		if (!pass) return;
		
		reWrite();
	}
	
	static void init(String[] args){
		tmxFile = args[0];
		layer = args[1];
		tileset = args[2];
		
		String key = tmxFile.contains("/") ? "/" : "\\";
		
		// The name is the text between the last separator and the last dot; e.g. maps/level1.tmx
		// gives fileName level1 and dir maps/. With no separator, lastIndexOf returns -1, so the
		// name starts at index 0.
		fileName = tmxFile.substring(tmxFile.lastIndexOf(key)+1, tmxFile.lastIndexOf("."));
		dir = tmxFile.replace(fileName + ".tmx", "");
	}
	
	static void reWrite() {
		load(tmxFile);
		// Each tileset tile spans off map cells per side; e.g. 32-pixel tiles on a 16-pixel map
		// give 2.
		int off = (tileSize > mapTileSize) ? tileSize / mapTileSize : 1;
		
		// The first row is found by counting text lines: each earlier layer is taken to span
		// mapHeight+4 lines, each tileset 3, plus 4 leading lines. For example, mapHeight 20, one
		// earlier layer and two tilesets give 24+6+4 = 34.
		int startIndex = ((mapHeight+4)*layerCount) + tilesetCount * 3 + 4;
		
		
		int i = IDoff, x = 0, y = 0;
		for(y = 0; y < mapHeight; y++){
			Point tile = new Point(0, y/off);
			// Once the rows cover the tileset's height the loop stops, and the layer's remaining
			// lines keep their old text.
			if(tile.y >= tilesetHeight) break;
			
			
			String out = "";
			for(x = 0; x < mapWidth; x++){
				// IDs go only in the first column and last row of each off-sized block, at most
				// tilesetWidth per row, and i keeps counting across rows. With off 2, width 3,
				// IDoff 1 and mapWidth 8, row 0 is all zeros and row 1 becomes 1,0,2,0,3,0,0,0,
				if((x % off == 0) && (y+1) % off == 0 && tile.x < tilesetWidth){
					out += i + ",";
					tile.x++;
					i++;
				} else {
					out += "0,";
				}
			}
			
			// The last row has no trailing comma
			if(y == mapHeight - 1 && !out.isEmpty()) out = out.substring(0, out.length() - 1);
			source.set(startIndex + y, out);
		}
		
		try {
			PrintWriter p = new PrintWriter(new File(tmxFile));
			for(String l : source){
				p.println(l);
			}
			p.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	static void load(String path){
		try{
			BufferedReader br = new BufferedReader(new FileReader(path));
			try {
				String line;
		        source = new ArrayList<String>();

		        line = br.readLine();

		        while (line != null) {
		            source.add(line);
		            line = br.readLine();
		        }
			} finally {
				br.close();
			}
		} catch(Exception e){
			
		}
	}
	
	static boolean readXML(String xml){
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// No external DTDs or entities are resolved
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setXIncludeAware(false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(new File(xml));
			doc.getDocumentElement().normalize();
			
			NamedNodeMap mapProp = doc.getDocumentElement().getAttributes();
			
			mapTileSize = Integer.parseInt(mapProp.getNamedItem("tilewidth").getNodeValue());
			mapWidth = Integer.parseInt(mapProp.getNamedItem("width").getNodeValue());
			mapHeight = Integer.parseInt(mapProp.getNamedItem("height").getNodeValue());
			
			//Finding tileset data
			NodeList tilesets = doc.getElementsByTagName("tileset");
			tilesetCount = tilesets.getLength();
			
			boolean found = false;
			for(int i = 0; i < tilesets.getLength(); i++){				
				NamedNodeMap nnm = tilesets.item(i).getAttributes();
				String name = nnm.getNamedItem("name").getNodeValue();
				
				if(!name.equals(tileset)) continue;
				
				IDoff = Integer.parseInt(nnm.getNamedItem("firstgid").getNodeValue());
				tileSize = Integer.parseInt(nnm.getNamedItem("tilewidth").getNodeValue());
				int tileCount = Integer.parseInt(nnm.getNamedItem("tilecount").getNodeValue());
				tilesetWidth = Integer.parseInt(nnm.getNamedItem("columns").getNodeValue());
				tilesetHeight = tileCount / tilesetWidth;
				
				found = true;
				break;
			}
			
			if(!found){
				System.out.println("Tileset \"" + tileset + "\" does not exist in map file");
				return false;
			}
			
			//Finding layer data
			found = false;
			NodeList layers = doc.getElementsByTagName("layer");
			for(int i = 0; i < layers.getLength(); i++){
				NamedNodeMap nnm = layers.item(i).getAttributes();
				if(nnm.getNamedItem("name").getNodeValue().equals(layer)){
					found = true;
					break;
				}
				// Ends as the number of layers before the matching one in document order, which
				// reWrite uses to skip their lines.
				layerCount++;
			}
			
			if(!found) {
				System.out.println("Layer \"" + layer + "\" does not exist in map file");
				return false;
			}
			
		} catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		return true;
	}

	static void printProgress(int i, long time) {
		printProgress(i, 2* mapWidth * mapHeight, time);
	}
	
	public static void printProgress(int i, int len, long time) {
		String p = "";
		t.add(time);
		
		for (int j = 0; j < 20; j++) {
			// Fills floor(20*i/len) cells; e.g. i 5 of 20 gives five = then fifteen spaces.
			p += (j < (int) (20f * i / len)) ? "=" : " ";
		}
		String out = "Progress: |" + p + "|  " + i + "/" + len + " ( " + f(100f * i / len, 2) + " % )" + "\t";
		out += "Estimated time:" + "\t";

		// The estimate is the mean of all recorded samples times the steps left; the first four
		// steps show ??? instead.
		out += (i < 4) ? "??? s" : formatNanoTime(avg(t) * (len - i));
		// The carriage return and trailing spaces let the next call overwrite this line.
		System.out
				.print(out + "                             \r");
	}

	public static String f(double i, int d) {
		double o = Math.pow(10, d);
		// Truncates toward zero instead of rounding; e.g. f(3.149, 2) gives 3.14.
		return (int) (i * o) / o + "";
	}

	public static long avg(ArrayList<Long> t) {
		long s =  0;
		for (long i : t) {
			s += i;
		}
		return s / t.size();
	}

	public static String formatNanoTime(long time) {
		double s = time / 1E09;
		// Picks the unit by size; e.g. 90E9 ns is 90 s, which shows as 1.5 m.
		return (s < 60) ? f(s, 2) + " s" : (s / 60 < 60) ? f(s / 60, 2) + " m" : f(s / 3600, 2) + " h";
	}
}
