/*
 * Exposes printing settings as typed accessors over a PropertyBag that the caller passes in and
 * that stays shared. Reads go through getProp, which turns a missing key into PropertyNotFound.
 * isEnabled and getPrintCollationType catch that exception and fall back to false and 0, while the
 * other getters let it propagate. Setters write straight to the bag and validate only page layout
 * and page size. setPageSize also fills in width and height for the size codes it knows.
 */
package com.torvevia.sdk.plugin.desktop.fullclient.internal;

import com.torvevia.sdk.plugin.desktop.fullclient.IFullClientPrinterOptions;
import com.dranetor.celib.properties.Property;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.properties.internal.PropertyIDs;

public class FullClientPrinterOptions implements IFullClientPrinterOptions {
   private PropertyBag m_printerOptionsBag;

   public FullClientPrinterOptions(PropertyBag options) {
      m_printerOptionsBag = options;
   }

   /**
    * Fetches the raw value for key. The exception names the property through PropertyIDs.idToName,
    * so the caller sees which key was missing.
    */
   private Object getProp(Integer key) throws SDKException {
      Property prop = m_printerOptionsBag.getItem(key);
      if (prop == null) {
         throw new SDKException.PropertyNotFound(new String(PropertyIDs.idToName(key)));
      }

      return prop.getValue();
   }

   /**
    * An absent SI_ENABLED counts as disabled instead of raising an error.
    */
   public boolean isEnabled() throws SDKException {
      Boolean ret = Boolean.FALSE;
      try {
         ret = (Boolean) getProp(PropertyIDs.SI_ENABLED);
      } catch (SDKException.PropertyNotFound e) {
      }

      return ret;
   }

   public void setEnabled(boolean DoPrint) throws SDKException {
      m_printerOptionsBag.setProperty(PropertyIDs.SI_ENABLED, DoPrint);
   }

   public String getPrinterName() throws SDKException {
      String PrinterName = (String) getProp(PropertyIDs.SI_NAME);
      return PrinterName;
   }

   public void setPrinterName(String PrinterName) throws SDKException {
      m_printerOptionsBag.addItem(PropertyIDs.SI_NAME, PrinterName, (byte) 0);
   }

   public int getCopies() throws SDKException {
      Integer copies = (Integer) getProp(PropertyIDs.SI_COPIES);
      return copies;
   }

   public void setCopies(int numCopies) throws SDKException {
      m_printerOptionsBag.addItem(PropertyIDs.SI_COPIES, new Integer(numCopies), (byte) 0);
   }

   public int getFromPage() throws SDKException {
      Integer from = (Integer) getProp(PropertyIDs.SI_FROMPAGE);
      return from;
   }

   public void setFromPage(int FromPage) throws SDKException {
      m_printerOptionsBag.addItem(PropertyIDs.SI_FROMPAGE, new Integer(FromPage), (byte) 0);
   }

   public int getToPage() throws SDKException {
      Integer to = (Integer) getProp(PropertyIDs.SI_TOPAGE);
      return to;
   }

   public void setToPage(int ToPage) throws SDKException {
      m_printerOptionsBag.addItem(PropertyIDs.SI_TOPAGE, new Integer(ToPage), (byte) 0);
   }

   public int getPageLayout() throws SDKException {
      Integer layout = (Integer) getProp(PropertyIDs.SI_PAGELAYOUT);
      return layout;
   }

   public void setPageLayout(int PageLayout) throws SDKException {
      // Accepts layout codes 0 to 4. A value of 5 or a negative value raises InvalidArg and leaves
      // the bag unchanged.
      if (PageLayout < 0 || PageLayout > 4) {
         throw new SDKException.InvalidArg(PageLayout);
      }

      m_printerOptionsBag.setProperty(PropertyIDs.SI_PAGELAYOUT, PageLayout);
   }

   public int getPageSize() throws SDKException {
      Integer pageSize = (Integer) getProp(PropertyIDs.SI_SIZE);
      return pageSize;
   }

   /**
    * Code 0 stores only the size and leaves any existing width and height as they were. Codes 1,
    * 5, 9, 11 and 13 store the size together with a fixed width and height; for example, 9 gives
    * 2100 by 2970. Any other code raises InvalidArg before anything is written.
    */
   public void setPageSize(int PageSize) throws SDKException {
      if (PageSize != 0) {
         short width = 0;
         short height = 0;
         switch (PageSize) {
            case 1:
               width = 2160;
               height = 2790;
               break;
            case 5:
               width = 2160;
               height = 3560;
               break;
            case 9:
               width = 2100;
               height = 2970;
               break;
            case 11:
               width = 1480;
               height = 2100;
               break;
            case 13:
               width = 1820;
               height = 2570;
               break;
            default:
               throw new SDKException.InvalidArg(PageSize);
         }

         // Size, width and height are written together, so for each accepted code the three stay
         // consistent.
         m_printerOptionsBag.setProperty(PropertyIDs.SI_SIZE, PageSize);
         m_printerOptionsBag.setProperty(PropertyIDs.SI_WIDTH, width);
         m_printerOptionsBag.setProperty(PropertyIDs.SI_HEIGHT, height);
      } else {
         m_printerOptionsBag.setProperty(PropertyIDs.SI_SIZE, PageSize);
      }
   }

   /**
    * A missing SI_PRINTCOLLATION yields 0 rather than an exception.
    */
   public int getPrintCollationType() throws SDKException {
      int printCollateType = 0;
      try {
         Integer type = (Integer) getProp(PropertyIDs.SI_PRINTCOLLATION);
         printCollateType = type;
      } catch (SDKException.PropertyNotFound e) {
      }

      return printCollateType;
   }

   public void setPrintCollationType(int PrintCollateType) {
      m_printerOptionsBag.setProperty(PropertyIDs.SI_PRINTCOLLATION, PrintCollateType);
   }

   /**
    * The stored Integer is narrowed to short, so only values from -32768 to 32767 come back
    * unchanged.
    */
   public short getPageWidth() throws SDKException {
      Integer pageWidth = (Integer) getProp(PropertyIDs.SI_WIDTH);
      return pageWidth.shortValue();
   }

   public void setPageWidth(short PageWidth) {
      m_printerOptionsBag.setProperty(PropertyIDs.SI_WIDTH, PageWidth);
   }

   public short getPageHeight() throws SDKException {
      Integer pageHeight = (Integer) getProp(PropertyIDs.SI_HEIGHT);
      return pageHeight.shortValue();
   }

   public void setPageHeight(short PageHeight) {
      m_printerOptionsBag.setProperty(PropertyIDs.SI_HEIGHT, PageHeight);
   }

   /**
    * Unlike isEnabled, a missing SI_LANDSCAPE is an error here and is reported as
    * PropertyNotFound.
    */
   public boolean isLandscapeMode() throws SDKException {
      Boolean bLandscope = (Boolean) getProp(PropertyIDs.SI_LANDSCAPE);
      return bLandscope;
   }

   public void setLandscapeMode(boolean bLandscape) {
      m_printerOptionsBag.setProperty(PropertyIDs.SI_LANDSCAPE, bLandscape);
   }
}
