/*
 * Keeps an ordered list of strings next to whatever the parent class parses, and round-trips it as
 * a "list" element holding "listitem" elements with a "value" attribute. Reading first lets the
 * parent handle the element, then walks its direct element children: a "list" child fills the
 * items, and any other child is turned into a child data object by the shared DataObjectManager
 * and added. Writing reuses the parent's element and appends the list element after it.
 */
package com.ralletor.toolset.core.data;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Data object for a list of values type (for example ArrayList of String
 * objects)
 */
public class ListDataObject extends AttributeParsingDataObject {

    private static final long serialVersionUID = -3951881573050794888L;
    
    /**
     * "list"
     */
    protected static final String LIST                  = "list";
    /**
     * "listitem"
     */
    protected static final String LISTITEM              = "listitem";
    /**
     * "value"
     */
    protected static final String VALUE                 = "value";    

    /**
     * Reading XML appends to these items and never clears them, so call clearList first to reload
     * instead of merging.
     */
    private List<String> listItems = new ArrayList<String>();
    
    public ListDataObject(String label) {
        super(label, (byte) 1);
    }

    @Override
    public void createStateFromXML(Element el) {
        super.createStateFromXML(el);
        NodeList childs = el.getChildNodes();
        for (int i = 0; i < childs.getLength(); i++) {
            Node node = childs.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element childEl = (Element) node;
                // Matched case-insensitively, so "LIST" or "List" are read as the item list too.
                if (LIST.equalsIgnoreCase(childEl.getTagName())) {
                    parseSettingEntries(childEl);
                } else {
                    try {
                        AbstractDataObject dao = DataObjectManager.getInstance().parseNode(
                                childEl, this, true);
                        add(dao);
                    } catch (Exception e) {
                        getLogger().error(
                                "SettingsDAO.createStateFromXML(): "
                                        + "failed to create dao fro element '"
                                        + childEl.getTagName() + ": " + e.getMessage(), e);
                    }
                }
            }
        }
    }
    
    @Override
    public Element createStateToXML(Document doc) {
        Element baseEl = super.createStateToXML(doc);
        // An empty list writes no "list" element, and reading that back again yields an empty
        // list.
        if (listItems.size() > 0) {
            Element listEl = doc.createElement(LIST);  
            for (String string : listItems) {  
                // Null items are dropped on write, so ["a", null, "b"] is written as two listitems
                // and reads back as ["a", "b"].
                if(string != null) {
                    Element listItemEl = doc.createElement(LISTITEM);     
                    listItemEl.setAttribute(VALUE, string);
                    listEl.appendChild(listItemEl);
                }
            }
            baseEl.appendChild(listEl);
        }
        return baseEl;
    }

    /**
     * 
     * @return a new list with the current list items
     */
    public List<String> getList(){
        // A copy, so changes the caller makes do not reach the stored items.
        return new ArrayList<String>(listItems);
    }
    
    public void clearList(){
        listItems.clear();
    }
    
    /**
     * adds a new item to the list
     * @param value
     */
    public void addListItem(String value){
        // Nulls and duplicates are accepted as given.
        listItems.add(value); 
    }
    
    /**
     * 
     * @return The number of items in the list.
     */
    public int size(){
        return listItems.size();
    }
    
    /**
     * 
     * @param pos index of the item 
     * @return the item at the specified index
     */
    public String getItem(int pos) {
        // Throws IndexOutOfBoundsException unless 0 <= pos < size().
        return listItems.get(pos);
    }
    
    private void parseSettingEntries(Element el) {
        // Searches all descendants in document order, not only direct children, so listitems
        // nested deeper are collected as well.
        NodeList paramList = el.getElementsByTagName(LISTITEM);
        for (int i = 0; paramList != null && i < paramList.getLength(); i++) {
            Element paramEl = (Element) paramList.item(i);
            String value = paramEl.getAttribute(VALUE);
            // DOM getAttribute yields an empty string when the attribute is absent, so such a
            // listitem is added as an empty entry.
            if(value != null){
                addListItem(value); 
            }
        }
    }
}
