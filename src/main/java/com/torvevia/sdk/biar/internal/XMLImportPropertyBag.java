/*
 * Holds properties read during an import, plus a root type ID that the is* methods test to
 * classify the bag, and the counter and base-element IDs used for legacy collections. The
 * package-private setters fill these in after construction. Java serialization writes nested
 * XMLImportPropertyBag children by hand and packs the remaining properties with WireOb3Packer;
 * readObject must read them back in the same order.
 */
package com.torvevia.sdk.biar.internal;

import com.dranetor.celib.properties.IDHelper;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.WireOb3Packer;
import com.dranetor.enterprise.ocaframework.WireOb3Unpacker;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 
 * Property bag used during a biar import. Besides the properties, it records the
 * collection type of the bag (legacy collection, complex collection, relation, ...)
 * and, for legacy collections, the IDs of the counter and of the base element.
 * 
 */
public class XMLImportPropertyBag extends PropertyBag implements Serializable
{
  private static final long serialVersionUID = 0;

  private Integer m_legacyCountId = InfoObjectPropertyList.total_i;
  private Integer m_baseCollElementId = new Integer( 0 );
  /**
   * -1 means no root type has been recorded; setCollectionAttributes(XSDType) leaves it at -1 when
   * the type has no root type.
   */
  private int m_rootTypeId = -1;

  public XMLImportPropertyBag()
  {
  }

  /**
   * This is a copy constructor for PropertyBag. Child containers are copied as
   * XMLImportPropertyBags as well.
   */
  public XMLImportPropertyBag( PropertyBag pBag )
  {
    Iterator itr = pBag.allIterator();

    while ( itr.hasNext() )
    {
      Property p = (Property)itr.next();
      Object value = p.getValue();

      // Containers are converted recursively, so every nested bag also becomes an
      // XMLImportPropertyBag and is handled by writeObject.
      if ( p.isContainer() )
      {
        value = new XMLImportPropertyBag( (PropertyBag)value );
      }

      // Only the flag bit selected by this mask is kept on the copy; all other flags are dropped.
      addItem( p.getID(), value, p.getFlags()
          & 0x8000000 );
    }
  }

  void setCollectionAttributes( XSDType type )
  {
    XSDType rootType = type.getRootType();
    if ( rootType != null )
      m_rootTypeId = rootType.getId();
  }

  void setCollectionAttributes( int rootTypeId )
  {
    m_rootTypeId = rootTypeId;
  }

  void setLegacyCollectionAttributes( String baseCollElementName, String counterName )
  {
    // The base element ID is derived from the name with "0" appended, e.g. "SI_ITEM" becomes the
    // ID of "SI_ITEM0". This does not set m_rootTypeId, so isLegacyCollection needs a separate
    // setCollectionAttributes call.
    m_baseCollElementId = IDHelper.nameToID( baseCollElementName + "0" );
    m_legacyCountId = IDHelper.nameToID( counterName );
  }

  public boolean isCollection()
  {
    return isLegacyCollection()
        || isRelation()
        || isComplexCollection()
        || ( m_rootTypeId == XSDType.COLLECTION_ID )
        || ( m_rootTypeId == XSDType.GUID_COLLECTION_ID );
  }

  public boolean isLegacyCollection()
  {
    return ( m_rootTypeId == XSDType.LEGACY_COLLECTION_ID );
  }

  public boolean isComplexCollection()
  {
    return ( m_rootTypeId == XSDType.COMPLEX_COLLECTION_ID );
  }
  
  public boolean isRelation()
  {
    return ( m_rootTypeId == XSDType.RELATION_ID );
  }
  

  public Integer getCollectionCountId()
  {
    return m_legacyCountId;
  }

  public Integer getCollectionBaseElementId()
  {
    return m_baseCollElementId;
  }

  private void writeObject( ObjectOutputStream out ) throws IOException
  {
    out.defaultWriteObject();

    // nested import bags are written separately and removed before packing
    LinkedList importBags = new LinkedList();
    // Nested bags are gathered into a list before any removal, so allIterator is not modified
    // while it is being walked.
    Iterator itr = allIterator();

    while ( itr.hasNext() )
    {
      Property p = (Property)itr.next();
      if ( p.getValue() instanceof XMLImportPropertyBag )
        importBags.add( p );
    }

    out.writeInt( importBags.size() );

    itr = importBags.iterator();

    while ( itr.hasNext() )
    {
      Property p = (Property)itr.next();
      out.writeInt( p.getID() );
      out.writeObject( p.getValue() );
      out.writeInt( p.getFlags() );

      // Removing the nested bags leaves only the other properties for the packer.
      removeLocal( p.getID() );
    }

    try
    {
      out.writeObject( new WireOb3Packer().pack( this, 0, 0, true ) );
    }
    finally
    {
      // put the nested import bags back so the live object keeps them
      itr = importBags.iterator();

      while ( itr.hasNext() )
      {
        Property p = (Property)itr.next();
        // The bag is re-added with flags 0 and then given its saved flags.
        addItem( p.getID(), p.getValue(), 0 ).setFlags( p.getFlags() );
      }
    }
  }

  private void readObject( ObjectInputStream in ) throws IOException,
      ClassNotFoundException
  {
    in.defaultReadObject();

    // Reads the same layout writeObject wrote: a count, then (ID, value, flags) triples, then the
    // packed bag merged last.
    int count = in.readInt();

    for ( int i = 0; i < count; i++ )
    {
      addItem( Integer.valueOf( in.readInt() ), in.readObject(), 0 ).setFlags( in.readInt() );
    }

    WireOb3Unpacker unpacker = new WireOb3Unpacker();
    unpacker.initialize( in.readObject() );
    merge( unpacker );
  }
}
