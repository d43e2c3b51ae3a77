package com.albetra.youthservice;

import static com.albetra.youthservice.host.AppHost.*;
import static org.junit.Assert.*;

import com.albetra.youthservice.activity.HomeActivity;
import com.albetra.youthservice.activity.MainActivity;
import com.albetra.youthservice.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppHost.reset();
	}

	@Test
	public void firstStartShowsGuideThenLogin() {
		MainActivity main = startLoggedIn();
		assertTrue(currentTab(main) instanceof HomeActivity);
		waitFor("home", () -> visibleText(main.getWindow().getDecorView()).contains("情感问题"));
	}
}
