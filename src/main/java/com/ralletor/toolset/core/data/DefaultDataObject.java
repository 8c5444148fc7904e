/*
 * Concrete data object with no panel, tree node or child factory of its own: serializing writes an
 * element named after its label that wraps its children's XML, while reading XML and validation do
 * nothing. The one- and two-argument constructors delegate to the three-argument one with no
 * storage, and the one-argument form also uses data source 3. Applying to hardware is always
 * allowed.
 */
package com.ralletor.toolset.core.data;

import com.ralletor.toolset.core.configmngt.DataObjectStorage;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class  DefaultDataObject extends AbstractDataObject {

    private static final long serialVersionUID = 2392228603981636056L;

    public DefaultDataObject(String label) {
        this(label, null, (byte) 3);
    }

    public DefaultDataObject(String label, byte dataSource) {
        this(label, null, dataSource);
    }

    public DefaultDataObject(String label, DataObjectStorage config, byte dataSource) {
        super(label, config, dataSource);
    }

    @Override
    public DataObjectPanel createUI(int mode) {
        return null;
    }

    @Override
    public DataObjectTreeNode getTreeNode() {
        return null;
    }

    @Override
    public void createStateFromXML(Element el) {
    }

    @Override
    public Element createStateToXML(Document document) {
        // The label becomes the tag name, so it must be a legal XML name or the DOM rejects it
        // with a DOMException.
        Element e = document.createElement(getLabel());
        // Child elements are appended in the order this call returns them.
        List<Element> childEls = getChildrensXML(document);
        for (Element element : childEls) {
            e.appendChild(element);
        }
        return e;
    }

    @Override
    public void validateData() throws ValidationException {
    }

	@Override
	public AbstractDataObject createDAOForChild(String tagName) {
		return null;
	}

	@Override
	public boolean okToApplyToHardware() {
		// No checks are made, so callers are never blocked by this object.
		return true;
	}
}
