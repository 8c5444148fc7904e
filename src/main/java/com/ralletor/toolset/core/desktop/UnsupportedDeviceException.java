/*
 * Exception for an unsupported device, carrying its message through the multilingual exception
 * base class.
 */
package com.ralletor.toolset.core.desktop;

import com.ralletor.afw.multilingual.MultiLingualException;

public class UnsupportedDeviceException extends MultiLingualException {
	private static final long serialVersionUID = 7060158628853474867L;

    /**
     * @param message
     */
    public UnsupportedDeviceException(String message) {
        super(message);
    }

}
