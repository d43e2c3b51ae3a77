// Stand-in for the app's backend server: device and account endpoints (init, register, login,
// codes, passwords, profile), messages, the home summary, search, about pages and the update check.
package backend;

import backend.Backend.Endpoint;
import backend.Backend.Failure;
import backend.Backend.Request;
import backend.State.Account;
import backend.State.Article;
import backend.State.Counsellor;
import backend.State.Evaluation;
import backend.State.Message;
import backend.State.Reservation;
import backend.State.Result;
import backend.State.Talk;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static backend.Backend.ok;
import static backend.State.map;

/**
 * Accounts, messages, home, search, about and version endpoints.
 */
class Accounts {

	/** DES keys of the callers: login, register and resetPwd, modifyPwd */
	private static final String LOGIN_KEY = "CHANGEME";
	private static final String REGISTER_KEY = "YOUR_DES_KEY";
	private static final String MODIFY_KEY = "DES_KEY_HERE";
	/** prefix of an offline message's title, followed by " " and the counsellor's name */
	private static final String OFFLINE = "离线消息";

	private static final Random RANDOM = new Random();

	static void addTo(Map<String, Endpoint> endpoints) {
		endpoints.put("init", Accounts::init);
		endpoints.put("register", Accounts::register);
		endpoints.put("login", Accounts::login);
		endpoints.put("getCode", Accounts::getCode);
		endpoints.put("checkCode", Accounts::checkCode);
		endpoints.put("resetPwd", Accounts::resetPwd);
		endpoints.put("modifyPwd", Accounts::modifyPwd);
		endpoints.put("userCenter", Accounts::userInfo);
		endpoints.put("userInfo", Accounts::userInfo);
		endpoints.put("modify", Accounts::modify);
		endpoints.put("messageList", Accounts::messageList);
		endpoints.put("messageInfo", Accounts::messageInfo);
		endpoints.put("reqIndex", Accounts::reqIndex);
		endpoints.put("search", Accounts::search);
		endpoints.put("aboutSoft", Accounts::aboutSoft);
		endpoints.put("checkVersion", Accounts::checkVersion);
	}

	/**
	 * Decrypts a password written by the app's DESUtils.encryptDES: DES/ECB/PKCS5Padding, key =
	 * first 8 bytes of the key text, ciphertext in Base64.
	 *
	 * @return the plain text, or null when it does not decrypt
	 */
	static String decrypt(String cipherText, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE,
					new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES"));
			byte[] plain = cipher.doFinal(Base64.getDecoder().decode(cipherText));
			return new String(plain, StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	/** @return the decrypted password; refuses the request when it does not decrypt */
	private static String password(Request r, String name, String key) {
		String plain = decrypt(r.need(name), key);
		if (plain == null || plain.isEmpty()) {
			throw new Failure("密码格式错误");
		}
		return plain;
	}

	private static Account byName(State s, String userName) {
		for (Account a : s.accounts) {
			if (a.userName.equals(userName)) {
				return a;
			}
		}
		return null;
	}

	private static Account byPhone(State s, String phone) {
		for (Account a : s.accounts) {
			if (a.phone.equals(phone)) {
				return a;
			}
		}
		return null;
	}

	/** Registers a device and hands it a device token. */
	static Map<String, Object> init(State s, Request r) {
		String token = State.newToken();
		s.tokens.put(token, "");
		return ok("token", token);
	}

	/** Issues a verification code for (phone, type); it is answered in codeWord as no SMS goes out. */
	static Map<String, Object> getCode(State s, Request r) {
		if (!s.tokens.containsKey(r.need("token"))) {
			throw new Failure("无效的令牌");
		}
		String phone = r.need("phone");
		String type = r.need("type");
		if (type.equals("1") && byPhone(s, phone) != null) {
			throw new Failure("该手机号已注册");
		} else if (type.equals("2") && byPhone(s, phone) == null) {
			throw new Failure("该手机号未注册");
		} else if (!type.equals("1") && !type.equals("2")) {
			throw new Failure("无效的验证码类型");
		}
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		s.codes.put(phone + "/" + type, code);
		s.lastCodes.put(phone, code);
		return ok("codeWord", code);
	}

	/** Creates an account after checking the type-1 code of the phone. */
	static Map<String, Object> register(State s, Request r) {
		String userName = r.need("userName");
		String phone = r.need("phone");
		String code = r.need("reg_code");
		String pwd = password(r, "userPwd", REGISTER_KEY);
		if (!code.equals(s.codes.get(phone + "/1"))) {
			throw new Failure("验证码错误");
		} else if (byName(s, userName) != null) {
			throw new Failure("用户名已存在");
		} else if (byPhone(s, phone) != null) {
			throw new Failure("该手机号已注册");
		}
		s.codes.remove(phone + "/1");
		Account a = new Account();
		a.id = s.newId();
		a.userName = userName;
		a.password = pwd;
		a.phone = phone;
		a.nickname = userName;
		a.avatar = a.sex = a.birthday = a.interests = "";
		a.expired = "0";
		s.accounts.add(a);
		return ok();
	}

	/** Checks the password (either login key) and opens a session. */
	static Map<String, Object> login(State s, Request r) {
		if (!s.tokens.containsKey(r.need("token"))) {
			throw new Failure("无效的令牌");
		}
		Account a = byName(s, r.need("userName"));
		String pwd = r.need("userPwd");
		if (a == null || !(a.password.equals(decrypt(pwd, LOGIN_KEY))
				|| a.password.equals(decrypt(pwd, REGISTER_KEY)))) {
			throw new Failure("用户名或密码错误");
		}
		String token = State.newToken();
		s.tokens.put(token, a.id);
		return ok("acctid", a.id, "token", token, "isLmm", a.expired.equals("1") ? "1" : "0");
	}

	/** Checks the type-2 code of the phone; the owner may then reset the password. */
	static Map<String, Object> checkCode(State s, Request r) {
		if (!s.tokens.containsKey(r.need("token"))) {
			throw new Failure("无效的令牌");
		}
		String phone = r.need("phone");
		Account a = byPhone(s, phone);
		if (a == null || !r.need("codeWord").equals(s.codes.get(phone + "/2"))) {
			throw new Failure("验证码错误");
		}
		s.codes.remove(phone + "/2");
		s.resetAllowed.put(a.id, phone);
		return ok("acctID", a.id);
	}

	static Map<String, Object> resetPwd(State s, Request r) {
		Account a = r.account(s);
		if (!r.need("phone").equals(s.resetAllowed.get(a.id))) {
			throw new Failure("请先验证手机号");
		}
		a.password = password(r, "newPwd", REGISTER_KEY);
		a.expired = "0";
		s.resetAllowed.remove(a.id);
		return ok();
	}

	static Map<String, Object> modifyPwd(State s, Request r) {
		Account a = r.account(s);
		String oldPwd = password(r, "oldPwd", MODIFY_KEY);
		String newPwd = password(r, "newPwd", MODIFY_KEY);
		if (!a.password.equals(oldPwd)) {
			throw new Failure("原密码错误");
		}
		a.password = newPwd;
		a.expired = "0";
		return ok();
	}

	/** userCenter and userInfo: the profile in userMap (keys of UserInfoBean). */
	static Map<String, Object> userInfo(State s, Request r) {
		Account a = r.account(s);
		return ok("userMap", map("acctID", a.id, "img_url", s.url(a.avatar), "nickname", a.nickname,
				"sex", a.sex, "birthday", a.birthday, "interests", a.interests, "phone", a.phone));
	}

	/** Sets the profile field named by title; img_url comes as the file part newValue. */
	static Map<String, Object> modify(State s, Request r) {
		Account a = r.account(s);
		String title = r.need("title");
		if (title.equals("img_url")) {
			Backend.Upload upload = r.files.get("newValue");
			if (upload == null) {
				throw new Failure("请选择头像图片");
			}
			a.avatar = s.store(upload);
			return ok();
		}
		String value = r.need("newValue");
		if (title.equals("nickname")) {
			a.nickname = value;
		} else if (title.equals("interests")) {
			a.interests = value;
		} else if (title.equals("birthday")) {
			a.birthday = value;
		} else if (title.equals("sex")) {
			if (!value.equals("男") && !value.equals("女")) {
				throw new Failure("性别只能是男或女");
			}
			a.sex = value;
		} else if (title.equals("phone")) {
			Account owner = byPhone(s, value);
			if (owner != null && owner != a) {
				throw new Failure("该手机号已被使用");
			}
			a.phone = value;
		} else {
			throw new Failure("无效的修改项");
		}
		return ok();
	}

	/**
	 * The account's messages in the keys of MessageBean, newest first: the stored ones (types 1, 2)
	 * and one offline message (type 3, id = counsellor id) per conversation with counsellor talks,
	 * read when all the counsellor's talks are read.
	 */
	private static List<Map<String, Object>> messages(State s, Account a) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Message m : s.messages) {
			if (m.acctId.equals(a.id)) {
				list.add(map("id", m.id, "type", m.type, "status", m.read, "title", m.title,
						"imgUrl", s.url(m.image), "contents", m.contents, "dateStr", m.date));
			}
		}
		Map<String, Talk> last = new LinkedHashMap<>();
		Map<String, Boolean> unread = new HashMap<>();
		for (Talk t : s.talks) {
			if (t.acctId.equals(a.id) && t.from.equals("2")) {
				last.put(t.counId, t);
				unread.put(t.counId, Boolean.TRUE.equals(unread.get(t.counId)) || t.read.equals("0"));
			}
		}
		for (Talk t : last.values()) {
			Counsellor c = s.counsellor(t.counId);
			list.add(map("id", c.id, "type", "3", "status", unread.get(c.id) ? "0" : "1",
					"title", OFFLINE + " " + c.name, "imgUrl", s.url(c.avatar),
					"contents", t.talkType.equals("2") ? "[图片]" : t.contents, "dateStr", t.time));
		}
		list.sort((m1, m2) -> ((String) m2.get("dateStr")).compareTo((String) m1.get("dateStr")));
		return list;
	}

	static Map<String, Object> messageList(State s, Request r) {
		List<Map<String, Object>> all = messages(s, r.account(s));
		return ok("total", all.size(), "messageList", Backend.page(all, r));
	}

	/** A message by type and id; it becomes read. */
	static Map<String, Object> messageInfo(State s, Request r) {
		Account a = r.account(s);
		String type = r.need("type");
		String id = r.need("mesId");
		for (Map<String, Object> m : messages(s, a)) {
			if (m.get("type").equals(type) && m.get("id").equals(id)) {
				for (Message stored : s.messages) {
					if (stored.acctId.equals(a.id) && stored.id.equals(id)) {
						stored.read = "1";
					}
				}
				m.put("status", "1");
				return ok("mesMap", m);
			}
		}
		throw new Failure("消息不存在");
	}

	/**
	 * Home summary: consults = unread counsellor talks, eva = "true" when an evaluation is not
	 * taken yet, mes = "true" when a message is unread, bannerList = banners of position 1.
	 */
	static Map<String, Object> reqIndex(State s, Request r) {
		Account a = r.account(s);
		int consults = 0;
		for (Talk t : s.talks) {
			if (t.acctId.equals(a.id) && t.from.equals("2") && t.read.equals("0")) {
				consults++;
			}
		}
		boolean eva = false;
		for (Evaluation e : s.evaluations) {
			boolean taken = false;
			for (Result res : s.results) {
				taken |= res.acctId.equals(a.id) && e.id.equals(res.evalId);
			}
			eva |= !taken;
		}
		boolean mes = false;
		for (Map<String, Object> m : messages(s, a)) {
			mes |= m.get("status").equals("0");
		}
		return ok("indexList", map("consults", String.valueOf(consults), "eva", String.valueOf(eva),
				"mes", String.valueOf(mes), "bannerList", Mental.banners(s, "1")));
	}

	/**
	 * Items containing the keyword (case-sensitive; "" matches all): counsellors (name, job title,
	 * profession, skill), the account's reservations (counsellor name, day), evaluations (title,
	 * contents), articles (title, text).
	 */
	static Map<String, Object> search(State s, Request r) {
		Account a = r.account(s);
		String key = r.opt("keyWord") == null ? "" : r.opt("keyWord").trim();
		List<Map<String, Object>> counsellors = new ArrayList<>();
		for (Counsellor c : s.counsellors) {
			if (contains(key, c.name, c.jobTitle, c.profession, c.skill)) {
				counsellors.add(s.counsellorItem(c));
			}
		}
		List<Map<String, Object>> reservations = new ArrayList<>();
		for (Reservation res : s.reservations) {
			if (res.acctId.equals(a.id) && contains(key, s.counsellor(res.counsId).name, res.date)) {
				reservations.add(s.reservationItem(res));
			}
		}
		List<Map<String, Object>> evaluations = new ArrayList<>();
		for (Evaluation e : s.evaluations) {
			if (contains(key, e.title, e.contents)) {
				evaluations.add(s.evaluationItem(e));
			}
		}
		List<Map<String, Object>> articles = new ArrayList<>();
		for (Article art : s.articles) {
			if (contains(key, art.title, State.text(art.contents))) {
				articles.add(s.articleItem(art));
			}
		}
		return ok("counsList", counsellors, "reseList", reservations, "evaList", evaluations,
				"inforList", articles);
	}

	private static boolean contains(String key, String... texts) {
		for (String text : texts) {
			if (text != null && text.contains(key)) {
				return true;
			}
		}
		return false;
	}

	/** urlPath: the about page of type "1".."4", served at about/TYPE.html. */
	static Map<String, Object> aboutSoft(State s, Request r) {
		String type = r.need("type");
		if (!s.about.containsKey(type)) {
			throw new Failure("无效的页面类型");
		}
		return ok("urlPath", s.base + "about/" + type + ".html");
	}

	/** The newest app version and the URL of its APK. */
	static Map<String, Object> checkVersion(State s, Request r) {
		return ok("versionCode", s.version.versionCode, "versionName", s.version.versionName,
				"url", s.url(s.version.file), "contents", s.version.contents);
	}
}
