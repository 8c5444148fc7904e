/*
 * DefaultDataObject with data source fixed at 3; the single-argument constructor uses no storage.
 */
package com.ralletor.toolset.core.data;

import com.ralletor.toolset.core.configmngt.DataObjectStorage;

public class StructuralDataObject extends DefaultDataObject{

    private static final long serialVersionUID = 2466786297407947283L;

    public StructuralDataObject(String label) {
        this(label, null);
    }

    public StructuralDataObject(String label, DataObjectStorage ds) {
        super(label, ds, (byte) 3);
    }

}
