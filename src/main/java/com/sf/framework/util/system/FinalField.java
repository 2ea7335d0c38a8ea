/*
 * Collects constants shared across the client, such as MIME types, print template file names,
 * configuration keys, waybill field keys and small code-to-label tables, plus a few lookup
 * helpers. The express type helpers read ExpressTypeCache and the language through
 * SystemLanguageUtil, so their results depend on what the cache holds and on the language at call
 * time. The settlement helper instead asks GlobeResourceProvider for the language. Static blocks
 * fill the tables when the class loads, and loading also calls SystemToolkit for a message
 * constant.
 */
package com.sf.framework.util.system;

import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.lang.DuplexMap;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 功能说明：与功能有关的常量
 * </pre>
 *
 */
public class FinalField {
	public static final String WORD_MIME_TYPE = "application/msword";
	public static final String EXCEL_MIME_TYPE = "application/vnd.ms-excel";
	public static final String RAR_MIME_TYPE = "application/octet-stream";
	public static final String PDF_MIME_TYPE = "application/pdf";

	/**
	 * Keys are settlement codes "1" to "4", the same codes as the payMethod_*_code fields in
	 * ExpressTypeCache.
	 */
	public static final DuplexMap<String,String> PAY_METHODS = new DuplexMap<String,String>();
	/**
	 * 结算方式编号
	 */
	static {
		PAY_METHODS.put("1", "寄付月结");
		PAY_METHODS.put("2", "寄付现结");
		PAY_METHODS.put("3", "到付现结");
		PAY_METHODS.put("4", "第三方付");
	}
	/**
	 * English labels by code; codes 1 and 2 both read "Shipper", so English text does not tell
	 * monthly from cash payment apart.
	 */
	private static final Map<String, String> PAY_METHODS_US = new HashMap<String, String>();
	static {
		PAY_METHODS_US.put("1", "Shipper");
		PAY_METHODS_US.put("2", "Shipper");
		PAY_METHODS_US.put("3", "Receiver");
		PAY_METHODS_US.put("4", "3rd Party");
	}

	/**
	 * The key passes through String.valueOf, so Integer 5 and "5" find the same entry; only
	 * weight-enabled types are searched, and an ID outside that list leaves null for
	 * CommonUtil.toString to convert.
	 */
	public static String getExpressTypesByKey4Weight(Object key) {
		String express_type = "";
		if (CommonUtil.isNotEmpty(key)) {
			express_type = ExpressTypeCache.getInstance().getExpressTypeNames4Weight().get(String.valueOf(key));
		}
		return CommonUtil.toString(express_type);
	}
	
	/**
	 * 外部默认的ZABR模板xml(逆向物流Zabar标签)，RYBQ
	 */
	public static final String OUTBILL_COMMON_WAY_V4 = "custom.printCfg_outer_Simple_A4_V4.xml";//模版V4
	//外部模版V201508
	public static final String FOREIGN_V201508="custom.printCfg_outer_Simple_foreign_V201508.xml";	
	//国际A4外部模版V201508
	public static final String FOREIGN_A4_V201508="custom.printCfg_outer_Simple_foreign_A4_V201508.xml";
	
	//黄(150*100)单号条码-订单编号-测试重量-重量图片-客户单号条码-收寄时员时间-收寄员-目的地二维码-图文编码条码-设置230*111-2007/2008
	public static final String T_RYBQ_V2015150="custom.printCfg_outer_Simple_V2015_150_Zabar_RYBQ.xml";
	//粉(210*100)-2012条码-订单编号-设置150*180-2017/2018/2019单号条码
	public static final String T_RYBQ_V2015210="custom.printCfg_outer_Simple_V2015_210_Zabar_RYBQ.xml";
	//蓝(130*100)单号条码-订单编号-客户单号条码-目的地-客户代码-件数-打印日期
	public static final String T_RYBQ_V2015130="custom.printCfg_outer_Simple_V2015_130_Zabar_RYBQ.xml";
	//蓝(130*100)单号条码-订单编号-客户单号条码-目的地-客户代码-件数-打印日期/无LOGO
	public static final String T_RYBQ_V2015130_NOLOGO="custom.printCfg_outer_Simple_V2015_130_Zabar_RYBQ_NoLogo.xml";
	//红(130*100)单号条码-订单编号-客户单号条码-目的地-收寄员-收寄日期-打印日期
	public static final String T_RYBQ_V2015130_01="custom.printCfg_outer_Simple_V2015_130_01_Zabar_RYBQ.xml";
	//红(130*100)单号条码-订单编号-客户单号条码-目的地-收寄员-收寄日期-打印日期/无LOGO
	public static final String T_RYBQ_V2015130_01_NOLOGO="custom.printCfg_outer_Simple_V2015_130_01_Zabar_RYBQ_NoLogo.xml";
	//绿(130*100)单号条码-订单编号-客户单号条码-目的地-始发地-重量-签收人-始发城市-始发航班-包装-实重-图文编码
	public static final String T_RYBQ_V2015130_02="custom.printCfg_outer_Simple_V2015_130_02_Zabar_RYBQ.xml";
	//绿(130*100)单号条码-订单编号-客户单号条码-目的地-始发地-重量-签收人-始发城市-始发航班-包装-实重-图文编码/无LOGO
	public static final String T_RYBQ_V2015130_02_NOLOGO="custom.printCfg_outer_Simple_V2015_130_02_Zabar_RYBQ_NoLogo.xml";
	
	/** 无底部描述的zabar标签 */
	public static final String OUTBILL_COMMON_WAY_V4_ZABAR = "custom.printCfg_outer_Simple_V4_Zabar.xml";
	
	// 通用模板
	/** 大的通用面单模板，用于股份，B2C,子母件等使用 */
	public static final String OUTBILL_COMMON_WAY_V6 = "custom.printCfg_outer_Simple_A4_V6.xml";
	
	// Zabar视图
	/** Zabar(100*80)两联外部模板 */
	public static final String OUTER_SIMPLE_V6_ZABAR_TWO = "custom.printCfg_outer_Simple_V6_Zabar_Two.xml";
	/** Zabar(100*80)三联外部模板 */
	public static final String OUTER_SIMPLE_V7_ZABAR_THREE = "custom.printCfg_outer_Simple_V6_Zabar_Three.xml";
	
    /**
     * Two-part and three-part Zabar template names for each template version, paired by their
     * suffix.
     */
    public static final String OUTER_SIMPLE_V201407_ZABAR_TWO = "custom.printCfg_outer_Simple_V201407_Zabar_Two.xml";
    public static final String OUTER_SIMPLE_V201407_ZABAR_THREE = "custom.printCfg_outer_Simple_V201407_Zabar_Three.xml";
    
    public static final String OUTER_SIMPLE_V201504_ZABAR_TWO   = "custom.printCfg_outer_Simple_V201504_Zabar_Two.xml";
    public static final String OUTER_SIMPLE_V201504_ZABAR_THREE = "custom.printCfg_outer_Simple_V201504_Zabar_Three.xml";
	
	/** 打印机服务 */ 
	public static final String PRINTER_SERVER_NAME = "printer_server_name";
	/** IBS发票打印服务 */
    public static final String IBS_INVOICE_PRINTER_SERVER_NAME = "ibs_invoice_printer_server_name";
	/** 打印机模板 */
	public static final String PRINTER_XML_NAME = "out_print_way";	
	
	/** 请选择运单打印 */
	public static final String MSG_PRINT_PLEASESELECTORDER = SystemToolkit.getPluginJarMessage("framework", "B0044");
	
	/** 是否打印屏蔽 */
	public static final String IS_PRINT_SHIELD = "is_print_shield";
	
	/** 是否搜索屏蔽 */
	public static final String IS_SEARCH_SHIELD = "is_search_shield";
	
	/** 是否打印LOGO和电话 */
	public static final String IS_PRINT_LOGO_AND_TEL = "is_print_logo_tel";
	
	/** 是否打印LOGO */
	public static final String IS_PRINT_LOGO = "is_print_logo";
	/** 是否A4备份 */
	public static final String IS_A4_BAK = "is_a4_bak";
	/** 是否 */
	public static final DuplexMap<String, String> IS_Y_OR_N = new DuplexMap<String, String>();
	static{
		// Keys are lowercase "y" and "n", unlike the uppercase Y and N constants further down.
		IS_Y_OR_N.put("y", "是");
		IS_Y_OR_N.put("n", "否");
	}
	
	/**
	 * 配送时间
	 */
	public static final DuplexMap<String, String> DELIVERY_TIME = new DuplexMap<String, String>();
	static{
		// Each time slot maps to itself, so one text serves as both code and label.
		DELIVERY_TIME.put("0900-1200", "0900-1200");
		DELIVERY_TIME.put("1201-1800", "1201-1800");
		DELIVERY_TIME.put("1801-2100", "1801-2100");
	}
	/**
	 * 当天
	 */
	public static final String isToday = "当天";
	/**
	 * 预约取件时间
	 */
	public static final DuplexMap<String, String> SEND_TIME = new DuplexMap<String, String>();
	static{
		// A single option, the same-day text, used as both key and value.
		SEND_TIME.put(isToday, isToday);
	}

    /**
     * 根据快递类型的名称获取ID
     * @param value 快递类型的名称
     * @return
     */
    public static Integer getExpressTypesByValue(Object value) {
    	// String.valueOf turns a null argument into "null", so the check below catches null input
    	// through that text; param itself is never null here.
    	String param = String.valueOf(value);
    	if(param==null|| "".equals(param)|| "null".equalsIgnoreCase(param)){
    		return 0;
    	}
    	
        // Names are matched in the current language, so a Chinese name is not found while English
        // is active; the first match in cache order wins.
        Map<String, String> expressMap = ExpressTypeCache.getInstance().getExpressTypeNames();
        String expressKey = null;
        for(Map.Entry<String, String> entry : expressMap.entrySet()){
            if(param.equals(entry.getValue())){
                expressKey = entry.getKey();
                break;
            }
        }
        // When nothing matched, expressKey is null and parseInt throws NumberFormatException, so
        // an unknown name also yields 0.
        try {
            return Integer.parseInt(expressKey);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 根据快递类型的ID获取名称
     * @param key 快递类型的Map的关键字
     * @return
     */
    public static String getExpressTypesByKey(Object key) {
    	String typeKey = String.valueOf(key);
    	// Same null handling as getExpressTypesByValue, but it returns "" instead of 0.
    	if(typeKey==null|| "".equals(typeKey)|| "null".equalsIgnoreCase(typeKey)){
    		return "";
    	}
        // Searches all cached types, not only order or weight ones, and returns the name in the
        // current language; an unknown ID yields "".
        String express_type = ExpressTypeCache.getInstance().getExpressTypeNames().get(typeKey);
        if(express_type == null) {
        	return "";
        }
        return express_type;
    }

	/**
	 * 获取正确的结算方式
	 * 
	 * @param payInteger
	 * @return
	 */
	public static String getPaymethod(String payInteger) {
		String paymethod = null;
		// Only the exact value "en_US" selects the English table and every other language uses the
		// Chinese one. Example: code "3" gives "Receiver" under en_US, and a code in neither table
		// gives "".
		if("en_US".equals(GlobeResourceProvider.getLanguage())){
			paymethod = PAY_METHODS_US.get(payInteger);
		}else{
			paymethod = PAY_METHODS.get(payInteger);
		}
		if (paymethod == null || "".equals(paymethod)) {
			return "";
		}
		return paymethod;
	}

	/*
	 * 运单列表常量
	 */
	public interface OrderKey {
		/**
		 * 运单号
		 */
		String orderId = "orderId";
		/**
		 * 寄件公司
		 */
		String jCompany = "jCompany";
		/**
		 * 寄件联系人
		 */
		String jContact = "jContact";
		/**
		 * 寄件电话
		 */
		String jTel = "jTel";
		/**
		 * 寄件地址
		 */
		String jAddress = "jAddress";
		/**
		 * 到件公司
		 */
		String dCompany = "dCompany";
		/**
		 * 到件联系人
		 */
		String dContact = "dContact";
		/**
		 * 到件电话
		 */
		String dTel = "dTel";
		/**
		 * 到件手机
		 */
		String dMobile = "dMobile";
		/**
		 * 到件地址
		 */
		String dAddress = "dAddress";
		/**
		 * 支付方式
		 */
		String payMethod = "payMethod";
		/**
		 * 快件类型
		 */
		String expressType = "expressType";
		/**
		 * 包裹名称
		 */
		String cargo = "cargo";
		/**
		 * 包裹数
		 */
		String cargoCount = "cargoCount";
		/**
		 * 件数
		 */
		String parcelQuantity = "parcelQuantity";
		/**
		 * 货物实际重量
		 */
		String actualWeight = "actualWeight";
		/**
		 * 货物计费重量
		 */
		String chargeableWeight = "chargeableWeight";
		/**
		 * 第三方月结卡号
		 */
		String thirdPayCustCode = "thirdPayCustCode";
		/**
		 * 是否代收货款
		 */
		String isCod = "isCod";
		/**
		 * 代收货款金额
		 */
		String codFee = "codFee";
		/**
		 * 是否保价
		 */
		String isInsure = "isInsure";
		/**
		 * 保价金额
		 */
		String insureFee = "insureFee";
		/**
		 * 其它收费金额
		 */
		String otherFee = "otherFee";
		/**
		 * 是否自取
		 */
		String isSelfPickUp = "isSelfPickUp";
		/**
		 * 是否返回客户单据
		 */
		String isReturnReceipt = "isReturnReceipt";
		/**
		 * 是否定时派送
		 */
		String isTimingDelivery = "isTimingDelivery";
		/**
		 * 派送日期
		 */
		String deliveryDate = "deliveryDate";
		/**
		 * 派送时间段
		 */
		String deliveryTime = "deliveryTime";
		/**
		 * 业务员代码
		 */
		String employee = "employee";
		/**
		 * 业务员签名
		 */
		String senderSign = "senderSign";
		/**
		 * 寄件时间
		 */
		String sendTime = "sendTime";
		/**
		 * 是否发送信息
		 */
		String isSendMSG = "isSendMSG";
		/**
		 * 备注
		 */
		String senderRemark = "senderRemark";
		/**
		 * 货物长度
		 */
		String cargoLength = "cargoLength";
		/**
		 * 货物宽度
		 */
		String cargoWidth = "cargoWidth";
		/**
		 * 货物高度
		 */
		String cargoHeight = "cargoHeight";
		/**
		 * 自定义输入项1
		 */
		String custField1 = "custField1";
		/**
		 * 自定义输入项2
		 */
		String custField2 = "custField2";
		/**
		 * 自定义输入项3
		 */
		String custField3 = "custField3";
		/**
		 * 是否急件
		 */
		String isUrgent = "isUrgent";
		/**
		 * 是否电子收回单
		 */
		String isEleAcceptance = "isEleAcceptance";
		/**
		 * 是否投保
		 */
		String isPolicy = "isPolicy";
		/**
		 * 是否要求拍照验证
		 */
		String isPhotoVerification = "isPhotoVerification";
		/**
		 * 是否生鲜
		 */
		String isFresh = "isFresh";
		/**
		 * 是否易碎,包括液体
		 */
		String isFragile = "isFragile";
		/**
		 * 是否议价
		 */
		String isBill = "isBill";
		/**
		 * 是否毛蟹
		 */
		String isHairyCrab = "isHairyCrab";
		/**
		 * 麻袋
		 */
		String bagging = "bagging";

	}

	/**
	 * Any non-Chinese language gets the short title "SF".
	 */
	public static String getWindowtitle() {
		String windowtitle = "SF";
		if(SystemLanguageUtil.isChinese()){
			windowtitle = "顺丰大客户发件系统";
		}
		return windowtitle;
	}
	
	public static final String Y = "Y";
	public static final String N = "N";

	/**
	 * 是否打印屏蔽
	 */
	public interface IsPrintShield
	{
		/** Y */
		public String Y = "Y";
		/** N */
		public String N = "N";
	}

	/**
	 * 是否搜索屏蔽
	 */
	public interface SearchShield
	{
		/** 1 */
		public String SHIELD = "1";
		/** 0 */
		public String UNSHIELD = "0";
	}

	/**
	 * 是否打印LOGO和电话
	 */
	public interface IsPrintLogoAndTel
	{
		/** Y */
		public String Y = "Y";
		/** N */
		public String N = "N";
	}

}
