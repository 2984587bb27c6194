/*
 * Robolectric test of issue catalogue syncing against the MemoPadServer from App.server. The first
 * App.load fills the IssueDBHelper store. A second load, after the server edits 101 and deletes
 * 102, must apply both changes and remove 102's local folder. Titles are read per language code,
 * "1" and "2", in the order getIssues returns them.
 */
package com.valderia.nopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valderia.nopaper.dbhelper.IssueDBHelper;
import com.valderia.nopaper.myclass.clsIssue;
import com.valderia.nopaper.server.MemoPadServer;
import com.valderia.nopaper.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * Joins each id and title, so one string comparison checks ids, titles and their order
	 * together.
	 */
	private static List<String> titles(String language) {
		List<String> titles = new ArrayList<String>();
		for (clsIssue issue : new IssueDBHelper(RuntimeEnvironment.getApplication()).getIssues("", language)) {
			titles.add(issue.getIssueID() + " " + issue.getTitle());
		}
		return titles;
	}

	@Test
	public void startSyncsTheCatalogueAndLaterOnlyWhatChanged() {
		MemoPadServer server = App.server();
		App.load();
		assertEquals("[103 Autumn 2014, 102 Summer 2014, 101 Spring 2014]", titles("1").toString());
		assertEquals("[202 Summer 2014 (Simplified), 201 Spring 2014 (Simplified)]", titles("2").toString());
		// The first issue request carries an empty timestamp; the second carries
		// 2014-09-02T10:00:00, so a later load asks only for what changed.
		assertEquals("", server.service.issueRequests.get(0));

		File folder = new File(FileUtils.getRootPath() + "NoPaper/Issue/102/");
		// The assertion makes sure the folder is created fresh, so its absence below can only come
		// from the sync handling the deletion of 102.
		assertTrue(folder.mkdirs());
		server.service.updateIssue("101", "Title", "Spring 2014, revised");
		server.service.deleteIssue("102");
		App.load();
		assertEquals("2014-09-02T10:00:00", server.service.issueRequests.get(1));
		// Issue 101 keeps its place after 103 with its new title, and 102 is gone from the list.
		assertEquals("[103 Autumn 2014, 101 Spring 2014, revised]", titles("1").toString());
		assertFalse(folder.exists());
	}
}
