package kr.co.callalin.toy.api.result.model;

/** One term: its id, title, text, type and whether the user agreed (1) or not (0). */
public class NXToyTerm {
	public int termID;
	public String title;
	public String contents;
	public String type;
	public int isAgree;

	@Override
	public String toString() {
		return "termID:" + termID + " title:" + title + " type:" + type + " isAgree:" + isAgree;
	}
}
