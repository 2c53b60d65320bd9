// Part of the backend replacement for the app's HTTP server: the in-memory state, seeded from seed.json.
package com.ixvoro.nine.server;

import java.text.SimpleDateFormat;
import java.util.*;

/** Everything the server knows; field names are those of seed.json. Callers hold the lock on this object. */
class State {
	static final List<String> LIVE = Arrays.asList("等待付款", "等待确认", "支付成功", "到店支付");
	/** Review categories in the order the hotel review screen reads them: 餐饮 卫生 交通 设施 服务 周边. */
	static final String[][] CATEGORIES = { { "24", "餐饮" }, { "4", "卫生" }, { "22", "交通" }, { "20", "设施" }, { "21", "服务" }, { "23", "周边" } };

	int latestVersion;
	String apk;
	List<Hotel> hotels = new ArrayList<Hotel>();
	List<User> users = new ArrayList<User>();
	List<Coupon> coupons = new ArrayList<Coupon>();
	List<Promo> promos = new ArrayList<Promo>();
	List<Gift> gifts = new ArrayList<Gift>();
	List<Exchange> exchanges = new ArrayList<Exchange>();
	List<Order> orders = new ArrayList<Order>();
	List<Review> reviews = new ArrayList<Review>();
	List<Collection> collections = new ArrayList<Collection>();
	List<String[]> feedback = new ArrayList<String[]>();
	transient int seq = 100;

	static class Hotel {
		String id, name, shortname, city, area, address, phone, icon, special, desc, prompt, parking, wifi, licence, pubdate, services;
		int type, stateid, star;
		double lat, lng;
		List<String> facilities;
		List<Room> rooms;
	}

	static class Room {
		String id, name, bed, bedlength, pay, start, end;
		int kind, count, hours;
		double price;
	}

	static class User { String id, phone, password; }
	static class Coupon { String id, user, due; int price, count; }
	static class Promo { String id, code; int money; }
	static class Gift { String id, name, img; int integral; }
	static class Exchange { String id, user, gift, hotel, time; int integral; }
	static class Collection { String user, hotel, date; }

	static class Order {
		String no, user, hotel, room, datein, dateout, datecome, paytype, state, sfpj, name, phone, jyh = "";
		int count, pubdate, source, discount;
		double money;
		/** coupon id → sheets used, given back when the order is cancelled. */
		Map<String, Integer> coupons;
	}

	static class Review {
		String id, order, user, hotel, result, content, time;
		Map<String, Double> scores;

		double score() {
			double s = 0;
			for (double v : scores.values()) s += v;
			return scores.isEmpty() ? 0 : s / scores.size();
		}
	}

	String nextId() { return String.valueOf(++seq); }

	Hotel hotel(String id) {
		for (Hotel h : hotels) if (h.id.equals(id)) return h;
		return null;
	}

	static Room room(Hotel h, String id) {
		if (h != null) for (Room r : h.rooms) if (r.id.equals(id)) return r;
		return null;
	}

	User user(String id) {
		for (User u : users) if (u.id.equals(id)) return u;
		return null;
	}

	User userByPhone(String phone) {
		for (User u : users) if (u.phone.equals(phone)) return u;
		return null;
	}

	Order order(String no) {
		for (Order o : orders) if (o.no.equals(no)) return o;
		return null;
	}

	List<Review> reviewsOf(String hotelId) {
		List<Review> l = new ArrayList<Review>();
		for (Review r : reviews) if (r.hotel.equals(hotelId)) l.add(r);
		return l;
	}

	double avgScore(String hotelId) {
		List<Review> l = reviewsOf(hotelId);
		double s = 0;
		for (Review r : l) s += r.score();
		return l.isEmpty() ? 0 : round1(s / l.size());
	}

	/** Rooms of the department (1 hourly, 3 overnight; 0 any), cheapest first. */
	static List<Room> rooms(Hotel h, int kind) {
		List<Room> l = new ArrayList<Room>();
		for (Room r : h.rooms) if (kind == 0 || r.kind == kind) l.add(r);
		Collections.sort(l, new Comparator<Room>() {
			public int compare(Room a, Room b) { return Double.compare(a.price, b.price); }
		});
		return l;
	}

	/** Price of one night: Friday and Saturday nights cost 20 more; paying at the hotel costs 10 more. */
	static double nightPrice(Room r, String date, boolean atHotel) {
		Calendar c = Calendar.getInstance();
		c.setTime(parseDate(date));
		int d = c.get(Calendar.DAY_OF_WEEK);
		return r.price + (d == Calendar.FRIDAY || d == Calendar.SATURDAY ? 20 : 0) + (atHotel ? 10 : 0);
	}

	/** Rooms of this type still free on the date: its count less the rooms of live orders covering that date. */
	int free(Room r, String date) {
		int used = 0;
		for (Order o : orders) {
			if (!o.room.equals(r.id) || !LIVE.contains(o.state)) continue;
			boolean covers = r.kind == 1 ? o.datein.equals(date) : o.datein.compareTo(date) <= 0 && o.dateout.compareTo(date) > 0;
			if (covers) used += o.count;
		}
		return Math.max(0, r.count - used);
	}

	/** Points: each stay (成功入住) earns its money in points; redemptions spend them. */
	int points(String userId) {
		int p = 0;
		for (Order o : orders) if (o.user.equals(userId) && "成功入住".equals(o.state)) p += (int) o.money;
		for (Exchange e : exchanges) if (e.user.equals(userId)) p -= e.integral;
		return p;
	}

	// ---- dates and numbers ----
	static Date parseDate(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(s);
		} catch (Exception e) {
			return null;
		}
	}

	static String date(Date d) { return new SimpleDateFormat("yyyy-MM-dd").format(d); }
	static String now() { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()); }
	static String today() { return date(new Date()); }

	static List<String> nights(String in, String out) {
		List<String> l = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		c.setTime(parseDate(in));
		Date end = parseDate(out);
		while (c.getTime().before(end)) {
			l.add(date(c.getTime()));
			c.add(Calendar.DATE, 1);
		}
		return l;
	}

	static double round1(double v) { return Math.round(v * 10) / 10.0; }
	static String money(double v) { return String.format(Locale.US, "%.2f", v); }

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}
}
