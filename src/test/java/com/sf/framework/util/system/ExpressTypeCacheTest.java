package com.sf.framework.util.system;

import static org.junit.jupiter.api.Assertions.*;

import com.sf.common.domain.OrderCfgFx;

import java.util.*;

import org.junit.jupiter.api.*;

/**
 * ExpressTypeCache、FinalField、MarkedConstant：快递类型与付款方式的查找、转换，总费用
 */
class ExpressTypeCacheTest {

	/** 服务端下发的快递类型（JSON，含一个 null） */
	private static final String JSON = ("[{'id':1,'name':'标准快递','nameUS':'Standard','isOrderUse':1,'isWeightUse':1,"
			+ "'isForeignUse':1},{'id':2,'name':'顺丰特惠','nameUS':'Economy','isOrderUse':1,'isWeightUse':0},"
			+ "{'id':28,'name':'电商专配','nameUS':'Retail','isOrderUse':0,'isWeightUse':1,'isForeignUse':0},null]")
			.replace('\'', '"');

	private static final ExpressTypeCache CACHE = ExpressTypeCache.getInstance();

	private static final Locale OS = Locale.getDefault();

	@BeforeAll
	static void chinese() {
		SystemToolkitTest.useLanguage(Locale.CHINA);
	}

	@AfterAll
	static void clear() {
		CACHE.updateExpressTypes((Object) null);
		Locale.setDefault(OS);
	}

	@BeforeEach
	void load() {
		CACHE.updateExpressTypes((Object) JSON);
	}

	@Test
	void expressTypesFromJsonListedPerUse() {
		assertEquals(Map.of("1", "标准快递", "2", "顺丰特惠", "28", "电商专配"), CACHE.getExpressTypeNames());
		assertEquals(List.of("1", "2"), List.copyOf(CACHE.getExpressTypeNames4Order().keySet()));
		assertEquals(List.of("1", "28"), List.copyOf(CACHE.getExpressTypeNames4Weight().keySet()));
		assertEquals(Map.of("1", "标准快递"), CACHE.getExpressTypeNames4ForignWeight());
		assertEquals("Economy", CACHE.getExpressType4Order().get("2").getNameUS());
		assertEquals(List.of("1", "28"), List.copyOf(CACHE.getExpressType4Weight().keySet()));
		// null 即清空
		CACHE.updateExpressTypes((Object) null);
		assertTrue(CACHE.getExpressTypes().isEmpty());
	}

	@Test
	void englishNamesAndPayMethodsAfterSwitchingLanguage() {
		try {
			SystemToolkitTest.useLanguage(Locale.US);
			assertEquals("Standard", CACHE.getExpressTypeNames4Order().get("1"));
			assertEquals("Retail", FinalField.getExpressTypesByKey4Weight(28));
			assertEquals("Receiver", FinalField.getPaymethod("3"));
		} finally {
			SystemToolkitTest.useLanguage(Locale.CHINA);
		}
	}

	@Test
	void finalFieldLooksUpExpressTypesAndPayMethods() {
		assertEquals("顺丰特惠", FinalField.getExpressTypesByKey(2));
		assertEquals("", FinalField.getExpressTypesByKey(99));
		assertEquals("", FinalField.getExpressTypesByKey(null));
		assertEquals(28, FinalField.getExpressTypesByValue("电商专配"));
		assertEquals(0, FinalField.getExpressTypesByValue("没有的类型"));
		assertEquals(0, FinalField.getExpressTypesByValue(null));
		// 称重：只认可称重使用的类型
		assertEquals("", FinalField.getExpressTypesByKey4Weight(2));
		assertEquals("寄付月结", FinalField.getPaymethod("1"));
		assertEquals("", FinalField.getPaymethod("9"));
	}

	@Test
	void markedConstantConvertsPaymentCodesAndNames() {
		MarkedConstant mc = MarkedConstant.getInstance();
		assertEquals(1, mc.putPaymentTypeCode("寄付月结"));
		assertEquals(1, mc.putPaymentTypeCode("1.0"));
		assertEquals(2, mc.putPaymentTypeCode(2));
		assertEquals(3, mc.putPaymentTypeCode("到付现结"));
		assertEquals(4, mc.putPaymentTypeCode("4"));
		assertEquals(0, mc.putPaymentTypeCode("x"));
		assertEquals("寄付现结", mc.getPaymentTypeCode(2));
		assertEquals("第三方付", mc.getPaymentTypeCode("第三方付"));
		assertEquals("9", mc.getPaymentTypeCode("9"));
	}

	@Test
	void totalCostAddsFeesAndFlaggedServices() {
		MarkedConstant mc = MarkedConstant.getInstance();
		OrderCfgFx fx = new OrderCfgFx();
		fx.setPrintFreightFee("10.5");
		fx.setPrintCodServiceFee("2");
		fx.setPrintInsureServiceFee("1.5");
		fx.setBagging("3");
		fx.setFreshServiceFee("");
		fx.setHairyCrabServiceFee("1");
		assertEquals("18.0", mc.getTotalCost(fx));
		// 电子验单5、验视18、拍照验证10、易碎品1
		fx.setIsEleAcceptance(1);
		fx.setIsPolicy(1);
		fx.setIsPhotoVerification(1);
		fx.setIsFragile(1);
		assertEquals("52.0", mc.getTotalCost(fx));
		// 非数字的费用：不计算
		fx.setOtherFee("abc");
		assertEquals("", mc.getTotalCost(fx));
		// 没有运费或没有订单
		fx.setPrintFreightFee("");
		assertEquals("", mc.getTotalCost(fx));
		assertEquals("", mc.getTotalCost(null));
	}
}
