/*
 * Sends search, indexing and document-creation requests to a search server through a managed
 * CORBA-style service. The constructor runs init. init binds a managed service handle for the
 * given server, wraps it in a proxy stub, and builds a command factory from the session ID and a
 * plugin manager. Each public operation fills a command from its request and turns the command
 * into a string with toString. It then sends that string through the single pleaseDoIt round trip.
 * The nested helper factory tells the managed service how to narrow, release and judge failures of
 * the remote object.
 */
package com.torvevia.search.sdk;

import com.torvevia.search.commands.CommandFactory;
import com.dranetor.enterprise.ocaframework.AbstractStubHelper;
import com.dranetor.enterprise.ocaframework.IManagedService;
import com.dranetor.enterprise.ocaframework.OCAFrameworkException;
import com.dranetor.enterprise.ocaframework.ServerSpec;
import com.dranetor.enterprise.ocaframework.ServiceMgrFactory;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsearch.ISearchHelper;
import com.dranetor.enterprise.ocaframework.idl.OCA.OCAsearch.ISearchOperations;
import com.dranetor.enterprise.ocaframework.idl.OCA.oca_abuse;
import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.occa.pluginmgr.IPluginMgr;
import com.dranetor.sdk.occa.security.internal.ISecuritySession;
import com.dranetor.sdk.occamgr.internal.OCCAMgrFactory;
import com.dranetor.thirdparty.org.omg.CORBA.OBJECT_NOT_EXIST;

public class SearchService implements ISearchService
{
	private IPluginMgr m_pluginMgr;
	private ISecuritySession m_session;
	private IManagedService m_handler;
	private ISearchOperations m_stub;

	/**
	 * Only OCAFrameworkException is converted here; an SDKException raised inside init propagates
	 * unchanged.
	 */
	SearchService(String svr, ISecuritySession session) throws SDKException
	{
		try
		{
			init(svr, session);
		}
		catch (OCAFrameworkException e)
		{
			throw SDKException.map(e);
		}
	}
	
	public IndexResult index(IndexRequest request) throws SDKException
	{
		// The factory field is assigned in init, so every operation depends on the constructor
		// having completed.
		MakeIndexCommand cmd = (MakeIndexCommand)factory.createCommand(MakeIndexCommand.id);
		cmd.m_asynchronous = request.isAsync();
		cmd.m_reset = request.isReset();
		cmd.m_startTS = request.getStartTS();
		cmd.m_indexCount = request.getCount();
		cmd.m_cleanupFromId = request.getCleanFromId();
		cmd.m_highestIdCrawled = request.getHighestIDCrawled();
		cmd.m_nextCleanupTS = request.getNextCleanupTs();
		cmd.m_nextOptimizeTS = request.getNextOptimizeTs();
		cmd.m_lastFailureRetriedId = request.getLastFailureRetriedId();
		cmd.m_fromId = request.getFromId();
		cmd.m_fullCrawl = request.isFullCrawl();
		
		// Unlike search and createDocument, the raw reply goes to IndexResult without passing
		// through CommandFactory.parserResult.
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
		// The reply first passes through CommandFactory.parserResult, and the resulting string is
		// read as XML together with the session and plugin manager.
		result = CommandFactory.parserResult(res);
		return SearchResult.fromXML(m_session, m_pluginMgr, result);
	}

	/**
	 * Shared by every instance and handed to getManagedService, so the framework builds its stub
	 * helpers for this service from it.
	 */
	private static final IManagedService.IHelperFactory s_helperFactory = new SearchEngineHelperFactory();
	
	private void init(String svr, ISecuritySession session) throws OCAFrameworkException, SDKException
	{
		m_session = session;
		
		m_handler = ServiceMgrFactory.getServiceMgr().getManagedService("NO_ID",
				"SearchService",
				new ServerSpec(svr, "pjs", session.getAPSName(), session.getClusterName()),
				session.getUserURI(), session.getLogonToken(),
				s_helperFactory);
		
		// The proxy wraps the handler, so it must be created after getManagedService returns; the
		// command factory and plugin manager are built afterwards.
		m_stub = new _ISearchProxy(m_handler);
		factory = new ClientCommandFactory(session.getSessionID());
        this.m_pluginMgr = (IPluginMgr)OCCAMgrFactory.getOCCAMgr().getOCCAFactory("PluginDistribution").makeOCCA(svr, session);
	}
	CommandFactory factory;
	private String pleaseDoIt(String request) throws SDKException
	{
		try
		{
			// One remote call per operation: the command string goes out and the reply string
			// comes back, and oca_abuse is mapped to SDKException.
			return m_stub.pleaseDoIt(request);
		}
		catch (oca_abuse e)
		{
			throw SDKException.map(e);
		}
	}
	
	private static class SearchEngineHelperFactory implements IManagedService.IHelperFactory
	{
		public IManagedService.IStubHelper makeHelper()
		{
			return new StubHelper();
		}

		private static class StubHelper extends AbstractStubHelper
		{
			public Object narrow(com.dranetor.thirdparty.org.omg.CORBA.Object object)
			{
				return ISearchHelper.narrow(object);
			}

			public void release(Object object)
			{
			}

			/**
			 * OBJECT_NOT_EXIST is reported as not recoverable, and every other throwable falls
			 * back to the rule in AbstractStubHelper.
			 */
			public boolean isRecoverable(Throwable t)
			{
				if(t instanceof OBJECT_NOT_EXIST)
				{
					return false;
				}
				
				return super.isRecoverable(t);
			}

			public boolean isStateful()
			{
				return false;
			}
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

	public String getServerName()
	{
		// Returns null when no handler is bound; otherwise the name comes from the server spec
		// held by the handler.
		if (m_handler != null) {
			return m_handler.getSvr().getName();
		} else {
			return null;
		}
	}
}
