/*
 * Offers the same search, indexing and document-creation operations through an Axis2 web-service
 * stub instead of a managed CORBA service. The constructor builds the stub for the given endpoint,
 * a command factory from the session ID and a plugin manager. Each operation fills a command from
 * its request, serialises it with toString and sends it through pleaseDoIt. pleaseDoIt wraps the
 * string in a Request and returns the Response output. getServerName relies on the transport
 * address that the stub records once a call has been made.
 */
package com.torvevia.search.sdk;

import com.torvevia.framework.services.oca2.search.Request;
import com.torvevia.framework.services.oca2.search.Response;
import com.torvevia.search.commands.CommandFactory;
import com.torvevia.search.oca2.oca2search.SearchPojoServiceStub;
import com.dranetor.enterprise.ocaframework.ServiceSpec;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.occa.transport.internal.TransportUtils;
import com.dranetor.sdk.occamgr.internal.OCCAMgrFactory;

import java.rmi.RemoteException;

import org.apache.axis2.AxisFault;
import org.apache.axis2.context.ConfigurationContext;

public class SearchingService implements ISearchService
{
	private IPluginMgr m_pluginMgr;
	private ISecuritySession m_session;
	private SearchPojoServiceStub m_stub;

	SearchingService(ConfigurationContext configurationContext,
            String epi, String svr,
            ISecuritySession session) throws SDKException
	{
		// Only AxisFault is caught and mapped here; other exceptions from building the factory or
		// plugin manager propagate as they are.
		try
		{
	        m_session = session;
	        m_stub = new SearchPojoServiceStub(configurationContext, epi);
	        factory = new ClientCommandFactory(session.getSessionID());
	        m_pluginMgr = (IPluginMgr)OCCAMgrFactory.getOCCAMgr().getOCCAFactory("PluginDistribution").makeOCCA(svr, session);
        }
		catch (AxisFault e)
		{
			throw SDKException.map(e);
		}
	}
	
	public IndexResult index(IndexRequest request) throws SDKException
	{
		MakeIndexCommand cmd = (MakeIndexCommand)factory.createCommand(MakeIndexCommand.id);
		cmd.m_asynchronous = request.isAsync();
		cmd.m_reset = request.isReset();
		cmd.m_startTS = request.getStartTS();
		cmd.m_indexCount = request.getCount();
		cmd.m_cleanupFromId = request.getCleanFromId();
		cmd.m_nextOptimizeTS = request.getNextOptimizeTs();
		cmd.m_highestIdCrawled = request.getHighestIDCrawled();
		cmd.m_nextCleanupTS = request.getNextCleanupTs();
		cmd.m_lastFailureRetriedId = request.getLastFailureRetriedId();
		cmd.m_fromId = request.getFromId();
		cmd.m_fullCrawl = request.isFullCrawl();
		
		// The raw reply goes to IndexResult unparsed, whereas search and createDocument pass it
		// through CommandFactory.parserResult first.
		String res = pleaseDoIt(cmd.toString());
		
		return new IndexResult(res);
	}

	public SearchResult search(SearchRequest request) throws SDKException
	{
		ExecuteSearchCommand cmd = (ExecuteSearchCommand)factory.createCommand(ExecuteSearchCommand.id);
		cmd.queryString = request.getQuery();
		cmd.format = request.getFormat();
		cmd.categories = request.getCategories();
		cmd.page = request.getPageNo();
		cmd.pageSize = request.getPageSize();
		cmd.pageFactor = request.getPageFactor();
		cmd.maxInstances = request.getMaxInstances();
		cmd.qualifiers = request.qualifiers();
		
		String res = pleaseDoIt(cmd.toString());
		String result;
		result = CommandFactory.parserResult(res);
		return SearchResult.fromXML(m_session, m_pluginMgr, result);
	}

	
	private CommandFactory factory;

	private String pleaseDoIt(String req) throws SDKException
	{
		// The command string travels as the input of a Request object, and the reply is read back
		// from the Response output.
		Request request = new Request();
		request.setInput(req);
		try
		{
			Response response = m_stub.pleaseDoIt(request);
			return response.getOutput();
		}
		catch (RemoteException e)
		{
			throw SDKException.map(e);
		}
		
	}

	public String createDocument(CreateDocumentRequest request) throws SDKException
	{
		CreateDocumentCommand cmd = (CreateDocumentCommand)factory.createCommand(CreateDocumentCommand.id);
		
		cmd.m_cuid = request.getUniverseCUID();
		cmd.m_title = request.getTitle();
		cmd.m_autorun = request.getAutoRun();
		cmd.m_autodrill = request.getAutoDrill();
		cmd.m_resultObjects = request.m_resultObjects;
		cmd.m_filerObjects = request.m_filerObjects;
		cmd.m_filterValuesObjects = request.m_filterValuesObjects;
		
		String res = pleaseDoIt(cmd.toString());
		
		return CommandFactory.parserResult(res);
	}

	public String getServerName() throws SDKException
	{
		// The address is read from the stub's service client options instead of being kept in a
		// field, so it reflects whatever the transport has stored there.
		String actualAddress = (String)m_stub._getServiceClient().getOptions().getProperty("TRANSPORT_ACTUAL_ADDRESS");
		if (actualAddress == null || actualAddress.length() == 0)
		{
			// no call made yet; send an empty request so the transport address gets set
			pleaseDoIt("");
			// The property is read again after the call, so getServerName can cost a remote round
			// trip and throw SDKException if that call fails.
			actualAddress = (String)m_stub._getServiceClient().getOptions().getProperty("TRANSPORT_ACTUAL_ADDRESS");
		}
		
		// The address is parsed into a service spec, and the name of its server spec is the
		// returned value.
		ServiceSpec serviceSpec = TransportUtils.parseAddress(actualAddress);
		
		return serviceSpec.getServerSpec().getName();
	}
}
