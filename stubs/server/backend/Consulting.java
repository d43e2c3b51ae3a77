// Stand-in for the app's backend server: counsellor endpoints (categories, lists, details), the
// consultation chat, reservations, and collecting with the list of collections.
package backend;

import backend.Backend.Endpoint;
import backend.Backend.Failure;
import backend.Backend.Request;
import backend.State.Account;
import backend.State.Article;
import backend.State.Category;
import backend.State.Collected;
import backend.State.Counsellor;
import backend.State.Evaluation;
import backend.State.Reservation;
import backend.State.Result;
import backend.State.Slot;
import backend.State.Talk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.ok;
import static backend.State.map;

/**
 * Counsellor, chat, reservation and collection endpoints.
 */
class Consulting {

	static void addTo(Map<String, Endpoint> endpoints) {
		endpoints.put("counselorsTypeList", Consulting::counselorsTypeList);
		endpoints.put("counselorsList", Consulting::counselorsList);
		endpoints.put("counsInfo", Consulting::counsInfo);
		endpoints.put("talkList", Consulting::talkList);
		endpoints.put("sendTalk", Consulting::sendTalk);
		endpoints.put("myConsultList", Consulting::myConsultList);
		endpoints.put("reqTime", Consulting::reqTime);
		endpoints.put("reserve", Consulting::reserve);
		endpoints.put("updateResInfo", Consulting::updateResInfo);
		endpoints.put("myReserveList", Consulting::myReserveList);
		endpoints.put("reserveInfo", Consulting::reserveInfo);
		endpoints.put("collect", Consulting::collect);
		endpoints.put("myCollections", Consulting::myCollections);
	}

	private static Counsellor counsellor(State s, String id) {
		Counsellor c = s.counsellor(id);
		if (c == null) {
			throw new Failure("咨询师不存在");
		}
		return c;
	}

	/** All categories with their number of counsellors. */
	static Map<String, Object> counselorsTypeList(State s, Request r) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Category t : s.categories) {
			int count = 0;
			for (Counsellor c : s.counsellors) {
				count += c.types.contains(t.dicId) ? 1 : 0;
			}
			list.add(map("dicId", t.dicId, "typeName", t.typeName, "count", String.valueOf(count)));
		}
		return ok("typeList", list);
	}

	/** Counsellors of category typeId (all when absent); resType "1": only those who can be booked. */
	static Map<String, Object> counselorsList(State s, Request r) {
		String typeId = r.opt("typeId");
		boolean known = typeId == null;
		for (Category t : s.categories) {
			known |= t.dicId.equals(typeId);
		}
		if (!known) {
			throw new Failure("咨询分类不存在");
		}
		List<Counsellor> all = new ArrayList<>();
		for (Counsellor c : s.counsellors) {
			if ((typeId == null || c.types.contains(typeId))
					&& (!"1".equals(r.opt("resType")) || c.reservable.equals("1"))) {
				all.add(c);
			}
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Counsellor c : Backend.page(all, r)) {
			list.add(s.counsellorItem(c));
		}
		return ok("total", all.size(), "counsList", list);
	}

	/** A counsellor's detail; status = collected by acctId. */
	static Map<String, Object> counsInfo(State s, Request r) {
		Account a = s.account(r.need("acctId"));
		if (a == null) {
			throw new Failure("账号不存在");
		}
		Counsellor c = counsellor(s, r.need("counId"));
		Map<String, Object> item = s.counsellorItem(c);
		item.put("status", s.collected(a, "1", c.id));
		return ok("counMap", item);
	}

	private static List<Talk> conversation(State s, Account a, String counId) {
		List<Talk> list = new ArrayList<>();
		for (Talk t : s.talks) {
			if (t.acctId.equals(a.id) && t.counId.equals(counId)) {
				list.add(t);
			}
		}
		return list;
	}

	/** The conversation, newest first; the counsellor's talks become read. status = collected. */
	static Map<String, Object> talkList(State s, Request r) {
		Account a = r.account(s);
		Counsellor c = counsellor(s, r.need("counId"));
		List<Talk> all = conversation(s, a, c.id);
		Collections.reverse(all);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Talk t : Backend.page(all, r)) {
			boolean mine = t.from.equals("1");
			list.add(map("counId", c.id, "megType", t.from, "talkType", t.talkType,
					"contents", t.talkType.equals("2") ? s.url(t.contents) : t.contents,
					"talkTime", t.time, "img_url", s.url(mine ? a.avatar : c.avatar)));
		}
		for (Talk t : all) {
			t.read = "1";
		}
		return ok("status", Integer.parseInt(s.collected(a, "1", c.id)), "total", all.size(),
				"talkList", list);
	}

	/** Adds the user's text (talkType "1") or picture (talkType "2", file part contents). */
	static Map<String, Object> sendTalk(State s, Request r) {
		Account a = r.account(s);
		Counsellor c = counsellor(s, r.need("counId"));
		Talk t = new Talk();
		t.talkType = r.need("talkType");
		if (t.talkType.equals("1")) {
			t.contents = r.need("contents");
		} else if (t.talkType.equals("2") && r.files.get("contents") != null) {
			t.contents = s.store(r.files.get("contents"));
		} else {
			throw new Failure(t.talkType.equals("2") ? "请选择图片" : "无效的消息类型");
		}
		t.acctId = a.id;
		t.counId = c.id;
		t.from = "1";
		t.read = "1";
		t.time = State.now();
		s.talks.add(t);
		return ok();
	}

	/** One row per conversation, latest activity first (keys of MyConsultBean). */
	static Map<String, Object> myConsultList(State s, Request r) {
		Account a = r.account(s);
		Map<String, Talk> last = new LinkedHashMap<>();
		for (Talk t : s.talks) {
			if (t.acctId.equals(a.id)) {
				last.remove(t.counId);
				last.put(t.counId, t);
			}
		}
		List<Talk> all = new ArrayList<>(last.values());
		Collections.reverse(all);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Talk t : Backend.page(all, r)) {
			Counsellor c = s.counsellor(t.counId);
			list.add(map("cid", c.id, "counsName", c.name, "img_url", s.url(c.avatar),
					"contents", t.talkType.equals("2") ? "[图片]" : t.contents, "talkTime", t.time));
		}
		return ok("total", all.size(), "consultList", list);
	}

	/** The counsellor's time segments. */
	static Map<String, Object> reqTime(State s, Request r) {
		if (r.opt("cId") == null) {
			throw new Failure("请先选择咨询师");
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Slot slot : counsellor(s, r.opt("cId")).times) {
			list.add(map("dId", slot.dId, "timeName", slot.timeName));
		}
		return ok("timeList", list);
	}

	/**
	 * Fills a reservation from the request after checking it: a counsellor who can be booked, a day
	 * (yyyy-MM-dd, trimmed) not past, one of the counsellor's segments not booked by another
	 * reservation, age 1..99, sex "0" (女) or "1" (男).
	 */
	private static void fill(State s, Request r, Reservation res) {
		Counsellor c = counsellor(s, r.need("counsId"));
		String name = r.need("userName");
		String sex = r.need("sex");
		String age = r.need("age").trim();
		String phone = r.need("phone");
		String date = r.need("res_date").trim();
		String time = r.need("res_time").trim();
		String contents = r.need("contents");
		if (!c.reservable.equals("1")) {
			throw new Failure("该咨询师暂不接受预约");
		} else if (!sex.equals("0") && !sex.equals("1")) {
			throw new Failure("性别无效");
		} else if (!age.matches("[0-9]{1,2}") || Integer.parseInt(age) < 1) {
			throw new Failure("年龄无效");
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setLenient(false);
		try {
			date = format.format(format.parse(date));
		} catch (ParseException e) {
			throw new Failure("预约日期格式错误");
		}
		if (date.compareTo(State.today()) < 0) {
			throw new Failure("预约日期已过");
		}
		boolean offered = false;
		for (Slot slot : c.times) {
			offered |= slot.timeName.equals(time);
		}
		if (!offered) {
			throw new Failure("该时间段不可预约");
		}
		for (Reservation other : s.reservations) {
			if (other != res && other.counsId.equals(c.id) && other.date.equals(date)
					&& other.time.equals(time) && !other.status.equals("2")) {
				throw new Failure("该时间段已被预约");
			}
		}
		res.counsId = c.id;
		res.name = name;
		res.sex = sex.equals("1") ? "男" : "女";
		res.age = String.valueOf(Integer.parseInt(age));
		res.qq = r.opt("qq") == null ? "" : r.opt("qq");
		res.phone = phone;
		res.date = date;
		res.time = time;
		res.contents = contents;
		res.status = "0";
	}

	static Map<String, Object> reserve(State s, Request r) {
		Account a = r.account(s);
		Reservation res = new Reservation();
		fill(s, r, res);
		res.id = s.newId();
		res.acctId = a.id;
		res.payType = "免费";
		s.reservations.add(res);
		return ok();
	}

	private static Reservation reservation(State s, Request r, Account a) {
		String id = r.need("resId");
		for (Reservation res : s.reservations) {
			if (res.id.equals(id) && res.acctId.equals(a.id)) {
				return res;
			}
		}
		throw new Failure("预约不存在");
	}

	/** Edits a reservation that is not past; it waits for review again. */
	static Map<String, Object> updateResInfo(State s, Request r) {
		Account a = r.account(s);
		Reservation res = reservation(s, r, a);
		if (State.status(res).equals("3")) {
			throw new Failure("预约已过期，不能修改");
		}
		fill(s, r, res);
		return ok();
	}

	/** The account's reservations, newest first. */
	static Map<String, Object> myReserveList(State s, Request r) {
		Account a = r.account(s);
		List<Reservation> all = new ArrayList<>();
		for (Reservation res : s.reservations) {
			if (res.acctId.equals(a.id)) {
				all.add(0, res);
			}
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Reservation res : Backend.page(all, r)) {
			list.add(s.reservationItem(res));
		}
		return ok("total", all.size(), "resList", list);
	}

	static Map<String, Object> reserveInfo(State s, Request r) {
		Account a = r.account(s);
		return ok("resInfoMap", s.reservationItem(reservation(s, r, a)));
	}

	/**
	 * Toggles a collection. Type "3" takes an evaluation id, or a result id of the account (as the
	 * result screen sends), which collects that result's evaluation.
	 */
	static Map<String, Object> collect(State s, Request r) {
		Account a = r.account(s);
		String type = r.need("type");
		String id = r.need("collId");
		if (type.equals("3") && s.evaluation(id) == null && s.result(id, a) != null) {
			Result result = s.result(id, a);
			if (result.evalId == null) {
				throw new Failure("涂鸦结果不能收藏");
			}
			id = result.evalId;
		}
		if (!(type.equals("1") && s.counsellor(id) != null || type.equals("2") && s.article(id) != null
				|| type.equals("3") && s.evaluation(id) != null)) {
			throw new Failure("收藏的内容不存在");
		}
		for (Collected c : s.collections) {
			if (c.acctId.equals(a.id) && c.type.equals(type) && c.collId.equals(id)) {
				s.collections.remove(c);
				return ok("msg", "取消收藏");
			}
		}
		Collected c = new Collected();
		c.acctId = a.id;
		c.type = type;
		c.collId = id;
		c.date = State.now();
		s.collections.add(c);
		return ok("msg", "收藏成功");
	}

	/** The account's collections, newest first (keys of MyCollectionsBean). */
	static Map<String, Object> myCollections(State s, Request r) {
		Account a = r.account(s);
		List<Collected> all = new ArrayList<>();
		for (Collected c : s.collections) {
			if (c.acctId.equals(a.id)) {
				all.add(0, c);
			}
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Collected c : Backend.page(all, r)) {
			Map<String, Object> item = map("type", c.type, "collID", c.collId, "dateStr", c.date,
					"author", "", "jobTitle", "");
			if (c.type.equals("1")) {
				Counsellor co = s.counsellor(c.collId);
				item.putAll(map("title", co.name, "jobTitle", co.jobTitle, "imgUrl", s.url(co.avatar),
						"contents", co.skill));
			} else if (c.type.equals("2")) {
				Article art = s.article(c.collId);
				item.putAll(map("title", art.title, "author", art.author, "imgUrl", s.url(art.image),
						"contents", State.text(art.contents)));
			} else {
				Evaluation e = s.evaluation(c.collId);
				item.putAll(map("title", e.title, "imgUrl", s.url(e.image), "contents", e.contents));
			}
			list.add(item);
		}
		return ok("total", all.size(), "collList", list);
	}
}
