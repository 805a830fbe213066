/*
 * Requests under /img/ or /apk/ get bytes built from the path itself. Any other request has its
 * Base64 form parameter decoded, logged in received for callers to inspect, and answered by the
 * synchronized answer method according to the last path segment. Scores, rewarded ad ids and
 * rotation positions sit in static maps keyed by uuid, so they survive reloads of the data file.
 * The starting score, the unit and the ads come from whatever data is current. Any exception while
 * building a reply becomes an empty 404, for example an unknown path, a missing numeric parameter
 * or an unknown ad in an /apk/ path.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad server behind sdk.score.example and sdk.adwall.example: a small HTTP server
 * on 127.0.0.1:80 (stubs/hosts points both names there) that answers every path the SDK posts to
 * from a data file of ads (stubs/ads.json unless a caller hands it another), keeps each uuid's
 * score, records every request's decoded parameters, and serves each ad's images and app file.
 */
public class AdServer implements HttpHandler {
	private static HttpServer server;
	private static JSONObject data;
	private static final Map<String, Integer> scores = new HashMap<String, Integer>();
	private static final Set<String> rewarded = new HashSet<String>();
	private static final Map<String, Integer> rotations = new HashMap<String, Integer>();
	private static final List<Map<String, String>> received = new ArrayList<Map<String, String>>();

	public static void start() throws Exception {
		start("stubs/ads.json");
	}

	/**
	 * Starts the server once per JVM; each call (re)loads its data from the given file.
	 */
	public static synchronized void start(String dataFile) throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(new File(dataFile).toPath()), "UTF-8"));
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", new AdServer());
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
	}

	/** The ads the server answers with; a caller may change them. */
	public static JSONArray ads() throws JSONException {
		return data.getJSONArray("ads");
	}

	/** The decoded parameters of each request received on the path that ends with name. */
	public static List<Map<String, String>> received(String name) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		synchronized (received) {
			for (Map<String, String> params : received) {
				if (params.get("path").endsWith(name)) {
					result.add(params);
				}
			}
		}
		return result;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		try {
			if (path.startsWith("/img/")) {
				body = image(path);
			} else if (path.startsWith("/apk/")) {
				body = appFile(path);
			} else {
				Map<String, String> params = decode(exchange);
				params.put("path", path);
				synchronized (received) {
					received.add(params);
				}
				body = answer(path.substring(path.lastIndexOf('/') + 1), params).toString()
						.getBytes("UTF-8");
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// The form parameter m is Base64 of "key=value&key=value...", as Encoder makes it.
	private static Map<String, String> decode(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream form = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = exchange.getRequestBody().read(buffer)) != -1) {
			form.write(buffer, 0, count);
		}
		String m = URLDecoder.decode(form.toString("UTF-8").replaceFirst("^m=", ""), "UTF-8");
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : new String(Base64.getDecoder().decode(m), "UTF-8").split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.put(pair.substring(0, equals), pair.substring(equals + 1));
			}
		}
		return params;
	}

	private static synchronized JSONObject answer(String name, Map<String, String> params)
			throws JSONException {
		String uuid = params.get("uuid");
		Integer score = scores.containsKey(uuid) ? scores.get(uuid) : data.getInt("score");
		if (name.equals("page_adlistE.do")) {
			return adList(uuid, Integer.parseInt(params.get("page_type")),
					Integer.parseInt(params.get("pageNo")), Integer.parseInt(params.get("pageSize")));
		} else if (name.equals("ad_detailsE.do")) {
			JSONObject ad = ad(params.get("adId"));
			return ad == null ? error(1002, "广告不存在!")
					: ok(new JSONObject().put("adDetail", ad.getJSONObject("detail")));
		} else if (name.equals("uuid_getScoreE.do")) {
			return scoreAnswer(score, 0);
		} else if (name.equals("uuid_consumeScoreE.do")) {
			int consumed = Integer.parseInt(params.get("consumeScore"));
			if (consumed > score) {
				return error(1001, "积分不足!");
			}
			scores.put(uuid, score - consumed);
			return scoreAnswer(score - consumed, consumed);
		} else if (name.equals("uuid_addScoreE.do")) {
			JSONObject ad = ad(params.get("id"));
			if (ad == null) {
				return error(1002, "广告不存在!");
			}
			if (!rewarded.add(uuid + "/" + params.get("id"))) {
				return error(1003, "已经激活");
			}
			scores.put(uuid, score + ad.getInt("score"));
			return scoreAnswer(score + ad.getInt("score"), ad.getInt("score"));
		} else if (name.equals("heplDesc.do")) {
			String feedback = params.get("userFeedback");
			return feedback == null || feedback.trim().equals("") ? error(1004, "反馈内容为空!")
					: ok(new JSONObject());
		} else if (name.equals("uuid_actionlogE.do") || name.equals("uuid_getCoopInfo.do")) {
			return ok(new JSONObject());
		}
		throw new JSONException("no such path: " + name);
	}

	// pageNo below 1 asks for the next ads in turn for this uuid; from 1 on, that page.
	private static JSONObject adList(String uuid, int pageType, int pageNo, int pageSize)
			throws JSONException {
		List<JSONObject> matching = new ArrayList<JSONObject>();
		for (int i = 0; i < ads().length(); i++) {
			if (ads().getJSONObject(i).getInt("page_type") == pageType) {
				matching.add(ads().getJSONObject(i));
			}
		}
		int first = (pageNo - 1) * pageSize;
		if (pageNo < 1) {
			String key = uuid + "/" + pageType;
			first = rotations.containsKey(key) ? rotations.get(key) : 0;
			rotations.put(key, first + 1);
		}
		int count = Math.min(pageSize, matching.size() - (pageNo < 1 ? 0 : first));
		JSONArray adList = new JSONArray();
		for (int i = 0; i < count; i++) {
			adList.put(matching.get((first + i) % matching.size()));
		}
		JSONObject wallPage = new JSONObject().put("resultSize", matching.size())
				.put("pageCount", (matching.size() + pageSize - 1) / pageSize);
		return ok(new JSONObject().put("wallPage", wallPage).put("adList", adList));
	}

	private static JSONObject scoreAnswer(int score, int updateScore) throws JSONException {
		return ok(new JSONObject().put("score", score).put("updateScore", updateScore)
				.put("unit", data.getString("unit")));
	}

	private static JSONObject ad(String id) throws JSONException {
		for (int i = 0; i < ads().length(); i++) {
			if (String.valueOf(ads().getJSONObject(i).getInt("id")).equals(id)) {
				return ads().getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject ok(JSONObject result) throws JSONException {
		return new JSONObject().put("status", "ok").put("data", result);
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("status", "error")
				.put("data", new JSONObject().put("code", code).put("message", message));
	}

	// /img/<ad id>/<width>x<height>.png: a solid image of that size, in a colour of the ad's own.
	private static byte[] image(String path) throws IOException {
		String[] parts = path.split("/");
		String[] size = parts[3].replace(".png", "").split("x");
		BufferedImage image = new BufferedImage(Integer.parseInt(size[0]),
				Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
		int color = Color.HSBtoRGB((Integer.parseInt(parts[2]) * 0.37F) % 1.0F, 0.6F, 0.8F);
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				image.setRGB(x, y, color);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	// /apk/<ad id>.apk: resourceSize bytes, the ad's package name over and over.
	private static byte[] appFile(String path) throws Exception {
		JSONObject ad = ad(path.substring(5).replace(".apk", ""));
		byte[] name = ad.getString("packageName").getBytes("UTF-8");
		byte[] file = new byte[ad.getInt("resourceSize")];
		for (int i = 0; i < file.length; i++) {
			file[i] = name[i % name.length];
		}
		return file;
	}
}
