package com.ralletor.afw.ui;

import com.ralletor.afw.multilingual.translator.Translator;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that shows the translation of the cell value's text.
 */
public class MultiLingualTableCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	public MultiLingualTableCellRenderer()
	{
		super();
	}

	@Override
	protected void setValue(Object value)
	{
		setText(value == null ? "" : Translator.tr_nc(value.toString()));
	}
}
