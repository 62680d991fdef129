/*
 * Repeatedly reads two integers from standard input and prints how long a comma-separated list of
 * 500 entries would be if it counted from the first to the last number and filled the rest with
 * zeros. lenC runs the loop and creates the shared Scanner that readInput reads from, so it must
 * run first. readInput stores a checked pair in the static fields first and last.
 */
import java.util.Scanner;
import java.util.regex.Pattern;

public class LenCnt {
	static Scanner sc;
	static int w = 500;
	static int mS = 4, tS = 32, tW = 62, tH = 24;
	static int first, last;
	public static void main(String[] args) {
		lenC();
	}
	
	public static void lenC(){
		sc = new Scanner(System.in);
		while(true){
			System.out.println("Enter: first, last. Include comma ");
			readInput();
			int k = first;
			String out = "";
			for(int i = 0; i < w; i++) {
				// Each slot holds k while k is at most last, else 0, and then a comma; e.g. input
				// 3,5 gives 3,4,5 and then 497 zeros, which is 6 + 994 = 1000 characters.
				out += (k<=last) ? k : 0;
				out+=",";
				k++;
			}
			
			System.out.println("Len: " + out.length());
			System.out.println("\n\nContinue?");
			if(sc.nextLine().toLowerCase().startsWith("n")) break;
			System.out.println();
		}
		sc.close();
	}

	public static void readInput(){
		boolean done =  false;
		while(!done){
			System.out.println("Input ?:");
			String input = sc.nextLine();
			// The separator is chosen in order of priority: comma, then slash, then dot, then
			// space. So 7.5,9 splits on the comma.
			String key = input.contains(",") ? "," : input.contains("/") ? "/" : input.contains(".") ? "." : " ";
			// The separator is literal text, not a regular expression
			String[] dat = input.split(Pattern.quote(key));
			if(dat.length != 2) {
				System.out.println("Wrong number of arguments.");
				continue;
			}
			if(!isNumeric(dat[0]) || !isNumeric(dat[1])){
				System.out.println("Please enter numbers only.");
				continue;
			}
			
			// isNumeric also passes decimals, exponents and values past int, which parseInt rejects.
			try {
				first = Integer.parseInt(dat[0].trim());
				last = Integer.parseInt(dat[1].trim());
			} catch(NumberFormatException e) {
				System.out.println("Please enter numbers only.");
				continue;
			}
			if(first >= last) {
				System.out.println("First number must be less than last.");
				continue;
			}
			done = true;
		}
	}
	
	public static boolean isNumeric(String s){
		s = s.trim();
		if(s == null){
			return false;
		} else {
			// Scientific notation is split at the first uppercase E and both halves are tested, as
			// in 1.5E3; a lowercase e fails the pattern below.
			if(s.contains("E")) {
				String mantissa = s.substring(0, s.indexOf("E"));
				String power = s.substring(s.indexOf("E")+1);
				if(isNumeric(mantissa) && isNumeric(power)) return true;
				else return false;
			} else if(s.matches("((-|\\+)?[0-9]+(\\.[0-9]+)?)+")){
				return true;
			}
			else return false;
		}
	}

}
