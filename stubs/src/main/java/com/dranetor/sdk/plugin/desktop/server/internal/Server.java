// Stand-in for the outside SDK: the info object of a server.
package com.dranetor.sdk.plugin.desktop.server.internal;

import com.dranetor.sdk.occa.infostore.internal.AbstractInfoObject;
import com.dranetor.sdk.plugin.desktop.server.IServer;

class Server extends AbstractInfoObject implements IServer
{
}
