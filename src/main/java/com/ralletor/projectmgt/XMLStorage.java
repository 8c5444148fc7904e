package com.ralletor.projectmgt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A file-backed XML document. Loading reads the file and hands the DOM document to
 * {@link #parseXML(Document)}; saving writes the element built by {@link #createXML(Document)}
 * as the document root.
 */
public abstract class XMLStorage {

	/** the file as it was set (not normalised) */
	private String filename;

	/** true once the file has been read; ProjectManagementStorage clears it on close */
	boolean loaded;

	public XMLStorage() {
	}

	/**
	 * Builds the root element of the document to save.
	 */
	protected abstract Element createXML(Document doc) throws Exception;

	/**
	 * Reads the content from a loaded document.
	 */
	protected abstract void parseXML(Document doc) throws Exception;

	/**
	 * @return true to keep a copy of the previous file (filename + ".bak") when it is overwritten
	 */
	protected boolean supportsBackup() {
		return true;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Reads the current file.
	 */
	public void load() throws Exception {
		if (filename == null)
			throw new IOException("No file set to load from.");
		load(new File(filename));
	}

	/**
	 * Makes the given file the current one and reads it.
	 */
	public void load(String filename) throws Exception {
		setFilename(filename);
		load(new File(filename));
	}

	/**
	 * Reads the given file, which becomes the current one, and passes the document to parseXML.
	 */
	public void load(File file) throws IOException, Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		if (filename == null || !file.equals(new File(filename)))
			filename = file.getPath();

		loaded = false;
		parseXML(doc);
		loaded = true;
	}

	/**
	 * Writes the document built by createXML to the current file.
	 */
	public void save() throws Exception {
		if (filename == null)
			throw new IOException("No file set to save to.");

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		doc.appendChild(createXML(doc));

		File file = new File(filename);
		if (supportsBackup() && file.exists())
			Files.copy(file.toPath(), new File(filename + ".bak").toPath(), StandardCopyOption.REPLACE_EXISTING);

		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		try (OutputStream out = new FileOutputStream(file)) {
			t.transform(new DOMSource(doc), new StreamResult(out));
		}
	}

	/**
	 * Makes the given file the current one and writes to it.
	 */
	public void save(String filename) throws Exception {
		setFilename(filename);
		save();
	}
}
