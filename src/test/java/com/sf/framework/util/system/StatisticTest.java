package com.sf.framework.util.system;

import static org.junit.jupiter.api.Assertions.*;

import com.sf.TestEnv;

import java.lang.reflect.Constructor;

import org.junit.jupiter.api.Test;

/** Statistic：运行中开启、关闭后再开启点击统计 */
class StatisticTest {

	@Test
	void startedAtRunTimePostsAgainAfterStop() throws Exception {
		assertNull(TestEnv.signIn("sfadmin", "sf123456"));
		// 程序的统计实例照配置创建；另一个实例在配置关闭统计时创建，运行中开启
		Statistic.getInstince();
		TestEnv.sysConfig().setProperty("click.statistic.enable", "false");
		Constructor<Statistic> c = Statistic.class.getDeclaredConstructor();
		c.setAccessible(true);
		Statistic statistic = c.newInstance();
		TestEnv.sysConfig().setProperty("click.statistic.enable", "true");
		statistic.startStatistic();
		assertPosted(statistic);
		statistic.stopStatistic();
		// 推送线程已退出循环
		Thread.sleep(1000);
		statistic.startStatistic();
		assertPosted(statistic);
		statistic.stopStatistic();
	}

	private static void assertPosted(Statistic statistic) throws Exception {
		// nanoTime makes the function name unique per call, so a record posted by an earlier start
		// cannot pass the check.
		String func = "StatisticTest" + System.nanoTime();
		statistic.addToPip("测试", func, 1, 1);
		// Polls up to 50 times at 100 ms, about 5 seconds, for the pushing thread to deliver the
		// record.
		for (int i = 0; i < 50 && TestEnv.server.getStatistics().stream().noneMatch(r -> func.equals(r[2])); i++) {
			Thread.sleep(100);
		}
		assertTrue(TestEnv.server.getStatistics().stream().anyMatch(r -> func.equals(r[2])));
	}
}
