/*
 * Base for objects that move one data object's values to or from a device for a named level. A
 * subclass decides which data objects and levels it accepts, and does the work in doApply and
 * assignValues. The public apply always runs the status check through ApplyFactory before doApply.
 * Helpers build attribute text of the form name="value" and copy attribute values onto other data
 * objects, both filtered by checkLevel.
 */
package com.ralletor.toolset.core.apply;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.data.AbstractDataObject;
import com.ralletor.toolset.core.data.AttributeParsingDataObject;
import com.ralletor.toolset.core.data.DataObjectManager;
import com.ralletor.toolset.core.data.ValidationException;

public abstract class AbstractApplicator
{
    /**
     * ApplyFactory.retrieve uses this as the level, or appends a dot and a sub-level, as in
     * dao.refresh.status.
     */
    public static final String DAO_REFRESH = "dao.refresh";
    public static final String DAO_REFRESH_DECORATOR = "dao.refresh.decorator";
    public static final String APPLY_ALL = "all";

    private Logger logger;
    protected AbstractDataObject dataobject;

    public AbstractApplicator()
    {
        logger = Logger.getInstanceFor(this);
    }

    public AbstractApplicator(AbstractDataObject dao) throws Exception
    {
        this();
        setDataObject(dao);
    }

    /**
     * The data object is stored only if isDataObjectSupported accepts it; otherwise the earlier
     * one stays and an Exception naming the label is thrown. ApplyFactory calls this on a cached
     * applicator before every apply.
     */
    public void setDataObject(AbstractDataObject dao) throws Exception
    {
        if (isDataObjectSupported(dao))
        {
            dataobject = dao;
        }
        else
        {
            throw new Exception("DataObject '" + dao.getLabel() + "' not supported");
        }
    }

    public AbstractDataObject getDataObject()
    {
        return dataobject;
    }

    /**
     * Final, so every subclass passes the disabled, offline and missing-configuration checks
     * before doApply. An ApplyStatusException stops the call before the device is touched.
     */
    public final Object apply(String level) throws ApplyStatusException, ApplyException, ReadTimeoutException, CommandNACKException,
            ConnectionException
    {
        checkApplyStatus(true, true);

        // get new data from device... if possible
        Object output = doApply(level);

        return output;
    }

    protected void checkApplyStatus(boolean checkSerial, boolean checkOffline) throws ApplyStatusException
    {
        ApplyFactory.getInstance().checkApplyStatus(dataobject, checkSerial, checkOffline);
    }

    public abstract boolean isLevelSupported(String level);

    protected abstract boolean isDataObjectSupported(AbstractDataObject dao);

    protected abstract Object doApply(String level) throws ConnectionException, ReadTimeoutException, CommandNACKException,
            ApplyException;

    protected abstract void assignValues(String level);

    protected Logger getLogger()
    {
        return logger;
    }

    /**
     * The attribute name itself serves as the level here: with level "all" or a level equal to
     * attrib the text is built, otherwise the empty string is returned.
     */
    protected String createAttribStringForLevel(String attrib, String level)
    {
        String data = "";
        if (checkLevel(level, attrib))
        {
            data = createAttribString(attrib);
        }
        return data;
    }

    protected String createAttribString(String attrib)
    {
        String data = "";
        if (dataobject instanceof AttributeParsingDataObject)
        {
            data = createAttribString((AttributeParsingDataObject) dataobject, attrib);
        }
        return data;
    }

    /**
     * For attrib "mode" with value 2 this returns ' mode="2" ', with a space on each side so
     * results can be joined. A null value gives the empty string.
     */
    protected String createAttribString(AttributeParsingDataObject dataobject, String attrib)
    {
        String data = "";
        String value = dataobject.getAttributeValue(attrib);
        if (value != null)
        {
            data += " " + attrib + "=\"" + value + "\" ";
        }
        return data;
    }

    /**
     * Every listed attribute is copied onto every target, and a null array means nothing is
     * copied.
     */
    protected void assignAttributes(String[] attributes, AttributeParsingDataObject[] targets, String applyLevel)
    {

        for (int i = 0; (targets != null) && i < targets.length; i++)
        {
            for (int j = 0; (attributes != null) && j < attributes.length; j++)
            {
                String attrib = attributes[j];
                assignAttribute(attrib, targets[i], applyLevel);
            }
        }
    }

    /**
     * Copies only when the current data object parses attributes, the value is non-null and the
     * attribute passes checkLevel. A value the target rejects with ValidationException is left
     * out, and the loop goes on.
     */
    protected void assignAttribute(String attribute, AttributeParsingDataObject target, String level)
    {
        AttributeParsingDataObject source = null;
        if (dataobject instanceof AttributeParsingDataObject)
        {
            source = (AttributeParsingDataObject) dataobject;
            String val = source.getAttributeValue(attribute);
            if ((val != null) && checkLevel(level, attribute))
            {
                try
                {
                    target.setAttributeValue(attribute, val);
                }
                catch (ValidationException e)
                {
                }
            }
        }
    }

    /**
     * level must not be null, since equals is called on it; checkLevel("all", "speed") and
     * checkLevel("speed", "speed") are true, checkLevel("mode", "speed") is false.
     */
    protected static boolean checkLevel(String level, String toLevel)
    {
        return (level.equals(toLevel) || level.equals(APPLY_ALL));
    }

    /**
     * Returns the first element named tag, from "<tag" through its closing tag, parsed as a data
     * object. Throws when the opening or closing tag is missing.
     */
    protected AbstractDataObject extractConfigData(String data, String tag) throws Exception
    {
        int begin = data.indexOf("<" + tag);
        if (begin >= 0)
        {
            data = data.substring(begin);
            int end = data.indexOf("</" + tag + ">");
            if (end < 0)
            {
                throw new Exception("Cannot find closing tag '" + tag + "' in data.");
            }
            // The closing tag is tag.length() + 3 characters long, so this cut keeps it: for tag
            // "cfg" and data "x<cfg>1</cfg>y", the text from begin has end 6, and the cut at 12
            // gives "<cfg>1</cfg>".
            data = data.substring(0, end + tag.length() + 3);
            return DataObjectManager.getInstance().readXML(data);
        }
        throw new Exception("Cannot find tag '" + tag + "' in data.");
    }

}
