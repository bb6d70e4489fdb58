// Stand-in for the outside SDK: a server of the cluster, as an object of the repository.
package com.dranetor.sdk.plugin.desktop.server;

import com.dranetor.sdk.occa.infostore.IInfoObject;

/**
 * Its properties hold, in the nested bag SI_CONFIG, one bag per service it hosts (under the
 * service's CUID) with that service's config properties by name, and in SI_METRICS its running
 * figures by name.
 */
public interface IServer extends IInfoObject
{
}
