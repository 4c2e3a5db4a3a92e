/*
 * Loads quiz questions and catalogue entries from XML resources under org/vv/data/ on the
 * classpath, using DOM parsing. Each "node" element becomes a Study built from its id, title and
 * answer attributes and the text of its "option" descendants. Each "catelog" element becomes a
 * Catelog. When ChineseCode.isTW() holds, display text is passed through ChineseCode.toLong first.
 * read(String[]) and readFinal build on load and read(String, int), and report a per-file counter
 * through the optional IProgress.
 */
package org.vv.business;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.vv.vo.Catelog;
import org.vv.vo.Study;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlUtils {

	 /**
	  * Optional listener that may be null, as CatelogActivity passes it. The multi-file readers
	  * skip progress calls when it is null.
	  */
	 private IProgress progress;
	 
	 
	 public XmlUtils(IProgress progress) {
		this.progress = progress;
	}
	 
	/**
	 * Returns one Study per "node" element in document order. It returns null when parser
	 * configuration, SAX parsing or I/O failed; those exceptions are printed, not rethrown.
	 */
	public List<Study> read(String source) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document document = null;
		try (InputStream inputStream = this.getClass().getClassLoader()
				.getResourceAsStream("org/vv/data/" + source)) {
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(inputStream);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (document == null) {
			return null;
		}
		List<Study> studies = new ArrayList<Study>();
		Element rootElement = document.getDocumentElement();
		// getElementsByTagName searches all descendants, so nested "node" elements are included as
		// well.
		NodeList nodeList = rootElement.getElementsByTagName("node");
		int length = nodeList.getLength();
		// The two branches differ only in passing title, answer and each option through
		// ChineseCode.toLong. The id is never converted.
		if (ChineseCode.isTW()) {
			for (int i = 0; i < length; i++) {
				Element e = (Element) nodeList.item(i);
				String ans = e.getAttribute("answer");
				String title = e.getAttribute("title");
				String id = e.getAttribute("id");
				// Options are collected by descendant tag, so the array keeps their document order
				// and may be empty.
				NodeList nl = e.getElementsByTagName("option");
				int len = nl.getLength();
				String Opts[] = new String[len];
				for (int j = 0; j < len; j++) {
					Opts[j] = ChineseCode.toLong(nl.item(j).getTextContent());
				}
				studies.add(new Study(id, ChineseCode.toLong(title), ChineseCode.toLong(ans), Opts));
			}
		}else{
			for (int i = 0; i < length; i++) {
				Element e = (Element) nodeList.item(i);
				String ans = e.getAttribute("answer");
				String title = e.getAttribute("title");
				String id = e.getAttribute("id");
				NodeList nl = e.getElementsByTagName("option");
				int len = nl.getLength();
				String Opts[] = new String[len];
				for (int j = 0; j < len; j++) {
					Opts[j] = nl.item(j).getTextContent();
				}
				studies.add(new Study(id, title, ans, Opts));
			}
		}
		return studies;
	}
	
	
	/**
	 * Reads the fixed catelog.xml resource. Integer.parseInt throws NumberFormatException when an
	 * element's count attribute is absent or not a number, and nothing here catches it.
	 */
	public List<Catelog> load()	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document document = null;
		try (InputStream inputStream = this.getClass().getClassLoader()
				.getResourceAsStream(
						"org/vv/data/" + "catelog.xml")) {
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(inputStream);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		List<Catelog> catelogs = new ArrayList<Catelog>();
		Element rootElement = document.getDocumentElement();
		NodeList nodeList = rootElement.getElementsByTagName("catelog");
		int length = nodeList.getLength();
		// Only the display name is converted. fileName stays as written because readFinal passes
		// it back to read as a resource name.
		if (ChineseCode.isTW()) {
			for (int i = 0; i < length; i++) {
				Element e = (Element) nodeList.item(i);
				String name = e.getAttribute("name");
				String fileName = e.getAttribute("fileName");
				String imageName = e.getAttribute("imageName");
				int count = Integer.parseInt(e.getAttribute("count"));
				catelogs.add(new Catelog(ChineseCode.toLong(name), fileName, imageName,count));
			}
		} else {
			for (int i = 0; i < length; i++) {
				Element e = (Element) nodeList.item(i);
				String name = e.getAttribute("name");
				String fileName = e.getAttribute("fileName");
				String imageName = e.getAttribute("imageName");
				int count = Integer.parseInt(e.getAttribute("count"));
				catelogs.add(new Catelog(name, fileName, imageName,count));
			}
		}

		return catelogs;
	}

	/**
	 * Takes a window of nodes, not a random sample. It runs from a random start in [0, 49] until
	 * maxCount nodes are taken or the list ends. For example, with maxCount 100, start 30 and 80
	 * nodes, it takes indices 30..79, which is 50 nodes. When start is at or past the end of the
	 * list, it returns an empty list.
	 */
	public List<Study> read(String source, int maxCount) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document document = null;
		try (InputStream inputStream = this.getClass().getClassLoader()
				.getResourceAsStream(
						"org/vv/data/" + source)) {
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(inputStream);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (document == null) {
			return null;
		}
		List<Study> studies = new ArrayList<Study>();
		Element rootElement = document.getDocumentElement();
		NodeList nodeList = rootElement.getElementsByTagName("node");
		int length = nodeList.getLength();
		// Seeding with the current time means two calls in the same millisecond pick the same
		// start, and so the same window.
		int start = (new Random(System.currentTimeMillis())).nextInt(50);
		if (ChineseCode.isTW()) {
			for (int i = start; i < length; i++) {
				// maxCount bounds the number taken
				if (studies.size() >= maxCount) {
					break;
				}
				Element e = (Element) nodeList.item(i);
				String ans = e.getAttribute("answer");
				String title = e.getAttribute("title");
				String id = e.getAttribute("id");
				NodeList nl = e.getElementsByTagName("option");
				int len = nl.getLength();
				String Opts[] = new String[len];
				for (int j = 0; j < len; j++) {
					Opts[j] = ChineseCode.toLong(nl.item(j).getTextContent());
				}
				studies.add(new Study(id, ChineseCode.toLong(title), ChineseCode.toLong(ans), Opts));
			}
		} else {
			for (int i = start; i < length; i++) {
				if (studies.size() >= maxCount) {
					break;
				}
				Element e = (Element) nodeList.item(i);
				String ans = e.getAttribute("answer");
				String title = e.getAttribute("title");
				String id = e.getAttribute("id");
				NodeList nl = e.getElementsByTagName("option");
				int len = nl.getLength();
				String Opts[] = new String[len];
				for (int j = 0; j < len; j++) {
					Opts[j] = nl.item(j).getTextContent();
				}
				studies.add(new Study(id, title, ans, Opts));
			}
		}
		return studies;
	}

	/**
	 * Splits a total of 500 questions evenly across the files. For example, 4 files give each a
	 * maxCount of 125. Progress is reported from 1 up to sources.length.
	 */
	public List<Study> read(String[] sources) {
		List<Study> studies = new ArrayList<Study>();
		// Integer division drops the remainder. For example, 3 files give 166 each, so at most 498
		// questions in total.
		int max = 500 / sources.length;

		for (int i = 0; i < sources.length; i++) {
			if (progress != null) {
				// The counter is reported before each file is read, so the last update,
				// sources.length, comes just before the final file is parsed.
				progress.update(i + 1);
			}
			studies.addAll(read(sources[i], max));
		}

		return studies;
	}
	
	/**
	 * Reads every catalogue file plus final.xml, each with maxCount 5. A file gives up to 5 nodes
	 * from its random start, fewer only when the start is near its end. Progress here counts
	 * from 0.
	 */
	public List<Study> readFinal() {
		List<Study> studies = new ArrayList<Study>();
		
		List<Catelog> catelogs = load();
		// Adds an entry so that final.xml is read like a catalogue file; only its fileName is used
		// here. load returns a fresh ArrayList, so appending to it is allowed.
		catelogs.add(new Catelog("", "final.xml", "", 0));
		int i = 0;
		for (Catelog catelog : catelogs) {
			if (progress != null) {
				// Post-increment sends the value before it grows. With 10 catalogue entries plus
				// final.xml, the updates run 0 through 10.
				progress.update(i++);
			}
			studies.addAll(read(catelog.getFileName(), 5));
		}
		return studies;
	}

	/**
	 * Callback that receives the file counter from read(String[]) and readFinal.
	 */
	public interface IProgress {
		public void update(int i);
	}
}
