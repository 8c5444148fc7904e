/*
 * Renders the cells of a table whose values are FTPRemoteFile objects. The model column picks what
 * is shown: the name with a folder icon for directories, the size, a type label, or the date. A
 * null value clears the icon, and any other object is shown through its toString.
 */
package com.ralletor.toolset.core.ui.ftpclient;

import com.ralletor.afw.comm.ftp.FTPRemoteFile;
import com.ralletor.afw.multilingual.translator.Translator;
import com.ralletor.util.ui.ImageLoader;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class FTPFileTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = -4093826951118068839L;

	public FTPFileTableCellRenderer() {
		setOpaque(true);
	}
	
	/**
	 * One renderer instance draws every cell, so each path sets both text and icon. Otherwise a
	 * folder icon or text from an earlier cell would carry over.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		FTPRemoteFile file = null; 
		
		if (value==null) {
			setIcon(null);
			return this;
		}
		
	    if (value instanceof FTPRemoteFile) {
	    	file = (FTPRemoteFile)value;
	    	String txt = null;
	    	Icon icon = null;
	    	// Maps the view column to the model column, so moved columns still show the right
	    	// field. Cases 0 to 3 follow the model's Filename, Size, Type, Timestamp order.
	    	switch (table == null ? column : table.convertColumnIndexToModel(column)) {
	    	case 0:
	    		txt = file.getName();
	    		if (file.isDirectory()) {
	    			icon = ImageLoader.getImageIcon("/images/general/folder.png");
	    		}
	    		break;
	    	case 1:
	    		txt = Long.toString(file.getSize());
	    		break;
	    	case 2:
	    		// Directory is tested before symbolic link and regular file, so the first flag
	    		// that matches decides the label.
	    		if (file.isDirectory()) {
	    			txt = Translator.tr_nc("Folder");
	    		}
	    		else if (file.isSymbolicLink()) {
	    			txt = Translator.tr_nc("Symbolic link");
	    		}
	    		else if (file.isFile()) {
	    			txt = Translator.tr_nc("Regular file");
	    		}
	    		else {
	    			txt = Translator.tr_nc("Unknown file type");
	    		}
	    		break;
	    	case 3:
	    		txt = file.getDate();
	    		break;
	    	}
	        setText(txt);
	        setIcon(icon);
	        return this;
	    }
	    else {
	    	setText(value.toString());
	    	return this;
	    }
	}
}
