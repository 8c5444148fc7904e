package com.ralletor.toolset.core.data;

import org.w3c.dom.Element;

/**
 * Implementations decide from the element which concrete data object class to create.
 */
public interface DAOFactory {
        
    /**
     * Creates a DAO object according to the given XML element.
     * 
     * @param element dataobject definition XML element
     * @return newly created dataobject
     */
    AbstractDataObject createDataObjectInstance(Element element);

}
