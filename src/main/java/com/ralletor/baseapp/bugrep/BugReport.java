/*
 * Builds a bug report as a zip file. showDialog asks the user for a target file, makes sure it
 * ends in .zip, and hands it to write; it then tells the user whether saving worked. write first
 * builds the whole bugreport.xml in memory from the system properties and from each BugReportable
 * module's id, version and raw info, and collects the modules' attachments as it goes. Only then
 * does it open the zip, store the XML and copy each attachment under attachments/. Temporary
 * attachments are deleted in a finally block, so they are removed even when writing the zip fails.
 */
package com.ralletor.baseapp.bugrep;

import com.ralletor.afw.log.Logger;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.baseapp.BaseModule;
import com.ralletor.baseapp.util.MessageDialog;
import com.ralletor.util.xml.XMLUtil;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;

/**
 * Writes the bug report: one zip file holding <code>bugreport.xml</code> (the system and the
 * report info of every module that is {@link BugReportable}) and, under <code>attachments/</code>,
 * the files those modules attach.
 */
public class BugReport {

	private static final Logger logger = Logger.getInstanceFor(BugReport.class);

	private BugReport() {
	}

	/**
	 * Asks the user where to save the report, writes it and tells the user the result.
	 */
	public static void showDialog(Component parent, List<BaseModule> modules) {
		JFileChooser chooser = new JFileChooser(new File(".").getAbsoluteFile());
		chooser.setDialogTitle(Translator.tr_nc("Save bug report"));
		// The suggested name carries a timestamp, so repeated reports do not overwrite each other
		// by default.
		chooser.setSelectedFile(new File("bugreport_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".zip"));
		if(chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return;
		File zip = chooser.getSelectedFile();
		// The check ignores letter case: "report" becomes "report.zip", while "Report.ZIP" is kept
		// as it is.
		if(!zip.getName().toLowerCase().endsWith(".zip"))
			zip = new File(zip.getPath() + ".zip");
		try {
			write(zip, modules);
			MessageDialog.showInfoDialog(Translator.tr_nc("The bug report was saved to %P%.", zip.getAbsolutePath()), parent);
		} catch (Exception e) {
			logger.error("Failed to write the bug report " + zip.getAbsolutePath(), e);
			MessageDialog.showErrorDialog(Translator.tr_nc("Failed to write the bug report %P%.", zip.getAbsolutePath()), parent, e);
		}
	}

	/**
	 * Writes the report of the given modules to the zip file. Temporary attachments are deleted afterwards.
	 */
	public static void write(File zip, List<BaseModule> modules) throws Exception {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<bugreport created=\"").append(escape(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())))
			.append("\" java.version=\"").append(escape(System.getProperty("java.version")))
			.append("\" os.name=\"").append(escape(System.getProperty("os.name")))
			.append("\" os.version=\"").append(escape(System.getProperty("os.version"))).append("\">\n");
		List<BugReportAttachment> attachments = new ArrayList<BugReportAttachment>();
		for(BaseModule m : modules) {
			if(!(m instanceof BugReportable))
				continue;
			BugReportable r = (BugReportable)m;
			xml.append("<module id=\"").append(escape(m.getId())).append("\" version=\"").append(escape(m.getVersion())).append("\">\n");
			String info = r.getReportInfo();
			// The module's info is inserted without escaping, so it must already be well-formed
			// XML; null leaves the module element empty.
			if(info != null)
				xml.append(info);
			xml.append("</module>\n");
			BugReportAttachment[] a = r.getReportAttachments();
			if(a != null) {
				for(BugReportAttachment att : a)
					attachments.add(att);
			}
		}
		xml.append("</bugreport>\n");

		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("bugreport.xml"));
			out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
			Set<String> names = new HashSet<String>();
			for(BugReportAttachment att : attachments) {
				File f = new File(att.getFilePath());
				// A missing attachment is logged and skipped, so it does not fail the whole
				// report.
				if(!f.isFile()) {
					logger.warning("Bug report attachment not found: " + f.getAbsolutePath());
					continue;
				}
				String name = f.getName();
				// Zip entry names must be unique. The second "log.txt" becomes "2_log.txt" and a
				// third becomes "3_log.txt".
				for(int i = 2; !names.add(name); i++)
					name = i + "_" + f.getName();
				out.putNextEntry(new ZipEntry("attachments/" + name));
				Files.copy(f.toPath(), out);
				out.closeEntry();
			}
		} finally {
			// Temporary attachments are deleted whether the zip was written or not; a failed
			// delete is only logged at debug level.
			for(BugReportAttachment att : attachments) {
				if(att.isTemporary() && !new File(att.getFilePath()).delete())
					logger.debug("Could not delete " + att.getFilePath());
			}
		}
	}

	/**
	 * Maps null to empty text, so an unset system property or module version gives an empty
	 * attribute.
	 */
	private static String escape(String s) {
		if(s == null)
			return "";
		return XMLUtil.escape(s);
	}
}
