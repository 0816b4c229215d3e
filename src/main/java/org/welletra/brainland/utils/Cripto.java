/*
 * Turns a text answer into a puzzle by scrambling its letters with one of eight coding schemes.
 * getType picks the scheme codes for a level. getStringForCriptoType applies one code to each
 * comma- or dash-separated part through getCriptoString. Each scheme chains small helpers:
 * removeSpace drops spaces, reverse and reverseTwo flip text, the split helpers regroup letters
 * with new spaces, and sandwich, pendulum and insertRandomLetter reorder or pad letters. Every
 * scheme draws from Random, so the same input gives different output on each call.
 */
package org.welletra.brainland.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class Cripto {

	public static final int TYPE_CRIPTO_1 = 1;
	public static final int TYPE_CRIPTO_2 = 2;
	public static final int TYPE_CRIPTO_3 = 3;
	public static final int TYPE_CRIPTO_4 = 4;
	public static final int TYPE_CRIPTO_5 = 5;
	public static final int TYPE_CRIPTO_6 = 6;
	public static final int TYPE_CRIPTO_7 = 7;
	public static final int TYPE_CRIPTO_8 = 8;
	
	public static int getRandomType() {
		Random r = new Random();
		// nextInt(8) yields 0 to 7, so the code is 1 to 8.
		return r.nextInt(8) + 1;
	}
	
	public static int getRandomType(int exist_type) {
		int type = getRandomType();
		// Draws again until the code differs; an exist_type outside 1 to 8 returns the first draw.
		while(type == exist_type) {
			type = getRandomType();
		}
		return type;
	}
	
	public static int[] getType(int level) {
		int[] types;
		int type = getRandomType();
		// Levels that Utils.isVictorina accepts get two codes, one per part of a two-part answer.
		// Levels 5, 10, 15 and 20 get fixed pairs, and any other such level gets two different
		// random codes.
		if(Utils.isVictorina(level)) {
			if(level == 5) {
				types = new int[] {TYPE_CRIPTO_1, TYPE_CRIPTO_2};
			} else if (level == 10) {
				types = new int[] {TYPE_CRIPTO_3, TYPE_CRIPTO_4};
			} else if (level == 15) {
				types = new int[] {TYPE_CRIPTO_5, TYPE_CRIPTO_6};
			} else if (level == 20) {
				types = new int[] {TYPE_CRIPTO_7, TYPE_CRIPTO_8};
			}  else if (level == 25) {
				types = new int[] {type, getRandomType(type)};
			} else if (level == 30) {
				types = new int[] {type, getRandomType(type)};
			} else if (level == 35) {
				types = new int[] {type, getRandomType(type)};
			} else {
				types = new int[] {type, getRandomType(type)};
			}
		} else {
			// Other levels get one code by band: below 5 gives 1, 6 to 9 gives 2, and so on up to
			// 31 to 34, which gives 7; every other level gives 8.
			if(level < 5) {
				types = new int[] {TYPE_CRIPTO_1};
			} else if (level > 5 && level < 10) {
				types = new int[] {TYPE_CRIPTO_2};
			} else if (level > 10 && level < 15) {
				types = new int[] {TYPE_CRIPTO_3};
			} else if (level > 15 && level < 20) {
				types = new int[] {TYPE_CRIPTO_4};
			} else if (level > 20 && level < 25) {
				types = new int[] {TYPE_CRIPTO_5};
			} else if (level > 25 && level < 30) {
				types = new int[] {TYPE_CRIPTO_6};
			} else if (level > 30 && level < 35) {
				types = new int[] {TYPE_CRIPTO_7};
			} else {
				types = new int[] {TYPE_CRIPTO_8};
			}
		}
		return types;
	}
	
	public static String[] getWord(String string) {
		String[] split = string.trim().replaceAll(",", "").replaceAll("-", "").split(" ");
		HashMap<Integer, String> hm = new HashMap<Integer, String>();
		int counter = 0;
		for(int i=0; i<split.length; i++) {
			String word = split[i];
			// counter counts every token, short ones included, so each key is the word's index in
			// split. Example: "Moscow is big" stores 0 for Moscow and 2 for big.
			if(word.length() > 2) {
				hm.put(counter, word);
			}
			counter++;
		}
		Random r = new Random();
		// Throws IllegalArgumentException when no token is longer than two characters, because
		// nextInt(0) is invalid.
		int pos = r.nextInt(hm.size());
		Set<Integer> keys = hm.keySet();
		Iterator<Integer> it = keys.iterator();
		counter = 0;
		int key = 0;
		String[] arr = null;
		// Walks the keys to the pos-th one and returns that word with its index as a string, such
		// as {"big", "2"}.
		while(it.hasNext()) {
			key = it.next();
			if(counter == pos) {
				arr = new String[] {hm.get(key), key + ""};
			}
			counter++;
		}
		return arr;
	}
	
	public static String getStringForCriptoType(String string, int criptoCode[]) {
		String cripto = "";
		if(criptoCode.length > 1) {
			String delimiter = "";
			String[] strSplit; 
			// Any hyphen selects the " - " delimiter, otherwise ", " is used. criptoCode needs at
			// least as many entries as there are parts.
			if(string.indexOf("-")>=0) {
				strSplit = string.split(" - ");
				delimiter = " - ";
			} else {
				strSplit = string.split(", ");
				delimiter = ", ";
			}
			int counter = 0;
			for(String s : strSplit) {
				// Example: "ab, cd" with codes {1, 2} gives code 1 of "ab", then ", " and a
				// newline, then code 2 of "cd" followed by the same pair, which the substring
				// below trims off.
				cripto = cripto + getCriptoString(s, criptoCode[counter]) + delimiter + "\n";
				counter++;
			}
			cripto = cripto.substring(0, cripto.length() - (delimiter.length() + 1));
		} else {
			cripto = getCriptoString(string, criptoCode[0]);
		}
		return cripto;
	}
	
	public static String getCriptoString(String string, int cripto) {
		String criptoStr = string;
		switch (cripto) {
			case TYPE_CRIPTO_1:
				criptoStr = criptoRotatedText(string);
				break;
			case TYPE_CRIPTO_2:
				criptoStr = criptoTwoRotatedText(string);
				break;
			case TYPE_CRIPTO_3:
				criptoStr = criptoRotatedGroup(string);
				break;
			case TYPE_CRIPTO_4:
				criptoStr = criptoExtraLetter(string);
				break;
			case TYPE_CRIPTO_5:
				criptoStr = criptoRotateExtraLetter(string);
				break;
			case TYPE_CRIPTO_6:
				criptoStr = criptoSandwith(string);
				break;
			case TYPE_CRIPTO_7:
				criptoStr = criptoPendulum(string);
				break;
			case TYPE_CRIPTO_8:
				criptoStr = criptoReversePendulum(string);
				break;
			// An unknown code returns the input unchanged.
			default:
				break;
		}
		return criptoStr;
	}
	/*
	 * Зигзагом
	 */
	private static String criptoRotatedText(String criptoString) {
		int countSpace = 2;
		// Reverses the whole text, drops its spaces, then regroups the letters into at least two
		// words.
		criptoString = removeSpace(reverse(criptoString));
		criptoString = splitStr(criptoString, countSpace);
		return criptoString;
	}
	/*
	 * Два зигзага
	 */
	private static String criptoTwoRotatedText(String criptoString) {
		int countSpace = 2;
		criptoString = removeSpace(criptoString);
		// splitTwoStr cuts the letters into pairs, reverseTwo swaps each pair, and dropping the
		// spaces again turns "abcdef" into "badcfe" before regrouping.
		criptoString = removeSpace(reverseTwo(splitTwoStr(new StringBuffer(criptoString))));
		criptoString = splitStr(criptoString, countSpace);
		return criptoString;
	}
	/*
	 * Крутим слова
	 */
	private static String criptoRotatedGroup(String criptoString) {
		criptoString = splitStr(removeSpace(criptoString), 1);
		criptoString = reverseTwo(criptoString);
		return criptoString;
	}
	/*
	 * Добавить букву в слова
	 */
	private static String criptoExtraLetter(String criptoString) {
		// Letters are regrouped into pieces that all have even length except possibly the last,
		// and one array entry goes into the middle of each piece.
		criptoString = splitStrChet(new StringBuffer(removeSpace(criptoString)));
		criptoString = insertRandomLetter(criptoString);
		return criptoString;
	}
	/*
	 * Добавить букву и крутим слова
	 */
	private static String criptoRotateExtraLetter(String criptoString) {
		criptoString = splitStrChet(new StringBuffer(removeSpace(criptoString)));
		criptoString = reverseTwo(criptoString);
		criptoString = insertRandomLetter(criptoString);
		return criptoString;
	}
	/*
	 * Чередуем буквы первой и второй половины
	 */
	private static String criptoSandwith(String criptoString) {
		int countSpace = 2;
		criptoString = removeSpace(criptoString);
		criptoString = sandwich(criptoString);
		criptoString = splitStr(criptoString, countSpace);
		return criptoString;
	}
	/*
	 * Маятник
	 */
	private static String criptoPendulum(String criptoString) {
		boolean isNotPendulum = false;
		int countSpace = 1;
		
		criptoString = removeSpace(criptoString);
		criptoString = splitStr(criptoString, countSpace);
		criptoString = pendulum(criptoString, isNotPendulum);
		
		return criptoString;
	}
	/*
	 * Обратный маятник
	 */
	private static String criptoReversePendulum(String criptoString) {
		boolean isNotPendulum = true;
		int countSpace = 1;
		
		criptoString = removeSpace(criptoString);
		criptoString = splitStr(criptoString, countSpace);
		criptoString = pendulum(criptoString, isNotPendulum);
		
		return criptoString;
	}
	/*
	 * Разворот всей строки
	 */
	private static String reverse(String string) {
		return new StringBuffer(string).reverse().toString();
	}
	/*
	 * Крутим каждое слово
	 */
	private static String reverseTwo(String string) {
		String[] strSplit = string.split(" ");
		string = "";
		for(int i=0; i<strSplit.length; i++) {
			string += new StringBuffer(strSplit[i]).reverse().toString() + " ";
		}
		// Words are rejoined with single spaces, and the trailing space is trimmed.
		return string.substring(0, string.length() - 1);
	}
	
	private static String removeSpace(String string) {
		return string.replaceAll(" ", "");
	}
	
	private static String splitStr(String string, int count) {
		Random r = new Random();
		// countSpace falls between count and count + length/3 - 1, so the string needs at least
		// three characters, or nextInt(0) throws. Example: 8 letters with count 2 give 2 or 3
		// chunks.
		int countSpace = r.nextInt(string.length() / 3) + count;
		// Every chunk gets this length except the last, which takes the rest: 8 letters in 2
		// chunks give two chunks of 4.
		int len = (int)(string.length() / countSpace);
		StringBuffer[] temp = new StringBuffer[countSpace];
		int l=0;
		
		for(int i=0; i<countSpace; i++) {
			if(i != countSpace-1) {
				temp[i] = new StringBuffer(string.substring(l, l+len));
			} else {
				temp[i] = new StringBuffer(string.substring(l, string.length()));
			}
			l+=len;
		}
		string = "";
		for(int i=0; i<countSpace; i++) {
			// Places one space strictly inside each chunk, at position 1 to length-1, so each
			// chunk needs at least two characters. Chunks are joined with no separator, so "abcd"
			// and "efgh" can give "a bcdefg h".
			int counter = r.nextInt(temp[i].length() - 1) + 1;
			temp[i].insert(counter, " ");
			string = string + temp[i];
		}
		return string.toString();
	}
	
	private static String splitTwoStr(StringBuffer string) {
		int len = string.length();
		int counter_split = 0;
		// Inserts a space before each even original index, shifted by the spaces already added:
		// "abcdef" becomes "ab cd ef".
		for(int i=1; i<len; i++) {
			if(i%2==0) {
				string.insert(i + counter_split, " "); 
				counter_split++;
			}
		}
		return string.toString();
	}
	
	private static String splitStrChet(StringBuffer string) {
		int len = string.length();
		int counter_split = 0;
		int[] arra_mod = {2, 4, 6};
		Random r = new Random();
		// The test uses the original index i, not the distance since the last break, and mod is
		// drawn again after each break. So a piece is not always mod letters long: a break at 4
		// followed by mod 6 breaks again at 6, giving a piece of 2.
		int mod = arra_mod[r.nextInt(arra_mod.length)];
		for(int i=1; i<len; i++) {
			if(i%mod==0) {
				string.insert(i + counter_split, " ");
				mod = arra_mod[r.nextInt(arra_mod.length)];
				counter_split++;
			}
		}
		return string.toString();
	}
	
	private static String insertRandomLetter(String string) {
		String[] strSplit = string.split(" ");
		String strCripto = "";
		String[] arrayRandomLetter = {"", "", "", "", "", 
				"", "", "", "", "", 
				"", "", "", "", "",
				"", "", "", "", "", 
				"", "", "", "", "",
				"", ""};
		for(int i=0; i<strSplit.length; i++) {
			if(strSplit[i].length() == 1) {
				strCripto += (strSplit[i] + " ");
			} else {
				Random r = new Random(); 
				StringBuffer temp = new StringBuffer(strSplit[i]);
				// The entry goes in at index length/2, such as index 2 of a five-letter word;
				// one-letter words are left as they are.
				temp.insert(strSplit[i].length() / 2, arrayRandomLetter[r.nextInt(arrayRandomLetter.length)]);
				strCripto += (temp.toString() + " ");
			}
		}
		return strCripto.substring(0, strCripto.length() - 1);
	}

	private static String sandwich(String str) {
		// Rounding 2.5 up gives the first half the extra letter when the length is odd: "abcde"
		// splits into "abc" and "de".
		int half_len = Math.round(str.length() * 1.0f / 2.0f);
		String temp = str.substring(0, half_len);
		String temp_2 = str.substring(half_len, str.length());
		String val = "";
		for(int i=0; i<Math.min(temp.length(), temp_2.length()); i++) {
			val += temp.charAt(i);
			val += temp_2.charAt(i);
		}
		// The letter left over after interleaving is appended, so "abcde" becomes "adbe" plus "c",
		// which is "adbec".
		if(temp.length() > temp_2.length()) {
			val += temp.charAt(temp.length()-1);
		} else if(temp.length() < temp_2.length()) {
			val += temp_2.charAt(temp_2.length() - 1);
		}
		return val;
	}
	
	private static String pendulum(String str, boolean b) {
		boolean pendulum = b;
		String[] strSplit = str.split(" ");
		String[] temp = new String[strSplit.length];
		String s = "";
		for(int i=0; i<strSplit.length; i++) {
			// Each word starts again from direction b. With b false, letters are appended,
			// prepended and appended in turn, so "abcde" becomes "dbace"; with b true it becomes
			// "ecabd".
			pendulum = b;
			temp[i] = ""; 
			for(int j=0; j<strSplit[i].length(); j++) {
				if(pendulum) {
					temp[i] = strSplit[i].charAt(j) + temp[i];
				} else {
					temp[i] = temp[i] + strSplit[i].charAt(j);
				}
				if(!pendulum) {
					pendulum = true;
				} else {
					pendulum = false;
				}
			}
			s += temp[i] + " ";
		}
		return s.substring(0, s.length() - 1);
	}
}
