package com.ralletor.baseapp.bugrep;

/**
 * A module that adds information and files to the bug report.
 */
public interface BugReportable {

	/**
	 * @return the files to put into the report; never <code>null</code>
	 */
	BugReportAttachment[] getReportAttachments();

	/**
	 * @return an XML fragment, e.g. <code>&lt;settings&gt;&lt;setting name=".." value=".."/&gt;&lt;/settings&gt;</code>
	 */
	String getReportInfo();
}
