package com.ralletor.baseapp.util;

import com.ralletor.afw.ui.MultiLingualLabel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A one-row table of a fixed width, e.g. a tree cell renderer showing some columns of a node.
 * Each column is a label of equal width; {@link #onTableDataChanged()} puts the values of
 * {@link #getValueAt(int)} into them. The labels take the table's foreground colour.
 */
public abstract class AbstractTreeTable extends JPanel
{
	private static final long serialVersionUID = -5830178311934585007L;

	/** the component of each column, by column index */
	protected Map<Integer, JComponent> components = new TreeMap<Integer, JComponent>();

	public AbstractTreeTable()
	{
		int count = getColumnCount();
		setLayout(new GridLayout(1, count));
		for (int i = 0; i < count; i++)
		{
			MultiLingualLabel label = new MultiLingualLabel();
			label.setHorizontalAlignment(alignmentOf(getColumnClass(i)));
			label.setForeground(null);
			components.put(i, label);
			add(label);
		}
	}

	@SuppressWarnings("rawtypes")
	private static int alignmentOf(Class c)
	{
		if (c != null && Number.class.isAssignableFrom(c))
			return SwingConstants.RIGHT;
		if (c != null && Icon.class.isAssignableFrom(c))
			return SwingConstants.CENTER;
		return SwingConstants.LEFT;
	}

	/**
	 * Shows the current values: an Icon as icon, anything else as text (null as empty text).
	 */
	public void onTableDataChanged()
	{
		for (Map.Entry<Integer, JComponent> e : components.entrySet())
		{
			if (!(e.getValue() instanceof JLabel))
				continue;
			JLabel label = (JLabel) e.getValue();
			Object value = getValueAt(e.getKey());
			if (value instanceof Icon)
			{
				label.setText(null);
				label.setIcon((Icon) value);
			}
			else
			{
				label.setIcon(null);
				label.setText(value == null ? "" : value.toString());
			}
		}
	}

	/**
	 * The fixed width, and the height of the highest column or of a line of text.
	 */
	@Override
	public Dimension getPreferredSize()
	{
		int height = Math.max(super.getPreferredSize().height, getFontMetrics(getFont()).getHeight());
		return new Dimension(getFixedWidth(), height);
	}

	@Override
	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}

	/**
	 * @return the class of the values of column <code>index</code>
	 */
	@SuppressWarnings("rawtypes")
	protected abstract Class getColumnClass(int index);

	protected abstract int getColumnCount();

	/**
	 * @return the width of the table in pixels
	 */
	protected abstract int getFixedWidth();

	/**
	 * @return the value of <code>column</code>: an Icon or an object shown as text
	 */
	protected abstract Object getValueAt(int column);
}
