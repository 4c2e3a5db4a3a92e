package org.vv.business;

import java.util.Locale;

import com.ibm.icu.text.Transliterator;

/**
 * Shows the Simplified Chinese data in Traditional characters where the default locale is the
 * Taiwan one.
 */
public class ChineseCode {

	private static Transliterator hansToHant;

	public static boolean isTW() {
		Locale locale = Locale.getDefault();
		return "zh".equals(locale.getLanguage()) && "TW".equals(locale.getCountry());
	}

	public static synchronized String toLong(String text) {
		if (hansToHant == null) {
			hansToHant = Transliterator.getInstance("Hans-Hant");
		}
		return hansToHant.transliterate(text);
	}
}
