/*
 * Serializable import state for one object: the parsed ImportObject, a files permutation, and two
 * transient property bags. Custom readObject and writeObject carry the old-files bag through
 * serialization as a packed string written after the default fields. The security-info bag is
 * never written, so it is null after deserialization.
 */
package com.torvevia.sdk.biar.om.internal.importer;

import com.torvevia.sdk.biar.internal.ImportObject;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.enterprise.ocaframework.WireOb3Packer;
import com.dranetor.enterprise.ocaframework.WireOb3Unpacker;
import com.dranetor.sdk.properties.internal.SDKPropertyBag;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class Annotation implements Serializable {
  private static final long serialVersionUID = 0x1L;

  public ImportObject m_parsed;
  public transient SDKPropertyBag m_oldFilesBag;
  public int[] m_filesPermutation;
  public transient PropertyBag m_securityInfo;

  public Annotation(ImportObject parsed) {
    m_parsed = parsed;
  }

  private void readObject(ObjectInputStream in) throws IOException,
                                                       ClassNotFoundException {
    in.defaultReadObject();

    // A null string means no bag was written, and the bag then stays null.
    String packed = (String) in.readObject();
    if (packed != null) {
      m_oldFilesBag = new SDKPropertyBag();
      WireOb3Unpacker unpacker = new WireOb3Unpacker();
      unpacker.initialize(packed);
      m_oldFilesBag.unpack(unpacker);
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
    // Null is still written when there is no bag, so the stream always holds exactly one object
    // after the default fields for readObject to consume.
    if (m_oldFilesBag != null) {
      out.writeObject(new WireOb3Packer().pack(m_oldFilesBag, 0, 0, true));
    }
    else {
      out.writeObject(null);
    }
  }
}
