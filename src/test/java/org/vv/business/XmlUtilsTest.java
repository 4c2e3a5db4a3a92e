/*
 * Plain JUnit tests of XmlUtils reading the bundled catalogue and question files. They check the
 * catalogue list and one question's fields under the China locale, the Traditional-character text
 * under the Taiwan locale, the count limits of read and readFinal, and the progress callback.
 * Tests that change the default locale rely on the @After method to put it back.
 */
package org.vv.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.vv.vo.Catelog;
import org.vv.vo.Study;

public class XmlUtilsTest {

	/**
	 * Captured when the test object is built, before any test changes the default locale.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void loadsCataloguesAndQuestionsAsWritten() {
		Locale.setDefault(Locale.CHINA);
		// These reads need no progress listener, so null is passed.
		XmlUtils xmlUtils = new XmlUtils(null);
		List<Catelog> catelogs = xmlUtils.load();
		assertEquals(3, catelogs.size());
		assertEquals("历史", catelogs.get(2).getName());
		assertEquals("lishi.xml", catelogs.get(2).getFileName());
		List<Study> studies = xmlUtils.read("dili.xml");
		assertEquals(56, studies.size());
		assertEquals("中国的首都是哪座城市？", studies.get(0).getTitle());
		assertEquals("北京", studies.get(0).getAnswer());
		assertArrayEquals(new String[] { "上海", "南京", "北京", "广州" }, studies.get(0).getOptions());
	}

	@Test
	public void taiwanLocaleGivesTraditionalCharacters() {
		Locale.setDefault(Locale.TAIWAN);
		XmlUtils xmlUtils = new XmlUtils(null);
		Catelog catelog = xmlUtils.load().get(2);
		// Under the Taiwan locale the catalogue name is converted, while the file and image names
		// below keep their spelling.
		assertEquals("歷史", catelog.getName());
		assertEquals("lishi.xml", catelog.getFileName());
		assertEquals("lishi.png", catelog.getImageName());
		Study study = xmlUtils.read("dili.xml").get(0);
		assertEquals("中國的首都是哪座城市？", study.getTitle());
		// 北京 is written the same in both scripts, so an unchanged answer is expected, while 广州
		// among the options becomes 廣州.
		assertEquals("北京", study.getAnswer());
		assertEquals("廣州", study.getOptions()[3]);
	}

	@Test
	public void readTakesMaxCountQuestionsAndReportsProgress() {
		List<Integer> progress = new ArrayList<Integer>();
		XmlUtils xmlUtils = new XmlUtils(progress::add);
		assertEquals(5, xmlUtils.read("changshi.xml", 5).size());
		assertEquals(20, xmlUtils.readFinal().size());
		progress.clear();
		xmlUtils.read(new String[] { "changshi.xml", "dili.xml" });
		// One progress value per file read, counting from 1, so two files give 1 then 2.
		assertEquals(List.of(1, 2), progress);
	}
}
