/*
 * Robolectric tests of the psychology-test tab and its readings, each starting from
 * AppHost.reset() and, mostly through funnyTab(), from a logged-in main screen with that tab
 * shown. The tests tap, type, pull and swipe real views, wait with waitFor or waitForToast for the
 * app's replies, and check the screens the app starts in order through nextStarted and follow. Row
 * text comes from asking a list's adapter for a fresh view and reading its visible text, so rows
 * can be checked even when they are not laid out. Comments go through the latest AlertDialog,
 * praise goes through a row view's button, and praise feedback is read from the latest
 * PopupWindow.
 */
package com.albetra.youthservice;

import static com.albetra.youthservice.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetra.youthservice.ResultInfo;
import com.albetra.youthservice.activity.MainActivity;
import com.albetra.youthservice.activity.SearchActivity;
import com.albetra.youthservice.activity.funnyMental.BannerDetailActivity;
import com.albetra.youthservice.activity.funnyMental.CommentListActivity;
import com.albetra.youthservice.activity.funnyMental.EvaListActivity;
import com.albetra.youthservice.activity.funnyMental.FunnyMentalActivity;
import com.albetra.youthservice.activity.funnyMental.GeneralEvalResult;
import com.albetra.youthservice.activity.funnyMental.ReadDetailActivity;
import com.albetra.youthservice.activity.funnyMental.ReadListActivity;
import com.albetra.youthservice.activity.funnyMental.SingleEvalActivity;
import com.albetra.youthservice.activity.userInfo.MyEvalActivity;
import com.albetra.youthservice.host.AppHost;
import com.albetra.youthservice.viewtools.pullToRefresh.PullToRefreshListView;
import com.albetra.youthservice.viewtools.pullToRefresh.PullToRefreshScrollView;
import com.daimajia.slider.library.SliderLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;


/**
 * Psychology tests and readings: the test tab, the lists, banners, taking a test, articles with
 * praise, comments and collections, stored results and search.
 */
@RunWith(RobolectricTestRunner.class)
public class TestsAndReadingsTest {

	@Before
	public void setUp() {
		// Clears state from the previous test, so stored keywords, collections and started screens
		// do not carry over.
		AppHost.reset();
	}

	@Test
	public void testTabShowsBannerFirstTwoTestsAndReadingsAndReloads() {
		FunnyMentalActivity tab = funnyTab();
		ListView tests = tab.findViewById(R.id.evaListView);
		// funnyTab waited only for the readings, yet the test list is read at once, so both are
		// filled by then.
		assertEquals(2, tests.getAdapter().getCount());
		assertTrue(row(tests, 0).contains("你是哪种小动物"));
		assertTrue(row(tests, 1).contains("看图选颜色，测你的心情"));
		assertTrue(row(tab.findViewById(R.id.readListView), 1).contains("考试前的情绪调节"));
		assertEquals(View.VISIBLE, tab.findViewById(R.id.slider).getVisibility());

		PullToRefreshScrollView pullView = tab.findViewById(R.id.pullToRefreshScrollView);
		// Pulling down shows the header at once; the wait below then needs both the hidden header
		// and the list back at two rows, so a reload that fails to end is caught.
		pull(pullView, true);
		assertTrue(pullView.isShownHeader());
		waitFor("reload", () -> !pullView.isShownHeader() && tests.getAdapter().getCount() == 2);
		// only Back is the tab's own key
		assertFalse(tab.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		tap(tab, R.id.evaMoreTv);
		assertEquals(EvaListActivity.class.getName(), nextStarted().getComponent().getClassName());
		tap(tab, R.id.readMoreTv);
		assertEquals(ReadListActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Back is consumed by the tab (true) and starts a screen with isShowHome set.
		assertTrue(tab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(nextStarted().getBooleanExtra("isShowHome", false));
	}

	@Test
	public void testListAddsEachPageUntilAllAreShownAndReadingListShowsArticles() {
		FunnyMentalActivity tab = funnyTab();
		tap(tab, R.id.evaMoreTv);
		EvaListActivity list = follow(EvaListActivity.class);
		ListView rows = list.findViewById(R.id.evaListView);
		PullToRefreshScrollView pullView = list.findViewById(R.id.pullToRefreshScrollView);
		// The first page holds 10 tests.
		waitFor("page 1", () -> rows.getAdapter().getCount() == 10);
		// The pull-up load only works from the bottom, hence the scroll to the largest offset
		// before pulling with false.
		pullView.getRefreshableView().scrollTo(0, Integer.MAX_VALUE);
		pull(pullView, false);
		// The second page adds exactly one test: 10 + 1 = 11.
		waitFor("page 2 added", () -> rows.getAdapter().getCount() == 11);
		// the last test's paper is still empty
		tapRow(rows, 10);
		// That test opens, shows the incomplete-paper toast and finishes itself.
		SingleEvalActivity empty = follow(SingleEvalActivity.class);
		waitForToast("该测评的试题还不完整");
		assertTrue(empty.isFinishing());
		// a pull-down empties the list at once and fills it again
		pullView.getRefreshableView().scrollTo(0, 0);
		pull(pullView, true);
		// The count is read without waiting, so the clear must happen before the reload's reply
		// arrives.
		assertEquals(0, rows.getCount());
		waitFor("page 1 again", () -> rows.getCount() == 10);

		tap(tab, R.id.readMoreTv);
		ReadListActivity reading = follow(ReadListActivity.class);
		ListView articles = reading.findViewById(R.id.readListView);
		// The reading list behaves the same way: five articles, then emptied by a pull-down and
		// refilled to five.
		waitFor("articles", () -> articles.getAdapter().getCount() == 5);
		assertTrue(row(articles, 4).contains("睡个好觉的七个习惯"));
		pull(reading.findViewById(R.id.pullToRefreshScrollView), true);
		assertEquals(0, articles.getCount());
		waitFor("articles again", () -> articles.getCount() == 5);
	}

	@Test
	public void bannersOpenUploadOrTheirDetail() {
		FunnyMentalActivity tab = funnyTab();
		SliderLayout slider = tab.findViewById(R.id.slider);
		// On the tab's slider, slide 0 opens the upload screen and slide 1 opens the banner detail
		// with bid 404.
		assertEquals("com.albetra.youthservice.PhotoUploadActivity", tapSlide(slider, 0).getComponent().getClassName());
		Intent detail = tapSlide(slider, 1);
		assertEquals(BannerDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("404", detail.getStringExtra("bid"));

		tap(tab, R.id.readMoreTv);
		ReadListActivity reading = follow(ReadListActivity.class);
		// The reading list's slider becomes visible only once its banners have arrived.
		waitFor("reading banners", () -> reading.findViewById(R.id.slider).getVisibility() == View.VISIBLE);
		assertEquals("406", tapSlide(reading.findViewById(R.id.slider), 0).getStringExtra("bid"));

		tap(tab, R.id.evaMoreTv);
		EvaListActivity list = follow(EvaListActivity.class);
		waitFor("test list", () -> ((ListView) list.findViewById(R.id.evaListView)).getAdapter().getCount() == 10);
		// The test list's banner image opens a detail screen whose title and content come from the
		// backend replacement.
		tap(list, R.id.bannerIv);
		BannerDetailActivity banner = follow(BannerDetailActivity.class);
		waitFor("banner detail", () -> text(banner, R.id.titleTv).equals("测一测你的压力指数"));
		assertTrue(text(banner, R.id.contentTv).contains("几道小题，了解你最近的压力水平。"));
	}

	@Test
	public void takingATestGoesQuestionByQuestionToTheAnalysis() {
		FunnyMentalActivity tab = funnyTab();
		tapRow(tab.findViewById(R.id.evaListView), 0);
		SingleEvalActivity test = follow(SingleEvalActivity.class);
		waitFor("question 1", () -> text(test, R.id.txt_eval_title).equals("周末你最想怎么过？"));
		assertEquals("A 在家睡懒觉", text(test, R.id.pzsc_radioA));
		// This first question has no fourth option, so D is hidden.
		assertEquals(View.GONE, test.findViewById(R.id.pzsc_radioD).getVisibility());
		tap(test, R.id.collectBtn);
		waitForToast("收藏成功");
		// collect also sends an answer without an option, after which the same question stays
		waitFor("the collect's answer", () -> !(Boolean) ReflectionHelpers.getField(test, "isClick"));
		assertEquals("1/3", text(test, R.id.txt_eval_single_prg_test_num));
		assertEquals("周末你最想怎么过？", text(test, R.id.txt_eval_title));
		// Option B on questions 1 and 2 moves to the next title; the third B below ends the test
		// and opens the result.
		for (String next : new String[] {"朋友遇到困难时你会？", "你更喜欢哪种天气？"}) {
			tap(test, R.id.pzsc_radioB);
			waitFor(next, () -> text(test, R.id.txt_eval_title).equals(next));
		}
		tap(test, R.id.pzsc_radioB);
		GeneralEvalResult result = follow(GeneralEvalResult.class);
		waitFor("analysis", () -> text(result, R.id.text_gen_eva_result).equals("你是一只小狗"));
		assertEquals("你开朗热情，重视朋友，是大家的开心果。", text(result, R.id.text_gen_eva_result_info));
		assertEquals("压力自评量表", text(result, R.id.gen_eva_txt2));
		// Here collect answers with the taking-back toast, not the success toast.
		tap(result, R.id.collectBtn);
		waitForToast("取消收藏");
		tap(result, R.id.gen_eva_txt2);
		SingleEvalActivity scale = follow(SingleEvalActivity.class);
		// The recommended scale is test 203, passed as EvaluationBean_INFO.
		assertEquals("203", scale.getIntent().getStringExtra("EvaluationBean_INFO"));
		// a question with fewer options than the one before shows only its own
		waitFor("four options", () -> text(scale, R.id.pzsc_radioD).equals("D 总是"));
		// Answering A moves on to a two-option question, which must hide the D left from the
		// four-option one.
		tap(scale, R.id.pzsc_radioA);
		waitFor("two options", () -> text(scale, R.id.txt_eval_title).equals("你是否难以入睡或睡眠不好？"));
		assertEquals(View.GONE, scale.findViewById(R.id.pzsc_radioD).getVisibility());
		// The result screen is still alive under the scale, so its reading link can be tapped; it
		// passes inforId 301.
		tap(result, R.id.gen_read_txt1);
		assertEquals("301", nextStarted().getStringExtra("inforId"));

		tapRow(tab.findViewById(R.id.evaListView), 1);
		SingleEvalActivity pictures = follow(SingleEvalActivity.class);
		// The second test uses pictures with letter-only labels; a question with three pictures
		// hides the fourth image.
		waitFor("picture options", () -> text(pictures, R.id.pzsc_radioC).equals("C"));
		assertEquals(View.GONE, pictures.findViewById(R.id.imgIvD).getVisibility());
		tap(pictures, R.id.pzsc_radioA);
		waitFor("last question", () -> text(pictures, R.id.txt_eval_title).equals("你想把房间刷成哪种颜色？"));
		assertEquals(View.GONE, pictures.findViewById(R.id.pzsc_radioC).getVisibility());
		tap(pictures, R.id.backBtn1);
		assertTrue(pictures.isFinishing());
		// The always-true condition only runs the pending replies; afterwards nothing new may be
		// started, so a late reply must not open a screen for the finished test.
		waitFor("pending replies", () -> true);
		assertNull(nextStarted());
	}

	@Test
	public void articleShowsItsContentsCommentsPraiseNewCommentAndCollect() {
		FunnyMentalActivity tab = funnyTab();
		tapRow(tab.findViewById(R.id.readListView), 0);
		ReadDetailActivity read = follow(ReadDetailActivity.class);
		ListView comments = read.findViewById(R.id.listView);
		// The article has loaded once its two comments are listed.
		waitFor("article", () -> comments.getAdapter().getCount() == 2);
		assertEquals("如何与焦虑和平相处", text(read, R.id.titleTv));
		assertTrue(text(read, R.id.detail_contentTv).contains("焦虑是每个人都会有的情绪"));
		// A comment row reads as its text, a line break, its praise count and a line break.
		assertEquals("学到了，谢谢作者。\n1\n", row(comments, 0));
		// The first tap shows -1, so the article starts out praised by this user; the second tap
		// praises it again.
		tap(read, R.id.praiseTv);
		waitFor("article praise taken back", () -> text(read, R.id.resultTv).equals("-1"));
		tap(read, R.id.praiseTv);
		waitFor("article praised", () -> text(read, R.id.resultTv).equals("+1"));
		// Praising comment 1 raises its count to 1 and pops up the praise tip.
		praiseRow(comments, 1);
		waitFor("comment praised", () -> row(comments, 1).equals("写得很好，很受用。\n1\n"));
		assertEquals("给TA点了一个赞", popupText());

		comment(read, "很有帮助");
		waitForToast("评论成功");
		tap(read, R.id.collectBtn);
		waitForToast("取消收藏");
		tap(read, R.id.moreCommentTv);
		ListView all = follow(CommentListActivity.class).<PullToRefreshListView>findViewById(R.id.mPullToRefresh).getRefreshableView();
		// Waits for four rows with the new comment at index 1.
		waitFor("the new comment", () -> all.getCount() == 4 && row(all, 1).startsWith("很有帮助"));
	}

	/**
	 * The narrow width makes only two praisers fit in a row, which the praiser counts below depend
	 * on.
	 */
	@Test
	@Config(qualifiers = "w190dp")
	public void commentListPagesCommentsAndPraisersAndTakesPraiseAndComments() {
		// article 302: 11 comments (more than a page of 10) and 3 who praised it (two to a row here)
		FunnyMentalActivity tab = funnyTab();
		tapRow(tab.findViewById(R.id.readListView), 1);
		ReadDetailActivity read = follow(ReadDetailActivity.class);
		waitFor("article", () -> ((ListView) read.findViewById(R.id.listView)).getAdapter().getCount() == 5);
		tap(read, R.id.moreCommentTv);
		CommentListActivity list = follow(CommentListActivity.class);
		PullToRefreshListView pullView = list.findViewById(R.id.mPullToRefresh);
		ListView rows = pullView.getRefreshableView();
		ViewGroup praisers = (ViewGroup) ((ViewGroup) list.findViewById(R.id.horizontalListview)).getChildAt(0);
		waitFor("page 1", () -> rows.getCount() == 11);
		// This counter shows the number of praisers: 3 here, and 2 after this user's praise is
		// taken back.
		assertEquals("3", text(list, R.id.nextPhotoPageTv));
		assertEquals(2, praisers.getChildCount());
		// The list is scrolled to its last row, index 10, because the pull-up load only starts at
		// the end.
		rows.setSelection(10);
		waitFor("at the end", () -> rows.getLastVisiblePosition() == 10);
		pull(pullView, false);
		// Page 2 adds the eleventh comment's successor: 11 + 1 = 12 rows.
		waitFor("page 2 added", () -> rows.getCount() == 12);
		// The next praisers page holds the one praiser left; another tap finds none and shows the
		// no-more toast.
		tap(list, R.id.nextPhotoPageTv);
		waitFor("next praisers", () -> praisers.getChildCount() == 1);
		tap(list, R.id.nextPhotoPageTv);
		waitForToast("没有更多了");

		tap(list, R.id.praiseTv);
		waitFor("praise taken back", () -> text(list, R.id.nextPhotoPageTv).equals("2"));
		praiseRow(rows, 1);
		waitFor("comment praised", () -> rows.getCount() > 1 && row(rows, 1).endsWith("\n1\n"));
		comment(list, "我也来说说");
		waitForToast("评论成功");
		// The pull-down needs the list at its top, hence the scroll and the wait before pulling.
		rows.setSelection(0);
		waitFor("at the top", () -> rows.getFirstVisiblePosition() <= 1);
		pull(pullView, true);
		// Right after the pull, the adapter and the ListView must agree on the count, so the clear
		// has been notified to the list.
		assertEquals("the list is told that it was emptied", rows.getAdapter().getCount(), rows.getCount());
		waitFor("the new comment", () -> rows.getCount() > 1 && row(rows, 1).startsWith("我也来说说"));
	}

	@Test
	public void storedResultShowsVerdictPictureDetailsAndRecommendations() {
		MainActivity main = startLoggedIn();
		tap(main, R.id.zoneRdoBtn);
		Activity zone = currentTab(main);
		waitFor("the zone", () -> zone.findViewById(R.id.myEvalLayout) != null);
		tap(zone, R.id.myEvalLayout);
		ListView results = follow(MyEvalActivity.class).<PullToRefreshListView>findViewById(R.id.mPullToRefresh).getRefreshableView();
		// Three stored results; row 2 is a test result and row 1 is a drawing result.
		waitFor("my results", () -> results.getCount() == 3);
		tapRow(results, 2);
		ResultInfo test = follow(ResultInfo.class);
		waitFor("verdict", () -> text(test, R.id.mzfxTv).equals("结果分析：  你开朗热情，重视朋友，是大家的开心果。"));
		// A test result hides the drawing fields such as sex.
		assertEquals(View.GONE, test.findViewById(R.id.mdSexTv).getVisibility());
		assertEquals("看图选颜色，测你的心情", text(test, R.id.tjhz_txt_sgda));
		assertEquals("考试前的情绪调节", text(test, R.id.tjhz_txt_xlzj));
		tap(test, R.id.collectBtn);
		waitForToast("收藏成功");
		tap(test, R.id.tjhz_txt_xlyl);
		// The recommended scale link starts test 203, the same as the one on the result screen.
		assertEquals("203", nextStarted().getStringExtra("EvaluationBean_INFO"));

		tapRow(results, 1);
		ResultInfo drawing = follow(ResultInfo.class);
		waitFor("drawing", () -> text(drawing, R.id.mdSexTv).equals("我的性别：  男"));
		// A drawing result shows its picture and the sex, age, job and description lines, each
		// with its label.
		assertEquals(View.VISIBLE, drawing.findViewById(R.id.pzjgIv).getVisibility());
		assertEquals("图片介绍：  一棵大树和一座小房子", text(drawing, R.id.mdhzTv));
		assertEquals("我的年龄：  22", text(drawing, R.id.mdAgeTv));
		assertEquals("我的职业：  学生", text(drawing, R.id.mdJobTv));
		assertEquals("结果分析：  画面明亮，线条舒展，说明你最近心情不错。", text(drawing, R.id.mzfxTv));
		tap(drawing, R.id.tjhz_btn_bd12355);
		// The hotline button starts a dial Intent, not a screen of the app.
		assertEquals(Intent.ACTION_DIAL, nextStarted().getAction());
	}

	@Test
	public void searchListsMatchesThatOpenTheirScreensAndKeepsTheKeyword() {
		FunnyMentalActivity tab = funnyTab();
		tap(tab, R.id.searchBtn);
		SearchActivity search = follow(SearchActivity.class);
		ListView rows = search.findViewById(R.id.listView);
		// no keyword kept yet: the empty keyword lists everything as recommendations
		waitFor("everything recommended", () -> rows.getCount() == 38);
		assertTrue(row(rows, 0).startsWith("推荐咨询"));
		type(search, R.id.keyWordEdiTxt, "李明");
		tap(search, R.id.searchBtn);
		// This keyword gives two rows: row 0 opens a counsellor (cid 101) and row 1 an appointment
		// (resId 701).
		waitFor("李明", () -> rows.getCount() == 2);
		assertTrue(row(rows, 1).startsWith("相关预约"));
		tapRow(rows, 0);
		assertEquals("101", nextStarted().getStringExtra("cid"));
		tapRow(rows, 1);
		assertEquals("701", nextStarted().getStringExtra("resId"));
		type(search, R.id.keyWordEdiTxt, "睡");
		tap(search, R.id.searchBtn);
		// This keyword gives three rows: row 0 starts test 204 and row 2 opens article 305.
		waitFor("睡", () -> rows.getCount() == 3);
		tapRow(rows, 0);
		assertEquals("204", nextStarted().getStringExtra("EvaluationBean_INFO"));
		tapRow(rows, 2);
		assertEquals("305", nextStarted().getStringExtra("inforId"));
		// A keyword of one space is refused like an empty one, so it is trimmed before the check.
		type(search, R.id.keyWordEdiTxt, " ");
		tap(search, R.id.searchBtn);
		waitForToast("搜索内容不能为空");

		// Finishing and reopening the search shows the kept keywords instead of recommendations.
		search.finish();
		tap(tab, R.id.searchBtn);
		SearchActivity again = follow(SearchActivity.class);
		ListView history = again.findViewById(R.id.listView);
		waitFor("the kept keyword", () -> history.getCount() == 3);
		assertTrue(row(history, 0).startsWith("最近搜索"));
		// Row 2 of the history holds the clear button; clearing empties the whole list.
		history.getAdapter().getView(2, null, history).findViewById(R.id.clearTv).performClick();
		waitForToast("清除成功!");
		assertEquals(0, history.getCount());
	}

	@Test
	public void emptyCommentsAreRefused() {
		FunnyMentalActivity tab = funnyTab();
		tapRow(tab.findViewById(R.id.readListView), 0);
		ReadDetailActivity read = follow(ReadDetailActivity.class);
		waitFor("article", () -> ((ListView) read.findViewById(R.id.listView)).getAdapter().getCount() == 2);
		// The empty text is still confirmed through the dialog, so the refusal toast comes from
		// the screen itself.
		comment(read, "");
		waitForToast("评论不能为空");
	}

	/** Logs in and shows the test tab, which its tap loads. */
	private static FunnyMentalActivity funnyTab() {
		MainActivity main = startLoggedIn();
		tap(main, R.id.funnyRdoBtn);
		FunnyMentalActivity tab = (FunnyMentalActivity) currentTab(main);
		// Returns only once the readings hold their two rows, so callers can read them without
		// waiting again.
		waitFor("test tab", () -> ((ListView) tab.findViewById(R.id.readListView)).getAdapter().getCount() == 2);
		return tab;
	}

	/** Swipes the slider to a slide and taps it; the screen it starts. */
	private static Intent tapSlide(SliderLayout slider, int position) {
		// false jumps straight to the slide without a smooth scroll, so the current slider is the
		// requested one at once.
		slider.setCurrentPosition(position, false);
		slider.getCurrentSlider().getView().performClick();
		return nextStarted();
	}

	/** Opens the comment box, types the text and confirms. */
	private static void comment(Activity screen, String text) {
		tap(screen, R.id.commentTv);
		// The latest AlertDialog is the comment box that the tap just opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.mEdtTxt)).setText(text);
		// The positive button submits the text; the reply shows up later as a toast.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Taps the praise button of a comment row. */
	private static void praiseRow(ListView list, int i) {
		// A fresh row view is built for row i; its button acts on that row's data, so the click
		// works even when the row is not on screen.
		list.getAdapter().getView(i, null, list).findViewById(R.id.praiseBtn).performClick();
	}

	private static String popupText() {
		// The praise tip is the application's latest PopupWindow, and its message sits in the view
		// with id text.
		PopupWindow tips = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return ((TextView) tips.getContentView().findViewById(R.id.text)).getText().toString();
	}

	/** What row i of the list shows. */
	private static String row(ListView list, int i) {
		// A fresh view for row i, so rows outside the visible area can be read too; the text
		// follows the format checked in the article test.
		return visibleText(list.getAdapter().getView(i, null, list));
	}

}
