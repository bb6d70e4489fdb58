/*
 * Declares a callback that takes an event type plus an argument array, and the event types it can
 * receive. EventType is a closed set of four constants built through a private constructor, so
 * callers can compare them with ==. When serialized, an EventType is swapped for a Memento holding
 * only its numeric ID. Reading that Memento back returns the matching existing constant, so
 * identity survives a round trip.
 */
package com.torvevia.sdk.biar.internal;

import java.io.ObjectStreamException;
import java.io.Serializable;

public interface IEventHandler
{
	void handleEvent(EventType type, Object[] args);

   public static class EventType implements Serializable
   {
      private static final long serialVersionUID = 0L;
      
      private static class Memento implements Serializable
      {
         private static final long serialVersionUID = 0L;
         private final int m_typeID;
         
         public Memento(int typeID)
         {
            m_typeID = typeID;
         }
         
         /**
          * Java deserialization calls this and uses its result instead of the Memento itself; an
          * ID outside 1 to 4 makes fromInt throw IllegalArgumentException during the read.
          */
         private Object readResolve() throws ObjectStreamException
         {
            return fromInt(m_typeID);
         }
      }
      
      /**
       * Maps an ID back to its shared constant; the E_ values are compile-time constants, which
       * lets them serve as case labels.
       */
      private static EventType fromInt(int t)
      {
         switch (t) {
         case E_UNRESOLVED_PRINCIPAL_ID: return UNRESOLVED_PRINCIPAL_ID; 
         case E_UNRESOLVED_PRINCIPAL_CUID: return UNRESOLVED_PRINCIPAL_CUID; 
         case E_UNRESOLVED_ROLE_ID: return UNRESOLVED_ROLE_ID; 
         case E_UNRESOLVED_ROLE_CUID: return UNRESOLVED_ROLE_CUID; 
         default:
            throw new IllegalArgumentException(Integer.toString(t));
         }
      }

      public static final int E_UNRESOLVED_PRINCIPAL_ID = 0x01;
      public static final int E_UNRESOLVED_PRINCIPAL_CUID = 0x02;
      public static final int E_UNRESOLVED_ROLE_ID = 0x03;
      public static final int E_UNRESOLVED_ROLE_CUID = 0x04;

      
      public static final EventType UNRESOLVED_PRINCIPAL_ID = new EventType(E_UNRESOLVED_PRINCIPAL_ID, "Unresolved_Principal_ID");
      public static final EventType UNRESOLVED_PRINCIPAL_CUID = new EventType(E_UNRESOLVED_PRINCIPAL_CUID, "Unresolved_Principal_CUID");
      public static final EventType UNRESOLVED_ROLE_ID = new EventType(E_UNRESOLVED_ROLE_ID, "Unresolved_Role_ID");
      public static final EventType UNRESOLVED_ROLE_CUID = new EventType(E_UNRESOLVED_ROLE_CUID, "Unresolved_Role_CUID");
      
      private final int m_typeID;
      private final String m_name;
      
      private EventType(int typeID, String name)
      {
         m_typeID = typeID;
         m_name = name;
      }
      
      public int toInt()
      {
         return m_typeID;
      }
      
      public String toString()
      {
         return m_name;
      }
      
      private Object writeReplace() throws ObjectStreamException
      {
         return new Memento(m_typeID);
      }
   }
}
