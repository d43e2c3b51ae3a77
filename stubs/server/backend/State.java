// Stand-in for the app's backend server: its data (seeded from stubs/server/seed.json) and the
// look-ups and answer items that the endpoints share.
package backend;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server's state in memory. The fields named like the keys of seed.json are filled from it;
 * the rest is what users create while the server runs. Ids are strings, unique over all kinds;
 * new ones count up from 10001. Pictures are kept as paths under the server ("files/x.png") and
 * turned into URLs in the answers.
 */
class State {

	/** Seed file and seed pictures, relative to the working directory (the project root) */
	static final String SEED = "stubs/server/seed.json";
	static final String FILES = "stubs/server/files/";

	Version version;
	/** about page HTML per type "1".."4" */
	Map<String, String> about;
	List<Category> categories;
	List<Counsellor> counsellors;
	List<Evaluation> evaluations;
	List<Article> articles;
	List<Comment> comments;
	List<Praise> praises;
	List<Banner> banners;
	List<Account> accounts;
	List<Talk> talks;
	List<Message> messages;
	List<Reservation> reservations;
	List<Collected> collections;
	List<Result> results;

	/** base address of the server, e.g. "http://127.0.0.1:8080/" */
	transient String base;
	transient int nextId = 10001;
	/** issued tokens: device tokens to "", session tokens to the account id */
	transient Map<String, String> tokens = new HashMap<>();
	/** verification code per "phone/type" */
	transient Map<String, String> codes = new HashMap<>();
	/** last code issued per phone */
	transient Map<String, String> lastCodes = new HashMap<>();
	/** phone whose type-2 code was checked, per account id (allows resetPwd) */
	transient Map<String, String> resetAllowed = new HashMap<>();
	/** chosen option id per question id, per "acctId/evalId" while a test is walked */
	transient Map<String, Map<String, String>> answers = new HashMap<>();
	/** uploaded files per name ("upload-10005.jpg") */
	transient Map<String, byte[]> uploads = new HashMap<>();

	static class Version {
		String versionCode, versionName, file, contents;
	}

	static class Category {
		String dicId, typeName;
	}

	static class Counsellor {
		String id, name, avatar, jobTitle, profession, skill, identification, appraisement, sucCases;
		/** "1" online now */
		String online;
		/** "1" can be booked */
		String reservable;
		/** category dicIds */
		List<String> types;
		List<Slot> times;
	}

	static class Slot {
		String dId, timeName;
	}

	static class Evaluation {
		String id, title, type, contents, intro, image;
		/** "letter": the most chosen letter picks the verdict; "score": the sum of the scores */
		String rule;
		List<Question> questions;
		List<Verdict> verdicts;
	}

	static class Question {
		String id, title;
		List<Choice> options;
	}

	static class Choice {
		/** isPic "1": contents is a picture path */
		String id, letter, contents, isPic;
		int score;
	}

	static class Verdict {
		/** rule "letter": the letter; rule "score": the range min..max */
		String letter;
		int min, max;
		/** result: the fun test's answer text (none for a score rule) */
		String result, verdict, verdictInfo;
	}

	static class Article {
		/** contents: HTML; pictures in it as src="files/..." */
		String id, title, author, contents, image, date;
	}

	static class Comment {
		String id, infoId, acctId, comment;
	}

	static class Praise {
		/** type "1": article id, "2": comment id */
		String acctId, type, praiseId;
	}

	static class Banner {
		String id, position, image, isEnter, title, contents;
	}

	static class Account {
		String id, userName, password, phone, nickname, avatar, sex, birthday, interests;
		/** "1" password expired */
		String expired;
	}

	static class Talk {
		/** from "1" the user, "2" the counsellor; talkType "2": contents is a picture path */
		String acctId, counId, from, talkType, contents, time, read;
	}

	static class Message {
		/** type "1" system, "2" activity */
		String id, acctId, type, title, contents, image, date, read;
	}

	static class Reservation {
		/** status "0" waiting, "1" accepted, "2" refused */
		String id, acctId, counsId, name, sex, age, qq, phone, date, time, contents, status, payType;
	}

	static class Collected {
		/** type "1" counsellor, "2" article, "3" evaluation */
		String acctId, type, collId, date;
	}

	static class Result {
		/** type "1" a scored test, "2" an uploaded drawing */
		String id, acctId, type, evalId, title, result, letter, verdict, verdictInfo, image, intro,
				age, sex, job, createTime;
	}

	/**
	 * Reads the seed file anew.
	 *
	 * @param base base address of the server
	 */
	static State load(Gson gson, String base) {
		try (Reader reader = Files.newBufferedReader(Paths.get(SEED), StandardCharsets.UTF_8)) {
			State state = gson.fromJson(reader, State.class);
			state.base = base;
			return state;
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + SEED, e);
		}
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** @return the URL of a path served here ("" for none) */
	String url(String path) {
		return path == null || path.isEmpty() ? "" : base + path;
	}

	/** @return the current time as "yyyy-MM-dd HH:mm" */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** @return today as "yyyy-MM-dd" */
	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** @return the text of HTML (tags dropped, spaces joined) */
	static String text(String html) {
		return html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}

	/** @return a map of the key/value pairs (null values are left out of the JSON) */
	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	// look-ups (null when absent)

	Account account(String id) {
		for (Account a : accounts) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	Counsellor counsellor(String id) {
		for (Counsellor c : counsellors) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	Evaluation evaluation(String id) {
		for (Evaluation e : evaluations) {
			if (e.id.equals(id)) {
				return e;
			}
		}
		return null;
	}

	Article article(String id) {
		for (Article a : articles) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	Comment comment(String id) {
		for (Comment c : comments) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** @return the result of that account */
	Result result(String id, Account owner) {
		for (Result r : results) {
			if (r.id.equals(id) && r.acctId.equals(owner.id)) {
				return r;
			}
		}
		return null;
	}

	/** @return "1" if the account has collected the item, else "0" */
	String collected(Account a, String type, String collId) {
		for (Collected c : collections) {
			if (c.acctId.equals(a.id) && c.type.equals(type) && c.collId.equals(collId)) {
				return "1";
			}
		}
		return "0";
	}

	/** @return the number of praises of the item */
	int praiseCount(String type, String praiseId) {
		int n = 0;
		for (Praise p : praises) {
			if (p.type.equals(type) && p.praiseId.equals(praiseId)) {
				n++;
			}
		}
		return n;
	}

	boolean praised(Account a, String type, String praiseId) {
		for (Praise p : praises) {
			if (p.acctId.equals(a.id) && p.type.equals(type) && p.praiseId.equals(praiseId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores an uploaded file.
	 *
	 * @return its path ("files/upload-ID.ext")
	 */
	String store(Backend.Upload upload) {
		String name = upload.fileName;
		int dot = name.lastIndexOf('.');
		String ext = dot >= 0 ? name.substring(dot).replaceAll("[^.A-Za-z0-9]", "") : "";
		name = "upload-" + newId() + ext;
		uploads.put(name, upload.data);
		return "files/" + name;
	}

	// answer items

	/** A counsellor in the keys of CounselorsBean; status is the online flag. */
	Map<String, Object> counsellorItem(Counsellor c) {
		return map("cid", c.id, "counId", c.id, "counsName", c.name, "counName", c.name,
				"img_url", url(c.avatar), "imgUrl", url(c.avatar), "status", c.online,
				"jobTitle", c.jobTitle, "profession", c.profession, "skill", c.skill,
				"identification", c.identification, "appraisement", c.appraisement,
				"sucCases", c.sucCases, "reserver", c.reservable);
	}

	/** An evaluation in the keys of EvaluationBean. */
	Map<String, Object> evaluationItem(Evaluation e) {
		return map("evalId", e.id, "title", e.title, "type", e.type, "contents", e.contents);
	}

	/** An article in the keys of ReadBean, contents as plain text. */
	Map<String, Object> articleItem(Article a) {
		return map("infoID", a.id, "infoId", a.id, "inforId", a.id, "title", a.title,
				"author", a.author, "contents", text(a.contents), "dateStr", a.date);
	}

	/** @return "3" for a waiting or accepted reservation whose day is past, else its status */
	static String status(Reservation r) {
		boolean past = r.date.compareTo(today()) < 0;
		return past && !r.status.equals("2") ? "3" : r.status;
	}

	/** A reservation in the keys of MyOrderBean. */
	Map<String, Object> reservationItem(Reservation r) {
		Counsellor c = counsellor(r.counsId);
		return map("resId", r.id, "status", status(r), "imgUrl", url(c.avatar), "resName", r.name,
				"counsId", r.counsId, "counsName", c.name, "counName", c.name, "resDate", r.date,
				"resTime", r.time, "payType", r.payType, "sex", r.sex, "phone", r.phone,
				"QQ", r.qq, "age", r.age, "contents", r.contents);
	}

	/**
	 * Evaluations to recommend: first those the account has no result of.
	 *
	 * @param except evaluation left out (or null)
	 * @return two at most
	 */
	List<Map<String, Object>> recommendedEvaluations(Account a, String except) {
		List<Evaluation> fresh = new ArrayList<>();
		List<Evaluation> done = new ArrayList<>();
		for (Evaluation e : evaluations) {
			if (e.id.equals(except)) {
				continue;
			}
			boolean taken = false;
			for (Result r : results) {
				taken |= r.acctId.equals(a.id) && e.id.equals(r.evalId);
			}
			(taken ? done : fresh).add(e);
		}
		fresh.addAll(done);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Evaluation e : fresh.subList(0, Math.min(2, fresh.size()))) {
			list.add(evaluationItem(e));
		}
		return list;
	}

	/** @return the first two articles */
	List<Map<String, Object>> recommendedArticles() {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Article a : articles.subList(0, Math.min(2, articles.size()))) {
			list.add(articleItem(a));
		}
		return list;
	}
}
