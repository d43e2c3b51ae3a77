// Stand-in for the app's backend server: evaluation endpoints (list, questions, answers, scoring,
// results, drawing upload), articles with comments and praises, and banners.
package backend;

import backend.Backend.Endpoint;
import backend.Backend.Failure;
import backend.Backend.Request;
import backend.State.Account;
import backend.State.Article;
import backend.State.Banner;
import backend.State.Choice;
import backend.State.Comment;
import backend.State.Evaluation;
import backend.State.Praise;
import backend.State.Question;
import backend.State.Result;
import backend.State.Verdict;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.Backend.ok;
import static backend.State.map;

/**
 * Evaluation, result, article, comment, praise and banner endpoints.
 */
class Mental {

	static void addTo(Map<String, Endpoint> endpoints) {
		endpoints.put("evalList", Mental::evalList);
		endpoints.put("evalInfo", Mental::evalInfo);
		endpoints.put("sendResult", Mental::sendResult);
		endpoints.put("analysis", Mental::analysis);
		endpoints.put("resultInfo", Mental::resultInfo);
		endpoints.put("myEvalList", Mental::myEvalList);
		endpoints.put("painting", Mental::painting);
		endpoints.put("inforList", Mental::inforList);
		endpoints.put("infor", Mental::infor);
		endpoints.put("comList", Mental::comList);
		endpoints.put("comment", Mental::comment);
		endpoints.put("praise", Mental::praise);
		endpoints.put("praiseList", Mental::praiseList);
		endpoints.put("bannerList", Mental::bannerList);
		endpoints.put("bannerInfo", Mental::bannerInfo);
	}

	private static Evaluation evaluation(State s, Request r) {
		Evaluation e = s.evaluation(r.need("evalId"));
		if (e == null) {
			throw new Failure("测评不存在");
		}
		return e;
	}

	private static Article article(State s, Request r) {
		Article a = s.article(r.need("infoId"));
		if (a == null) {
			throw new Failure("资讯不存在");
		}
		return a;
	}

	static Map<String, Object> evalList(State s, Request r) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Evaluation e : Backend.page(s.evaluations, r)) {
			list.add(s.evaluationItem(e));
		}
		return ok("total", s.evaluations.size(), "evaList", list);
	}

	/** Question curNum (1-based) of the evaluation with its options; status = collected. */
	static Map<String, Object> evalInfo(State s, Request r) {
		Account a = r.account(s);
		Evaluation e = evaluation(s, r);
		int number = r.number("curNum", 1);
		if (number < 1 || number > e.questions.size()) {
			throw new Failure("题目不存在");
		}
		Question q = e.questions.get(number - 1);
		List<Map<String, Object>> options = new ArrayList<>();
		for (Choice c : q.options) {
			boolean picture = "1".equals(c.isPic);
			options.add(map("optId", c.id, "letter", c.letter,
					"contents", picture ? s.url(c.contents) : c.contents, "isPic", picture ? "1" : "0"));
		}
		return ok("questMap", map("evalTitle", e.title, "intro", e.intro, "quTitle", q.title,
				"questId", q.id, "status", s.collected(a, "3", e.id),
				"total", String.valueOf(e.questions.size()), "curNum", String.valueOf(number),
				"optionList", options));
	}

	/**
	 * Records the answer to a question; the answer to the last question, with all answered, scores
	 * the test into a new result.
	 */
	static Map<String, Object> sendResult(State s, Request r) {
		Account a = r.account(s);
		Evaluation e = evaluation(s, r);
		String questId = r.need("questId");
		String optionId = r.opt("optionId");
		if (optionId == null) { // the test screen's collect sends no option: nothing to store
			return ok();
		}
		Question question = null;
		Choice choice = null;
		for (Question q : e.questions) {
			for (Choice c : q.options) {
				if (q.id.equals(questId) && c.id.equals(optionId)) {
					question = q;
					choice = c;
				}
			}
		}
		if (choice == null) {
			throw new Failure("题目或选项不存在");
		}
		String key = a.id + "/" + e.id;
		Map<String, String> answers = s.answers.get(key);
		if (answers == null) {
			answers = new HashMap<>();
			s.answers.put(key, answers);
		}
		answers.put(question.id, choice.id);
		if (question == e.questions.get(e.questions.size() - 1)) {
			if (answers.size() < e.questions.size()) {
				throw new Failure("请先完成全部题目");
			}
			s.results.add(score(s, a, e, answers));
			s.answers.remove(key);
		}
		return ok();
	}

	/**
	 * Scores the answers: rule "score" sums the option scores and takes the verdict whose range
	 * holds the sum (letter = the sum); rule "letter" takes the verdict of the most chosen letter
	 * (the first in the alphabet on a tie).
	 */
	private static Result score(State s, Account a, Evaluation e, Map<String, String> answers) {
		int sum = 0;
		Map<String, Integer> letters = new TreeMap<>();
		for (Question q : e.questions) {
			for (Choice c : q.options) {
				if (c.id.equals(answers.get(q.id))) {
					sum += c.score;
					letters.put(c.letter, letters.containsKey(c.letter) ? letters.get(c.letter) + 1 : 1);
				}
			}
		}
		String letter = null;
		for (Map.Entry<String, Integer> entry : letters.entrySet()) {
			if (letter == null || entry.getValue() > letters.get(letter)) {
				letter = entry.getKey();
			}
		}
		boolean byScore = "score".equals(e.rule);
		Result result = new Result();
		result.letter = byScore ? String.valueOf(sum) : letter;
		for (Verdict v : e.verdicts) {
			if (byScore ? v.min <= sum && sum <= v.max : v.letter.equals(letter)) {
				result.result = v.result;
				result.verdict = v.verdict;
				result.verdictInfo = v.verdictInfo;
			}
		}
		result.id = s.newId();
		result.acctId = a.id;
		result.type = "1";
		result.evalId = e.id;
		result.title = e.title;
		result.image = e.image;
		result.createTime = State.now();
		return result;
	}

	/** A result with recommendations; status = its evaluation collected. */
	private static Map<String, Object> resultAnswer(State s, Account a, Result res) {
		Map<String, Object> resultMap = map("result", res.result, "letter", res.letter,
				"verdict", res.verdict, "verdictInfo", res.verdictInfo, "intro", res.intro,
				"age", res.age, "sex", res.sex, "job", res.job, "imgUrl", s.url(res.image),
				"status", res.evalId == null ? "0" : s.collected(a, "3", res.evalId));
		return ok("resultMap", resultMap, "evaList", s.recommendedEvaluations(a, res.evalId),
				"inforList", s.recommendedArticles());
	}

	/** The account's newest result of the evaluation. */
	static Map<String, Object> analysis(State s, Request r) {
		Account a = r.account(s);
		Evaluation e = evaluation(s, r);
		for (int i = s.results.size() - 1; i >= 0; i--) {
			Result res = s.results.get(i);
			if (res.acctId.equals(a.id) && e.id.equals(res.evalId)) {
				return resultAnswer(s, a, res);
			}
		}
		throw new Failure("暂无测试结果");
	}

	static Map<String, Object> resultInfo(State s, Request r) {
		Account a = r.account(s);
		Result res = s.result(r.need("resultId"), a);
		if (res == null) {
			throw new Failure("测试结果不存在");
		}
		return resultAnswer(s, a, res);
	}

	/** The account's results, newest first (keys of MyEvalBean). */
	static Map<String, Object> myEvalList(State s, Request r) {
		Account a = r.account(s);
		List<Result> all = new ArrayList<>();
		for (Result res : s.results) {
			if (res.acctId.equals(a.id)) {
				all.add(0, res);
			}
		}
		List<Map<String, Object>> list = new ArrayList<>();
		for (Result res : Backend.page(all, r)) {
			list.add(map("resultId", res.id, "type", res.type, "createTime", res.createTime,
					"title", res.title, "verdictInfo", res.verdictInfo, "imgUrl", s.url(res.image),
					"age", res.age == null ? "" : res.age, "sex", res.sex == null ? "" : res.sex));
		}
		return ok("total", all.size(), "evaList", list);
	}

	/**
	 * Stores an uploaded drawing (file part imgStr) as a type-2 result with intro, age, sex ("1"
	 * 男, "0" 女) and job; answers two evaluations and two articles to read.
	 */
	static Map<String, Object> painting(State s, Request r) {
		Account a = r.account(s);
		Backend.Upload upload = r.files.get("imgStr");
		if (upload == null) {
			throw new Failure("请上传图片");
		}
		Result res = new Result();
		res.id = s.newId();
		res.acctId = a.id;
		res.type = "2";
		res.title = "感觉涂鸦";
		res.verdictInfo = "画作已收到，咨询师会尽快为你解读。";
		res.image = s.store(upload);
		res.intro = r.opt("intro") == null ? "" : r.opt("intro");
		res.age = r.opt("age") == null ? "" : r.opt("age");
		res.sex = "1".equals(r.opt("sex")) ? "男" : "0".equals(r.opt("sex")) ? "女" : "";
		res.job = r.opt("job") == null ? "" : r.opt("job");
		res.createTime = State.now();
		s.results.add(res);
		return ok("evaList", s.recommendedEvaluations(a, null), "inforList", s.recommendedArticles());
	}

	static Map<String, Object> inforList(State s, Request r) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Article a : Backend.page(s.articles, r)) {
			list.add(s.articleItem(a));
		}
		return ok("total", s.articles.size(), "infoList", list);
	}

	/** The article's comments, newest first (keys of CommentBean; isPraise for the account). */
	private static List<Map<String, Object>> comments(State s, Article article, Account a) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Comment c : s.comments) {
			if (c.infoId.equals(article.id)) {
				Account author = s.account(c.acctId);
				list.add(0, map("comId", c.id, "comment", c.comment,
						"praise", String.valueOf(s.praiseCount("2", c.id)),
						"isPraise", s.praised(a, "2", c.id) ? "1" : "0", "imgUrl", s.url(author.avatar)));
			}
		}
		return list;
	}

	private static Account account(State s, Request r) {
		Account a = s.account(r.need("acctId"));
		if (a == null) {
			throw new Failure("账号不存在");
		}
		return a;
	}

	/**
	 * The article as an object in infoList (contents HTML with picture URLs, status = collected)
	 * and its five newest comments.
	 */
	static Map<String, Object> infor(State s, Request r) {
		Account a = account(s, r);
		Article article = article(s, r);
		Map<String, Object> item = s.articleItem(article);
		item.put("contents", article.contents.replace("src=\"files/", "src=\"" + s.base + "files/"));
		item.put("status", s.collected(a, "2", article.id));
		List<Map<String, Object>> comments = comments(s, article, a);
		return ok("infoList", item, "comList", comments.subList(0, Math.min(5, comments.size())));
	}

	static Map<String, Object> comList(State s, Request r) {
		Account a = account(s, r);
		List<Map<String, Object>> all = comments(s, article(s, r), a);
		return ok("total", all.size(), "comList", Backend.page(all, r));
	}

	static Map<String, Object> comment(State s, Request r) {
		Account a = r.account(s);
		Comment c = new Comment();
		c.infoId = article(s, r).id;
		c.comment = r.opt("contents") == null ? "" : r.opt("contents").trim();
		if (c.comment.isEmpty()) {
			throw new Failure("评论内容不能为空");
		}
		c.id = s.newId();
		c.acctId = a.id;
		s.comments.add(c);
		return ok();
	}

	/** Toggles the account's praise of an article (type "1") or a comment (type "2"). */
	static Map<String, Object> praise(State s, Request r) {
		Account a = r.account(s);
		String type = r.need("type");
		String id = r.need("praiseId");
		if (!(type.equals("1") && s.article(id) != null || type.equals("2") && s.comment(id) != null)) {
			throw new Failure("点赞的内容不存在");
		}
		for (Praise p : s.praises) {
			if (p.acctId.equals(a.id) && p.type.equals(type) && p.praiseId.equals(id)) {
				s.praises.remove(p);
				return ok("msg", "取消点赞");
			}
		}
		Praise p = new Praise();
		p.acctId = a.id;
		p.type = type;
		p.praiseId = id;
		s.praises.add(p);
		return ok("msg", "点赞成功");
	}

	/** Who praised the article, newest first; total = the number of praises. */
	static Map<String, Object> praiseList(State s, Request r) {
		Article article = article(s, r);
		List<Map<String, Object>> all = new ArrayList<>();
		for (Praise p : s.praises) {
			if (p.type.equals("1") && p.praiseId.equals(article.id)) {
				Account a = s.account(p.acctId);
				all.add(0, map("imgUrl", s.url(a.avatar)));
			}
		}
		return ok("total", all.size(), "praiseList", Backend.page(all, r));
	}

	/** Banners of a position in the keys of BannerBean. */
	static List<Map<String, Object>> banners(State s, String position) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Banner b : s.banners) {
			if (b.position.equals(position)) {
				list.add(map("bid", b.id, "imgUrl", s.url(b.image), "img_url", s.url(b.image),
						"isEnter", b.isEnter));
			}
		}
		return list;
	}

	/** Banners of position "1" (home, also in reqIndex) to "4". */
	static Map<String, Object> bannerList(State s, Request r) {
		String position = r.need("position");
		if (!position.matches("[1-4]")) {
			throw new Failure("无效的位置");
		}
		return ok("bannerList", banners(s, position));
	}

	static Map<String, Object> bannerInfo(State s, Request r) {
		String id = r.need("bId");
		for (Banner b : s.banners) {
			if (b.id.equals(id)) {
				return ok("bannerMap", map("imgUrl", s.url(b.image), "title", b.title,
						"contents", b.contents));
			}
		}
		throw new Failure("横幅不存在");
	}
}
