package com.jb.zerocontacts.search.keypad;

public class KeypadMapper {

	/**
	 * 根据指定的输入生成T9数字
	 */
	public static String toDigits(String in) {
		// Maps each character to one keypad digit, so output length equals input length; unmapped
		// characters become '?'.
		char[] letters = in.toCharArray();
		char[] result = new char[letters.length];
		for (int i = 0; i < letters.length; i++) {
			// 如果某个字符是中文,就返回空字符串
			if (letters[i] >= 19968 && letters[i] <= 40891) {
				return "";
			} else {
				// 字母转化为数字
				switch (letters[i]) {
				case '0':
					result[i] = '0';
					break;

				// Punctuation such as '.', ',' and apostrophe maps to 1, like the digit itself.
				case '1':
				case '.':
				case ',':
				case '\'':
					result[i] = '1';
					break;

				case 'A':
				case 'a':
				case 'B':
				case 'b':
				case 'C':
				case 'c':
					result[i] = '2';
					break;
				case '2':
					result[i] = '2';
					break;

				case 'D':
				case 'd':
				case 'E':
				case 'e':
				case 'F':
				case 'f':
					result[i] = '3';
					break;
				case '3':
					result[i] = '3';
					break;

				case 'G':
				case 'g':
				case 'H':
				case 'h':
				case 'I':
				case 'i':
					result[i] = '4';
					break;
				case '4':
					result[i] = '4';
					break;

				case 'J':
				case 'j':
				case 'K':
				case 'k':
				case 'L':
				case 'l':
					result[i] = '5';
					break;
				case '5':
					result[i] = '5';
					break;

				case 'M':
				case 'm':
				case 'N':
				case 'n':
				case 'O':
				case 'o':
					result[i] = '6';
					break;
				case '6':
					result[i] = '6';
					break;

				case 'P':
				case 'p':
				case 'Q':
				case 'q':
				case 'R':
				case 'r':
				case 'S':
				case 's':
					result[i] = '7';
					break;
				case '7':
					result[i] = '7';
					break;

				case 'T':
				case 't':
				case 'U':
				case 'u':
				case 'V':
				case 'v':
					result[i] = '8';
					break;
				case '8':
					result[i] = '8';
					break;

				case 'W':
				case 'w':
				case 'X':
				case 'x':
				case 'Y':
				case 'y':
				case 'Z':
				case 'z':
					result[i] = '9';
					break;
				case '9':
					result[i] = '9';
					break;

				case 'À':
				case 'à':
				case 'á':
				case 'Ã':
				case 'ã':
				case 'ä':
				case 'Æ':
				case 'æ':
				case 'Ç':
				case 'ç':
				case 'Ą':
				case 'ą':
				case 'Ć':
				case 'ć':
					result[i] = '2';
					break;

				// "È", "É", "Ê", "Ë", "é", "è", "ę",
				case 'È':
				case 'É':
				case 'Ê':
				case 'Ë':
				case 'è':
				case 'é':
				case 'ê':
				case 'ë':
				case 'Ę':
				case 'ę':
					result[i] = '3';
					break;

				// "Î", "Ï", "í", "î", "ï",
				case 'Î':
				case 'Ï':
				case 'í':
				case 'î':
				case 'ï':
					result[i] = '4';
					break;

				// "Ł", "ł"
				case 'Ł':
				case 'ł':
					result[i] = '5';
					break;

				// "Ń", "Ň", "Ò", "Ó", "Ô", "Ö", "Õ", "ń", "ň",
				// "ò", "ó", "ô", "õ", "ö", "Œ", "œ"
				case 'Ń':
				case 'Ň':
				case 'Ò':
				case 'Ó':
				case 'Ô':
				case 'Ö':
				case 'Õ':
				case 'ń':
				case 'ň':
				case 'ò':
				case 'ó':
				case 'ô':
				case 'õ':
				case 'ö':
				case 'Œ':
				case 'œ':
					result[i] = '6';
					break;

				// "ß", "Ś", "ś",
				case 'ß':
				case 'Ś':
				case 'ś':
					result[i] = '7';
					break;

				// "Ù", "Û", "û", "ü", "ú",
				case 'Ù':
				case 'Û':
				case 'ú':
				case 'û':
				case 'ü':
					result[i] = '8';
					break;

				// "Ź", "ź", "Ż", "ż"
				case 'Ź':
				case 'ź':
				case 'Ż':
				case 'ż':
					result[i] = '9';
					break;

				// "А", "Б", "В", "Г", "а", "б", "в", "г"
				case 'А':
				case 'Б':
				case 'В':
				case 'Г':
				case 'а':
				case 'б':
				case 'в':
				case 'г':
					result[i] = '2';
					break;

				// "Д", "Е", "Ж", "З", "д", "е", "ж",
				// "з", "ё", "Ё"
				case 'Д':
				case 'Е':
				case 'Ж':
				case 'З':
				case 'д':
				case 'е':
				case 'ж':
				case 'з':
				case 'ё':
				case 'Ё':
					result[i] = '3';
					break;

				// "И", "Й", "К", "Л", "и", "й", "к",
				// "л"
				case 'И':
				case 'Й':
				case 'К':
				case 'Л':
				case 'и':
				case 'й':
				case 'к':
				case 'л':
					result[i] = '4';
					break;

				// "М", "Н", "О", "П", "м", "н", "о",
				// "п"
				case 'М':
				case 'Н':
				case 'О':
				case 'П':
				case 'м':
				case 'н':
				case 'о':
				case 'п':
					result[i] = '5';
					break;

				// "Р", "С", "Т", "У", "р",
				// "с", "т", "у"
				case 'Р':
				case 'С':
				case 'Т':
				case 'У':
				case 'р':
				case 'с':
				case 'т':
				case 'у':
					result[i] = '6';
					break;

				// "Ф", "Х", "Ц", "Ч", "ф", "х", "ц",
				// "ч"
				case 'Ф':
				case 'Х':
				case 'Ц':
				case 'Ч':
				case 'ф':
				case 'х':
				case 'ц':
				case 'ч':
					result[i] = '7';
					break;

				// "Ш", "Щ", "Ъ", "Ы", "ш", "щ", "ъ",
				// "ы"
				case 'Ш':
				case 'Щ':
				case 'Ъ':
				case 'Ы':
				case 'ш':
				case 'щ':
				case 'ъ':
				case 'ы':
					result[i] = '8';
					break;

				// "Ь", "Э", "Ю", "Я", "ь", "э", "ю", "я"
				case 'Ь':
				case 'Э':
				case 'Ю':
				case 'Я':
				case 'ь':
				case 'э':
				case 'ю':
				case 'я':
					result[i] = '9';
					break;
					
				// ㄱ	ㄲ	ㅋ
				case 'ㄱ':
				case 'ㄲ':
				case 'ㅋ':
					result[i] = '4';
					break;
				// ㄴ	ㄹ
				case 'ㄴ':
				case 'ㄹ':
					result[i] = '5';
					break;
					
				// ㄷ	ㄸ　ㅌ	
				case 'ㄷ':
				case 'ㄸ':
				case 'ㅌ':
					result[i] = '6';
					break;
				// ㅂ	ㅃ	ㅍ	
				case 'ㅂ':
				case 'ㅃ':
				case 'ㅍ':
					result[i] = '7';
					break;
				// ㅅ	ㅆ	ㅎ	
				case 'ㅅ':
				case 'ㅆ':
				case 'ㅎ':
					result[i] = '8';
					break;
				// ㅈ	ㅉ	ㅊ	
				case 'ㅈ':
				case 'ㅉ':
				case 'ㅊ':
					result[i] = '9';
					break;
				// ㅁ	ㅇ	
				case 'ㅁ':
				case 'ㅇ':
					result[i] = '0';
					break;
					// "ㅏ"
				case 'ㅏ':
					result[i] = '2';
					break;
					
				  // "ㅡ"
				case 'ㅡ':
					result[i] = '3';
					break;

				default:
					result[i] = '?';
				}
			}
		}
		return new String(result);
	}
}
