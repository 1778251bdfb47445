/*
 * Checks IDCardUtil.isIDCard on 18-character numbers: valid ones pass whether the final X is upper
 * or lower case, and a number fails on a wrong check digit, an impossible birth date, an unknown
 * region prefix or 17 characters.
 */
package jz.nfej.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The ID-card number check used when a user edits his profile.
 */
public class IDCardUtilTest {

	@Test
	public void acceptsAValidNumber() {
		assertTrue(IDCardUtil.isIDCard("11010519491231002X"));
		assertTrue(IDCardUtil.isIDCard("11010519491231002x"));
		assertTrue(IDCardUtil.isIDCard("440106199003071231"));
	}

	@Test
	public void rejectsNumbersBreakingARule() {
		assertFalse("wrong check digit", IDCardUtil.isIDCard("440106199003071232"));
		assertFalse("no such day", IDCardUtil.isIDCard("440106199002301234"));
		assertFalse("no such province", IDCardUtil.isIDCard("00010619900307123X"));
		assertFalse("too short", IDCardUtil.isIDCard("44010619900307123"));
	}
}
