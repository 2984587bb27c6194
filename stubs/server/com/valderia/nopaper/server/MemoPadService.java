/*
 * Replacement for the app's web service wsMemoPad.asmx (a server that can't be had here): every
 * SOAP operation the app calls, over users, issues, the lottery and device tokens kept in memory,
 * seeded from data/seed.tsv, answered in the .NET DataSet shape.
 */
package com.valderia.nopaper.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemoPadService {

	static final String[] ISSUE_COLUMNS = { "IssueID", "LanguageType", "Title", "Description", "Cover",
			"PublishDate", "FileDate", "IsPublish", "CreateDateTime", "UpdateDateTime", "RecordTimeStamp" };
	static final String[] USER_COLUMNS = { "UserID", "Password", "UserName", "VIPCardID", "Facebook", "Weibo",
			"Twitter", "FirstName", "LastName", "Gender", "Birthday", "Country", "Province", "City", "Address",
			"Industry", "Duty", "Tel", "Disabled" };
	static final String[] LOTTERY_COLUMNS = { "LotteryID", "LotteryName", "LotteryType", "Photo", "Expireday",
			"BtnX", "BtnY", "BtnWidth", "BtnHeight", "ShareBtnX", "ShareBtnY", "ShareBtnWidth", "ShareBtnHeight",
			"ShareContent", "IsActive" };
	/** Fields a profile needs before its user may join a lottery. */
	static final String[] PROFILE_FIELDS = { "Country", "Province", "City", "Address", "Industry", "Duty", "Tel" };
	private static final String[] SOCIAL = { "Facebook", "Weibo", "Twitter" };

	public final Map<String, Map<String, String>> issues = new LinkedHashMap<String, Map<String, String>>();
	public final Map<String, Map<String, String>> users = new LinkedHashMap<String, Map<String, String>>();
	public final Map<String, Map<String, String>> lotteries = new LinkedHashMap<String, Map<String, String>>();
	public final Set<String> joined = new HashSet<String>();
	public final Set<String> deviceTokens = new HashSet<String>();
	public final List<String> passwordMails = new ArrayList<String>();
	/** The pUpdateDateTime of every getIssues call, in order. */
	public final List<String> issueRequests = new ArrayList<String>();

	public MemoPadService(Path seed) throws IOException {
		for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] cells = line.split("\t", -1);
			String[] values = new String[cells.length - 1];
			System.arraycopy(cells, 1, values, 0, values.length);
			if (cells[0].equals("issue")) {
				issues.put(values[0], row(ISSUE_COLUMNS, values));
			} else if (cells[0].equals("user")) {
				users.put(values[0], row(USER_COLUMNS, values));
			} else if (cells[0].equals("lottery")) {
				lotteries.put(values[0], row(LOTTERY_COLUMNS, values));
			}
		}
	}

	private static Map<String, String> row(String[] columns, String[] values) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < columns.length; i++) {
			row.put(columns[i], i < values.length ? values[i] : "");
		}
		return row;
	}

	/** Changes an issue as the publisher would: it comes back from the next sync. */
	public synchronized void updateIssue(String issueId, String column, String value) {
		Map<String, String> issue = issues.get(issueId);
		issue.put(column, value);
		issue.put("UpdateDateTime", now());
	}

	public synchronized void deleteIssue(String issueId) {
		updateIssue(issueId, "IsDelete", "true");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date());
	}

	/** Answers one call; the result is the inner XML of the response element. */
	public synchronized String call(String method, Map<String, String> p) {
		switch (method) {
		case "getIssues":
			return getIssues(p.get("pUpdateDateTime"));
		case "Login":
			return login(p);
		case "Register":
			return register(p);
		case "GetUser":
			Map<String, String> found = users.get(p.get("pEmail"));
			return dataSet("GetUserResult", found == null ? null : userRows(found));
		case "SetUser":
			return setUser(p);
		case "BindSocial":
			return result(method, bind(p, true));
		case "CancelBindSocial":
			return result(method, bind(p, false));
		case "forgetPassword":
			boolean known = users.containsKey(p.get("pUserID"));
			if (known) {
				passwordMails.add(p.get("pUserID"));
			}
			return result(method, known ? 1 : 2);
		case "getCurrentLotteryByDeviceType":
			Map<String, String> lottery = currentLottery();
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			if (lottery != null) {
				rows.add(lottery);
			}
			return dataSet("getCurrentLotteryByDeviceTypeResult", rows);
		case "CheckUserCanJoinLottery":
			return result(method, checkUser(p.get("pUserID")));
		case "JoinLottery":
			return result(method, join(p.get("pUserID"), p.get("pLotteryID")));
		case "RegAndroidDTToDataBase":
			deviceTokens.add(p.get("pDeviceToken"));
			return result(method, 1);
		case "UnRegAndroidDTToDataBase":
			return result(method, deviceTokens.remove(p.get("pDeviceToken")) ? 1 : 2);
		default:
			throw new IllegalArgumentException("unknown operation " + method);
		}
	}

	private String getIssues(String since) {
		issueRequests.add(since);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> issue : issues.values()) {
			if (issue.get("UpdateDateTime").compareTo(since) > 0) {
				rows.add(issue);
			}
		}
		return dataSet("getIssuesResult", rows);
	}

	private Map<String, String> userBySocial(String column, String id) {
		for (Map<String, String> user : users.values()) {
			if (!id.isEmpty() && id.equals(user.get(column))) {
				return user;
			}
		}
		return null;
	}

	private String login(Map<String, String> p) {
		String type = p.get("pType");
		Map<String, String> user;
		if (type.equals("1")) {
			if (p.get("pEmail").isEmpty() || p.get("pPassword").isEmpty()) {
				return result("Login", 3);
			}
			user = users.get(p.get("pEmail"));
			if (user == null) {
				return result("Login", 2);
			}
			if (!user.get("Password").equals(p.get("pPassword"))) {
				return result("Login", 12);
			}
			if (!user.get("Disabled").equals("true")) {
				for (String social : SOCIAL) {
					if (!p.get("p" + social).isEmpty()) {
						user.put(social, p.get("p" + social));
					}
				}
			}
		} else {
			int socialIndex = Integer.parseInt(type) - 2;
			if (socialIndex < 0 || socialIndex > 2) {
				return result("Login", 3);
			}
			String id = p.get("p" + SOCIAL[socialIndex]);
			if (id.isEmpty()) {
				return result("Login", 3);
			}
			user = userBySocial(SOCIAL[socialIndex], id);
			if (user == null) {
				return result("Login", (socialIndex + 2) * 10 + 2);
			}
		}
		if (user.get("Disabled").equals("true")) {
			return result("Login", 4);
		}
		return result("Login", 1) + dataSet("pTable", userRows(user));
	}

	private String register(Map<String, String> p) {
		String email = p.get("pEmail");
		if (email.isEmpty() || p.get("pPassword").isEmpty()) {
			return result("Register", 3) + dataSet("pTable", null);
		}
		if (users.containsKey(email)) {
			return result("Register", 2) + dataSet("pTable", null);
		}
		for (String social : SOCIAL) {
			if (userBySocial(social, p.get("p" + social)) != null) {
				return result("Register", 4) + dataSet("pTable", null);
			}
		}
		Map<String, String> user = row(USER_COLUMNS, new String[0]);
		user.put("UserID", email);
		user.put("Disabled", "false");
		copyProfile(p, user);
		for (String social : SOCIAL) {
			user.put(social, p.get("p" + social));
		}
		users.put(email, user);
		return result("Register", 1) + dataSet("pTable", userRows(user));
	}

	private String setUser(Map<String, String> p) {
		Map<String, String> user = users.get(p.get("pEmail"));
		if (user == null) {
			return result("SetUser", 2) + dataSet("pTable", null);
		}
		copyProfile(p, user);
		user.put("VIPCardID", p.get("pChokCardID"));
		return result("SetUser", 1) + dataSet("pTable", userRows(user));
	}

	private static void copyProfile(Map<String, String> p, Map<String, String> user) {
		for (String column : USER_COLUMNS) {
			if (p.containsKey("p" + column) && !column.equals("Facebook") && !column.equals("Weibo")
					&& !column.equals("Twitter")) {
				user.put(column, p.get("p" + column));
			}
		}
	}

	/** 21, 31 or 41 for the social account bound or unbound; 2 unknown user; 3 nothing given. */
	private int bind(Map<String, String> p, boolean bind) {
		Map<String, String> user = users.get(p.get("pEmail"));
		if (user == null) {
			return 2;
		}
		for (int i = 0; i < SOCIAL.length; i++) {
			String id = p.get("p" + SOCIAL[i]);
			if (id.isEmpty()) {
				continue;
			}
			if (bind) {
				Map<String, String> owner = userBySocial(SOCIAL[i], id);
				if (owner != null && owner != user) {
					return 5;
				}
				user.put(SOCIAL[i], id);
			} else if (id.equals(user.get(SOCIAL[i]))) {
				user.put(SOCIAL[i], "");
			} else {
				return 6;
			}
			return (i + 2) * 10 + 1;
		}
		return 3;
	}

	private Map<String, String> currentLottery() {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (Map<String, String> lottery : lotteries.values()) {
			if (lottery.get("IsActive").equals("true") && lottery.get("Expireday").compareTo(today) >= 0) {
				return lottery;
			}
		}
		return null;
	}

	/** 1 may join; 2 unknown user, no lottery or already joined; 3 profile incomplete. */
	private int checkUser(String userId) {
		Map<String, String> user = users.get(userId);
		Map<String, String> lottery = currentLottery();
		if (user == null || lottery == null || joined.contains(userId + "/" + lottery.get("LotteryID"))) {
			return 2;
		}
		for (String field : PROFILE_FIELDS) {
			if (user.get(field).isEmpty()) {
				return 3;
			}
		}
		return 1;
	}

	/** 1 joined; 2 joined before; 3 lottery over; 4 no such lottery or user; 5 profile incomplete. */
	private int join(String userId, String lotteryId) {
		Map<String, String> user = users.get(userId);
		Map<String, String> lottery = lotteries.get(lotteryId);
		if (user == null || lottery == null) {
			return 4;
		}
		if (lottery != currentLottery()) {
			return 3;
		}
		for (String field : PROFILE_FIELDS) {
			if (user.get(field).isEmpty()) {
				return 5;
			}
		}
		return joined.add(userId + "/" + lotteryId) ? 1 : 2;
	}

	private static List<Map<String, String>> userRows(Map<String, String> user) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, String> row = new LinkedHashMap<String, String>(user);
		row.remove("Disabled");
		rows.add(row);
		return rows;
	}

	private static String result(String method, int code) {
		return "<" + method + "Result>" + code + "</" + method + "Result>";
	}

	/** A DataSet: schema first, then the diffgram, which holds NewDataSet only when there are rows. */
	static String dataSet(String element, List<Map<String, String>> rows) {
		StringBuilder xml = new StringBuilder("<").append(element).append(">");
		// The schema is empty here, where a .NET DataSet sends the element and type of every
		// column.
		xml.append("<xs:schema id=\"NewDataSet\" xmlns=\"\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"/>");
		xml.append("<diffgr:diffgram xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">");
		if (rows != null && !rows.isEmpty()) {
			xml.append("<NewDataSet xmlns=\"\">");
			for (Map<String, String> row : rows) {
				// Rows carry no diffgr:id or msdata:rowOrder attributes, which a .NET diffgram
				// puts on each row.
				xml.append("<Table>");
				for (Map.Entry<String, String> cell : row.entrySet()) {
					// Empty cells are left out, so a field set to "" reads as absent; a .NET
					// DataSet omits only null columns and writes an empty string as an empty
					// element.
					if (!cell.getValue().isEmpty()) {
						xml.append('<').append(cell.getKey()).append('>').append(escape(cell.getValue()))
								.append("</").append(cell.getKey()).append('>');
					}
				}
				xml.append("</Table>");
			}
			xml.append("</NewDataSet>");
		}
		return xml.append("</diffgr:diffgram></").append(element).append(">").toString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
