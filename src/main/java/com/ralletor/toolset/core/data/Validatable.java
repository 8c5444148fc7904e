package com.ralletor.toolset.core.data;

/**
 * Implemented by objects that check their own data and report failures as ValidationException.
 */
public interface Validatable
{
    /**
     * validate the node and its children
     * 
     * @throws ValidationException
     */
    public void validateData() throws ValidationException;
}
