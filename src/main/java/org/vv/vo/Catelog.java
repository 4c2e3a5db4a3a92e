package org.vv.vo;

/**
 * One catalogue of catelog.xml: its name, its question file, its image and its question count.
 */
public class Catelog {

	private String name;
	private String fileName;
	private String imageName;
	private int count;

	public Catelog(String name, String fileName, String imageName, int count) {
		this.name = name;
		this.fileName = fileName;
		this.imageName = imageName;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return fileName;
	}

	public String getImageName() {
		return imageName;
	}
}
