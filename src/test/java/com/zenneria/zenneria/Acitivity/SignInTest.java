package com.zenneria.zenneria.Acitivity;

import static org.junit.Assert.assertEquals;

import com.zenneria.zenneria.util.GlobalParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Before
	public void setUp() throws Exception {
		AppDriver.freshApp();
	}

	@Test
	public void signInOpensMainAndKeepsAccount() throws Exception {
		MainActivity main = AppDriver.signIn();
		GlobalParam gp = (GlobalParam) RuntimeEnvironment.getApplication();
		assertEquals("demo", gp.getShopName());
		assertEquals("demo123", gp.getLoginPassword());
		assertEquals(1, gp.getShopId());
		assertEquals(101, gp.getOrderNum());
	}
}
