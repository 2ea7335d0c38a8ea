/*
 * Holds the express types last loaded into memory, keyed by numeric ID, and serves filtered views
 * of them. updateExpressTypes replaces the whole content, either from JSON parsed through GsonUtil
 * or from a collection, so no type survives a reload. Each getter walks the map in insertion order
 * and builds a new map with string IDs, so callers can change results without touching the cache.
 * Name getters pick the Chinese or English name per entry, and the order, weight and foreign
 * variants keep only entries whose flag is exactly 1. The singleton also carries express type
 * codes and settlement method constants.
 */
package com.sf.framework.util.system;

import com.google.gson.reflect.TypeToken;
import com.sf.common.domain.ClientExpressType;
import com.sf.framework.util.resource.GsonUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 功能说明：快递类型缓存
 * </pre>
 * 
 */
public class ExpressTypeCache {

	private ExpressTypeCache() {
	}

	private static class SingletonContainer {
		private static ExpressTypeCache instance = new ExpressTypeCache();
	}

	public static ExpressTypeCache getInstance() {
		return SingletonContainer.instance;
	}

	/**
	 * Insertion order follows the collection passed to the last update and fixes the order of
	 * every getter's output.
	 */
	private Map<Integer, ClientExpressType> expressTypes = new LinkedHashMap<Integer, ClientExpressType>();

	public Map<Integer, ClientExpressType> getExpressTypes() {
		// Only the map is new; the ClientExpressType objects are the same ones the cache holds.
		return new LinkedHashMap<>(expressTypes);
	}

	/**
	 * <pre>
	 * 功能说明：获取所有快递类型的的列表
	 * </pre>
	 * 
	 * @return key为ID，value为名称的Map
	 */
	public Map<String, String> getExpressTypeNames() {
		Map<String, String> result = new LinkedHashMap<String, String>();
		expressTypes.forEach((key, value) -> {
			// Keys become strings, so callers look up ID 1 as "1"; the language is checked again
			// for each entry.
			result.put(key.toString(), SystemLanguageUtil.isChinese() ? value.getName() : value.getNameUS());
		});
		return result;
	}

	/**
	 * <pre>
	 * 功能说明：获取下单可用快递类型的列表
	 * </pre>
	 * 
	 * @return key为ID，value为名称的Map
	 */
	public Map<String, String> getExpressTypeNames4Order() {
		Map<String, String> result = new LinkedHashMap<String, String>();
		expressTypes.forEach((key, value) -> {
			Integer isOrderUse = value.getIsOrderUse();
			// A null flag or any value other than 1 leaves the type out.
			if (null != isOrderUse && 1 == isOrderUse.intValue()) {
				result.put(key.toString(), SystemLanguageUtil.isChinese() ? value.getName() : value.getNameUS());
			}
		});
		return result;
	}

	/**
	 * <pre>
	 * 功能说明：获取称重可用快递类型的列表
	 * </pre>
	 * 
	 * @return key为ID，value为名称的Map
	 */
	public Map<String, String> getExpressTypeNames4Weight() {
		Map<String, String> result = new LinkedHashMap<String, String>();
		expressTypes.forEach((key, value) -> {
			Integer isWeightUse = value.getIsWeightUse();
			if (null != isWeightUse && 1 == isWeightUse.intValue()) {
				result.put(key.toString(), SystemLanguageUtil.isChinese() ? value.getName() : value.getNameUS());
			}
		});
		return result;
	}

	/**
	 * <pre>
	 * 功能说明： 获取海外客户称重可用快递类型的列表
	 * </pre>
	 * 
	 * @return key为ID，value为名称的Map
	 */
	public Map<String, String> getExpressTypeNames4ForignWeight() {
		Map<String, String> result = new LinkedHashMap<String, String>();
		expressTypes.forEach((key, value) -> {
			Long isForeignUse = value.getIsForeignUse();
			// This flag is a Long, unlike the Integer order and weight flags, so it is compared
			// through longValue.
			if (null != isForeignUse && 1 == isForeignUse.longValue()) {
				result.put(key.toString(), SystemLanguageUtil.isChinese() ? value.getName() : value.getNameUS());
			}
		});
		return result;
	}

	/**
	 * <pre>
	 * 功能说明：获取下单可用快递类型的列表
	 * </pre>
	 * 
	 * @return key为ID，value为实体的Map
	 */
	public Map<String, ClientExpressType> getExpressType4Order() {
		Map<String, ClientExpressType> result = new LinkedHashMap<String, ClientExpressType>();
		expressTypes.forEach((key, value) -> {
			Integer isOrderUse = value.getIsOrderUse();
			if (null != isOrderUse && 1 == isOrderUse.intValue()) {
				// Same filter as getExpressTypeNames4Order, but it keeps the whole entity instead
				// of its name.
				result.put(key.toString(), value);
			}
		});
		return result;
	}

	/**
	 * <pre>
	 * 功能说明：获取称重可用快递类型的列表
	 * </pre>
	 * 
	 * @return key为ID，value为实体的Map
	 */
	public Map<String, ClientExpressType> getExpressType4Weight() {
		Map<String, ClientExpressType> result = new LinkedHashMap<String, ClientExpressType>();
		expressTypes.forEach((key, value) -> {
			Integer isWeightUse = value.getIsWeightUse();
			if (null != isWeightUse && 1 == isWeightUse.intValue()) {
				result.put(key.toString(), value);
			}
		});
		return result;
	}
	
	/**
	 * <pre>
	 * 功能说明：通过json数据更新缓存
	 * </pre>
	 * 
	 * @param json Json编码的快递类型的列表
	 */
	public void updateExpressTypes(Object json) {
		List<ClientExpressType> fromJson = null;
		// Null input leads to an empty list, which empties the cache through the overload below
		// instead of keeping old types.
		if(json != null) {
			// The JSON is read from json.toString(), so any object whose string form is a JSON
			// array of express types is accepted.
			fromJson = (List<ClientExpressType>) GsonUtil.getInstance().
					fromJson(json.toString(), new TypeToken<List<ClientExpressType>>(){});
		}else{
			fromJson= new ArrayList<ClientExpressType>();
		}
		// 更新缓存
		updateExpressTypes(fromJson);
	}

	/**
	 * <pre>
	 * 功能说明：更新所有快递类型的Map
	 * </pre>
	 * 
	 * @param pExpressTypes
	 *            快递类型的集合
	 */
	public void updateExpressTypes(Collection<ClientExpressType> pExpressTypes) {
		// Clearing first means a null or empty collection leaves the cache empty.
		expressTypes.clear();
		if(null != pExpressTypes) {
			for (ClientExpressType type : pExpressTypes) {
				if (null != type) {
					// Null entries are skipped; a repeated ID replaces the earlier entity but
					// keeps the position where that ID first appeared.
					expressTypes.put(type.getId(), type);
				}
			}
		}
	}
	
    /** 快递类型编码 */
    /*
     * 标准快递(1)
     */
    public final String STANDARD_DELIVERY_CODE_BSP = "1";

    /*
     * 顺丰特惠(2)
     */
    public final String SF_SPECIAL_CODE_BSP = "2";

    /*
     * 电商专配(3)
     */
    public final String EC_PREFERENTIAL_BSP = "3";

    /*
     * 陆运件(4)
     */
    public final String PIECES_LAND_CODE_BSP = "4";

    /*
     * 新零售电商专配(5)
     */
    public final String CC_CODE_BSP = "5";

    /*
     * 同城配送(6)
     */
    public final String JR_CODE_BSP = "6";

    /*
     * 电商速配(7)
     */
    public final String EC_SPEEDY_TRANSPORT_BSP = "7";

    /*
     * 冷运快递(14)
     */
    public final String COLDSHIPPED_CODE_BSP = "14";

    /*
     * 生鲜速配(15)
     */
    public final String FRESHSPEED_CODE_BSP = "15";

    /*
     * 毛蟹专享(16)
     */
    public final String HAIRYCRAB_CODE_BSP = "16";

    /*
     * 线上商元专配(28)
     */
    public final String ONLINE_RETAILERS_SPECIF_BSP = "28";

    /*
     * 经济快递 文件 （23）
     */
    public final String ECONOMY_EXPRESS_DOC = "23";

    /*
     * 经济快递 包裹 （B）（24）
     */
    public final String ECONOMY_EXPRESS_PARCEL_B = "24";

    /*
     * 经济快递 包裹 （D）（25）
     */
    public final String ECONOMY_EXPRESS_PARCEL_D = "25";

    /** 代仓隔日达 */
    public final String WAREHOUSING_ALTERNATE_DAY = "38";

	/**
	 * 结算方式编号
	 */
	public final int payMethod_month_code = 1;

	/**
	 * Codes 1 to 4 and their labels match the keys and values of FinalField.PAY_METHODS; these are
	 * instance fields, read through getInstance().
	 */
	public final String payMethod_month = "寄付月结";

	public final int payMethod_cash_code = 2;

	public final String payMethod_cash = "寄付现结";

	public final int payMethod_reach_code = 3;

	public final String payMethod_reach = "到付现结";

	/**
	 * Shorter label for code 3, with no code constant of its own.
	 */
	public final String payMethod_reach_2 = "到付";

	public final int payMethod_third_code = 4;

	public final String payMethod_third = "第三方付";

}
