// Part of the backend replacement for the app's HTTP server: hotels (map, lists, details, services, reviews, collections).
package com.ixvoro.nine.server;

import static com.ixvoro.nine.server.NineServer.obj;
import static com.ixvoro.nine.server.NineServer.page;
import static com.ixvoro.nine.server.NineServer.ret;

import com.ixvoro.nine.server.State.Hotel;
import com.ixvoro.nine.server.State.Review;
import com.ixvoro.nine.server.State.Room;

import java.util.*;

/** shopMap, shoppingselect, shoppinginfo, hotel_service, shoppingcomments and collection. */
class HotelHandler implements NineServer.Handler {
	/** The map shows the hotels within this many metres of its centre. */
	static final double NEAR = 10000;
	private final State st;

	HotelHandler(NineServer s) { st = s.st; }

	public Object handle(String page, String op, NineServer.Req r) {
		if (page.equals("shopmap") && op.equals("lattype")) return map(r, r.d("Latitude", 0), r.d("Longitude", 0), true);
		if (page.equals("shopmap") && op.equals("look")) return map(r, r.d("latitude", 0), r.d("longitude", 0), false);
		if (page.equals("shoppingselect") && op.equals("look")) return select(r);
		if (page.equals("shoppinginfo") && op.equals("look")) return info(r);
		if (page.equals("hotel_service") && op.equals("look")) return services(r);
		if (page.equals("shoppingcomments") && op.equals("look")) return comments(r);
		if (page.equals("collection")) return collection(op, r);
		return null;
	}

	/** The hotels of the department (0: any) in the city (empty: any) whose name holds the text (empty: any). */
	private List<Hotel> find(int kind, String city, String name) {
		List<Hotel> l = new ArrayList<Hotel>();
		for (Hotel h : st.hotels) {
			if (State.rooms(h, kind).isEmpty()) continue;
			if (!city.isEmpty() && !cityOf(city).equals(cityOf(h.city))) continue;
			if (!name.isEmpty() && !h.name.contains(name) && !h.shortname.contains(name)) continue;
			l.add(h);
		}
		return l;
	}

	/** "郑州市" → "郑州", as the app trims it. */
	private static String cityOf(String c) {
		int i = c.indexOf('市');
		if (i < 0) i = c.indexOf('县');
		return i > 0 ? c.substring(0, i) : c;
	}

	private static void sort(List<Hotel> l, final String by, final boolean asc, final double lat, final double lng, final int kind) {
		Collections.sort(l, new Comparator<Hotel>() {
			public int compare(Hotel a, Hotel b) {
				int c;
				if ("price".equals(by)) c = Double.compare(State.rooms(a, kind).get(0).price, State.rooms(b, kind).get(0).price);
				else if ("hotel_name".equals(by)) c = a.name.compareTo(b.name);
				else if ("xjdj".equals(by)) c = a.star - b.star;
				else c = Double.compare(State.distance(lat, lng, a.lat, a.lng), State.distance(lat, lng, b.lat, b.lng));
				return asc ? c : -c;
			}
		});
	}

	// ---- shopMap.aspx: lattype (near the point) and look (search by name) → ShouYeJson ----
	private Object map(NineServer.Req r, double lat, double lng, boolean near) {
		int kind = r.i("hotelinfr_type", 0);
		List<Hotel> l = find(kind, r.p("city"), near ? "" : r.p("hotelname"));
		if (near) {
			for (Iterator<Hotel> it = l.iterator(); it.hasNext();) {
				Hotel h = it.next();
				if (State.distance(lat, lng, h.lat, h.lng) > NEAR) it.remove();
			}
		}
		sort(l, "distance", !"desc".equals(r.p("order")), lat, lng, kind);
		if (!near) l = page(l, r.i("currpage", 1), r.i("pageSize", 10));
		List<Object> list = new ArrayList<Object>();
		for (Hotel h : l) {
			Room cheap = State.rooms(h, kind).get(0);
			list.add(obj("roomType_id", cheap.id, "hotel_id", h.id,
					"distance", Math.round(State.distance(lat, lng, h.lat, h.lng)) / 1000.0, "sortID", String.valueOf(list.size() + 1),
					"roomtype_state", false, "pubdate", h.pubdate, "address", h.address, "longitude", h.lng, "latitude", h.lat,
					"timelog", cheap.hours, "price", State.money(cheap.price), "roomType_name", cheap.name, "bedtype", cheap.bed,
					"bedlength", cheap.bedlength, "roomcount", String.valueOf(cheap.count), "area", h.area, "hotel_Name", h.name,
					"havaWindow", "有", "borderband", "有", "wifi", h.wifi, "hotel_shortname", h.shortname));
		}
		return list.isEmpty() ? ret("101", "没有找到酒店", list) : ret("200", "成功", list);
	}

	// ---- shoppingselect.aspx look: filtered, sorted, paged → Json ----
	private Object select(NineServer.Req r) {
		int kind = r.i("hotelinfr_type", 0);
		double lat = r.d("latitude", 0), lng = r.d("longitude", 0);
		List<Hotel> l = find(kind, r.p("city"), r.p("hotelname"));
		int stateid = r.i("stateid", 0), star = star(r.p("xjdj"));
		double low = 0, high = Double.MAX_VALUE;
		String[] price = r.p("price").split(",");
		if (price.length == 2) {
			low = Double.parseDouble(price[0].trim());
			high = Double.parseDouble(price[1].trim());
		}
		for (Iterator<Hotel> it = l.iterator(); it.hasNext();) {
			Hotel h = it.next();
			double p = State.rooms(h, kind).get(0).price;
			if (stateid != 0 && h.stateid != stateid || star != 0 && h.star != star || p < low || p > high) it.remove();
		}
		String by = r.p("sort");
		sort(l, by.isEmpty() ? "distance" : by, !"desc".equals(r.p("order")), lat, lng, kind);
		List<Object> list = new ArrayList<Object>();
		for (Hotel h : page(l, r.i("currpage", 1), r.i("pageSize", 10))) {
			Room cheap = State.rooms(h, kind).get(0);
			list.add(obj("hotel_id", h.id, "hotel_icon", h.icon, "hotel_name", h.name, "hotel_shortname", h.shortname,
					"hotel_star", String.valueOf(h.star), "hotel_special", h.special, "hotel_desc", h.desc, "warm_prompt", h.prompt,
					"sortID", list.size() + 1, "licence", h.licence, "company_code", 0, "tax_paper", 0, "pubdate", h.pubdate,
					"distance", State.money(State.distance(lat, lng, h.lat, h.lng) / 1000), "timeLog", cheap.hours,
					"longitude", h.lng, "latitude", h.lat, "contact_mobile", h.phone, "price", State.money(cheap.price),
					"roomcount", cheap.count, "comment_score", String.valueOf(st.avgScore(h.id)), "roomType_name", cheap.name,
					"wifi", h.wifi, "contact_address", h.address, "isparkinglot", h.parking));
		}
		return list.isEmpty() ? ret("101", "没有更多数据", list) : ret("200", "成功", list);
	}

	/** xjdj: the current app sends 0/3/4/5, the older list 不限/三星/四星/五星. */
	private static int star(String x) {
		int i = Arrays.asList("不限", "一星", "二星", "三星", "四星", "五星").indexOf(x);
		if (i >= 0) return i;
		try {
			return Integer.parseInt(x);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- shoppinginfo.aspx look: one hotel's details and its rooms for the department → XiangQingInfor ----
	private Object info(NineServer.Req r) {
		Hotel h = st.hotel(r.p("hotelid"));
		int kind = r.i("hotelinfr_type", 1);
		if (h == null) {
			Map<String, Object> m = ret("101", "酒店不存在", new ArrayList<Object>());
			m.put("RoomtyprList", new ArrayList<Object>());
			return m;
		}
		String in = r.p("datein"), out = r.p("dateout");
		if (State.parseDate(in) == null) in = State.today();
		List<String> nights = State.parseDate(out) == null ? new ArrayList<String>() : State.nights(in, out);
		if (nights.isEmpty()) nights.add(in);
		boolean located = !r.p("latitude").isEmpty() && !r.p("longitude").isEmpty();
		int dist = located ? (int) State.distance(r.d("latitude", 0), r.d("longitude", 0), h.lat, h.lng) : 0;
		List<Room> rooms = State.rooms(h, kind);
		boolean collected = false;
		for (State.Collection c : st.collections) collected |= c.user.equals(r.p("userid")) && c.hotel.equals(h.id);

		List<Object> services = new ArrayList<Object>();
		for (String s : h.services.split(","))
			services.add(obj("service_id", String.valueOf(services.size() + 1), "service_name", s, "service_desc", s,
					"type_id", services.size() + 1, "pubdate", h.pubdate, "sortID", services.size() + 1));
		Room cheap = rooms.isEmpty() ? null : rooms.get(0);
		Map<String, Object> hotel = obj("isparkinglot", h.parking, "contact_address", h.address, "wifi", h.wifi,
				"price", cheap == null ? "0.00" : State.money(cheap.price), "roomcount", rooms.size(),
				"comment_score", String.valueOf(st.avgScore(h.id)), "roomType_name", cheap == null ? "" : cheap.name,
				"timeLog", cheap == null ? 0 : cheap.hours, "longitude", h.lng, "latitude", h.lat, "distance", dist,
				"contact_mobile", h.phone, "hotel_id", h.id, "hotel_icon", Integer.parseInt(h.id), "hotel_name", h.name,
				"hotel_shortname", h.shortname, "hotel_star", String.valueOf(h.star), "hotel_special", h.special,
				"hotel_desc", h.desc, "warm_prompt", h.prompt, "sortID", 1, "licence", h.licence, "company_code", 0,
				"tax_paper", "", "pubdate", h.pubdate, "HotelFacilities", h.facilities.get(0),
				"GuestRoomFacilities", h.facilities.get(1), "CateringFacilities", h.facilities.get(2),
				"EntertainmentFacilities", h.facilities.get(3), "TrafficFacilities", h.facilities.get(4),
				"services", h.services, "collection", collected ? 1 : 0);
		List<Object> images = new ArrayList<Object>();
		String[][] imgs = { { h.icon, "外观", "1" }, { "/images/lobby.png", "大堂", "2" }, { "/images/room.png", "客房", "3" } };
		for (String[] i : imgs)
			images.add(obj("img_id", h.id + "-" + i[2], "img_name", h.shortname + i[1], "album_id", i[2], "imgurl", i[0],
					"iscover", images.isEmpty(), "pubdate", h.pubdate, "ablum_name", i[1]));

		List<Object> types = new ArrayList<Object>();
		for (Room rm : rooms) {
			int free = Integer.MAX_VALUE;
			for (String n : nights) free = Math.min(free, st.free(rm, n));
			Map<String, Object> t = obj("roomType_id", rm.id, "hotel_id", h.id, "distance", dist, "sortID", types.size() + 1,
					"roomtype_state", free == 0, "pubdate", h.pubdate, "address", h.address, "longitude", h.lng, "latitude", h.lat,
					"timelog", rm.hours, "price", State.money(rm.price), "roomType_name", rm.name, "bedtype", rm.bed,
					"bedlength", rm.bedlength, "roomcount", free, "area", h.area, "havaWindow", "有", "borderband", "有",
					"wifi", h.wifi, "isparkinglot", h.parking, "startime", rm.start == null ? "" : rm.start,
					"endtime", rm.end == null ? "" : rm.end, "payType", "到店支付".equals(rm.pay) ? rm.pay : "网上支付",
					"saleprice", State.money(State.nightPrice(rm, nights.get(0), "到店支付".equals(rm.pay) && rm.kind == 3)));
			if (rm.kind == 1) t.put("saleprice", State.money(rm.price));
			if (rm.kind == 3) {
				List<Object> plans = new ArrayList<Object>();
				for (int k = 1; k <= 2; k++) {
					boolean atHotel = k == 2;
					StringBuilder prices = new StringBuilder(), counts = new StringBuilder();
					for (String n : nights) {
						prices.append(prices.length() > 0 ? "," : "").append(State.money(State.nightPrice(rm, n, atHotel)));
						counts.append(counts.length() > 0 ? "," : "").append(st.free(rm, n));
					}
					plans.add(obj("title", atHotel ? "到店支付价" : "在线支付价", "roomtype_id", rm.id, "roomState_id", 1,
							"id", planId(rm, atHotel), "user_id", r.p("userid"), "hotel_id", h.id,
							"price", State.money(State.nightPrice(rm, nights.get(0), atHotel)), "payType", atHotel ? "到店支付" : "网上支付",
							"remaker", "周五、周六入住每晚加收20元" + (atHotel ? "，到店支付每晚加收10元" : ""),
							"rateCode", atHotel ? "HOTEL" : "ONLINE", "isAllot", "否", "saleprice", prices.toString(),
							"saleroomcount", counts.toString()));
				}
				t.put("unprice", plans);
			}
			types.add(t);
		}
		List<Review> reviews = st.reviewsOf(h.id);
		Map<String, Object> m = ret("200", "成功");
		m.put("Service", services);
		m.put("List", Collections.singletonList(hotel));
		m.put("Imagelist", images);
		m.put("Plcount", reviews.size());
		m.put("Imgcount", images.size());
		m.put("Scoure", st.avgScore(h.id));
		m.put("RoomtyprList", types);
		return m;
	}

	/** Price plan ids of an overnight room: room id × 10 + 1 (online) or + 2 (at the hotel). */
	static int planId(Room rm, boolean atHotel) { return Integer.parseInt(rm.id) * 10 + (atHotel ? 2 : 1); }

	// ---- hotel_service.aspx look → SheShiJson ----
	private Object services(NineServer.Req r) {
		Hotel h = st.hotel(r.p("hotelid"));
		List<Object> list = new ArrayList<Object>();
		if (h != null) for (String s : h.services.split(",")) list.add(obj("service_name", s, "title_img", "/images/service.png"));
		return list.isEmpty() ? ret("101", "暂无服务信息", list) : ret("200", "成功", list);
	}

	// ---- shoppingcomments.aspx look: a hotel's reviews, counts and category averages → PingLunJson ----
	private Object comments(NineServer.Req r) {
		String hotelId = r.p("hotelid"), type = r.p("type");
		Hotel h = st.hotel(hotelId);
		List<Review> all = st.reviewsOf(hotelId), shown = new ArrayList<Review>();
		int good = 0, mid = 0, bad = 0;
		for (Review v : all) {
			good += "好评".equals(v.result) ? 1 : 0;
			mid += "中评".equals(v.result) ? 1 : 0;
			bad += "差评".equals(v.result) ? 1 : 0;
			if (type.isEmpty() || type.equals(v.result)) shown.add(v);
		}
		final boolean byScore = r.p("sortes").contains("score"), asc = "asc".equals(r.p("order"));
		Collections.sort(shown, new Comparator<Review>() {
			public int compare(Review a, Review b) {
				int c = byScore ? Double.compare(a.score(), b.score()) : a.time.compareTo(b.time);
				return asc ? c : -c;
			}
		});
		List<Object> types = new ArrayList<Object>();
		for (String[] c : State.CATEGORIES) {
			double s = 0;
			for (Review v : all) s += v.scores.containsKey(c[0]) ? v.scores.get(c[0]) : 0;
			double avg = all.isEmpty() ? 0 : State.round1(s / all.size());
			types.add(obj("id", Integer.parseInt(c[0]), "commentType_Name", c[1], "commentType_sourse", String.valueOf(avg),
					"commentType_desc", avg >= 4 ? "好" : avg >= 3 ? "一般" : avg > 0 ? "差" : "暂无", "commentType_sort", types.size() + 1));
		}
		List<Object> list = new ArrayList<Object>();
		for (Review v : page(shown, r.i("currpage", 1), r.i("pagesize", 10))) {
			State.Order o = st.order(v.order);
			State.User u = st.user(v.user);
			list.add(obj("comment_id", v.id, "hotel_id", v.hotel, "hotel_name", h == null ? "" : h.name,
					"username", u == null ? "" : u.phone.substring(0, 3) + "****" + u.phone.substring(7), "user_id", v.user,
					"comment_content", v.content, "comment_score", State.round1(v.score()), "comment_time", v.time,
					"comment_pid", "0", "isreply", false, "commentType_id", 0, "order_id", v.order,
					"order_money", o == null ? 0 : o.money, "comment_result", v.result, "hotel_star", h == null ? 0 : h.star));
		}
		Map<String, Object> m = list.isEmpty() ? ret("101", "暂无点评", list) : ret("200", "成功", list);
		m.put("Hpjf", good);
		m.put("Zpjf", mid);
		m.put("Cpjf", bad);
		m.put("Zpls", all.size());
		m.put("Scuorepjc", st.avgScore(hotelId));
		m.put("commenttypelist", types);
		return m;
	}

	// ---- collection.aspx look/add/del → ShouCangJson ----
	private Object collection(String op, NineServer.Req r) {
		String user = r.p("userid"), hotel = r.p("hotelid");
		State.Collection found = null;
		for (State.Collection c : st.collections) if (c.user.equals(user) && c.hotel.equals(hotel)) found = c;
		if (op.equals("look")) {
			List<Object> list = new ArrayList<Object>();
			for (State.Collection c : st.collections) {
				Hotel h = st.hotel(c.hotel);
				if (c.user.equals(user) && h != null)
					list.add(obj("name", h.name, "shumu", st.reviewsOf(h.id).size(), "dizhi", h.address, "date", c.date,
							"hotel_icon", h.icon, "hotel_type", String.valueOf(h.type), "id", h.id));
			}
			return list.isEmpty() ? ret("101", "您还没有收藏酒店", list) : ret("200", "成功", list);
		}
		if (st.user(user) == null || st.hotel(hotel) == null) return ret("201", "用户或酒店不存在");
		if (op.equals("add")) {
			if (found != null) return ret("201", "已收藏");
			State.Collection c = new State.Collection();
			c.user = user;
			c.hotel = hotel;
			c.date = State.today();
			st.collections.add(c);
			return ret("200", "收藏成功");
		}
		if (op.equals("del")) {
			if (found == null) return ret("201", "未收藏");
			st.collections.remove(found);
			return ret("200", "已取消收藏");
		}
		return null;
	}
}
