package org.welletra.brainland.games;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.welletra.brainland.utils.Cripto;
import org.welletra.brainland.utils.Utils;

/** Rules the games rest on: stars, quiz sizes and the cipher game's encodings. */
public class RulesTest {

	@Test
	public void starsFollowTheRightAnswers() {
		int[] ordinary = {0, 1, 1, 2, 2, 3}; // by right answers of 5
		for (int level : new int[] {1, 4, 6, 39})
			for (int right = 0; right <= 5; right++)
				assertEquals("level " + level + ", " + right, ordinary[right], Utils.getStars(right, level));
		// Quiz sizes: levels 5 to 40.
		int[] sizes = {5, 5, 6, 6, 7, 8, 9, 10};
		for (int quiz = 1; quiz <= 8; quiz++) {
			assertEquals(sizes[quiz - 1], Utils.getCountVoprosInVictorina(quiz * 5));
			assertEquals(3, Utils.getStars(sizes[quiz - 1], quiz * 5));
		}
		for (int right = 0; right <= 5; right++)
			assertEquals(ordinary[right], Utils.getStars(right, 5));
		// 8 questions: 6-7 right give 2 stars, 2-3 give 1, the rest below 8 none.
		int[] ofEight = {0, 0, 1, 1, 0, 0, 2, 2, 3};
		for (int right = 0; right <= 8; right++)
			assertEquals("" + right, ofEight[right], Utils.getStars(right, 30));
	}

	@Test
	public void eachCipherKeepsTheLettersInItsOrder() {
		String[] texts = {"slow and steady wins the race", "тише едешь, дальше будешь", "a friend in need is a friend indeed"};
		for (String text : texts)
			for (int type = 1; type <= 8; type++)
				for (int run = 0; run < 50; run++) {
					String cipher = Cripto.getCriptoString(text, type);
					String plain = text.replace(" ", "");
					String letters = letters(type, cipher);
					if (type == 4 || type == 5) // may add a letter to each word
						assertTrue(type + ": " + cipher, within(plain, letters, cipher.split(" ").length));
					else
						assertEquals(type + ": " + cipher, plain, letters);
				}

		// Quiz levels cipher each part of a text its own way.
		String[] parts = Cripto.getStringForCriptoType("тише едешь, дальше будешь", new int[] {1, 2}).split(", \n");
		assertEquals(2, parts.length);
		assertEquals("тишеедешь", letters(1, parts[0]));
		assertEquals("дальшебудешь", letters(2, parts[1]));
		parts = Cripto.getStringForCriptoType("live and learn - look and leap", new int[] {7, 8}).split(" - \n");
		assertEquals("liveandlearn", letters(7, parts[0]));
		assertEquals("lookandleap", letters(8, parts[1]));

		// Cipher by level: one a level, 1 to 8 in turn; two on quiz levels.
		for (int level = 1; level <= 39; level++)
			if (level % 5 != 0)
				assertArrayEquals("level " + level, new int[] {Math.min(level / 5 + 1, 8)}, Cripto.getType(level));
		assertArrayEquals(new int[] {1, 2}, Cripto.getType(5));
		assertArrayEquals(new int[] {7, 8}, Cripto.getType(20));
		int[] two = Cripto.getType(40);
		assertEquals(2, two.length);
		assertNotEquals(two[0], two[1]);
	}

	/** The text's letters back in their order, undoing what each cipher's comment says it does. */
	private static String letters(int type, String cipher) {
		String joined = cipher.replace(" ", "");
		StringBuilder out = new StringBuilder();
		switch (type) {
		case 1: // whole string reversed
			return new StringBuilder(joined).reverse().toString();
		case 2: // each pair of letters swapped
			for (int i = 0; i < joined.length(); i += 2)
				out.append(new StringBuilder(joined.substring(i, Math.min(i + 2, joined.length()))).reverse());
			return out.toString();
		case 3: // each group reversed
		case 5:
			for (String word : cipher.split(" "))
				out.append(new StringBuilder(word).reverse());
			return out.toString();
		case 6: // letters of the first and second half alternate
			for (int i = 0; i < joined.length(); i += 2)
				out.append(joined.charAt(i));
			for (int i = 1; i < joined.length(); i += 2)
				out.append(joined.charAt(i));
			return out.toString();
		case 7: // pendulum: letters appended and prepended in turn (8 starts by prepending)
		case 8:
			for (String word : cipher.split(" ")) {
				int front = type == 7 ? word.length() / 2 : (word.length() + 1) / 2;
				String before = new StringBuilder(word.substring(0, front)).reverse().toString();
				String after = word.substring(front);
				String first = type == 7 ? after : before, second = type == 7 ? before : after;
				for (int i = 0; i < word.length(); i++)
					out.append(i % 2 == 0 ? first.charAt(i / 2) : second.charAt(i / 2));
			}
			return out.toString();
		default:
			return joined;
		}
	}

	/** Whether the plain letters appear in order in the letters, with at most extra more. */
	private static boolean within(String plain, String letters, int extra) {
		int p = 0;
		for (int i = 0; i < letters.length() && p < plain.length(); i++)
			if (letters.charAt(i) == plain.charAt(p))
				p++;
		return p == plain.length() && letters.length() - plain.length() <= extra;
	}
}
