/*
 * Seeds a repository with sample objects through the public SDK and provides the logon and
 * creation helpers that other tests reuse. main logs on to the CMS named by its first argument,
 * commits the samples under a folder "Sales", prints one line per returned object and logs off in
 * a finally block. logon first points a system property at the repository directory under workDir
 * and then logs on. create and createUserGroup each build a fresh collection and send it in a
 * single commit.
 */
package com.torvevia.sdk.biar;

import com.dranetor.sdk.exception.SDKException;
import com.dranetor.sdk.framework.CrystalEnterprise;
import com.dranetor.sdk.framework.IEnterpriseSession;
import com.dranetor.sdk.occa.infostore.IExplicitPrincipal;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.RightDescriptor;
import com.dranetor.sdk.properties.IProperties;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Commits sample objects to a repository through the SDK, as a caller would: a folder "Sales"
 * under Public Folders (23) holding a folder "Reports" and a text document "Notes" with a file,
 * and a user "Jane" (under Users, 19). Sales has explicit security: right 3 granted to Guest
 * (11), right 6 denied to Jane. createUserGroup commits a user group with directory aliases.
 * Run: java -cp "target/test-classes:target/classes:target/lib/*" com.torvevia.sdk.biar.SampleObjects CMS
 */
public class SampleObjects
{
    public static void main(String[] args) throws Exception
    {
        IEnterpriseSession session = CrystalEnterprise.getSessionMgr().logon("Administrator", "", args[0], "secEnterprise");
        try
        {
            IInfoObjects objs = create(session, "Sales");
            // Each line is the object's ID, kind, title and CUID separated by spaces, for example
            // "<id> Folder Sales <cuid>".
            for (int i = 0; i < objs.size(); i++)
            {
                IInfoObject obj = (IInfoObject) objs.get(i);
                System.out.println(obj.getID() + " " + obj.getKind() + " " + obj.getTitle() + " " + obj.getCUID());
            }
        }
        finally
        {
            // Runs even when create throws, so the session is always released.
            session.logoff();
        }
    }

    /**
     * Logs on to the repository of the CMS kept in workDir/repository (where XSDUtilityRunner
     * runs XSDUtility).
     */
    public static IEnterpriseSession logon(File workDir, String cms) throws SDKException
    {
        // The property is overwritten on every call, so the most recent workDir applies to logons
        // after it. The absolute path keeps it independent of the process's working directory.
        System.setProperty("standin.repository", new File(workDir, "repository").getAbsolutePath());
        return CrystalEnterprise.getSessionMgr().logon("Administrator", "", cms, "secEnterprise");
    }

    /**
     * Commits the sample objects, the top folder named as given; returns them (committed).
     */
    public static IInfoObjects create(IEnterpriseSession session, String folderName) throws SDKException, IOException
    {
        IInfoStore infoStore = (IInfoStore) session.getService("InfoStore");
        IInfoObjects objs = infoStore.newInfoObjectCollection();
        // The children read folder.getID() before anything is committed, so parent links use the
        // IDs the objects have in this collection. All objects reach the server together in the
        // single commit below.
        IInfoObject folder = objs.add("Folder");
        folder.setTitle(folderName);
        // 23 is Public Folders, so Sales sits directly under it.
        folder.setParentID(23);
        folder.properties().setProperty("SI_DESCRIPTION", "Sample folder");
        IInfoObject reports = objs.add("Folder");
        reports.setTitle("Reports");
        reports.setParentID(folder.getID());
        IInfoObject notes = objs.add("Txt");
        notes.setTitle("Notes");
        notes.setParentID(folder.getID());
        // The temporary file is deleted only when the JVM exits, so it still exists while it is
        // attached and committed.
        File text = File.createTempFile("notes", ".txt");
        text.deleteOnExit();
        FileWriter w = new FileWriter(text);
        w.write("Quarterly notes\n");
        w.close();
        notes.getFiles().addFile(text, null, "txt", "notes", null, false);
        IInfoObject jane = objs.add("User");
        jane.setTitle("Jane");
        jane.setParentID(19);
        IExplicitPrincipal guest = folder.getSecurityInfo2().getExplicitPrincipals().add(11);
        guest.getRights().add(new RightDescriptor(3, null, false, "this", null)).setGranted(true);
        // Jane is added as a principal by her in-collection ID, so the user and the folder's
        // security go in the same commit. ObjectManagerTest removes her at index 3, the fourth
        // object added here.
        IExplicitPrincipal janeRights = folder.getSecurityInfo2().getExplicitPrincipals().add(jane.getID());
        janeRights.getRights().add(new RightDescriptor(6, null, false, "descendants", null)).setGranted(false);
        infoStore.commit(objs);
        return objs;
    }

    /**
     * Commits a user group (under User Groups, 20) with aliases given as pairs of authentication
     * ("secLDAP", "secWinAD", "secWindowsNT") and the group's ID there.
     */
    public static IInfoObject createUserGroup(IEnterpriseSession session, String name, String... aliases) throws SDKException
    {
        IInfoStore infoStore = (IInfoStore) session.getService("InfoStore");
        IInfoObjects objs = infoStore.newInfoObjectCollection();
        IInfoObject group = objs.add("UserGroup");
        group.setTitle(name);
        group.setParentID(20);
        IProperties bag = group.properties().getProperties("SI_ALIASES", true);
        // SI_TOTAL counts pairs, and the entries are named "1", "2", … through i/2+1. For example,
        // {"secLDAP","cn=a","secWinAD","S-1"} gives SI_TOTAL 2 and entries "1" and "2". An empty
        // array commits SI_TOTAL 0 with no entries. An odd-length array throws
        // ArrayIndexOutOfBoundsException on the last pair, before the commit.
        bag.setProperty("SI_TOTAL", Integer.valueOf(aliases.length / 2));
        for (int i = 0; i < aliases.length; i += 2)
        {
            IProperties alias = bag.getProperties(Integer.toString(i / 2 + 1), true);
            alias.setProperty("SI_AUTHENTICATION", aliases[i]);
            alias.setProperty("SI_ALIAS_ID", aliases[i + 1]);
        }
        infoStore.commit(objs);
        // The group returned is the same object the commit just sent.
        return group;
    }
}
