/*
 * 替身：顺丰服务端（SF server）。
 * 真正的顺丰大客户服务端拿不到，这个只绑定 127.0.0.1 的小 HTTP 服务（com.sun.net.httpserver）在内存里真实地提供
 * 客户端用到的全部服务地址（地址簿、下单默认值、点击统计与登录）：请求与应答都是 Java 序列化（POST）；
 * 另有 GET /download/<文件> 与 GET /version/<文件>（文件内容的 MD5），文件来自启动时给定的目录。
 * 用户来自 stubs/users.properties；“当前用户”就是最后一次在本服务登录的用户。
 */
package com.sf.stub.server;

import com.google.gson.Gson;
import com.sf.common.domain.user.ClientUser;
import com.sf.framework.task.domain.TaskConfig;
import com.sf.integration.clientrpc.domain.AddressInfo;
import com.sf.integration.clientrpc.domain.Common.CommonRespInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 顺丰服务端替身
 */
public class SfServerStub {

	/** 用户表（相对工作目录） */
	private static final String USERS_FILE = "stubs/users.properties";

	private final HttpServer server;

	/** 下载文件目录 */
	private final File folder;

	/** 用户表：用户名.属性=值 */
	private final Properties users = new Properties();

	/** 全部用户的地址，按id */
	private final Map<Long, AddressInfo> addresses = new LinkedHashMap<>();

	/** 收到的点击统计行 */
	private final List<Object[]> statistics = new CopyOnWriteArrayList<>();

	private long lastId = 0;

	/** 最后登录的用户名 */
	private volatile String currentUser;

	/**
	 * 启动：参数为端口与下载文件目录
	 */
	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("SfServerStub listening on 127.0.0.1:" + args[0] + ", files from " + args[1]);
	}

	/**
	 * 在 127.0.0.1:port 启动替身（port 为0时任选空闲端口，见 getPort）
	 */
	public static SfServerStub start(int port, File folder) throws IOException {
		return new SfServerStub(port, folder);
	}

	private SfServerStub(int port, File folder) throws IOException {
		this.folder = folder;
		try (Reader reader = Files.newBufferedReader(new File(USERS_FILE).toPath(), StandardCharsets.UTF_8)) {
			users.load(reader);
		}
		seed();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** 收到的点击统计行（每行见 StatisticPipeline） */
	public List<Object[]> getStatistics() {
		return statistics;
	}

	/**
	 * 种子数据：第一个用户（sfadmin）的两个寄件人地址（一个默认）与两个收件人地址
	 */
	private void seed() {
		Long userId = Long.valueOf(users.getProperty("sfadmin.id"));
		save(address(1L, "顺丰速运（深圳）有限公司", "张三", "0755-83395566", "13800000001", "440000", "广东省", "深圳市", "755",
				"福田区新洲十一街万基商务大厦", true), userId);
		save(address(1L, "顺丰速运上海分公司", "李四", "021-69886666", "13800000002", "310000", "上海市", "上海市", "021",
				"青浦区华新镇华志路1599号", false), userId);
		save(address(2L, "北京恒星科技有限公司", "王五", "010-62345678", "13900000003", "110000", "北京市", "北京市", "010",
				"海淀区中关村大街27号", false), userId);
		save(address(2L, "杭州西湖贸易有限公司", "赵六", "0571-88886666", "13900000004", "330000", "浙江省", "杭州市", "571",
				"西湖区文三路398号", false), userId);
	}

	private static AddressInfo address(Long type, String company, String name, String phone, String mobile,
			String provinceCode, String province, String city, String cityCode, String address, boolean isDefault) {
		AddressInfo a = new AddressInfo();
		a.setAddressType(type);
		a.setCompany(company);
		a.setPecitientName(name);
		a.setPhone(phone);
		a.setMobile(mobile);
		a.setCountryCode("CN");
		a.setCountryName("中国大陆");
		a.setProvinceCode(provinceCode);
		a.setProvinceName(province);
		a.setCityName(city);
		a.setCityCode(cityCode);
		a.setAddress(address);
		a.setIsDefault(isDefault);
		return a;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				sendFile(ex, path);
				return;
			}
			Object request;
			try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
				request = in.readObject();
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				out.writeObject(reply(path, request));
			}
			send(ex, 200, bytes.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * 按服务地址处理请求，返回应答对象（可为null）
	 */
	@SuppressWarnings("unchecked")
	private Object reply(String path, Object request) {
		switch (path) {
		case "/loginmgmt/login":
			return login((String[]) request);
		case "/loginmgmt/getAddress":
			Long type = Long.valueOf(((String[]) request)[1]);
			ArrayList<AddressInfo> list = new ArrayList<>();
			addresses.values().stream().filter(a -> Objects.equals(a.getUserId(), userId())
					&& Objects.equals(a.getAddressType(), type)).forEach(list::add);
			return list;
		case "/loginmgmt/addAddress":
		case "/loginmgmt/saveDeafaultAddress":
			return new CommonRespInfo<Long>(true, save((AddressInfo) request, userId()));
		case "/loginmgmt/addAddressList":
			ArrayList<AddressInfo> rows = (ArrayList<AddressInfo>) request;
			rows.forEach(a -> save(a, userId()));
			return new CommonRespInfo<ArrayList<AddressInfo>>(true, rows);
		case "/loginmgmt/updateAddress":
			save((AddressInfo) request, userId());
			return null;
		case "/loginmgmt/deleteAddress":
			addresses.remove(((AddressInfo) request).getId());
			return null;
		case "/loginmgmt/deleteBatchAddress":
			Arrays.stream(new Gson().fromJson((String) request, AddressInfo[].class))
					.forEach(a -> addresses.remove(a.getId()));
			return null;
		case "/weightandorder/orderDefaultSettings":
			return users.getProperty(currentUser + ".orderDefaults");
		case "/sysmgr/statistic":
			for (Object[] row : (List<Object[]>) request) {
				statistics.add(row);
				System.out.println("statistic: " + Arrays.toString(row));
			}
			return null;
		default:
			throw new IllegalArgumentException("unknown url " + path);
		}
	}

	/**
	 * 登录：用户名与密码对照用户表
	 */
	private CommonRespInfo<HashMap<String, Object>> login(String[] request) {
		String name = request[0];
		HashMap<String, Object> body = new HashMap<>();
		String password = users.getProperty(name + ".password");
		if (password == null || !password.equals(request[1])) {
			body.put("message", "用户名或密码错误 (wrong user name or password)");
			return new CommonRespInfo<>(false, body);
		}
		currentUser = name;
		ClientUser user = new ClientUser();
		user.setId(userId());
		user.setUsername(name);
		user.setCustCode(users.getProperty(name + ".custCode"));
		user.setUserType(Integer.parseInt(users.getProperty(name + ".userType", "0")));
		user.setOversea(Boolean.parseBoolean(users.getProperty(name + ".oversea")));
		user.setExportPassword(users.getProperty(name + ".exportPassword"));
		user.setIsDistributeNo(users.getProperty(name + ".isDistributeNo"));
		body.put("user", user);
		body.put("taskConfigs", new ArrayList<TaskConfig>());
		body.put("childMailStartNo",
				new ArrayList<>(Arrays.asList(users.getProperty(name + ".childMailStartNo", "").split(","))));
		return new CommonRespInfo<>(true, body);
	}

	/** 当前（最后登录）用户的id */
	private Long userId() {
		String id = users.getProperty(currentUser + ".id");
		return id == null ? null : Long.valueOf(id);
	}

	/**
	 * 新增（id为空或≤0时分配新id）或修改地址；默认地址时清除该用户同类其它地址的默认标记
	 * 
	 * @return 地址id
	 */
	private Long save(AddressInfo a, Long userId) {
		if (a.getId() == null || a.getId() <= 0) {
			a.setId(++lastId);
		}
		a.setUserId(userId);
		if (Boolean.TRUE.equals(a.getIsDefault())) {
			addresses.values().stream().filter(o -> Objects.equals(o.getUserId(), userId)
					&& Objects.equals(o.getAddressType(), a.getAddressType())).forEach(o -> o.setIsDefault(false));
		}
		addresses.put(a.getId(), a);
		return a.getId();
	}

	/**
	 * GET /download/<文件>[?local=语言] 返回文件内容，GET /version/<文件> 返回内容的 MD5（十六进制）；没有该文件时 404
	 */
	private void sendFile(HttpExchange ex, String path) throws Exception {
		String name = path.startsWith("/download/") ? path.substring(10) : path.startsWith("/version/") ? path.substring(9) : "";
		File file = new File(folder, name);
		// 非中文界面（?local=en_US）下载时，有“_foreign”版的文件就给它（如英文表头的地址模板）
		String query = String.valueOf(ex.getRequestURI().getQuery());
		File foreign = new File(folder, name.replaceFirst("(\\.[^.]*)?$", "_foreign$1"));
		if (query.contains("local=") && !query.contains("local=zh_CN") && foreign.isFile()) {
			file = foreign;
		}
		if (name.isEmpty() || !file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
			send(ex, 404, new byte[0]);
			return;
		}
		byte[] content = Files.readAllBytes(file.toPath());
		if (path.startsWith("/version/")) {
			content = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(content))
					.getBytes(StandardCharsets.UTF_8);
		}
		send(ex, 200, content);
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
