/*
 * Checks that CharacterParser.getSelling spells Chinese characters as lowercase pinyin with no
 * tones or spaces, writes ü as v, and keeps digits.
 */
package jz.nfej.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The pinyin the contact list sorts and searches by.
 */
public class CharacterParserTest {

	@Test
	public void spellsAChineseNameInPinyin() {
		assertEquals("zhangsan", CharacterParser.getInstance().getSelling("张三"));
		assertEquals("lvxiaoming2", CharacterParser.getInstance().getSelling("吕小明2"));
	}
}
