/*
 * Holds the sorted file list behind the browse table. Each cell of a row returns the whole
 * FTPRemoteFile, and the renderer picks the field to show for each column.
 */
package com.ralletor.toolset.core.ui.ftpclient;

import com.ralletor.afw.comm.ftp.FTPRemoteFile;
import com.ralletor.afw.multilingual.translator.Translator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FTPFileTableModel extends AbstractTableModel {
    private static final long serialVersionUID = 1L;
    /**
     * Names are translated once, when the class loads.
     */
    private static String[] COLUMN_NAMES= {Translator.tr_nc("Filename"),Translator.tr_nc("Size"),Translator.tr_nc("Type"),Translator.tr_nc("Timestamp")};
	
	private List<FTPRemoteFile> files;
	

    public void setFTPFiles(List<FTPRemoteFile> allfiles) {
    	if (allfiles!=null) {
    		// Sorts a copy, so the caller's list keeps its order: directories come first, then
    		// names compared case-insensitively.
    		files = new ArrayList<FTPRemoteFile>(allfiles);
    		Collections.sort(files, new FTPFileComparator());
    	}
    	else {
    		files = null;
    	}
        fireTableDataChanged();
    }
    
    /**
     * @param rowIndex index of the table row
     * @return {@link FTPRemoteFile} on the target row, or <code>null</code>
     */
    public FTPRemoteFile getFileOnRow(int rowIndex) {
        // With three files, row 3 gives null; with an empty list, any non-negative row gives null.
        if (files!=null && rowIndex<=files.size()-1) {
            return files.get(rowIndex);
        }
        return null;
    }
    
    @Override
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }
    
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	public int getRowCount() {
		return files!=null ? files.size() : 0;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		FTPRemoteFile f = getFileOnRow(rowIndex);
		return f;
	}
	
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // Every column reports FTPRemoteFile, so the table uses a renderer registered for that
        // class.
        return FTPRemoteFile.class;
    }
}
