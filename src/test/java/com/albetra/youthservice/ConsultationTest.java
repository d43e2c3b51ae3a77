/*
 * Drives the consultation screens under Robolectric through the AppHost helpers: my consultations,
 * the category and counsellor lists, a counsellor's detail, the chat, booking and altering a
 * reservation, and the photo upload with its recommendations. Lists are PullToRefreshListViews, so
 * data row i sits at adapter position i + 1 behind the blank header row. The rows, row and
 * onlineIcon helpers add that offset, and tapRow on those lists is given the adapter position.
 * Answers come from BACKEND; resetting it during a test makes later requests come back refused,
 * which several tests use to check that refreshes and waits still end. The private helpers at the
 * end open screens and read rows.
 */
package com.albetra.youthservice;

import static com.albetra.youthservice.host.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.albetra.youthservice.activity.MainActivity;
import com.albetra.youthservice.activity.PhotoViewActivity;
import com.albetra.youthservice.activity.consultation.ConsultationChatActivity;
import com.albetra.youthservice.activity.consultation.FreeConsultationActivity;
import com.albetra.youthservice.activity.consultation.SortConsultationActivity;
import com.albetra.youthservice.activity.funnyMental.ReadDetailActivity;
import com.albetra.youthservice.activity.funnyMental.SingleEvalActivity;
import com.albetra.youthservice.activity.order.CounselorDetailActivity;
import com.albetra.youthservice.activity.order.OnlineOrderActivity;
import com.albetra.youthservice.activity.order.OrderActionActivity;
import com.albetra.youthservice.activity.order.OrderDetailActivity;
import com.albetra.youthservice.activity.userInfo.MyOrderActivity;
import com.albetra.youthservice.host.AppHost;
import com.albetra.youthservice.pub.Constants;
import com.albetra.youthservice.viewtools.photoview.PhotoView;
import com.albetra.youthservice.viewtools.pullToRefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ConsultationTest {

	@Before
	public void setUp() {
		AppHost.reset();
	}

	@Test
	public void myConsultationsOpenTheChatAndTheCounsellorLists() {
		MainActivity main = startLoggedIn();
		tap(main, R.id.freeConsulRdoBtn);
		// The tab's content is an activity of its own, read through currentTab.
		FreeConsultationActivity free = (FreeConsultationActivity) currentTab(main);
		PullToRefreshListView list = free.findViewById(R.id.mPullToRefresh);
		// rows leaves out the header row, so two means two conversations.
		waitFor("my conversations", () -> rows(list) == 2);
		// row builds a fresh row view and joins its visible texts, each ending in a newline.
		assertEquals("李明\n2026-12-10 20:15\n太好了！继续保持，有新的情况随时告诉我。\n", row(list, 0));
		assertTrue(row(list, 1).startsWith("王芳"));
		tap(free, R.id.sortConsultationBtn);
		// Only the started intent is checked here; the screen itself is not opened.
		assertEquals(SortConsultationActivity.class.getName(), nextStarted().getComponent().getClassName());
		tap(free, R.id.orderConsultationBtn);
		Intent order = nextStarted();
		assertEquals(OnlineOrderActivity.class.getName(), order.getComponent().getClassName());
		// A booking opened from here carries resType 1.
		assertEquals("1", order.getStringExtra("resType"));
		// Position 1 is the first conversation.
		tapRow(list.getRefreshableView(), 1);
		ConsultationChatActivity chat = follow(ConsultationChatActivity.class);
		assertEquals("101", chat.getIntent().getStringExtra("counId"));
		assertEquals("李明", text(chat, R.id.titleTv1));
	}

	@Test
	public void categoriesListTheirCounsellorsPageByPage() {
		MainActivity main = startLoggedIn();
		tap(main, R.id.freeConsulRdoBtn);
		tap(currentTab(main), R.id.sortConsultationBtn);
		SortConsultationActivity sort = follow(SortConsultationActivity.class);
		PullToRefreshListView types = sort.findViewById(R.id.mPullToRefresh);
		// Seven categories, each row showing a name and a number.
		waitFor("categories", () -> rows(types) == 7);
		assertEquals("情感问题\n11\n", row(types, 0));
		assertEquals("志愿服务\n2\n", row(types, 6));
		ListView typeRows = types.getRefreshableView();
		// getView at position 1 builds the first category's row anew, to read which resource set
		// its icon's background.
		View icon = typeRows.getAdapter().getView(1, null, typeRows).findViewById(R.id.imgIv);
		assertEquals(R.drawable.qgwt, shadowOf(icon.getBackground()).getCreatedFromResId());
		pull(types, true);
		// A pull-down reloads the same seven rows, and the header hides once the reload ends.
		waitFor("categories again", () -> !types.isHeaderShown() && rows(types) == 7);
		pull(types, false);
		// Pulling up the category list leaves no footer shown.
		assertFalse(types.isFooterShown());
		tapRow(types.getRefreshableView(), 1);
		OnlineOrderActivity order = follow(OnlineOrderActivity.class);
		// The first category opens the counsellor list with typeId 1 and its name as the title.
		assertEquals("1", order.getIntent().getStringExtra("typeId"));
		assertEquals("情感问题", text(order, R.id.zxyy));
		PullToRefreshListView list = order.findViewById(R.id.mPullToRefresh);
		// The first page has ten counsellors; pulling up at the end adds an eleventh.
		waitFor("first page", () -> rows(list) == 10);
		assertEquals("李明\n国家二级心理咨询师\n高校心理中心\n擅长：\n恋爱关系、情绪管理\n", row(list, 0));
		// The first counsellor is shown online and the second offline.
		assertEquals(R.drawable.online, onlineIcon(list, 0));
		assertEquals(R.drawable.offline, onlineIcon(list, 1));
		pullUp(list);
		waitFor("second page", () -> rows(list) == 11);
		assertTrue(row(list, 10).startsWith("徐强"));
		// The list screen handles back by finishing, and leaves other keys unhandled.
		assertFalse(order.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(order.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(order.isFinishing());
	}

	@Test
	public void counsellorDetailCollectsCallsBooksAndChats() {
		CounselorDetailActivity detail = detail(0);
		View screen = detail.getWindow().getDecorView();
		// The detail's visible text includes its badges, titles and success cases in screen order.
		assertTrue(visibleText(screen).contains("李明\n实名认证\n执业认证\n国家二级心理咨询师\n高校心理中心\n"));
		assertTrue(visibleText(screen).contains("成功案例：\n帮助多名大学生走出失恋困扰\n"));
		tap(detail, R.id.collectBtn);
		waitForToast("收藏成功");
		tap(detail, R.id.callPhoneBtn);
		// Calling opens the dialer, which needs no permission.
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:12355", call.getDataString());
		tap(detail, R.id.orderBtn);
		OrderActionActivity book = follow(OrderActionActivity.class);
		assertEquals("101", book.getIntent().getStringExtra("counId"));
		// The booking form opens for this counsellor, named on its select button.
		assertEquals("李明", text(book, R.id.selectBtn));
		tap(detail, R.id.consultBtn);
		ConsultationChatActivity chat = follow(ConsultationChatActivity.class);
		assertEquals("101", chat.getIntent().getStringExtra("counId"));
		// Opening the chat finishes the detail.
		assertTrue(detail.isFinishing());
		tap(chat, R.id.collectBtn);
		// Collecting again from the chat turns it off, since the detail already collected this
		// counsellor.
		waitForToast("取消收藏");
	}

	@Test
	public void detailsIgnoreTapsBeforeTheirDataArrives() {
		MainActivity main = startLoggedIn();
		tap(main, R.id.onlineOrderRdoBtn);
		PullToRefreshListView list = currentTab(main).findViewById(R.id.mPullToRefresh);
		waitFor("bookable counsellors", () -> rows(list) > 0);
		tapRow(list.getRefreshableView(), 1);
		// Created, not yet given the counsellor's reply, which only the main looper delivers.
		CounselorDetailActivity detail = Robolectric.buildActivity(CounselorDetailActivity.class, nextStarted()).create().get();
		// Without that data, none of the three taps starts a screen or finishes the detail.
		tap(detail, R.id.orderBtn);
		tap(detail, R.id.consultBtn);
		tap(detail, R.id.collectBtn);
		assertNull(nextStarted());
		assertFalse(detail.isFinishing());

		// The same holds for altering a reservation whose detail was created but not yet answered.
		PullToRefreshListView orders = myOrders(main).findViewById(R.id.mPullToRefresh);
		waitFor("my reservations", () -> rows(orders) == 2);
		tapRow(orders.getRefreshableView(), 1);
		OrderDetailActivity coming = Robolectric.buildActivity(OrderDetailActivity.class, nextStarted()).create().get();
		tap(coming, R.id.alterOrderBtn);
		assertNull(nextStarted());
	}

	@Test
	public void chatPagesSendsTextAndPicturesShowsPicturesAndRecords() throws IOException {
		ConsultationChatActivity chat = chat();
		PullToRefreshListView list = chat.findViewById(R.id.mPullToRefresh);
		assertTrue(row(list, 9).contains("太好了！继续保持"));
		// Scrolling to the top and idling lays the list out, so isReadyForPullStart sees the first
		// row.
		list.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(list, true);
		// The older page brings the count to eleven, with its oldest message at row 0.
		waitFor("older page", () -> rows(list) == 11);
		assertTrue(row(list, 0).contains("老师您好，最近总和女朋友吵架，心情很差。"));

		ListView rows = list.getRefreshableView();
		// Position 8 is data row 7, a received picture; clicking it opens the photo viewer on the
		// stored file.
		View picture = rows.getAdapter().getView(8, null, rows).findViewById(R.id.chatFromImg);
		assertEquals(View.VISIBLE, picture.getVisibility());
		picture.performClick();
		PhotoViewActivity photo = follow(PhotoViewActivity.class);
		assertTrue(photo.getIntent().getStringExtra("path").endsWith("files/purple.png"));
		ViewGroup pager = photo.findViewById(R.id.photoViewViewPager);
		// The viewer's pager shows the picture in a PhotoView.
		assertTrue(pager.getChildAt(0) instanceof PhotoView);

		type(chat, R.id.chatMsgEdtTxt, "我们这周一起去看了电影。");
		tap(chat, R.id.sendMsgBtn);
		// After sending, the list holds ten rows again with the new message last, and the input is
		// cleared.
		waitFor("my message", () -> rows(list) == 10 && row(list, 9).contains("我们这周一起去看了电影。"));
		assertEquals("", text(chat, R.id.chatMsgEdtTxt));

		// Storage must read as mounted before the picture menu opens. Item 0 is answered by
		// writing image_.jpg into the picture folder and returning no data.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(chat, R.id.pictureBtn);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		picture(new File(Constants.SD_CARD_PIC_DIR, "image_.jpg"));
		answer(chat, null);
		// Position 10 is the last of ten data rows, now the sent picture.
		waitFor("my picture", () -> rows(list) == 10
				&& rows.getAdapter().getView(10, null, rows).findViewById(R.id.chatToImg).getVisibility() == View.VISIBLE);

		tap(chat, R.id.soundBtn);
		// Sound mode swaps the text field for the record button.
		assertEquals(View.GONE, chat.findViewById(R.id.chatMsgEdtTxt).getVisibility());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.recordLayout).getVisibility());
		View record = chat.findViewById(R.id.recordBtn);
		// Holding the record button shows the recorder dialog; releasing it two seconds later
		// closes the dialog.
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		Dialog recorder = ShadowDialog.getLatestDialog();
		assertTrue(recorder.isShowing());
		assertEquals("松开手指，结束录音", ((TextView) recorder.findViewById(R.id.recorder_tv)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		record.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertFalse(recorder.isShowing());
		// The recording's file, read from a private field, lies in the sound folder.
		File sound = ReflectionHelpers.getField(chat, "recorderFile");
		assertEquals(new File(Constants.SD_CARD_SOUND_DIR), sound.getParentFile());
		// hideBtn brings the text field back.
		tap(chat, R.id.hideBtn);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.chatMsgEdtTxt).getVisibility());
	}

	@Test
	public void chatRefusesAnEmptyMessageAndEmoji() {
		ConsultationChatActivity chat = chat();
		PullToRefreshListView list = chat.findViewById(R.id.mPullToRefresh);
		type(chat, R.id.chatMsgEdtTxt, "   ");
		tap(chat, R.id.sendMsgBtn);
		// Blank text is refused with this toast.
		assertEquals("咨询师ID不能为空", ShadowToast.getTextOfLatestToast());
		// The text ends in a surrogate pair, which the screen refuses.
		type(chat, R.id.chatMsgEdtTxt, "谢谢老师\uD83D\uDE0A");
		tap(chat, R.id.sendMsgBtn);
		assertEquals("输入内容不能含有表情！", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// Neither refused text reached the list: its last row is still the newest received
		// message.
		assertTrue(row(list, 9).contains("太好了！继续保持"));
	}

	@Test
	public void refusedAnswersEndTheWaitsOfTheChatAndMyConsultations() {
		ConsultationChatActivity chat = chat();
		PullToRefreshListView talks = chat.findViewById(R.id.mPullToRefresh);
		// Resetting the backend makes each later request come back refused.
		BACKEND.reset();
		talks.getRefreshableView().setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(talks, true);
		// The refused older page still ends the refresh and hides the header.
		waitFor("the refused older page", () -> !talks.isHeaderShown());
		int toasts = ShadowToast.shownToastCount();
		type(chat, R.id.chatMsgEdtTxt, "你好");
		tap(chat, R.id.sendMsgBtn);
		// A new toast marks the refused send, and no dialog is left showing.
		waitFor("the refused message", () -> ShadowToast.shownToastCount() > toasts);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Back from the chat returns to my consultations, whose refused load and reload must also
		// end.
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		FreeConsultationActivity free = follow(FreeConsultationActivity.class);
		PullToRefreshListView mine = free.findViewById(R.id.mPullToRefresh);
		waitFor("the refused list", () -> free.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		pull(mine, true);
		waitFor("the refused reload", () -> !mine.isHeaderShown());
	}

	@Test
	public void chatSendsTheCameraPictureWhenRecreatedMeanwhile() throws IOException {
		// A second chat built from the first chat's intent; setup runs it through create, start
		// and resume.
		ActivityController<ConsultationChatActivity> screen =
				Robolectric.buildActivity(ConsultationChatActivity.class, chat().getIntent()).setup();
		waitFor("the conversation", () -> rows(screen.get().findViewById(R.id.mPullToRefresh)) == 10);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(screen.get(), R.id.pictureBtn);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The camera request is kept so that its result can be delivered after the recreation.
		Intent camera = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		// The system recreates the chat (as after ending the process) while the camera is open.
		screen.recreate();
		PullToRefreshListView list = screen.get().findViewById(R.id.mPullToRefresh);
		waitFor("the conversation again", () -> rows(list) == 10);
		picture(new File(Constants.SD_CARD_PIC_DIR, "image_.jpg"));
		// The result reaches the recreated chat with no data, yet the picture must still be sent.
		shadowOf(screen.get()).receiveResult(camera, Activity.RESULT_OK, null);
		ListView rows = list.getRefreshableView();
		waitFor("my picture", () -> rows(list) == 10
				&& rows.getAdapter().getView(10, null, rows).findViewById(R.id.chatToImg).getVisibility() == View.VISIBLE);
	}

	@Test
	public void bookingPicksDateTimeAndCounsellorAndReserves() {
		MainActivity main = startLoggedIn();
		OrderActionActivity book = booking(main);
		// The form opens prefilled from the profile: name, phone and gender.
		assertEquals("小张", text(book, R.id.nameEdtTxt));
		assertEquals("13800000001", text(book, R.id.phoneEdtTxt));
		assertTrue(((RadioButton) book.findViewById(R.id.maleRdoBtn)).isChecked());
		tap(book, R.id.selectBtn);
		OnlineOrderActivity picker = follow(OnlineOrderActivity.class);
		assertEquals("order", picker.getIntent().getStringExtra("type"));
		PullToRefreshListView counsellors = picker.findViewById(R.id.mPullToRefresh);
		waitFor("bookable counsellors", () -> rows(counsellors) == 10);
		// Position 2 picks the second counsellor; the picker finishes and the form shows that
		// name.
		tapRow(counsellors.getRefreshableView(), 2);
		assertTrue(picker.isFinishing());
		assertEquals("王芳", text(book, R.id.selectBtn));

		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_YEAR, 3);
		// %tF gives the date as year-month-day with dashes, as the form shows it.
		String date = String.format("%tF", day);
		pickDate(book, day);
		assertEquals(date, text(book, R.id.orderTimeTv));
		// Segment 1 is the second time range.
		pickTime(book, 1);
		assertEquals("15:00-16:00", text(book, R.id.orderTimeSegmentTv));
		type(book, R.id.ageEdtTxt, "20");
		type(book, R.id.contentEdtTxt, "最近学习压力很大。");
		tap(book, R.id.submitBtn);
		waitForToast("预约成功");
		assertTrue(book.isFinishing());

		PullToRefreshListView orders = myOrders(main).findViewById(R.id.mPullToRefresh);
		waitFor("my reservations", () -> rows(orders) == 3);
		// The new reservation comes first, unreviewed, with the chosen date, the chosen segment
		// and free payment.
		assertEquals("预约人：\n小张\n未审核\n咨询师：\n王芳\n预约日期：\n" + date
				+ "\n预约时段：\n15:00-16:00\n支付方式：\n免费\n", row(orders, 0));
		ListView orderRows = orders.getRefreshableView();
		View expired = orderRows.getAdapter().getView(3, null, orderRows);
		// Position 3 is an expired reservation drawn grey; reusing that view for position 1 must
		// set black back.
		assertEquals(Color.GRAY, ((TextView) expired.findViewById(R.id.nameTv)).getCurrentTextColor());
		View reused = orderRows.getAdapter().getView(1, expired, orderRows);
		assertEquals(Color.BLACK, ((TextView) reused.findViewById(R.id.nameTv)).getCurrentTextColor());
	}

	@Test
	public void bookingChecksItsFields() {
		OrderActionActivity book = booking(startLoggedIn());
		pickDate(book, Calendar.getInstance());
		// Today is refused, and the date field keeps a ten-character date.
		waitForToast("所选日期必须在明天以后");
		assertTrue(text(book, R.id.orderTimeTv).trim().length() == 10);
		// Each submit shows the first failing check, in this order: age empty, age outside 1 to
		// 99, phone format, time segment, content.
		type(book, R.id.ageEdtTxt, "");
		tap(book, R.id.submitBtn);
		assertEquals("年龄不能为空", ShadowToast.getTextOfLatestToast());
		type(book, R.id.ageEdtTxt, "100");
		tap(book, R.id.submitBtn);
		assertEquals("年龄须在1到99岁之间", ShadowToast.getTextOfLatestToast());
		type(book, R.id.ageEdtTxt, "20");
		type(book, R.id.phoneEdtTxt, "12345");
		tap(book, R.id.submitBtn);
		assertEquals("联系电话格式不正确", ShadowToast.getTextOfLatestToast());
		type(book, R.id.phoneEdtTxt, "13800000001");
		tap(book, R.id.submitBtn);
		assertEquals("请选择预约时段", ShadowToast.getTextOfLatestToast());
		pickTime(book, 0);
		tap(book, R.id.submitBtn);
		assertEquals("咨询内容不能为空", ShadowToast.getTextOfLatestToast());
		// No failed submit closes the form.
		assertFalse(book.isFinishing());
	}

	@Test
	public void myReservationsShowStatusDetailAndAlterTheComingOne() {
		MainActivity main = startLoggedIn();
		MyOrderActivity mine = myOrders(main);
		PullToRefreshListView orders = mine.findViewById(R.id.mPullToRefresh);
		waitFor("my reservations", () -> rows(orders) == 2);
		// The first reservation is approved and coming; the second has expired.
		assertTrue(row(orders, 0).contains("通过\n咨询师：\n李明\n预约日期：\n2030-06-18\n"));
		assertTrue(row(orders, 1).contains("过期\n咨询师：\n陈静\n"));
		// Position 2 opens the expired one, which cannot be altered.
		tapRow(orders.getRefreshableView(), 2);
		OrderDetailActivity past = follow(OrderDetailActivity.class);
		waitFor("past reservation", () -> text(past, R.id.counNameTv).equals("陈静"));
		assertEquals(View.GONE, past.findViewById(R.id.alterOrderBtn).getVisibility());

		tapRow(orders.getRefreshableView(), 1);
		OrderDetailActivity coming = follow(OrderDetailActivity.class);
		waitFor("coming reservation", () -> text(coming, R.id.orderTimeTv).equals("2030-06-18"));
		assertEquals("09:00-10:00", text(coming, R.id.orderTimeSegmentTv));
		tap(coming, R.id.alterOrderBtn);
		// The coming one opens the form in alter mode, prefilled without a loading view.
		OrderActionActivity alter = follow(OrderActionActivity.class);
		assertEquals("alter", alter.getIntent().getStringExtra("type"));
		assertEquals("保存", text(alter, R.id.submitBtn));
		assertEquals("张三", text(alter, R.id.nameEdtTxt));
		assertEquals("李明", text(alter, R.id.selectBtn));
		assertEquals(View.GONE, alter.findViewById(R.id.loadingLayout).getVisibility());
		// Saving segment 2 updates both the detail and the list, where the reservation is
		// unreviewed again.
		pickTime(alter, 2);
		tap(alter, R.id.submitBtn);
		waitForToast("修改成功");
		assertTrue(alter.isFinishing());
		waitFor("altered detail", () -> text(coming, R.id.orderTimeSegmentTv).equals("19:00-20:00"));
		waitFor("altered list", () -> row(orders, 0).contains("未审核"));

		// a refused pull-down (the server forgot the login) still completes the refresh
		BACKEND.reset();
		pull(orders, true);
		waitForToast("登录已失效，请重新登录");
		assertFalse(orders.isHeaderShown());
	}

	@Test
	public void photoUploadRecommendsTestsReadingsAndHelp() throws IOException {
		PhotoUploadActivity upload = photoUpload();
		cropFromAlbum(upload);
		// After cropping, the picture view shows and the upload button hides.
		assertEquals(View.VISIBLE, upload.findViewById(R.id.pzsc_img_schz).getVisibility());
		assertEquals(View.GONE, upload.findViewById(R.id.pzsc_btn_pzsc).getVisibility());
		type(upload, R.id.pzsc_edt_hmjs, "一棵大树和一座小房子");
		type(upload, R.id.pzsc_edt_age, "20");
		tap(upload, R.id.pzsc_radioFemale);
		type(upload, R.id.pzsc_edt_zy, "学生");
		tap(upload, R.id.pzsc_btn_submit);
		PhotoUploadComActivity com = follow(PhotoUploadComActivity.class);
		assertTrue(upload.isFinishing());
		assertTrue(visibleText(com.getWindow().getDecorView()).contains(
				"推荐测评\n看图选颜色，测你的心情\n压力自评量表\n延伸阅读\n"));
		tap(com, R.id.tjhz_txt_sgda);
		Intent test = nextStarted();
		assertEquals(SingleEvalActivity.class.getName(), test.getComponent().getClassName());
		// The recommended test opens with its id in the extra.
		assertEquals("202", test.getStringExtra("EvaluationBean_INFO"));
		tap(com, R.id.tjhz_txt_sssyy);
		Intent read = nextStarted();
		assertEquals(ReadDetailActivity.class.getName(), read.getComponent().getClassName());
		// The reading gets the id and the title shown on this screen.
		assertEquals(com.getIntent().getStringExtra("inforId1"), read.getStringExtra("inforId"));
		assertEquals(text(com, R.id.tjhz_txt_sssyy), read.getStringExtra("title"));
		tap(com, R.id.tjhz_btn_bd12355);
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:12355", dial.getDataString());
		// Without CALL_PHONE the help button dials; once the permission is granted, it calls
		// directly.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
		tap(com, R.id.tjhz_btn_bd12355);
		assertEquals(Intent.ACTION_CALL, nextStarted().getAction());
		tap(com, R.id.tjhz_btn_djzx);
		OnlineOrderActivity choose = follow(OnlineOrderActivity.class);
		assertEquals("在线咨询", text(choose, R.id.zxyy));
		PullToRefreshListView list = choose.findViewById(R.id.mPullToRefresh);
		waitFor("counsellors", () -> rows(list) == 10);
		tapRow(list.getRefreshableView(), 1);
		ConsultationChatActivity chat = follow(ConsultationChatActivity.class);
		// The consult button opens the counsellor list titled for online consultation, and the
		// chosen chat is marked as opened by a click.
		assertTrue(chat.getIntent().getBooleanExtra("isClickChat", false));
		tap(com, R.id.tjhz_btn_yymx);
		// The booking button opens the booking form.
		assertEquals(OrderActionActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void photoUploadChecksItsFields() throws IOException {
		PhotoUploadActivity upload = photoUpload();
		// Submits stop at the first missing or wrong field, in order: picture, description, age,
		// age range, gender, job.
		tap(upload, R.id.pzsc_btn_submit);
		assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());
		tap(upload, R.id.pzsc_btn_pzsc);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		picture(new File(Constants.SD_CARD_PIC_DIR, "image_.jpg"));
		// Item 0 is answered like a camera: the file is written, the request gets no data, then
		// the crop is answered.
		answer(upload, null);
		crop(upload);
		tap(upload, R.id.pzsc_btn_submit);
		assertEquals("图片说明不能为空", ShadowToast.getTextOfLatestToast());
		type(upload, R.id.pzsc_edt_hmjs, "一片海");
		tap(upload, R.id.pzsc_btn_submit);
		assertEquals("年龄不能为空", ShadowToast.getTextOfLatestToast());
		type(upload, R.id.pzsc_edt_age, "0");
		tap(upload, R.id.pzsc_btn_submit);
		assertEquals("年龄须在1到99岁之间", ShadowToast.getTextOfLatestToast());
		type(upload, R.id.pzsc_edt_age, "18");
		tap(upload, R.id.pzsc_btn_submit);
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		tap(upload, R.id.pzsc_radioMale);
		tap(upload, R.id.pzsc_btn_submit);
		assertEquals("职业不能为空", ShadowToast.getTextOfLatestToast());
		type(upload, R.id.pzsc_edt_zy, "学生");
		BACKEND.reset();
		tap(upload, R.id.pzsc_btn_submit);
		// With the backend reset, the completed form is refused with the login toast.
		waitForToast("登录已失效，请重新登录");
		tap(upload, R.id.pzsc_btn_reset);
		// The reset button clears the description and the picture, so the next submit asks for a
		// picture again.
		assertEquals("", text(upload, R.id.pzsc_edt_hmjs));
		tap(upload, R.id.pzsc_btn_submit);
		assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		// None of this closes the upload screen.
		assertFalse(upload.isFinishing());
	}

	/** Opens the detail of row i of the counsellors tab. */
	private static CounselorDetailActivity detail(int i) {
		MainActivity main = startLoggedIn();
		tap(main, R.id.onlineOrderRdoBtn);
		PullToRefreshListView list = currentTab(main).findViewById(R.id.mPullToRefresh);
		// Waits until row i exists, then taps adapter position i + 1.
		waitFor("bookable counsellors", () -> rows(list) > i);
		tapRow(list.getRefreshableView(), i + 1);
		CounselorDetailActivity detail = follow(CounselorDetailActivity.class);
		// A hidden loading view marks the detail as filled.
		waitFor("the detail", () -> detail.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		return detail;
	}

	/** Opens the conversation with 李明 from my consultations: its newest page. */
	private static ConsultationChatActivity chat() {
		MainActivity main = startLoggedIn();
		tap(main, R.id.freeConsulRdoBtn);
		PullToRefreshListView list = currentTab(main).findViewById(R.id.mPullToRefresh);
		// Opens the first of the two conversations and waits for its newest page of ten.
		waitFor("my conversations", () -> rows(list) == 2);
		tapRow(list.getRefreshableView(), 1);
		ConsultationChatActivity chat = follow(ConsultationChatActivity.class);
		PullToRefreshListView talks = chat.findViewById(R.id.mPullToRefresh);
		waitFor("the conversation", () -> rows(talks) == 10);
		return chat;
	}

	/** Opens the booking form of 李明 from the counsellors tab, prefilled. */
	private static OrderActionActivity booking(MainActivity main) {
		tap(main, R.id.onlineOrderRdoBtn);
		PullToRefreshListView list = currentTab(main).findViewById(R.id.mPullToRefresh);
		waitFor("bookable counsellors", () -> rows(list) > 0);
		tapRow(list.getRefreshableView(), 1);
		CounselorDetailActivity detail = follow(CounselorDetailActivity.class);
		waitFor("the detail", () -> detail.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		tap(detail, R.id.orderBtn);
		OrderActionActivity book = follow(OrderActionActivity.class);
		// A non-empty name marks the profile as loaded.
		waitFor("the profile", () -> text(book, R.id.nameEdtTxt).length() > 0);
		return book;
	}

	/** Opens my reservations from the zone's menu. */
	private static MyOrderActivity myOrders(MainActivity main) {
		tap(main, R.id.zoneRdoBtn);
		Activity zone = currentTab(main);
		// The zone's rows may arrive after the tab opens.
		waitFor("the zone's menu", () -> zone.findViewById(R.id.myOrderLayout) != null);
		tap(zone, R.id.myOrderLayout);
		return follow(MyOrderActivity.class);
	}

	/** Opens the photo upload from the home page, with a storage card. */
	private static PhotoUploadActivity photoUpload() {
		// Storage is set as mounted before the screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = startLoggedIn();
		tap(currentTab(main), R.id.phscznx);
		return follow(PhotoUploadActivity.class);
	}

	/** Picks a picture from the album and crops it. */
	private static void cropFromAlbum(PhotoUploadActivity upload) throws IOException {
		tap(upload, R.id.pzsc_btn_pzsc);
		// Item 1 picks from the album; the answer carries the file's Uri, and the request it
		// answers must be a pick.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		picture(file);
		assertEquals(Intent.ACTION_PICK, answer(upload, new Intent().setData(Uri.fromFile(file))).getAction());
		crop(upload);
	}

	/** Answers the crop that the screen asked for with a cropped picture. */
	private static void crop(Activity screen) {
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop's answer carries a 150 by 150 bitmap under data, and the request must be the
		// crop action.
		assertEquals("com.android.camera.action.CROP", answer(screen, new Intent().putExtra("data", cropped)).getAction());
	}

	/** Writes a small picture to the file, as a camera or an album does. */
	private static void picture(File file) throws IOException {
		// Creates any missing folders first; the quality argument does not change a PNG.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Picks a day in the booking's date picker. */
	private static void pickDate(OrderActionActivity book, Calendar day) {
		tap(book, R.id.orderTimeLayout);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months start at 0, as the picker's do, so the fields pass through unchanged.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// Confirms and idles, so the form's handler has run before the caller checks.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the booking's time segments and picks segment i. */
	private static void pickTime(OrderActionActivity book, int i) {
		tap(book, R.id.orderTimeSegmentLayout);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView segments = popup.getContentView().findViewById(R.id.timeSegmentLv);
		// The segments may load after the popup opens; this list has no header row, so i is the
		// adapter position.
		waitFor("time segments", () -> segments.getAdapter().getCount() > i);
		tapRow(segments, i);
		// Picking a segment closes the popup.
		assertFalse(popup.isShowing());
	}

	/** The number of data rows of a pull-to-refresh list. */
	private static int rows(PullToRefreshListView list) {
		// Subtracts the header row: an adapter count of 11 gives 10.
		return list.getRefreshableView().getAdapter().getCount() - 1;
	}

	/** The texts of data row i. */
	private static String row(PullToRefreshListView list, int i) {
		ListView view = list.getRefreshableView();
		// getView with no view to reuse builds the row anew; position i + 1 skips the header.
		return visibleText(view.getAdapter().getView(i + 1, null, view));
	}

	/** The online icon of counsellor row i. */
	private static int onlineIcon(PullToRefreshListView list, int i) {
		ListView view = list.getRefreshableView();
		ImageView icon = view.getAdapter().getView(i + 1, null, view).findViewById(R.id.isOnline);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// The icon must be shown; returns the resource it was made from.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/** Scrolls a list to its end and pulls it up. */
	private static void pullUp(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		view.setSelection(view.getCount() - 1);
		// Idling lays the list out at its last row, so isReadyForPullEnd can see it.
		shadowOf(Looper.getMainLooper()).idle();
		pull(list, false);
	}

	/** A finger's touch at the middle of a view. */
	private static MotionEvent touch(int action) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now; the point is at 10, 10 in the view, with no meta
		// state.
		return MotionEvent.obtain(t, t, action, 10, 10, 0);
	}

}
