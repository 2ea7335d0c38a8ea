/*
 * Reads and updates per-user state: the user held in UserContent and a single UserConfig kept in
 * the user cache from DBUtil. saveUserConfig replaces the stored config. The import-path and
 * default-address helpers read through getUserConfig, change one field, then save it back.
 * reloadAddress sorts server addresses, marks the default shipper address from the saved config,
 * then adds copies to UserContent. Order defaults are fetched from the server once and then cached
 * in UserContent.
 */
package com.sf.framework.util.system;

import com.db4o.query.Predicate;
import com.google.gson.Gson;
import com.sf.common.domain.AddressInfoFx;
import com.sf.common.domain.ClientAd;
import com.sf.common.domain.ClientNotice;
import com.sf.common.domain.ClientOrderDefault;
import com.sf.common.domain.user.UserConfig;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.transport.ClientTransport;
import com.sf.framework.dbcache.ICacheManager;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.util.db.DBUtil;
import com.sf.framework.util.lang.BeanUtil;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.ui.constants.YesNoEnum;
import com.sf.integration.clientrpc.domain.AddressInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserUtil
{

	private final static Logger logger = LoggerFactory.getLogger(UserUtil.class);

	public static String getUserId()
	{
		// "-1" is returned when any step of the user-to-id chain fails, for example when there is
		// no user; the failure is logged only at info level.
		String userid = "-1";
		try
		{
			userid = UserContent.getInstance().getUser().getId().toString();
		}
		catch (Exception e)
		{
			logger.info("获取userid时出现异常");
		}
		return userid;
	}

	public static void saveUserConfig(UserConfig userConfig)
	{
		try
		{
			ICacheManager userCacheManager = DBUtil.getUserCacheManager();
			// Deletes every stored UserConfig, ClientAd and ClientNotice by exact class match, so
			// one UserConfig remains after the save. The manager is released after the delete, and
			// a new one is obtained for the save; finally releases that second one.
			try
			{
				// 清除缓存
				userCacheManager.delete(new Predicate<Object>()
				{
					private static final long serialVersionUID = 1L;

					@Override
					public boolean match(Object param)
					{
						if (null == param)
						{
							return false;
						}
						Class<? extends Object> paramClass = param.getClass();
						return UserConfig.class.equals(paramClass) || ClientAd.class.equals(paramClass)
								|| ClientNotice.class.equals(paramClass);
					}
				});
				userCacheManager.release();
				userCacheManager = DBUtil.getUserCacheManager();
				userCacheManager.save(userConfig);
			}
			finally
			{
				userCacheManager.release();
			}
		}
		catch (Exception e)
		{
			// Failures are rethrown unchecked; the import-path helpers catch and log them.
			throw new RuntimeException(e.getMessage(), e);
		}

	}

	// 排序重复取用户地址信息
	public static void reloadAddress(List<AddressInfo> address)
	{
		// A null or empty list is ignored, so nothing is sorted, flagged or added.
		if (address != null && address.size() > 0)
		{
			// Sorts the caller's list in place by ascending id, e.g. ids 7, 3, 5 become 3, 5, 7.
			Collections.sort(address, (o1, o2) -> {
				int i = 0;
				if (o1.getId() > o2.getId())
				{
					i = 1;
				}
				else if (o1.getId() < o2.getId())
				{
					i = -1;
				}
				else
				{
					i = 0;
				}
				return i;
			});
			// Default flags are set on the AddressInfo objects before copying, so the
			// AddressInfoFx copies carry them.
			loadDefaultShipperAddress(address);

			address.forEach(add -> {
				AddressInfoFx addfx = new AddressInfoFx();
				BeanUtil.copyProperties(add, addfx);
				UserContent.getInstance().addAddress(addfx);
			});
		}
	}

	/**
	 * 从服务端加载默认寄件人信息
	 */
	private static void loadDefaultShipperAddress(List<AddressInfo> address)
	{
		try
		{
			UserConfig userConfig = getUserConfig();
			userConfig = null == userConfig ? new UserConfig() : userConfig;
			// Three cases. A null id means it was never set, so the first address flagged default
			// by the server is adopted and saved. A positive id means the saved choice overrides
			// the server flags. Zero or negative means no address is default.
			Long defaultShipperAddressId = userConfig.getDefaultShipperAddressId();
			if (null == defaultShipperAddressId)
			{
				// Once saved, the next load takes the positive-id branch; in this branch the
				// list's own flags are left as the server sent them.
				AddressInfo defaultInServer = CommonUtil.findFirst(address,
						t -> null != t.getIsDefault() && t.getIsDefault());
				if (null != defaultInServer)
				{
					userConfig.setDefaultShipperAddressId(defaultInServer.getId());
					saveUserConfig(userConfig);
				}
			}
			else if (defaultShipperAddressId > 0L)
			{
				// 区分默认寄件地址和其他地址
				List<AddressInfo> notDefaultData = new ArrayList<>();
				// The list is split into addresses matching the saved id and the rest, which go
				// into notDefaultData. For example, with saved id 5 and addresses 3, 5, 7, address
				// 5 becomes default and 3 and 7 do not.
				List<AddressInfo> existDefaultData = CommonUtil.find(address,
						t -> t.getId() > 0L && t.getId() == defaultShipperAddressId.longValue(), notDefaultData);
				existDefaultData.forEach(t -> t.setIsDefault(true));
				notDefaultData.forEach(t -> t.setIsDefault(false));
			}
			else
			{
				// 不设置默认寄件人的情况
				address.forEach(t -> t.setIsDefault(false));
			}
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	public static UserConfig getUserConfig() throws Exception
	{
		// Opens a manager from DBUtil that this method does not release.
		return getUserConfig(DBUtil.getUserCacheManager());
	}

	public static UserConfig getUserConfig(ICacheManager userCacheManager) throws Exception
	{
		UserConfig userConfig = null;
		// When several UserConfig objects are stored, the first one returned by the query is used;
		// when none is stored, the result is null.
		List<UserConfig> query = userCacheManager.query(UserConfig.class);
		if (!CommonUtil.isEmpty(query))
		{
			userConfig = query.get(0);
		}
		return userConfig;
	}

	public static String getBatchImortPath()
	{
		String path = null;
		try
		{
			UserConfig config = getUserConfig();
			if (null != config)
			{
				path = config.getBatchImportPath();
			}
		}
		catch (Exception e)
		{
			path = null;
			logger.error("getBatchImortPath is error :\n" + e);
		}
		return path;
	}

	public static void saveBatchImortPath(File file)
	{
		try
		{
			if (null == file)
			{
				return;
			}
			// Keeps the directory part including the trailing separator, e.g. "/data/in/a.xlsx"
			// gives "/data/in/". A path without a separator gives an empty string, since
			// lastIndexOf returns -1.
			String path = file.getPath().substring(0, file.getPath().lastIndexOf(File.separator) + 1);
			UserConfig config = getUserConfig();
			// Saves only when no config exists yet or the directory changed, avoiding a needless
			// cache rewrite.
			if (null == config || !path.equals(config.getBatchImportPath()))
			{
				if (null == config)
				{
					config = new UserConfig();
				}
				config.setBatchImportPath(path);
				UserUtil.saveUserConfig(config);
			}
		}
		catch (Exception e)
		{
			logger.error("saveBatchImortPath is error :\n" + e);
		}
	}

	public static String getThirdImortPath()
	{
		String path = null;
		try
		{
			UserConfig config = getUserConfig();
			if (null != config)
			{
				path = config.getThirdImportPath();
			}
		}
		catch (Exception e)
		{
			path = null;
			logger.error("getThirdImortPath is error :\n" + e);
		}
		return path;
	}

	public static void saveThirdImortPath(File file)
	{
		try
		{
			if (null == file)
			{
				return;
			}
			// Same directory derivation as the batch path, stored in the third-party import field
			// instead.
			String path = file.getPath().substring(0, file.getPath().lastIndexOf(File.separator) + 1);
			UserConfig config = getUserConfig();
			if (null == config || !path.equals(config.getThirdImportPath()))
			{
				if (null == config)
				{
					config = new UserConfig();
				}
				config.setThirdImportPath(path);
				UserUtil.saveUserConfig(config);
			}
		}
		catch (Exception e)
		{
			logger.error("saveThirdImortPath is error :\n" + e);
		}
	}

	public static void delBatchImortPath()
	{
		try
		{
			// When no config is stored there is nothing to clear, so nothing is saved.
			UserConfig config = getUserConfig();
			if (null != config)
			{
				config.setBatchImportPath(null);
				UserUtil.saveUserConfig(config);
			}
		}
		catch (Exception e)
		{
			logger.error("delBatchImortPath is error :\n" + e);
		}
	}

	/**
	 * True when mailNo begins with any prefix from UserContent, e.g. prefixes "SF" and "99" with
	 * "99123" give true. An empty mailNo or empty prefix list gives false.
	 */
	public static Boolean IsChildMailStartNo(String mailNo)
	{
		Boolean returnVal = false;

		if (CommonUtil.isNotEmpty(mailNo))
		{
			List<String> list = UserContent.getInstance().getChildMailStartNo();
			if (CommonUtil.isNotEmpty(list))
			{
				for (String startNo : list)
				{
					if (mailNo.startsWith(startNo))
					{
						returnVal = true;
						break;
					}

				}
			}
		}
		return returnVal;
	}

	public static boolean isDistributeNo()
	{
		// Compares string forms, so true only when the user's flag, as text, equals YesNoEnum.no's
		// value; a null flag becomes "null".
		return YesNoEnum.no.getValue().toString()
				.equals(String.valueOf(UserContent.getInstance().getUser().getIsDistributeNo()));
	}

	/**
	 * 得到用户设置的订单录入下单默认值（非空，若没有设置，则返回new ClientOrderDefault()）
	 */
	public static ClientOrderDefault getOrderDefaultSettings()
	{
		// The server is asked only when UserContent has no settings yet.
		ClientOrderDefault settings = UserContent.getInstance().getOrderDefaultSettings();
		if (settings == null)
		{
			try
			{
				Object sendData = ClientTransport.sendData("/weightandorder/orderDefaultSettings", null);
				// Only a String response is parsed as JSON into ClientOrderDefault; other types or
				// errors fall through to the empty default below.
				if (sendData != null && sendData instanceof String)
				{
					settings = new Gson().fromJson(CommonUtil.toString(sendData),
							ClientOrderDefault.class);
				}
			}
			catch (Exception e)
			{
				logger.error("getOrderDefaultSettings error.");
			}
			if (settings == null)
			{
				settings = new ClientOrderDefault();
			}
			// The fallback is cached too, so after a failed fetch the server is not asked again
			// while UserContent keeps these settings.
			UserContent.getInstance().setOrderDefaultSettings(settings);
		}
		return settings;
	}
}
