package com.ralletor.baseapp.bugrep;

/**
 * A file to put into the bug report.
 */
public class BugReportAttachment {

	private final String filePath;
	private final boolean temporary;

	/**
	 * @param filePath the file
	 * @param temporary <code>true</code> when the file was made for the report only and is deleted once it is in the report
	 */
	public BugReportAttachment(String filePath, boolean temporary) {
		this.filePath = filePath;
		this.temporary = temporary;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean isTemporary() {
		return temporary;
	}
}
