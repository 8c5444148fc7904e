package com.ralletor.toolset.core.data;

/**
 * This simple interface defines an empty 'marker' interface for beans.
 */
public interface DataBean {

}
