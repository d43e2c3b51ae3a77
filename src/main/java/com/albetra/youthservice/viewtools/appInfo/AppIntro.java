package com.albetra.youthservice.viewtools.appInfo;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.albetra.youthservice.R;
import com.albetra.youthservice.pub.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Intro screen: a ViewPager of the slides added with addSlide, and a bottom bar (dotLayout) with
 * a skip button on every page but the last and a done button on the last page. Subclasses add
 * their slides in init, which onCreate calls after the views are set up.
 */
public abstract class AppIntro extends BaseActivity {

	/** The slides, in order */
	private final List<Fragment> fragments = new ArrayList<Fragment>();

	private FragmentPagerAdapter mPagerAdapter;

	private Button skipBtn;

	private Button doneBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_layout);
		ViewPager pager = (ViewPager) findViewById(R.id.view_pager);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		skipBtn = new Button(this);
		skipBtn.setText(R.string.skip_button);
		skipBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSkipPressed();
			}
		});
		dotLayout.addView(skipBtn);
		doneBtn = new Button(this);
		doneBtn.setText(R.string.done_button);
		doneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onDonePressed();
			}
		});
		dotLayout.addView(doneBtn);
		mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		};
		pager.setAdapter(mPagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				showButtons(position);
			}
		});
		init(savedInstanceState);
		mPagerAdapter.notifyDataSetChanged();
		showButtons(pager.getCurrentItem());
	}

	/**
	 * Shows done on the last page and skip on the others.
	 */
	private void showButtons(int position) {
		boolean last = position == fragments.size() - 1;
		skipBtn.setVisibility(last ? View.GONE : View.VISIBLE);
		doneBtn.setVisibility(last ? View.VISIBLE : View.GONE);
	}

	/**
	 * Adds a slide after the ones added before; call it from init.
	 *
	 * @param fragment the page
	 * @param context not used
	 */
	public void addSlide(Fragment fragment, Context context) {
		fragments.add(fragment);
	}

	/**
	 * Called from onCreate once the views are set up: add the slides here.
	 */
	public abstract void init(Bundle savedInstanceState);

	/** The skip button was pressed */
	public abstract void onSkipPressed();

	/** The done button (last page) was pressed */
	public abstract void onDonePressed();
}
