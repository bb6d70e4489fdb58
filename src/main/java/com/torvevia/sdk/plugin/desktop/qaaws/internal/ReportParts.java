/*
 * Keeps a list of report parts inside a property bag, with AbstractSDKList counting entries
 * through SI_TOTAL. add builds and fills a fresh ReportPart, then registers it through
 * addNewObjectToCollection. createCollectionObject wraps the bag entry at a given index as a
 * ReportPart view.
 */
package com.torvevia.sdk.plugin.desktop.qaaws.internal;

import com.torvevia.sdk.plugin.desktop.qaaws.IReportPart;
import com.torvevia.sdk.plugin.desktop.qaaws.IReportParts;
import com.dranetor.celib.properties.PropertyBag;
import com.dranetor.sdk.properties.IProperties;
import com.dranetor.sdk.properties.internal.AbstractSDKList;
import com.dranetor.sdk.properties.internal.PropertyIDs;

import java.util.List;

public class ReportParts extends AbstractSDKList implements IReportParts
{

    ReportParts(PropertyBag bag)
    {
        super(bag, PropertyIDs.SI_TOTAL, null, false, false);
    }

    /**
     * Passes the arguments to ReportPart.initialize in the same order and returns the instance
     * that was added to the collection.
     */
    public IReportPart add(String name, String refReportPart, String webiDocCuid, String WebiDocName,
                           String reportName, int blockType, int reportID, int blockID, String description,
                           byte[] snapShort, List dso, List prompts)
    {
        ReportPart param = new ReportPart();
        param.initialize(name, refReportPart, webiDocCuid, WebiDocName, reportName,
                         blockType, reportID, blockID, description, snapShort, dso, prompts);
        addNewObjectToCollection(param);
        return param;
    }

    protected Object createCollectionObject(final int index)
    {
        // Each call makes a new wrapper over the entry at index, so two calls share data but not
        // identity.
        return (new ReportPart((IProperties) m_bag.get(index)));
    }
}
