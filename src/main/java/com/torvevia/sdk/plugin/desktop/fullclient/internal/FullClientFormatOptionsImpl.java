/*
 * Translates a report's output format between a numeric index and a stored name, and keeps the
 * scheduling prog ID in step when scheduling info is present. s_exportNames and s_exportProgIDs
 * are parallel arrays indexed by the format number. getFormat reads SI_FORMAT back into that
 * number, and setFormat writes both the name and the prog ID.
 */
package com.torvevia.sdk.plugin.desktop.fullclient.internal;

import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientFormatOptions;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.infostore.ISchedulingInfo;
import com.dranetor.sdk.properties.internal.PropertyIDs;

public class FullClientFormatOptionsImpl implements IFullClientFormatOptions {
   private ISchedulingInfo m_schedulingInfo;
   private PropertyBag m_formatOptions;
   /**
    * Index i here matches index i in s_exportNames. setFormat never reads entry 5; for format 5 it
    * writes the entry-0 value instead.
    */
   private static final String[] s_exportProgIDs = new String[]{"CrystalEnterprise.FullClient",
                                                                "CrystalEnterprise.Excel",
                                                                "CrystalEnterprise.Pdf",
                                                                "CrystalEnterprise.Txt",
                                                                "CrystalEnterprise.Rtf",
                                                                "HTML"};
   private static final String[] s_exportNames = new String[]{"FullClient", "Excel", "PDF", "TEXT", "RTF", "HTML"};

   public FullClientFormatOptionsImpl(PropertyBag formatOptions, ISchedulingInfo schedInfo) {
      m_formatOptions = formatOptions;
      m_schedulingInfo = schedInfo;
   }

   /**
    * Compares names case-insensitively, so a stored "pdf" returns 2. A missing, empty or
    * unrecognised name returns 0, the same as "FullClient".
    */
   public int getFormat() {
      String format = m_formatOptions.getString(PropertyIDs.SI_FORMAT);
      if (format == null || format.length() == 0) {
         return 0;
      }

      for (int i = 0; i < s_exportNames.length; i++) {
         if (format.compareToIgnoreCase(s_exportNames[i]) == 0) {
            return i;
         }
      }

      return 0;
   }

   public void setFormat(int formatType) throws SDKException {
      // Accepts only 0 to 5. For example, 6 or -1 raises InvalidArg before anything is written.
      if (formatType < 0 || formatType >= s_exportNames.length) {
         throw new SDKException.InvalidArg(formatType);
      }

      if (formatType == 5) {
         if (m_schedulingInfo != null) {
            m_schedulingInfo.properties().setProperty(PropertyIDs.SI_PROGID_SCHEDULE, "CrystalEnterprise.FullClient");
         }

      } else if (m_schedulingInfo != null) {
         m_schedulingInfo.properties().setProperty(PropertyIDs.SI_PROGID_SCHEDULE, s_exportProgIDs[formatType]);
      }

      // The name is stored even when m_schedulingInfo is null, so only the prog ID update is
      // conditional.
      m_formatOptions.setProperty(PropertyIDs.SI_FORMAT, s_exportNames[formatType]);
   }
}
