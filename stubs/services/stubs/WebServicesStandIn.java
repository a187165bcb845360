/*
 * Stand-in for the outside web services the app calls over plain HTTP on port 80, which cannot be
 * reached from here: MapQuest geocoding (mapquestapi.com, www.mapquestapi.com), the MapQuest route
 * matrix (www.mapquestapi.com) and Google AJAX local search (ajax.googleapis.com). Answers are
 * computed from the request and the places file beside this source; the host names reach it
 * through stubs/hosts (-Djdk.net.hosts.file).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One small HTTP server on 127.0.0.1:80 serving forward and reverse geocoding, route matrix
 * distances (great-circle miles) and paged local search. Run from the project root.
 */
public class WebServicesStandIn {

	/** The places file, relative to the project root. */
	public static final String PLACES_FILE = "stubs/services/stubs/places.txt";

	static final double EARTH_RADIUS_MILES = 3958.8;

	/** Reverse geocoding finds places within 0.5 km. */
	static final double REVERSE_RADIUS_MILES = 0.5 / 1.609344;

	static final int PAGE_SIZE = 8;

	static final Pattern LOCATION = Pattern.compile("<location>([^<]*)</location>");

	static final String NOT_FOUND = "{\"error\":\"not found\"}";

	private static WebServicesStandIn running;

	/** Null when another copy of this class already serves the port. */
	private final HttpServer server;

	private final List<Place> places = new ArrayList<Place>();

	/** One line of the places file. */
	static class Place {
		String name, street, city, state, zip, phone;
		double lat, lng;
		/** Words of the name and categories, and words of the address, lower case. */
		Set<String> words, addressWords;
	}

	private WebServicesStandIn(HttpServer server) throws IOException {
		this.server = server;
		if (server == null) {
			return;
		}
		for (String line : Files.readAllLines(Paths.get(PLACES_FILE), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] field = line.split("\\|", -1);
			Place place = new Place();
			place.name = field[0];
			place.street = field[1];
			place.city = field[2];
			place.state = field[3];
			place.zip = field[4];
			place.lat = Double.parseDouble(field[5]);
			place.lng = Double.parseDouble(field[6]);
			place.phone = field[7];
			place.words = words(field[0] + " " + field[8]);
			place.addressWords = words(field[1] + " " + field[2] + " " + field[3] + " " + field[4]);
			places.add(place);
		}
		server.createContext("/", this::handle);
		server.start();
	}

	/**
	 * Starts the server, or returns the running one. If the port is already taken (e.g. by a copy
	 * of this class in another class loader of the same JVM), that server is reused.
	 */
	public static synchronized WebServicesStandIn start() throws IOException {
		if (running == null) {
			HttpServer server;
			try {
				server = HttpServer.create(new InetSocketAddress(
						InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), 80), 0);
			} catch (BindException e) {
				server = null;
			}
			running = new WebServicesStandIn(server);
		}
		return running;
	}

	/** Stops the server if this instance started it. */
	public void stop() {
		synchronized (WebServicesStandIn.class) {
			if (server != null) {
				server.stop(0);
			}
			if (running == this) {
				running = null;
			}
		}
	}

	/** Routes on the path alone; bad input gives 400, an unknown call 404. */
	void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body = NOT_FOUND;
		try {
			Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
			String path = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getPath() : "";
			switch (path) {
			case "/geocoding/v1/address":
				body = geocode(params);
				break;
			case "/geocoding/v1/reverse":
				body = reverseGeocode(params);
				break;
			case "/directions/v1/routematrix":
				body = routeMatrix(params);
				break;
			case "/ajax/services/search/local":
				body = localSearch(params);
				break;
			default:
				status = 404;
			}
		} catch (IllegalArgumentException e) {
			status = 400;
			body = "{\"error\":\"bad request\"}";
		} catch (RuntimeException e) {
			status = 500;
			body = "{\"error\":\"server error\"}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.US_ASCII);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** The places whose address holds every word of location, up to maxResults (-1: all). */
	String geocode(Map<String, String> params) {
		Set<String> words = words(params.getOrDefault("location", ""));
		int maxResults = params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : -1;
		List<Place> found = new ArrayList<Place>();
		for (Place place : places) {
			if (!words.isEmpty() && found.size() != maxResults && place.addressWords.containsAll(words)) {
				found.add(place);
			}
		}
		return geocodeReply(found);
	}

	/** The nearest place within REVERSE_RADIUS_MILES of lat, lng, if any. */
	String reverseGeocode(Map<String, String> params) {
		double lat = number(params.get("lat")), lng = number(params.get("lng"));
		Place nearest = null;
		double nearestMiles = REVERSE_RADIUS_MILES;
		for (Place place : places) {
			double miles = miles(lat, lng, place.lat, place.lng);
			if (miles <= nearestMiles) {
				nearest = place;
				nearestMiles = miles;
			}
		}
		return geocodeReply(nearest == null ? new ArrayList<Place>() : Arrays.asList(nearest));
	}

	String geocodeReply(List<Place> found) {
		StringBuilder json = new StringBuilder("{\"info\":{\"statuscode\":0},\"results\":[{\"locations\":[");
		for (int i = 0; i < found.size(); i++) {
			Place place = found.get(i);
			json.append(i > 0 ? "," : "").append("{\"geocodeQuality\":\"ADDRESS\",\"latLng\":{\"lat\":")
					.append(place.lat).append(",\"lng\":").append(place.lng).append("},\"street\":")
					.append(quote(place.street)).append(",\"adminArea5\":").append(quote(place.city))
					.append(",\"adminArea3\":").append(quote(place.state)).append(",\"postalCode\":")
					.append(quote(place.zip)).append('}');
		}
		return json.append("]}]}").toString();
	}

	/** Miles from the first point (from, or the first xml location) to each other point, after a 0. */
	String routeMatrix(Map<String, String> params) {
		List<double[]> points = new ArrayList<double[]>();
		if ("xml".equals(params.get("inFormat"))) {
			Matcher location = LOCATION.matcher(String.valueOf(params.get("xml")));
			while (location.find()) {
				points.add(point(location.group(1)));
			}
		} else {
			points.add(point(params.get("from")));
			points.add(point(params.get("to")));
		}
		if (points.isEmpty()) {
			throw new IllegalArgumentException("no locations");
		}
		double[] start = points.get(0);
		StringBuilder json = new StringBuilder("{\"distance\":[0");
		for (double[] end : points.subList(1, points.size())) {
			json.append(',').append(Math.round(miles(start[0], start[1], end[0], end[1]) * 1000) / 1000.0);
		}
		return json.append("]}").toString();
	}

	/** The places whose name or category words hold every word of q, nearest to sll first. */
	String localSearch(Map<String, String> params) {
		Set<String> words = words(params.getOrDefault("q", ""));
		double[] from = point(params.get("sll"));
		int start = Integer.parseInt(params.getOrDefault("start", "0"));
		if (start < 0) {
			throw new IllegalArgumentException("start");
		}
		List<Place> found = new ArrayList<Place>();
		for (Place place : places) {
			if (!words.isEmpty() && place.words.containsAll(words)) {
				found.add(place);
			}
		}
		found.sort(Comparator.comparingDouble(place -> miles(from[0], from[1], place.lat, place.lng)));
		StringBuilder json = new StringBuilder("{\"responseStatus\":200,\"responseDetails\":null,"
				+ "\"responseData\":{\"results\":[");
		for (int i = start; i < found.size() && i - start < PAGE_SIZE; i++) {
			Place place = found.get(i);
			json.append(i > start ? "," : "").append("{\"titleNoFormatting\":").append(quote(place.name))
					.append(",\"addressLines\":[").append(quote(place.street)).append(',')
					.append(quote(place.city + ", " + place.state + " " + place.zip)).append("],\"lat\":")
					.append(place.lat).append(",\"lng\":").append(place.lng);
			if (!place.phone.isEmpty()) {
				json.append(",\"phoneNumbers\":[{\"type\":\"main\",\"number\":").append(quote(place.phone))
						.append("}]");
			}
			json.append('}');
		}
		return json.append("]}}").toString();
	}

	/** Form-decodes a raw query; the first value of a name wins. */
	static Map<String, String> params(String rawQuery) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				params.putIfAbsent(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
						URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return params;
	}

	/** Lower-case words of text, split on anything but letters and digits. */
	static Set<String> words(String text) {
		Set<String> words = new HashSet<String>(Arrays.asList(text.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")));
		words.remove("");
		return words;
	}

	/** A finite number, or IllegalArgumentException. */
	static double number(String text) {
		double number = Double.parseDouble(String.valueOf(text).trim());
		if (Double.isNaN(number) || Double.isInfinite(number)) {
			throw new IllegalArgumentException(text);
		}
		return number;
	}

	/** "lat,lng" as two numbers. */
	static double[] point(String text) {
		String[] parts = String.valueOf(text).split(",");
		if (parts.length != 2) {
			throw new IllegalArgumentException(text);
		}
		return new double[] { number(parts[0]), number(parts[1]) };
	}

	/** Great-circle distance in statute miles. */
	static double miles(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** A JSON string, ASCII only. */
	static String quote(String text) {
		StringBuilder json = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				json.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				json.append(String.format("\\u%04x", (int) c));
			} else {
				json.append(c);
			}
		}
		return json.append('"').toString();
	}

	/** Runs the server alone: java stubs/services/stubs/WebServicesStandIn.java, from the project root. */
	public static void main(String[] args) throws IOException {
		System.out.println(start().server == null ? "127.0.0.1:80 is already in use"
				: "Serving 127.0.0.1:80 from " + PLACES_FILE);
	}

}
