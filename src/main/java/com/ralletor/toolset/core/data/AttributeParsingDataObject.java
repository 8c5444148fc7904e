package com.ralletor.toolset.core.data;

import com.ralletor.afw.comm.ConnectionException;
import com.ralletor.afw.log.Logger;
import com.ralletor.afw.undo.UndoRedoManager;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyFactory;
import com.ralletor.toolset.core.apply.ApplyStatusException;
import com.ralletor.toolset.core.comm.CommandNACKException;
import com.ralletor.toolset.core.comm.ReadTimeoutException;
import com.ralletor.toolset.core.transaction.NoTransactionException;
import com.ralletor.toolset.core.transaction.Transaction;
import com.ralletor.toolset.core.undo.DataObjectUndoableEdit;
import com.ralletor.util.Assert;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Data object whose state is a flat map of string attributes, read from and written to the
 * attributes of one XML element. Every change goes through a DataObjectChangeEvent, so it can be
 * deferred in a transaction, applied to the hardware and undone.
 */
public class AttributeParsingDataObject extends DefaultDataObject {
    
    private static final long serialVersionUID = -2272323002099625815L;
    
    protected static final String ATTR_UID = "uid";
    
    /**
     * Map containing the attribute name-value pairs.
     */
    protected Map<String, String> attributes = new HashMap<String, String>();

    /**
     * Container for all XML string attribute listeners of this object.
     */
    private CopyOnWriteArrayList<AttributeChangeListener> listeners =
        new CopyOnWriteArrayList<AttributeChangeListener>();

    /**
     * See method {@link #clear()}.
     */
    private boolean valid = true;

    /** See method setForceApply(). */
    private boolean forceApply = false;
    
    /**
     * Creates a new <code>AttributeParsingDataObject</code> instance. Child <code>AttributeParsingDataObject</code>
     * classess should use attributes to store any settings. The easiest and most consistent
     * way to do to use XML parsing.
     * @param name The objects name. Contents in the name might be used to display the
     * object to the user.
     */
    public AttributeParsingDataObject(String name) {
        // This constructor always uses parsing mode 2. Use the two-argument form to choose another
        // mode.
        super(name, (byte) 2);
    }

    /**
     * Creates a new <code>AttributeParsingDataObject</code> instance. Child <code>AttributeParsingDataObject</code>
     * classess should use attributes to store any settings. The easiest and most consistent
     * way to do to use XML parsing.
     * @param name The objects name. Contents in the name might be used to display the
     * object to the user.
     * @param parsingMode Defines how XML parsing will be handled.
     */
    public AttributeParsingDataObject(String name, byte parsingMode) {
        super(name, parsingMode);
    }
    
    public void addChangeListener(AttributeChangeListener changeListener) {
        // listeners is null after clear(), so registering on a cleared object does nothing.
        // Duplicates are refused, so each listener is notified once per change.
        if (listeners != null && !listeners.contains(changeListener)) {
            listeners.add(changeListener);
        }
    }

    public void removeChangeListener(AttributeChangeListener listenerToRemove) {
        if (listeners != null) {
            listeners.remove(listenerToRemove);
        }
    }

    protected void notifyListeners(DataObjectChangeEvent event) {
        if (listeners == null) {
            return;
        }
        // The copy-on-write list lets a listener add or remove listeners while this loop runs
        // without a ConcurrentModificationException; the loop sees the list as it was when it
        // started. The new value is cast to String, so events passed here must carry String values
        // or null.
        for (AttributeChangeListener listener: listeners) {
            listener.attributeChanged(
                this,
                event.getAttributeName(),
                (String) event.getNewValue());
        }
    }
    
    /**
     * Make this data object useless; when setAttributeValue() is called OR when
     * getAttributeValue() is called after this method has been executed, a warning
     * is logged (with warning level). Do NOT reuse this object.
     */
    @Override
    public void clear() {
        super.clear();
        if (attributes != null) {
            attributes.clear();
            attributes = null;
            // valid is only cleared on the first call, while attributes is still set; later calls
            // leave it false.
            valid = false;
        }
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    /**
     * Sets the offline values with undo and apply temporarily disabled for this
     * dataobject. The actual values are set by {@link #doSetOfflineValues()}.
     */
    public final void setOfflineValues() {
        // Disable undoable & apply
        boolean tmpUndo = areChangesUndoable();
        // Both settings are saved before being disabled, so the finally block restores what the
        // caller had instead of forcing them on.
        setChangesUndoable(false);
        boolean tmpApply = ApplyFactory.getInstance().isApplyToDataObjectEnabled(this);
        ApplyFactory.getInstance().setApplyToDataObjectEnabled(this, false);
        try {
            // Actually set the values
            doSetOfflineValues();
        }
        catch (Exception e) {
            // Failures are logged and swallowed, so callers get no signal. The finally block still
            // runs after this return, so undo and apply are restored in every case.
            getLogger().error("Failed setting offline values.", e);
            return;            
        }
        finally{
            // Reset undoable & apply
            ApplyFactory.getInstance().setApplyToDataObjectEnabled(this, tmpApply);
            setChangesUndoable(tmpUndo);
        }
    }
    
    /**
     * CHILD CLASSES DRIVEN METHOD!!! 
     * <p/>
     * This method (protected) is called from {@link #setOfflineValues()}.
     * 
     * @throws Exception whatever kind of exception might occur in child classes' implementations.
     */
    protected void doSetOfflineValues() throws Exception { }

    /**
     * This is a convenience method, which sets the attribute locally only;
     * to apply the value, use applyAttributeValueAsOnOff(String, boolean).
     */
    public void setAttributeValueAsOnOff(String attributeName, boolean isOn) {
        try {
            // A ValidationException is logged, not rethrown.
            setAttributeValue(attributeName, isOn ? "ON" : "OFF");
        }
        catch (ValidationException e) {
            getLogger().error("Unexpected validation error setting On/Off value", e);
        }
    }

    /**
     * This is a convenience method, which sets the attribute locally only;
     * to apply the value, use applyAttributeValueAsYesNo(String, boolean).
     */
    public void setAttributeValueAsYesNo(String attributeName, boolean isYes) {
        try {
            setAttributeValue(attributeName, isYes ? "YES" : "NO");
        }
        catch (ValidationException e) {
            getLogger().error("Unexpected validation error setting Yes/No value", e);
        }
    }

    /**
     * Use this for integers only. Calls
     * <code>setAttributeValue(String, String)</code> after converting int to
     * String.
     * 
     * @param attributeName The name of the attribute.
     * @param i The new value for the attribute.
     * @throws ValidationException If value not OK.
     */
    public synchronized void setAttributeValue(String attributeName, int i)
        throws ValidationException
    {
        // Decimal form, e.g. 42 becomes "42" and -7 becomes "-7".
        setAttributeValue(attributeName, "" + i);
    }

    /**
     * Use this for floats only. Calls
     * <code>setAttributeValue(String, String)</code> after converting float to
     * String.
     * 
     * @param attributeName The name of the attribute.
     * @param f The new value for the attribute.
     * @throws ValidationException If value not OK.
     */
    public synchronized void setAttributeValue(String attributeName, float f)
        throws ValidationException
    {        
        // Float.toString formatting: 1.5f becomes "1.5", 2f becomes "2.0", and very large or small
        // magnitudes use exponent form such as "1.0E10".
        setAttributeValue(attributeName, "" + f);
    }
    
    /**
     * Sets an attribute value without applying it to the hardware, e.g. when
     * an object is parsed or loaded from XML. To set and apply attribute values
     * to the hardware, use the applyAttributeValue() methods.
     * Apply errors are not propagated by this method.
     * 
     * @param attributeName The name of the attribute.
     * @param value The new value for the attribute.
     * @throws ValidationException If value not OK.
     */
    public synchronized void setAttributeValue(String attributeName, String value)
        throws ValidationException
    {
        try {
            // applicable is false, so the change is never sent to the hardware. Undoability
            // follows the object's undo setting and is off while state is created from XML. Any
            // ApplyException is logged at debug level and dropped.
            changeAttributeValue(attributeName, value, false, null, null);
        }
        catch (ApplyException e) {
            Logger.getInstanceFor(this).debug("Error while setting name.");
        }
    }

    public synchronized void 
    setAttributeValue(String attributeName, String value, boolean undoable)
        throws ValidationException
    {
        try {
            // Same as above, but the caller's undoable flag is used as given, regardless of the
            // undo setting or XML loading.
            changeAttributeValue(attributeName, value, false, undoable, null, null);
        }
        catch (ApplyException e) {
            // Apply errors are ignored here
        }
    }

    /**
     * Converts the boolean to "ON"/"OFF" and then calls
     * applyAttributeValue(String, String) to set and apply the attribute.
     * 
     * @param attributeName
     *            The name of the attribute.
     * @param b
     *            The value for the attribute.
     */
    public void applyAttributeValueAsOnOff(String attributeName, boolean b)
        throws ApplyException
    {
        try {
            applyAttributeValue(attributeName, b ? "ON" : "OFF");
        }
        catch (ValidationException e) {
            getLogger().error("Unexpected validation error setting On/Off value", e);
        }
    }
    
    /**
     * Converts the boolean to "YES"/"NO" and then calls
     * applyAttributeValue(String, String) to set and apply the attribute.
     * 
     * @param attributeName The name of the attribute.
     * @param b The value for the attribute.
     * @see #applyAttributeValue(String, String)
     */
    public void applyAttributeValueAsYesNo(String attributeName, boolean b)
        throws ApplyException
    {
        try {
            applyAttributeValue(attributeName, b ? "YES" : "NO");
        }
        catch (ValidationException e) {
            getLogger().error("Unexpected validation error setting Yes/No value", e);
        }
    }

    /**
     * Use this for integers only. Calls
     * <code>applyAttributeValue(String, String)</code> after converting int to
     * String.
     * 
     * @param attributeName The name of the attribute.
     * @param i The new value for the attribute.
     * @throws ValidationException If value not OK.
     * @throws ApplyException If the change could not be applied.
     * @see #applyAttributeValue(String attributeName, String value)
     */
    public void applyAttributeValue(String attributeName, int i)
        throws ValidationException, ApplyException
    {
        applyAttributeValue(attributeName, "" + i);
    }

    /**
     * Use this for floats only. Calls
     * <code>applyAttributeValue(String, String)</code> after converting float to
     * String.
     * 
     * @param attributeName The name of the attribute.
     * @param f The new value for the attribute.
     * @throws ValidationException If value not OK.
     * @throws ApplyException If the change could not be applied.
     * @see #applyAttributeValue(String attributeName, String value)
     */
    public void applyAttributeValue(String attributeName, float f)
        throws ValidationException, ApplyException
    {
        applyAttributeValue(attributeName,
            "" + f);
    }

    /**
     * Sets a new attribute value <b>and</b> sends the value to the hardware.
     * 
     * @param attributeName The name of the attribute.
     * @param value The new value for the attribute.
     * @throws ValidationException If value not OK.
     * @throws ApplyException If the change could not be applied, e.g. because of a
     *   back-end or communication problem.
     */
    public void applyAttributeValue(String attributeName, String value)
        throws ValidationException, ApplyException
    {
        // applicable is true, so the event must be applied. Null applyDAO and applyLevel make the
        // event fall back to this object and to the attribute name.
        changeAttributeValue(attributeName, value, true, null, null);
    }
    
    /**
     * To be called from applyAttributeValue and setAttributeValue. Changes are
     * undoable if undo is enabled and the state is not being created from XML.
     */
    protected synchronized void changeAttributeValue(
        String attributeName, String value, boolean applicable,
        AbstractDataObject applyDAO, String applyLevel)
        throws ValidationException, ApplyException
    {
        // Changes made while state is created from XML are never undoable, so loading does not
        // fill the undo history.
        changeAttributeValue(attributeName, value, applicable,
            areChangesUndoable() && !isCreatingStateFromXML(), applyDAO, applyLevel);
    }

    /**
     * To be called from applyAttributeValue and setAttributeValue.
     */
    protected synchronized void changeAttributeValue(
        String attributeName, String value, boolean applicable, boolean undoable,
        AbstractDataObject applyDAO, String applyLevel)
        throws ValidationException, ApplyException
    {
        // The old value is read before anything changes, so the event holds the pair needed for
        // rollback and undo.
        DataObjectChangeEvent event =
            new DataObjectChangeEvent(this,
                attributeName,
                getAttributeValue(attributeName),
                value,
                applicable,
                undoable,
                applyDAO,
                applyLevel);
        try {
            prepareChangeEvent(event);
        }
        catch (ApplyStatusException e) {
            // Callers only see ApplyException. Whether the change was committed now or deferred to
            // a transaction is not reported.
            throw new ApplyException(e.getMessage(), e);
        }
    }
    /**
     * Gives you an array of all currently available attribute names. The array
     * can then be used to call getAttributeValue() for all attribute values.
     */
    public String[] getAttributes() {
        Set<String> keys = attributes.keySet();
        String[] arr = new String[keys.size()];
        // Order follows HashMap iteration and is unspecified.
        arr = keys.toArray(arr);
        return arr;
    }

    /**
     * Alternativly, this method gives direct access to all attributes as a Map,
     * where you can get the name-value pairs directly. It is a new map object,
     * so need not be copied for the caller.
     * 
     * @return The attribute name-value pairs as a Map object.
     */
    public Map<String, String> getAttributesMap() {
        // A copy: changes to the returned map do not reach this object, and later changes here do
        // not reach the map.
        return new HashMap<String, String>(attributes);
    }

    /**
     * Gives you the current value of the attribute, or null if none exists.
     * 
     * @param attributeName
     *            The name of the attribute whose value you want.
     * @return The attribute value as a String or null.
     */
    public String getAttributeValue(String attributeName) {
        String retrievedValue = null;
        // After clear() this only logs a warning. attributes is null then, so null is returned.
        checkValid();
        if (attributes != null) {
            retrievedValue = (String) attributes.get(attributeName);
        }
        return retrievedValue;
    }

    /**
     * Gives you the current value of the attribute, or zero, if none exists.
     * The returned value is an integer based on XML conversion rules.
     * 
     * @param attributeName
     *            The name of the attribute whose value you want.
     * @return The attribute value as an integer.
     */
    public int getAttributeValueAsInt(String attributeName) {
        String v = getAttributeValue(attributeName);
        Integer i = DataObjectUtil.convertStringToInt(v);
        // A null result from the conversion becomes 0, so a stored "0" cannot be told apart from a
        // missing attribute. Use getAttributeValue for that.
        return i != null ? i.intValue() : 0;
    }

    /**
     * Gives you the current value of the attribute, or zero, if none exists.
     * The returned value is a float based on XML conversion rules.
     * 
     * @param attributeName
     *            The name of the attribute whose value you want.
     * @return The attribute value as a float.
     */
    public float getAttributeValueAsFloat(String attributeName) {
        String v = getAttributeValue(attributeName);
        Float f = DataObjectUtil.convertStringToFloat(v);
        return f != null ? f.floatValue() : 0.0f;
    }

    /**
     * Gives you the current value of the attribute, or false, if none exists.
     * 
     * @param attributeName
     *            The name of the attribute whose value you want.
     * @return The attribute value as a boolean.
     */
    public boolean getAttributeValueAsBoolean(String attributeName) {
        boolean value = false;
        String retrievedValue = getAttributeValue(attributeName);
        if (retrievedValue != null) {
            // Only the exact uppercase strings "ON" and "YES" give true. "on", "TRUE" and "1" all
            // give false.
            value =
                retrievedValue.equals("ON") ||
                retrievedValue.equals("YES");
        }
        return value;
    }

    /**
     * @see #clear()
     */
    private void checkValid() {
        if (!valid) {
            // Only a warning. The caller carries on.
            getLogger().warning("Dataobject " + hashCode() + " is no longer valid. It should not be used anymore.");
        }
    }
    
    /**
     * @see #clear()
     */
    public final boolean isValid()  {
        return valid;
    }

    /**
     * Parse all attributes of the element into the attributes map.
     * 
     * @param element mother element, whose attributes will be parsed
     */
    protected void parseAttributes(Element element) {
        if (element != null) {
            NamedNodeMap all = element.getAttributes();
            // Values are stored directly with put: no change event, no listeners, no undo and no
            // apply. Map entries missing from the element are kept, and entries present in it are
            // overwritten.
            for (int i = 0; i < all.getLength(); i++) {
                Node node = all.item(i);
                if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
                    String n = node.getNodeName();
                    String v = node.getNodeValue();
                    // Attribute values are always converted from XML to
                    // embeddable java strings
                    if (v != null) {
                        v = DataObjectUtil.convertXMLStringToJava(v);
                    }
                    attributes.put(n, v);
                }
            }
        }
    }

    /**
     * Set all attributes in the element.
     * 
     * @param element mother element, to which the attributes are set
     */
    protected void setAttributesInElement(Element element) {
        // After clear() the map is null and no attributes are written. Attribute order is
        // unspecified.
        if (attributes != null) {
            for (String name : attributes.keySet()) {
                String value = (String) attributes.get(name);
                element.setAttribute(name, value);
            }
        }
    }

    /**
     * Creates the state by parsing all attributes of the element.
     * 
     * {@inheritDoc}
     */
    @Override
    public void createStateFromXML(Element element) {
        parseAttributes(element);
    }

    /**
     * Sets all attributes to the created element.
     * 
     * {@inheritDoc}
     */
    @Override
    public Element createStateToXML(Document doc) {
        Element baseEl = super.createStateToXML(doc);

        // Attributes are set after the superclass built the element, so an attribute with the same
        // name as one set by the superclass replaces it.
        setAttributesInElement(baseEl);
        return baseEl;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone(boolean deep) {
        AttributeParsingDataObject dao = (AttributeParsingDataObject) super.clone(deep);
        // The clone gets its own list and map, so later changes to one object do not reach the
        // other. The listener objects themselves are shared and hear changes from both.
        dao.listeners = new CopyOnWriteArrayList<AttributeChangeListener>(listeners);
        dao.attributes = new HashMap<String, String>(attributes);
        return dao;
    }

    /**
     * Convenience method, which sets the clone type and casts it automatically.
     * 
     * @param deep meaning see {@link #clone(boolean)}
     * @return cloned and casted new object
     */
    public AttributeParsingDataObject cloneAttributeParsingDataObject(boolean deep) {
        return (AttributeParsingDataObject) clone(deep);
    }

    /**
     * Hook over all changes to dataobjects. Within an active transaction the event is
     * added to the transaction, otherwise it is committed directly.
     * 
     * @return true if the change has been directly committed. False otherwise.
     */
    protected boolean prepareChangeEvent(DataObjectChangeEvent event)
        throws ApplyStatusException, ValidationException, ApplyException
    {
        boolean changed = false;
        // forceApply treats every change as real, even when old and new values are equal, so an
        // unchanged value is still committed and applied again.
        if (forceApply) {
            changed = true;
        } else {
            // Null-safe comparison: null to null is no change, while null to a value or a value to
            // null is a change.
            if (event.getOldValue() != null) {
                changed = !event.getOldValue().equals(event.getNewValue());
            } else {
                changed = event.getNewValue() != null;
            }
        }

        // Only warns. A change on a cleared object still goes ahead.
        checkValid();

        boolean commitNow = false;
        if (changed) {
            
            Transaction trans = DataObjectTransactionManager.getInstance().getTransaction();
            // The change is deferred only when this object allows transactional changes and a
            // transaction is active. The transaction manager then commits it later, and it is not
            // queued for undo here.
            if (canChangeTransactional() && trans != null && trans.getStatus() == Transaction.Status.Active) {
                 // No commits now;
                try {
                    
                    DataObjectTransactionManager.getInstance().addChangeEvent(event);
                } catch (NoTransactionException ex1) {
                    // Cant happen, since we check status already
                }
                
            } else {
                commitNow = true;
            }
        }
        // Undo is queued only after commit returns normally. If commit throws, nothing is queued.
        if (commitNow) {
            commit(event);
            // undo/redo only if event is set as undoable
            if (event.isUndoable()) {
                UndoRedoManager.getActiveManager().addToQueue(new DataObjectUndoableEdit(event));
            }
        }
        // False both for unchanged values and for changes deferred to a transaction.
        return commitNow;
    }

    /**
     * Sets the new (or, on rollback, the old) value, validates the data and, if the
     * change must be applied, applies it to the hardware. If this fails, the value is
     * reset. Listeners are notified afterwards.
     */
    @Override
    protected void processChangeEvent(DataObjectChangeEvent event, boolean rollback)
        throws ApplyStatusException, ApplyException, ValidationException
    {
        // The event must belong to this dataobject
        Assert.assertTrue(event.getDataObject() == this, "This change event is not for this dataobject!");

        // Set final values
        checkValid();
        // Rollback writes the old value and a forward change writes the new one. Both are stored
        // through toString.
        String valueToApply = null;
        boolean commitOK = false;
        if (rollback) {
            valueToApply = event.getOldValue() != null ? event.getOldValue().toString() : null; 
        } else {
            valueToApply = event.getNewValue() != null ? event.getNewValue().toString() : null; 
        }

        // The value is stored before validation and apply, so validateData and applyToHardware see
        // the new state. The finally block restores it on failure.
        attributes.put(event.getAttributeName(), valueToApply);

        try {
            // Could be overridden by child class to do post-actions or special
            // validation
            validateData();

            // Check that change has not previously been applied (committed but
            // rolledback) in order not to apply twise
            if ((!rollback && event.mustBeApplied()) || (rollback && event.isApplied())) {
                // On rollback the old value is sent to the hardware only if the forward change
                // reached it. Nothing is re-sent when the forward change was never applied.
                applyToHardware(event.getApplyDataObject(), event.getApplyLevel());
                
                event.setApplied(true);
                commitOK = true;
            } else {
                
                commitOK = true;
            }

        } catch (ConnectionException ex) {
            // We have no connection, discard change.
            commitOK = false;
            // The finally block restores the previous value before this exception reaches the
            // caller. Listeners are not notified.
            throw new ApplyException("Connection error: " + ex.getMessage(), ex);
        } catch (ApplyStatusException statusExc) {
            // The change is only rolled back if the status requires it
            commitOK = !statusExc.checkStatusRequiresRollback();
            
            // Statuses that do not require rollback keep the new value. The exception is swallowed
            // and listeners are still notified.
            if (!commitOK) {
                throw new ApplyException(statusExc.getMessage(), statusExc);
            }
        } finally {
            // Any other exception, e.g. a ValidationException from validateData, also leaves
            // commitOK false. The value is restored here before it propagates, and listeners are
            // notified only when no exception escapes.
            if (!commitOK) {
                
                if (rollback) {
                    // This is the reverse of the value set above: a failed rollback puts the new
                    // value back, and a failed forward change puts the old value back.
                    valueToApply = event.getNewValue() != null ? event.getNewValue().toString() : null; 
                } else {
                    valueToApply = event.getOldValue() != null ? event.getOldValue().toString() : null; 
                }
                attributes.put(event.getAttributeName(), valueToApply);
                
                getLogger().error("processChangeEvent(): " +
                    getClass().getName() + "->" + event.getAttributeName() +
                    " COMMIT FAILED. Change has been rolled back.");
            }
        }

        // Fire local listeners
        onAttributeChanged(event);

    }
    
    /**
     * Method which notifies listeners about a change.
     * 
     * @param event the change event.
     */
    protected void onAttributeChanged(DataObjectChangeEvent event) {
        // Fire local listeners
        fireAttributeChanged(event);
        // The inherited fireAttributeChanged runs first, then this object's own listeners.
        notifyListeners(event);
    }
    
    protected void onAttributeChanged(String attrib, String oldValue, String newValue) {
        // The event is built only to notify listeners and is marked as not undoable. Nothing is
        // committed or applied here.
        DataObjectChangeEvent event = new DataObjectChangeEvent(this, attrib, oldValue, newValue, true, false);
        onAttributeChanged(event);
    }

    /**
     * Applies the dataobject to the hardware immediately. Overwrite this method in concrete
     * implementations to handle the application to the hardware.
     * 
     * @param dao The object which contains the changes to apply
     * @param level the hardware level to apply
     * @return a usually custom defined object for the result
     * @see ApplyFactory
     */
    protected Object applyToHardware(AbstractDataObject dao, String level)
        throws ApplyStatusException, ApplyException, ReadTimeoutException,
        CommandNACKException, ConnectionException
    {
        // By default this delegates to ApplyFactory. Subclasses override it to handle the hardware
        // themselves.
        return ApplyFactory.getInstance().apply(dao, level);
    }

    /**
     * Convenience method for custom dataobject classes to match attributes
     * with a target object.
     * 
     * @param target AttributeParsingDataObject Target object to match attributes against this
     *            object.
     * @return True if all attributes of this object have equal values in the target, false otherwise.
     */
    public boolean matchByAttributes(AttributeParsingDataObject target) {
        // Only this object's attributes are checked, and extra attributes in the target are
        // ignored. a.matchByAttributes(b) can therefore be true while b.matchByAttributes(a) is
        // false.
        String[] attrs = this.getAttributes();

        for (String val : attrs) {
            String baseVal = this.getAttributeValue(val);
            String trgVal = target.getAttributeValue(val);
            if (baseVal == null ? trgVal != null : !baseVal.equals(trgVal)) {
                return false;
            }
        }
        return true;
    }
    
    /** See {@link #forceApply} */
    public void setForceApply(boolean apply) {
        // Stays in effect until reset, and affects every later change on this object.
        forceApply = apply;
    }


    /**
     * Check if the unique id already exists. If not create
     * and return
     * 
     * @return String uniqueId 
     */
    public String getUID() {
        String uidString = getAttributeValue(ATTR_UID);
        // An empty string counts as missing. The generated id is stored through setAttributeValue,
        // so it goes through a change event but is never applied to the hardware.
        if (uidString == null|| uidString.length() == 0) {  
            
            uidString = generateUniqueID(); 
            
            try {
               setAttributeValue(ATTR_UID, uidString);
            }
            catch (ValidationException e) {
                getLogger().error("Failed to store unique id ("+uidString +") for settings dataobject.", e);
            }
        }
        return uidString;

    }
    
    /**
     * Generates a unique id; protected, so that child classes may adapt it.
     * 
     * @return the generated unique id
     */
    protected String generateUniqueID() {
        // Subclasses may override this to produce ids in another form.
        return String.valueOf(UniqueID.get());
    }

    /**
     * Class for generating unique ID's
     */
    protected static class UniqueID { 

        /**
         * Seeded from the clock when the class loads and increased by one per call, so a seed of
         * 1000 yields 1000, 1001, 1002. The synchronized get() gives distinct values within one
         * class loader only.
         */
        static long current = System.currentTimeMillis();

        static synchronized long get() {

            return current++;
        }
    }

}
