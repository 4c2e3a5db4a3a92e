package org.vv.vo;

/**
 * One question: its title, the right answer and the options, whose texts are compared with the
 * answer.
 */
public class Study {

	private String id;
	private String title;
	private String answer;
	private String[] options;

	public Study(String id, String title, String answer, String[] options) {
		this.id = id;
		this.title = title;
		this.answer = answer;
		this.options = options;
	}

	public String getTitle() {
		return title;
	}

	public String getAnswer() {
		return answer;
	}

	public String[] getOptions() {
		return options;
	}
}
