package com.ralletor.toolset.core.data;

import com.ralletor.afw.log.Logger;
import com.ralletor.toolset.core.apply.ApplyException;
import com.ralletor.toolset.core.apply.ApplyStatusException;
import com.ralletor.toolset.core.configmngt.DataObjectStorage;
import com.ralletor.toolset.core.data.ui.DataObjectPanel;
import com.ralletor.util.Assert;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All data objects will extend this class. <BR>
 * This class contains a number of methods that facilitate working with a
 * hierarchical list of data objects.
 */
public abstract class AbstractDataObject implements XMLable, Validatable, Cloneable, Visualizable, Serializable {
	
	private Logger logger = Logger.getInstanceFor(this);
	
	/**
	 * Parsing of XML data is performed by creating a SAX parser and building
	 * the necessary objects from it.
	 */
	public static final byte FULL_PARSING = 1;

	/**
	 * Parsing of XML data is performed by creating a very small XML parser
	 * with the constraint of only being able to parse the XML if there are no
	 * child items in the XML.
	 */
	public static final byte ONLY_ATTRIB_PARSING = 2;

	/**
	 * Parsing of XML data is performed by simply creating a new instance of
	 * the appropriate data object.
	 */
	public static final byte NO_PARSING = 3;

	
	protected static DocumentBuilder docBuilder;
	
	/**
	 * Label of this data object (based on the name under which the element
	 * is entered in the XML)
	 */
	private String label;

	/**
	 * parsing mode. See {@link #NO_PARSING}, {@link #FULL_PARSING}
	 * and {@link #ONLY_ATTRIB_PARSING}
	 */
	private byte parsingMode = AbstractDataObject.NO_PARSING;

	/**
	 * Hierarchical list of data objects of this object. The elements of
	 * this list are the data objects of this object.
	 */
	private CopyOnWriteArrayList<AbstractDataObject> childs;

	/**
	 * For each parent class the parent DataObject responsible for this object
	 */
	protected AbstractDataObject parent = null;

	/**
	 * The one who will be concerned when a change occurs in the state of this
	 * object. Only the datastorage level should be non-null.
	 */
	private DataObjectStorage datastorage;
	
	/**
	 * This boolean is set to true when the {@link #createStateFromXML(Element)} is
	 * called. We use this in classes that derive from this AbstractDataObject to see if
	 * code that triggers data change event must handle them normally or not (for e.g.
	 * recording undo/redo steps, applying to the hardware, etc.). 
	 */
	protected boolean creatingStateFromXML;
	
	/**
	 * This boolean is set to true when the processChangeEvent() is called. We start processing the
	 * dataobject whenever a DataObjectChangeEvent is fired to someone (maybe the dataobject itself) as
	 * a commit() or rollback().
	 * When the processing of the ChangeEvent is done, this boolean is set back to false.
	 */
	protected boolean processingChangeEvent;
	
	/**
	 * Set to false if user wants to avoid changing state of object using a transaction.
	 */
	private boolean transactionalChangeAllowed = true;

	/**
	 * when set to true, the undoable status of any DataObjectChangeEvent made by this
	 * DataObject is automatically set to 'undoable'. This means that we allow the
	 * user to undo changes made to this DataObject.
	 */
	private boolean makeAllChangesUndoable = false;
	
	/**
	 * temporary save the state of {@link #makeAllChangesUndoable} when markChangesUndoable() is called.
	 * outside calls for setChangesUndoable will affect this variable and not the makeAllChangesUndoable var.
	 */
	private Boolean changesUndoableStateBeforeMark = null;
	
	/**
	 * true if applying/retrieving settings data from DUT is allowed.
	 * When false, it is like the DAO does not exist for any HW access method
	 * like Apply tool, conformance testing tool, etc.
	 */
	private boolean applyRetrieveEnabled = true;
	
	/**
	 * true when the child objects in {@link #childs} are shared with another
	 * dataobject (shallow clone), so they must not be cleared by this object.
	 */
	private transient boolean sharesChilds = false;
	


	// ------------------------------------------------------------
	// ABSTRACT Methods
	// ------------------------------------------------------------
	/**
	 * Creates the visual component that can display/edit this DataObject.
	 * Each type of XML data object (each AbstractDataObject
	 * implementation class) will have its corresponding DataObjectPanel, which
	 * will allow to view or edit the settings of the object.
	 * The panel will register itself as listener of the dataobject, and unregister
	 * from it when the {@link DataObjectPanel#dispose()} function is called.
	 * 
	 * @param flags
	 *            A list of flags that can be used to tweak the
	 *            color/style/etc. of the panel.
	 * @return a UI widget that can be used to display the contents of this
	 *         object.
	 */
	public abstract DataObjectPanel createUI(int flags);

	/**
	 * Used by the DataObjectExplorer to obtain the tree node representing this
	 * tree view. This is necessary so that we will only have ONE treenode for
	 * any given XML Data Object.
	 * 
	 * @return A tree node that can be used to display this object in the Tree
	 *         view. (May be null, if this view node is not interesting for the
	 *         user.)
	 */
	public abstract DataObjectTreeNode getTreeNode();
	/**
	 * Abstract. Child classes must write their own implementation of this method
	 * to create a new XML {@link Element} which represents their state.<BR>
	 * @param document
	 * @return
	 */
	public abstract Element createStateToXML(Document document);
	
	/**
	 * Abstract. Child classes must write their own implementation of this method
	 * to set their data according to the settings held in the XML Element given as
	 * parameter.<BR>
	 * NOTE: classes that derive from this class may not raise any kind
	 * of event while the element is processed by this method.
	 *  
	 * @param element
	 */
	public abstract void createStateFromXML(Element element);

	/**
	 * @throws ValidationException
	   Override is a data object needs validation. This is based upon the
	   concept of allowing a transient state in the Data model where it is
	   invalid. After each change in the properties of the object or a
	   subobject, the validate() method should be called. If object or
	   subobjects are not valid an exception should be thrown with a graceful
	   message as to how the object was not valid. It is the job of the
	   object creating the object to decide what to do in case of an
	   exception
	 */
	public abstract void validateData() throws ValidationException;

	/**
	 * Creates a DAO object for a given label.
	 * 
	 * @param label
	 *            = the XML tag label
	 * @return a new CommandsDataObject, of a specific class implementation, if
	 *         the method identifies it to be one of the labels it
	 *         knows. The parsing mode is automatically set from
	 *         the stored flags. A NULL value is returned if
	 *         there's no specific DAO class implementation for
	 *         this XML tag.
	 */
	public abstract AbstractDataObject createDAOForChild(String label);

	
	/**
	 * Used by settings tool to determine if settings should be
	 * applied to the hardware (for e.g. DMM should not be applied
	 * to hardware if DMM type=Browser).
	 * @return true if data can be applied to Hardware
	 */
	public abstract boolean okToApplyToHardware();

	

	/**
	 * Constructor. Stores label and parsing mode for this object.
	 * 
	 * @param label
	 *            = label of this object, corresponding to the tag name of the
	 *            object
	 * @param parsingMode
	 *            = one of the labels <code>FULL_PARSING</code>,
	 *            <code>ONLY_ATTRIB_PARSING</code>, <code>NO_PARSING</code>
	 */
	protected AbstractDataObject(String label, DataObjectStorage ds, byte parsingMode) {
		this.label = label;
		this.parsingMode = parsingMode;
		this.datastorage = ds;
		childs = new CopyOnWriteArrayList<AbstractDataObject>();
	}

	/**
	 * Cleans up any remaining references to subobjects so that the object can
	 * be properly GC'ed.
	 */
	protected void finalize() throws Throwable {
		// childs is assigned last in the constructor, and finalize can run on an object whose
		// construction failed earlier, so it may still be null here.
		if (childs != null && !sharesChilds) {
			clear();
		}
		super.finalize();
	}

	/**
	 * Sets the state of the object. This will call the abstract
	 * {@link #createStateFromXML(Element)} to scrap data from the XML
	 * Element received as parameter.<BR>
	 * <B>NOTE:</B> if new classes that derive from this class need to avoid
	 * raising change/undo events while parsing the XML element, consider
	 * overriding this method.
	 * 
	 * @param element XML Element holding data that we want this DAO
	 *        to save its state from
	 */
	public final void fromXML(Element element) {
		synchronized(this){
			// Subclass code reached from createStateFromXML sees this flag set, which also makes
			// canChangeTransactional() return false for the duration.
			creatingStateFromXML = true;
		}
		createStateFromXML(element);
		synchronized(this){
			creatingStateFromXML = false;
		}
	}
	
	/**
	 * 
	 * @return true if the datastructure is currently creating its state from the XML
	 * saved earlier or not.
	 */
	public boolean isCreatingStateFromXML(){
		return creatingStateFromXML;
	}

	@Deprecated
	public String toXML() {
		logger.error("Please avoid using DataObject.toXML() as this is unsafe. Use toXMLElement() instead.", new Exception("DEBUG TRACE"));
		DocumentBuilder docBuilder = getDocumentBuilder();
		Document doc = docBuilder.newDocument();
		Element el = toXMLElement(doc);
		// Returns null when the object writes no element or the transform fails.
		if (el != null) {
			doc.appendChild(el);
			try {
				// Get the document's source and its result tree.
				DOMSource domSource = new DOMSource(doc);
				StringWriter writer = new StringWriter();
				StreamResult result = new StreamResult(writer);
				// Get a Transformer for tree manipulations.
				TransformerFactory tf = TransformerFactory.newInstance();
				Transformer transformer = tf.newTransformer();
				// Write the document tree into the string writer.
				transformer.transform(domSource, result);
				return writer.toString();
	
			} catch (TransformerException ex) {
				logger.error("Failed to transform XML document to string.",ex);
				ex.printStackTrace();
			}

		}
		return null;
	}
	
	/**
	 * Creates contents of the XML node into an {@link Element}.
	 * @param document a Document that must be used when creating new Elements (use 
	 * Document.createElement() or Document.createTextNode())
	 * @return A new Element holding state of this type of object
	 */
	public Element toXMLElement(Document document) {
		return createStateToXML(document);
	}
	
	/**
	 * Creates a XML {@link Document} containing the state of this AbstractDataObject.
	 * @return
	 */
	public Document toXMLDocument(){
		DocumentBuilder docBuilder = getDocumentBuilder();
		Document doc = docBuilder.newDocument();
		Element el = toXMLElement(doc);
		// A null element leaves an empty document rather than a null return.
		if (el != null) {
			doc.appendChild(el);
		}
		return doc;
	}

	/**
	 * Cleans out all referenced objects. This is to return all memory held by
	 * the DAO's to the system.
	 */
	public synchronized void clear() {
		// Children are cleared depth-first before this list is emptied, so the whole subtree drops
		// its children and storage references. Iterating the copy-on-write list works on a
		// snapshot.
		for (AbstractDataObject c : childs) {
			c.clear();
		}
		childs.clear();
		datastorage = null;
	}

	/**
	 * @return Parsing mode of this data object (attribute-only or
	 *         all-entries parsing)
	 */
	public byte getParsingMode() {
		return parsingMode;
	}

	/**
	 * @return label of this data object (this is the name of the XML item
	 *         representing this data object)
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * @return The datastorage to which this DAO is added or null
	 *         if this DAO does not belong to the datastorage.
	 *         If this DAO has a parent, his getDataStorage() is called
	 *         to get the datastorage.
	 */
	public DataObjectStorage getDataStorage() {
		// The storage is looked up the parent chain; typically only the top object holds one.
		// clear() nulls this object's own reference, so a cleared object that still has a parent
		// falls back to the parent's storage.
		if ( datastorage == null && parent != null ){
			return parent.getDataStorage();
		}
		return datastorage;
	}
	
	/**
	 * Set the datastorage to which this dataobject is added (only
	 * datastorage level). Please see {@link DataObjectStorage}.
	 * 
	 * @param ds
	 */
	public void setDataStorage(DataObjectStorage ds){
		datastorage = ds;
	}

	/**
	 * Saves reference to the parent data object for this object.
	 * 
	 * @param parent
	 *            = parent data object, which can be NULL if no parent exists
	 */
	public void setParent(AbstractDataObject parent) {
		this.parent = parent;
	}

	/**
	 * @return Parent DAO of this DataObject
	 */
	public AbstractDataObject getParent(){
		return this.parent;
	}
	
	/**
	 * Adds a subobject to the end of the list of childs of the object. This
	 * function will also set 'this' as the parent of the dataobject
	 * 
	 * @param dataObject
	 *            = object to add to the end of the children list
	 * @throws an
	 *             {@link IllegalArgumentException} if dataObject is null
	 */
	public synchronized void add(AbstractDataObject dataObject){
		add(-1,dataObject);
	}

	/**
	 * Adds a subobject to the list of childs of the object on the given
	 * index. This way the dataobject will be placed at the right place for
	 * the user (not at the end of the list). If index = -1, then the
	 * DataObject is added at the end of the list of items.
	 * This function will also set 'this' as the parent of the dataobject
	 * received as parameter.
	 * 
	 * @param dataObject
	 * 				object to add to the end of the children list
	 * @param index
	 * 				index where to add the dataobject to the list (0 = first thing in the list).
	 * 				If index = -1, then the new dataobject is added at the end.
	 */
	protected synchronized void add(int index, AbstractDataObject dataObject) {
		if (dataObject == null) {
			throw new IllegalArgumentException(
					"dataobject cannot be null");
		}
		// Only an index below the current size passes the assertion, so inserting at index == size
		// (the append position) fails. Pass -1, or any negative value, to append.
		if ( index >= 0 ){
			Assert.assertTrue( index < childs.size(),"Index is out of range (" + index + ", max = "+childs.size()+")" );
			childs.add(index,dataObject);
		} else {
			childs.add(dataObject);
		}
		onChildAdded(dataObject);
	}
	
	private void onChildAdded(AbstractDataObject dataObject){
		if ( dataObject.getParent() != this ){
			// The parent is set before the added event because the child usually has no storage of
			// its own and reaches the storage through getDataStorage() walking up to this object.
			dataObject.setParent(this);
		}
		dataObject.fireAddedChangeEvent(); // event: "dataobject was added to the structure"
		fireChildAdded(); // event: "a dataobject was added as a child to 'this'"
	}

	/**
	 * Removes a subobject from the list of childs of this object.
	 * 
	 * @param dataObject
	 *            = dataobject to remove from the children list
	 */
	public synchronized void remove(AbstractDataObject dataObject) {
		if (dataObject == null) {
			throw new IllegalArgumentException("dataobject cannot be null");
		}
		childs.remove(dataObject);
		// The removed event is fired while the child still has this object as parent. After
		// setParent(null), a child with no storage of its own would fire to nobody.
		dataObject.fireRemovedChangeEvent();
		dataObject.setParent(null);
		fireChildRemoved();
	}

	
	/**
	 * Moves this object to the childrens list of the target dataobject.
	 * @param target
	 */
	public synchronized void move(AbstractDataObject target){
		if ( target != null ) {
			if ( parent != null ){
				parent.childs.remove(this);
			}
			// The parent is switched to the target before the moved event, so the event goes to
			// the target's storage. This bypasses add() and remove(): the old parent gets no
			// CHILD_REMOVED event, the moved object gets no ADDED or REMOVED event, and it always
			// lands at the end of the target's list.
			setParent(target);
			target.childs.add(this);
			fireMovedChangeEvent();
			target.fireChildAdded();
		} else {
			throw new IllegalArgumentException("target cannot be null");
		}
	}
	
	
	/**
	 * Replace a DataObject by another. If the old dataobject is one of the
	 * childs then it is first removed from the list. Then, a new
	 * DataObject is added in the place of the old one. If the old dataobject
	 * is not a child of 'this', we simply add the new object at the end.
	 * <BR><BR>
	 * Note: in theory the old dataobject cannot be null but if this function
	 * is triggered by the arrival of a change event from another object and
	 * this change event was generated when the old dataobject was removed, we
	 * might have oldDO = null.
	 * 
	 * @param oldDo - dataobject to remove (can be null)
	 * @param newDo - dataobject to add at its position (cannot be null)
	 */
	public synchronized void replace(AbstractDataObject oldDo, AbstractDataObject newDo) {
		if (newDo == null){
			throw new IllegalArgumentException("DataObject to add cannot be null");
		}
		// Removing shortens the list by one, so when the old object was the last child, i equals
		// the new size and the new object is appended at the same position. Example: children [a,
		// b, c], replace(c, d) gives i = 2 and size 2 after removal, so add(d) yields [a, b, d];
		// replace(b, d) yields [a, d, c]. If oldDo is null or not a child, i is -1 and newDo goes
		// to the end. Listeners see the removal events before the addition events.
		int i = childs.indexOf(oldDo);
		if ( i != -1 ) {
			remove(oldDo);
			Assert.assertTrue(childs.indexOf(oldDo)==-1,"Old dataobject was not removed properly.");
		}

		if ( i >= 0 && i < childs.size() ) {
			add( i, newDo );
			Assert.assertTrue(childs.indexOf(newDo)==i,"New dataobject was not added properly (expected at index "+i+").");
		} else {
			add(newDo);
		}
	}
	
	/**
	 * Wrapper for List.contains()
	 * 
	 * @param elem
	 * @return
	 */
	public boolean contains(AbstractDataObject elem) {
		return childs.contains(elem);
	}

	/**
	 * @return Number of subobjects in this list
	 */
	public int getChildCount() {
		return childs.size();
	}

	/**
	 * @return List of subobjects in this list (the returned list is a copy; modifying it
	 * does not change the children of this object)
	 */
	public List<AbstractDataObject> getChilds() {
		// The tree walks below all iterate this copy, so a listener that adds or removes children
		// during a walk does not disturb the iteration.
		List<AbstractDataObject> copy = new ArrayList<AbstractDataObject>(childs);
		return copy;
	}

	/**
	 * Returns a list of childs having the same label as the one given as
	 * parameter.
	 * @param lbl
	 * @return
	 */
	public List<AbstractDataObject> getChildsWithLabel(String lbl, boolean reccurse) {
		List<AbstractDataObject> matchingChilds = new ArrayList<AbstractDataObject>();
		// Direct matches come first, then matches from each child's subtree in child order.
		// Example: children A(x) and B(y), where B has child C(x); with reccurse the result is [A,
		// C].
		for (AbstractDataObject child : getChilds()) {
			if (child.getLabel().equals(lbl)) {
				matchingChilds.add(child);
			}
		}
		if ( reccurse ){
			for (AbstractDataObject child : getChilds()) {
				matchingChilds.addAll(child.getChildsWithLabel(lbl,reccurse));
			}
		}
		return matchingChilds;
	}
	

	/**
	 * Returns the child object of a given Class (including subclasses)
	 * @param daoClass dataobject class we want, having the same type as daoClass (or subclasses of daoClass)
	 * @return list of childs represented by an object of the daoClass given as parameter.
	 */
	@SuppressWarnings("unchecked")
	public <T extends AbstractDataObject> List<T> getChildsOfClass(Class<T> daoClass){
		List<T> children = new ArrayList<T>();
		for (AbstractDataObject child : getChilds()) {
			if (daoClass.isInstance(child)) {
				children.add((T)child);
			} 
		}
		return children;
	}
	
	/**
	 * Returns the first child found that has a given label.
	 * @param lbl
	 * @return
	 */
	public AbstractDataObject getFirstChildWithLabel(String lbl) {
		List<AbstractDataObject> ch = getChildsWithLabel(lbl,false);
		// Returns null when no direct child has the label; subtrees are not searched.
		return ch.size() > 0 ? ch.get(0) : null;
	}

	/**
	 * Removes all subobjects from the data object
	 */
	protected synchronized void removeAllChilds() {
		// Unlike clear(), children are not cleared recursively, no events are fired, and their
		// parent references are kept.
		childs.clear();
	}

	/**
	 * Searches the hierarchical list of data objects to find the specified
	 * object (using a reference comparison, "==")
	 * 
	 * @param dao
	 *            = object we are looking for
	 * @return the matching object found in the hierarchical list, or NULL if
	 *         not found.
	 */
	public AbstractDataObject searchDataObject(AbstractDataObject dao) {
		// Uses reference comparison throughout, never equals(). The order is self, then direct
		// children, then each subtree, so a first-level match wins over a deeper one in an earlier
		// subtree.
		if (dao == this) {
			return this;
		}

		for (AbstractDataObject child : getChilds()) {
			if (child == dao) {
				return child;
			}
		}

		for (AbstractDataObject child : getChilds()) {
			AbstractDataObject found = child.searchDataObject(dao);
			if (found != null) {
				return found;
			}
		}

		return null;
	}

	/**
	 * Searches the hierarchical list of data objects for data objects of a
	 * certain type (uses the {@link Class#isInstance(Object)} method to find
	 * the match)
	 * 
	 * @param targetClass
	 *            = the class we are looking for
	 * @return the matching object found in the hierarchical list of subobjects
	 *         having the same type, or null if none is found
	 */
	public Object searchDataObjectOfClass(Class targetClass, boolean recurse) {
		return searchDataObjectOfClass(targetClass,this,recurse);
	}

	protected Object searchDataObjectOfClass(Class targetClass, AbstractDataObject d, boolean recurse) {
		// The start object itself can match; with recurse false, only it and its direct children
		// are checked.
		if (targetClass.isInstance(d) ) {
			return d;
		}

		for (AbstractDataObject child : d.getChilds()) {
			if (targetClass.isInstance(child)) {
				return child;
			}
		}

		if ( recurse ){
			for (AbstractDataObject child : d.getChilds()) {
				Object o = searchDataObjectOfClass(targetClass, child, recurse);
				if (o != null) {
					return o;
				}
			}
		}

		return null;
	}

	/**
	 * Searches the hierarchical list of data objects for a data objects having
	 * the same label as the string parameter given to the method. When found,
	 * the matching object is returned. Deeper levels are only searched when
	 * recurse is true.
	 */
	public AbstractDataObject searchDataObjectWithLabel(String label,boolean recurse) {
		if ( label == null ){
			throw new IllegalArgumentException("Label to search for cannot be null");
		}
		// This object's own label is checked first, so a child with the same label is not returned
		// in that case.
		if (label.equals(getLabel())) {
			return this;
		}

		for (AbstractDataObject child : getChilds()) {
			if (child.getLabel().equals(label)) {
				return child;
			}
		}

		if ( recurse ){
			for (AbstractDataObject child : getChilds()) {
				AbstractDataObject dao = child.searchDataObjectWithLabel(label, recurse);
				if (dao != null) {
					return dao;
				}
			}
		}

		return null;
	}

	/**
	 * Shortcut for {@link #toXML()}
	 */
	public String toString(boolean deep) {
		return toXML();
	}

	public List<Element> getChildrensXML(Document document) {
		List<Element> list = new ArrayList<Element>();

		for (AbstractDataObject c : getChilds()) {
			Element el = c.createStateToXML(document);
			if (el != null) {
				list.add(el);
			}
		}
		return list;
	}

	/**
	 * Tries to find the XML Element node corresponding to a given
	 * label.
	 * @param parent
	 * @param tag
	 * @return
	 */
	protected Node getChildWithTag(Node parent, String tag) {
		NodeList list = parent.getChildNodes();
		// Matches the node name of any child node type, not only elements. Only direct children
		// are searched, and the first match in document order wins.
		for (int i = 0; list != null && i < list.getLength(); i++) {
			Node el = list.item(i);
			if (tag.equals(el.getNodeName())) {
				return el;
			}
		}
		return null;
	}
	
	/**
	 * Compares this object to the specified object. The result is <code>true</code>
	 * if and only if the argument is not <code>null</code> and is a
	 * <code>AbstractDataObject</code> object, which has the same toString() value
	 * as this object.
	 * @param o object to compare to this object
	 * @return <code>true</code> if the o is an abstractDataObject that matches this object,
	 * <code>false</code> otherwise.
	 */
	public boolean equals(Object o)
	{
		boolean equals = false;
		
		if(o instanceof AbstractDataObject)
		{
			AbstractDataObject dao = (AbstractDataObject)o;
			// This compares the results of the no-argument toString(), not toString(boolean).
			// Unless a subclass overrides toString(), that is the Object version built from the
			// class name and identity hash code.
			equals = this.toString().equals(dao.toString());
		}
		
		return equals;
	}
	
	/**
	 * Sets the state of use of transactions when we change data. This can be 
	 * useful when we need to disable transaction for example to process change events
	 * for DAO's that are not yet added to the datastorage (and can also speed up processing of changes
	 * that are done in several steps).
	 * @param b
	 */
	public void setTransactionalChangeAllowed(boolean b){
		this.transactionalChangeAllowed = b;
	}

	/**
	 * Tells if change to this DAO should be made in a transaction.
	 * @return
	 */
	public boolean isTransactionalChangeAllowed(){
		return this.transactionalChangeAllowed;
	}
	

	/**
	 * Tells if this dataobject can be changed using a transaction.
	 * this will take into account the 3 following conditions:
	 * <UL>
	 * <LI/>the DAO must have transactional change allowed.
	 * <LI/>DAO must not be creating its state from the XML
	 * <LI/>DataObjectTransactionManager must NOT be in disabled state.
	 * </UL>
	 * @return true if all the above conditions are 'true', false otherwise
	 */
	protected boolean canChangeTransactional(){
		// All three must hold; for example, while fromXML() runs this is false even if
		// transactions are allowed and the manager is enabled.
		boolean useTransaction = transactionalChangeAllowed;
		useTransaction &= !isCreatingStateFromXML();
		useTransaction &= DataObjectTransactionManager.getInstance().isEnabled();
		return useTransaction;
	}
	
	/**
	 * Marks all attribute changes made to the xmlobject with the
	 * undoable/redoable status as set with this function.
	 * This allows for changes made to the dataobject to be marked
	 * as undoable when the user should have the ability to Undo the change.
	 * When we start changing the dataobject, the undoable state is automatically
	 * set to 'false'.
	 */
	public void setChangesUndoable(boolean b){
		makeAllChangesUndoable = b;
	}
	
	/**
	 * Save current state of makeAllChangesUndoable, and then
	 * force all fields to be makeAllChangesUndoable. This can be useful to be
	 * sure all operations performed on the dataobject can be undone.
	 */
	public void markChangesUndoable() {
		// Only the first of nested mark calls saves the state, so a single unmark restores the
		// value from before the first mark. Example: undoable false, mark, mark, unmark gives
		// false; a further unmark only logs. A setChangesUndoable() call made while marked is
		// overwritten by the unmark.
		if ( changesUndoableStateBeforeMark == null){
			changesUndoableStateBeforeMark = makeAllChangesUndoable;
		}
		makeAllChangesUndoable = true;
	}
	
	/**
	 * Put back value of {@link #makeAllChangesUndoable} as was done right before markChangesUndoable()
	 * was called. 
	 */
	public void unmarkChangesUndoable(){
		if (changesUndoableStateBeforeMark != null){
			makeAllChangesUndoable = changesUndoableStateBeforeMark;
			changesUndoableStateBeforeMark = null;
		} else {
			logger.debug("unmarkChangesUndoable() called, but no state marked (markChangesUndoable() not called previously)");
		}
	}

	/**
	 * @return the undoable status of all attribute changes made to the
	 * dataobject. By default changes made to the dataobject are not
	 * undoable. Only set this to 'true' when we want to allow the
	 * user to undo a change we make.
	 */
	public boolean areChangesUndoable(){
		return this.makeAllChangesUndoable;
	}

	/**
	 * Processes dataobjectchangeEvent by making the necessary changes to the
	 * attributes. This will call the {@link #processChangeEvent(DataObjectChangeEvent, boolean)} 
	 * function to perform the actual commit of the dataobjectchange. If an exception happens during
	 * processing, the commit() is automatically cancelled and the dataobjectchangeevent is not recorded in 
	 * the undo stack.
	 * @param event = event that holds the new state for data.
	 * @throws ApplyStatusException 
	 * @throws ApplyException 
	 * @throws ValidationException 
	 */
	public void commit(DataObjectChangeEvent event) throws ApplyStatusException, ApplyException, ValidationException {
		Assert.assertTrue(!processingChangeEvent, this.getClass().getName() +".commit() called, but dataobject is still processing a previous commit/rollback.");
		// The flag is reset in finally, so an exception from processChangeEvent does not make
		// every later commit or rollback fail the assertion above.
		try{
			processingChangeEvent = true; // avoid reentrance
			processChangeEvent(event, false);
		} finally {
			processingChangeEvent = false;
		}
	}

	/**
	 * Rolls back a dataobjectchange event, by reinstalling the oldvalue of the attribute.
	 * @param event = event that holds the old state for data.
	 * @throws ApplyStatusException 
	 * @throws ApplyException 
	 * @throws ValidationException 
	 */
	public synchronized void rollback(DataObjectChangeEvent event) throws ApplyStatusException, ApplyException, ValidationException {
		Assert.assertTrue(!processingChangeEvent, this.getClass().getName() +".rollback() called, but dataobject is still processing a previous commit/rollback.");
		try{
			processingChangeEvent = true; // avoid reentrance
			processChangeEvent(event, true);
		} finally {
			processingChangeEvent = false;
		}
	}

	/**
	 * Commits or rollbacks the DataObjectChangeEvent depending on the boolean given as parameter.
	 * Can be overriden by child classes of AbstractDataobject to change their behavior to commit or rollback
	 * status of dataobject changed. This method should throw ApplyStatusException or ApplyException if an exception
	 * was generated during the change. A change is only added to the DataObjectTransactionManager history if no exception
	 * is generated during this processing.
	 * 
	 * @param event = event that holds the new state for data, is undoable and can be commited/rollbacked later on.
	 * @param rollback = boolean : rollback when true, commit otherwise.
	 * @throws ApplyStatusException 
	 * @throws ApplyException 
	 * @throws ValidationException 
	 */
	protected void processChangeEvent(DataObjectChangeEvent event, boolean rollback) throws ApplyStatusException, ApplyException, ValidationException {
		// we don't raise event to datastorage here, because if we did, events fired by the super implementation would be processed again and again
		// we raise the attribute change event instead on the levels below in the hierarchy.
	}
	
	
	
	/**
	 * Fires a change event for an attribute to the dataobjectstorage for this dataobject
	 * @param event DataObjectChangeEvent instance giving info about changes happening to this dataobject
	 */
	protected void fireAttributeChanged(DataObjectChangeEvent event){
		DataObjectStorage ds = getDataStorage();
		if ( ds != null){
			ds.fireDataObjectChanged(event);
		}
	}
	
	/**
	 * Allows to tell another dataobject that 'this' will be moved to another target.
	 */
	protected void fireMovedChangeEvent(){
		// Nothing is fired when neither this object nor any ancestor has a storage, for example
		// for an object not yet attached to the tree.
		DataObjectStorage ds = getDataStorage();
		if ( ds != null){
			ds.fireDataObjectChanged(new DataObjectChangeEvent(this, "STRUCTURAL.CHANGE", null, "STRUCTURAL.CHANGE.MOVED"));
		}
	}
	
	/**
	 * Allows to tell another dataobject that 'this' will be deleted.
	 */
	protected void fireRemovedChangeEvent(){
		DataObjectStorage ds = getDataStorage();
		if ( ds != null){
			ds.fireDataObjectChanged(new DataObjectChangeEvent(this, "STRUCTURAL.CHANGE", null, "STRUCTURAL.CHANGE.REMOVED"));
		}	
	}
	
	/**
	 * Allows to tell another dataobject that 'this' was added to the structure.
	 */
	protected void fireAddedChangeEvent(){
		DataObjectStorage ds = getDataStorage();
		if ( ds != null){
			ds.fireDataObjectChanged(new DataObjectChangeEvent(this, "STRUCTURAL.CHANGE", null, "STRUCTURAL.CHANGE.ADDED"));
		}	
	}
	
	/**
	 * Allows to tell another dataobject that 'this' got a new child dataobject.
	 */
	protected void fireChildAdded(){
		DataObjectStorage ds = getDataStorage();
		if ( ds != null){
			ds.fireDataObjectChanged(new DataObjectChangeEvent(this, "STRUCTURAL.CHANGE", null, "STRUCTURAL.CHANGE.CHILD_ADDED"));
		}	
	}
	
	/**
	 * Allows to tell another dataobject that 'this' got a child dataobject removed.
	 */
	protected void fireChildRemoved(){
		DataObjectStorage ds = getDataStorage();
		if ( ds != null){
			ds.fireDataObjectChanged(new DataObjectChangeEvent(this, "STRUCTURAL.CHANGE", null, "STRUCTURAL.CHANGE.CHILD_REMOVED"));
		}	
	}
	
	

	/**
	 * Creates a 'shallow' or 'deep' copy of the dataobject. A shallow copy only copies the
	 * attributes of the current object, and keeps references to the child objects found in the 
	 * original dataobject. A deep copy copies the complete dataobject structure underneath and makes a snapshot-like
	 * copy of the dataobject.
	 * @param deep
	 * @return cloned dataobject
	 */
	public Object clone(boolean deep){
		AbstractDataObject clone=null;
		try{
			clone = (AbstractDataObject)clone();
		} catch (CloneNotSupportedException e) {
		}
		// A fresh list is assigned in both branches, so adding or removing children on the clone
		// never changes the original's list. In the shallow case the child objects themselves are
		// shared with the original.
		if (deep) {
			clone.childs = new CopyOnWriteArrayList<AbstractDataObject>();
			clone.sharesChilds = false;
			for (AbstractDataObject child : getChilds()) {
				AbstractDataObject childClone = child.cloneDataObject(deep);
				childClone.setParent(clone);
				clone.childs.add(childClone);
			}
		} else {
			clone.childs = new CopyOnWriteArrayList<AbstractDataObject>(this.childs);
			clone.sharesChilds = true;
		}
		return clone;
	}

	/**
	 * Duplicates a dataobject, creating another instance of an object of the same type, with the same
	 * attribute settings.
	 * @param deep - do we make a deep or shallow copy?
	 * @return a clone of the dataobject.
	 */
	public AbstractDataObject cloneDataObject(boolean deep){
		return (AbstractDataObject)clone(deep);
	}
	

	/**
	 * Prints the tree of the dataobject to stdout
	 * @param inc
	 */
	public void printDataObject(int inc) {
		// One tab per depth level; pass 0 for the root.
		for (int i = 0;  i < inc; i++) {
			System.out.print("\t");
		}
		System.out.println("-> "+getLabel()+" [" + this.getClass().getName() + "] "+ this.toString());
		for (AbstractDataObject child : getChilds()) {
			child.printDataObject(inc + 1);
		}
	}
	
	protected void printWithDepth(int depth, String msg) {
		for (int i = 0;  i < depth; i++) {
			System.out.print("  ");
		}
		System.out.println(msg);
	}
	
	/**
	 * Enables or disables apply/retrieve to DUT for this DAO (and its
	 * children if applyToChildren is set to true).
	 * @param enabled
	 * @param applyToChildren
	 */
	public void setApplyRetrieveEnabled(boolean enabled,boolean applyToChildren){
		this.applyRetrieveEnabled = enabled;
		// With applyToChildren set, the same flag is applied to the whole subtree.
		if ( applyToChildren ){
			for ( AbstractDataObject object : getChilds() ){
				object.setApplyRetrieveEnabled(enabled,applyToChildren);
			}
		}
	}

	/**
	 * See {@link #setApplyRetrieveEnabled(boolean, boolean)}.
	 * @return
	 */
	public boolean isApplyRetrieveEnabled(){
		return this.applyRetrieveEnabled;
	}
	
	protected DocumentBuilder getDocumentBuilder() {
		// The builder is static, shared by all instances, and created on first use. If creation
		// fails, the error is logged and null is returned, and creation is tried again on the next
		// call.
		if (docBuilder == null) {
			try {
				docBuilder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
			} catch (Exception e) {
				logger.error("Failed to create DocumentBuilder instance for Settings!", e);
			}
		}
		return docBuilder;
	}
	
	protected Logger getLogger(){
		return logger;
	}
}
