// Part of the backend replacement for the app's HTTP server: orders, coupons, promo codes, reviews and points.
package com.ixvoro.nine.server;

import static com.ixvoro.nine.server.NineServer.obj;
import static com.ixvoro.nine.server.NineServer.page;
import static com.ixvoro.nine.server.NineServer.ret;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvoro.nine.server.State.Coupon;
import com.ixvoro.nine.server.State.Hotel;
import com.ixvoro.nine.server.State.Order;
import com.ixvoro.nine.server.State.Review;
import com.ixvoro.nine.server.State.Room;

import java.text.SimpleDateFormat;
import java.util.*;

/** order, coupons, Promocode, comments, integrallist and integralshop. */
class OrderHandler implements NineServer.Handler {
	private final State st;

	OrderHandler(NineServer s) { st = s.st; }

	public Object handle(String page, String op, NineServer.Req r) {
		if (page.equals("order")) return order(op, r);
		if (page.equals("coupons")) return coupons(op, r);
		if (page.equals("promocode") && op.equals("look")) {
			for (State.Promo p : st.promos)
				if (p.code.equalsIgnoreCase(r.p("procode")))
					return ret("200", "优惠码可用", Collections.singletonList(obj("id", p.id, "procode", p.code, "pro_money", p.money)));
			return ret("201", "优惠码无效");
		}
		if (page.equals("comments")) return comments(op, r);
		if (page.equals("integrallist") && op.equals("look")) return points(r);
		if (page.equals("integralshop")) return shop(op, r);
		return null;
	}

	/** An order in the field names of OrderJSON.Order (DingDanJson and MyPingLunJson read the same names). */
	private Map<String, Object> orderMap(Order o) {
		Hotel h = st.hotel(o.hotel);
		Room rm = State.room(h, o.room);
		Review v = null;
		for (Review x : st.reviews) if (x.order.equals(o.no)) v = x;
		return obj("order_id", o.no, "order_No", o.no, "order_Name", o.name, "order_cardid", "", "user_id", o.user,
				"hotel_id", o.hotel, "order_phone", o.phone, "roomType_id", o.room, "datein", o.datein + "T00:00:00",
				"dateout", o.dateout + "T00:00:00", "datecome", o.datecome, "paytype", o.paytype, "person_id", o.discount,
				"order_state", o.state, "order_shState", "", "iscontact", false, "order_count", o.count, "pubdate", o.pubdate,
				"sfpj", o.sfpj, "comment_content", v == null ? "" : v.content, "comment_time", v == null ? "" : v.time,
				"hotel_icon", h.icon, "contact_phone", h.phone, "hotel_name", h.name, "roomType_name", rm == null ? "" : rm.name,
				"bedtype", rm == null ? "" : rm.bed, "contact_address", h.address, "order_money", o.money,
				"order_type", rm == null ? 0 : rm.kind, "orderhotel_type", rm == null ? 0 : rm.kind,
				"orderhotel_hzNo", rm != null && rm.kind == 3 ? "HZ" + o.no : "", "order_confirm", "等待确认".equals(o.state) ? 0 : 1,
				"Order_sourse", o.source, "jyh", o.jyh);
	}

	private List<Order> ordersOf(String user) {
		List<Order> l = new ArrayList<Order>();
		for (Order o : st.orders) if (o.user.equals(user)) l.add(o);
		Collections.sort(l, new Comparator<Order>() {
			public int compare(Order a, Order b) { return a.pubdate != b.pubdate ? b.pubdate - a.pubdate : b.no.compareTo(a.no); }
		});
		return l;
	}

	private boolean usable(Coupon c) { return c.count > 0 && c.due.compareTo(State.today()) >= 0; }

	// ---- order.aspx ----
	private Object order(String op, NineServer.Req r) {
		if (op.equals("add")) return add(r);
		if (op.equals("look")) {
			List<Object> list = new ArrayList<Object>();
			for (Order o : page(ordersOf(r.p("userid")), r.i("currpage", 1), r.i("pageSize", 10))) list.add(orderMap(o));
			return list.isEmpty() ? ret("101", "没有订单", list) : ret("200", "成功", list);
		}
		Order o = st.order(r.p("order_No"));
		if (op.equals("looks")) return o == null ? ret("101", "未找到此订单", new ArrayList<Object>()) : ret("200", "成功", Collections.singletonList(orderMap(o)));
		if (o == null) return ret("201", "未找到此订单");
		if (op.equals("updaea")) {
			if (!"等待付款".equals(o.state) && !"到店支付".equals(o.state)) return ret("201", "当前订单不能取消");
			o.state = "订单取消";
			if (o.coupons != null) for (Coupon c : st.coupons) if (o.coupons.containsKey(c.id)) c.count += o.coupons.get(c.id);
			return ret("200", "订单已取消");
		}
		if (op.equals("pays")) {
			if (!"等待付款".equals(o.state) && !"到店支付".equals(o.state)) return ret("201", "当前订单不能支付");
			o.state = "支付成功";
			o.source = r.i("sourse_id", 0);
			o.jyh = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.no.substring(o.no.length() - 4);
			return ret("200", "支付成功");
		}
		if (op.equals("refund")) {
			if (!"支付成功".equals(o.state) && !"等待确认".equals(o.state)) return ret("201", "当前订单不能退款");
			o.state = "申请退款";
			return ret("200", "退款申请已提交");
		}
		return null;
	}

	/** Creates an order: money = each night's price × rooms − coupons or promo code; state 等待付款, or 到店支付 when paid at the hotel. */
	private Object add(NineServer.Req r) {
		String userId = r.p("user_id");
		Hotel h = st.hotel(r.p("hotel_id"));
		Room rm = State.room(h, r.p("roomType_id"));
		int count = r.i("order_count", 1);
		if (st.user(userId) == null) return ret("201", "请先登录");
		if (rm == null) return ret("201", "房型不存在");
		if (count < 1) return ret("201", "房间数量有误");
		Order o = new Order();
		o.paytype = rm.pay;
		if (rm.kind == 3) {
			int plan = r.i("price_id", -1);
			if (plan == HotelHandler.planId(rm, false)) o.paytype = "在线支付";
			if (plan == HotelHandler.planId(rm, true)) o.paytype = "到店支付";
			o.datein = State.parseDate(r.p("datein")) == null ? State.today() : r.p("datein");
			o.dateout = State.parseDate(r.p("dateout")) == null ? "" : r.p("dateout");
			if (o.dateout.compareTo(o.datein) <= 0) {
				Calendar c = Calendar.getInstance();
				c.setTime(State.parseDate(o.datein));
				c.add(Calendar.DATE, 1);
				o.dateout = State.date(c.getTime());
			}
			o.datecome = r.p("datecome").isEmpty() ? "18:00之前" : r.p("datecome");
		} else {
			o.datein = o.dateout = State.today();
			o.datecome = State.now();
		}
		boolean atHotel = "到店支付".equals(o.paytype);
		double base = 0;
		for (String n : rm.kind == 3 ? State.nights(o.datein, o.dateout) : Collections.singletonList(o.datein)) {
			if (st.free(rm, n) < count) return ret("201", n + " 该房型已订完");
			base += (rm.kind == 3 ? State.nightPrice(rm, n, atHotel) : rm.price) * count;
		}

		double discount = 0;
		Map<String, Integer> used = new HashMap<String, Integer>();
		String types = r.p("types");
		if ("0".equals(types) && !r.p("coupon").isEmpty()) {
			if (atHotel) return ret("201", "到店支付的订单不能使用优惠券");
			JsonObject json = JsonParser.parseString(r.p("coupon")).getAsJsonObject();
			for (JsonElement e : json.getAsJsonArray("array")) {
				String id = e.getAsJsonObject().get("id").getAsString();
				int n = e.getAsJsonObject().get("how_manyzhang").getAsInt();
				Coupon c = coupon(userId, id);
				if (c == null || c.count < n + (used.containsKey(id) ? used.get(id) : 0)) return ret("201", "优惠券不可用");
				used.put(id, (used.containsKey(id) ? used.get(id) : 0) + n);
				discount += c.price * n;
			}
		} else if ("0".equals(types) && !r.p("Order_Money").isEmpty() && !atHotel) {
			// the older booking screen names no coupon, only the money after it
			for (Coupon c : st.coupons)
				if (c.user.equals(userId) && usable(c) && c.price == Math.round(base - r.d("Order_Money", base)) && discount == 0) {
					used.put(c.id, 1);
					discount = c.price;
				}
		} else if ("1".equals(types)) {
			String id = r.p("discountId").isEmpty() ? r.p("discount_id") : r.p("discountId");
			State.Promo promo = null;
			for (State.Promo p : st.promos) if (p.id.equals(id)) promo = p;
			if (promo == null) return ret("201", "优惠码无效");
			discount = promo.money;
		}
		for (Map.Entry<String, Integer> e : used.entrySet()) coupon(userId, e.getKey()).count -= e.getValue();

		o.no = new SimpleDateFormat("yyyyMMddHHmm").format(new Date()) + String.format("%04d", Integer.parseInt(st.nextId()) % 10000);
		o.user = userId;
		o.hotel = h.id;
		o.room = rm.id;
		o.count = count;
		o.money = Math.max(0, base - discount);
		o.discount = (int) Math.round(base - o.money);
		o.state = atHotel ? "到店支付" : "等待付款";
		o.sfpj = "否";
		o.name = r.p("order_Name");
		o.phone = r.p("order_phone");
		o.pubdate = (int) (new Date().getTime() / 1000); // not System.currentTimeMillis: Robolectric fakes it in classes it loads
		o.source = r.i("order_sourse", 0);
		o.coupons = used;
		st.orders.add(o);
		Map<String, Object> m = ret("200", "下单成功");
		m.put("OrderNo", o.no);
		return m;
	}

	private Coupon coupon(String user, String id) {
		for (Coupon c : st.coupons) if (c.id.equals(id) && c.user.equals(user) && usable(c)) return c;
		return null;
	}

	// ---- coupons.aspx: looks (all usable) and look (paged; type=1 usable only) → YouHuiJson ----
	private Object coupons(String op, NineServer.Req r) {
		List<Coupon> l = new ArrayList<Coupon>();
		for (Coupon c : st.coupons) if (c.user.equals(r.p("user_id")) && (usable(c) || op.equals("look") && !"1".equals(r.p("type")))) l.add(c);
		if (op.equals("look")) l = page(l, r.i("currpage", 1), r.i("pageSize", 10));
		else if (!op.equals("looks")) return null;
		List<Object> list = new ArrayList<Object>();
		for (Coupon c : l) list.add(obj("id", Integer.parseInt(c.id), "price", c.price, "Due_date", c.due + "T00:00:00", "count", c.count));
		return list.isEmpty() ? ret("201", "没有更多优惠券", list) : ret("200", "成功", list);
	}

	// ---- comments.aspx: add (a review of a stay), info (the review of an order), look (the user's reviews) ----
	private Object comments(String op, NineServer.Req r) {
		if (op.equals("add")) {
			String htmls = r.p("htmls");
			Order o = st.order(r.p("orderid"));
			if (o == null || !o.user.equals(r.p("user_id"))) return ret("201", "订单不存在");
			if (!"成功入住".equals(o.state)) return ret("201", "入住后才能评价");
			if ("是".equals(o.sfpj)) return ret("201", "该订单已评价");
			if (r.p("contents").trim().isEmpty()) return ret("201", "请填写评论内容");
			Review v = new Review();
			v.id = st.nextId();
			v.order = o.no;
			v.user = o.user;
			v.hotel = o.hotel;
			v.content = r.p("contents");
			v.result = Arrays.asList("好评", "中评", "差评").contains(r.p("result")) ? r.p("result") : "好评";
			v.time = State.now();
			v.scores = new LinkedHashMap<String, Double>();
			for (String s : htmls.split("\\|")) {
				String[] kv = s.split(",");
				if (kv.length == 2) v.scores.put(kv[0].trim(), Double.parseDouble(kv[1].trim()));
			}
			st.reviews.add(v);
			o.sfpj = "是";
			return ret("200", "评论成功");
		}
		if (op.equals("info")) {
			for (Review v : st.reviews) {
				if (!v.order.equals(r.p("orderno"))) continue;
				List<Object> scores = new ArrayList<Object>();
				for (Map.Entry<String, Double> e : v.scores.entrySet())
					scores.add(obj("commenttype_id", Integer.parseInt(e.getKey()), "Rrsult_sourse", e.getValue()));
				Map<String, Object> m = ret("200", "成功", Collections.singletonList(obj("comment_id", v.id, "order_id", v.order,
						"hotel_id", v.hotel, "user_id", v.user, "comment_result", v.result, "comment_content", v.content, "comment_time", v.time)));
				m.put("SourceList", scores);
				return m;
			}
			return ret("101", "该订单还没有评价", new ArrayList<Object>());
		}
		if (op.equals("look")) {
			List<Order> l = new ArrayList<Order>();
			for (Review v : st.reviews) if (v.user.equals(r.p("userid")) && st.order(v.order) != null) l.add(st.order(v.order));
			final boolean desc = "desc".equals(r.p("order"));
			Collections.sort(l, new Comparator<Order>() {
				public int compare(Order a, Order b) { return desc ? b.no.compareTo(a.no) : a.no.compareTo(b.no); }
			});
			List<Object> list = new ArrayList<Object>();
			for (Order o : page(l, r.i("currpage", 1), r.i("pageSize", 10))) list.add(orderMap(o));
			return list.isEmpty() ? ret("101", "您还没有评论过酒店", list) : ret("200", "成功", list);
		}
		return null;
	}

	// ---- integrallist.aspx look: points earned by stays (List) and spent on gifts (Lists) → JiFenJson ----
	private Object points(NineServer.Req r) {
		String user = r.p("userid");
		int page = r.i("currpage", 1), size = r.i("pageSize", 10);
		List<Object> earned = new ArrayList<Object>(), spent = new ArrayList<Object>();
		List<Order> stays = new ArrayList<Order>();
		for (Order o : ordersOf(user)) if ("成功入住".equals(o.state)) stays.add(o);
		for (Order o : page(stays, page, size)) {
			Hotel h = st.hotel(o.hotel);
			earned.add(obj("pudate", o.dateout, "integral_id", o.no, "user_id", user, "integral_count", (int) o.money,
					"remaker", "入住" + h.shortname + "获得积分"));
		}
		List<State.Exchange> ex = new ArrayList<State.Exchange>();
		for (State.Exchange e : st.exchanges) if (e.user.equals(user)) ex.add(0, e);
		for (State.Exchange e : page(ex, page, size)) {
			String gift = "";
			for (State.Gift g : st.gifts) if (g.id.equals(e.gift)) gift = g.name;
			spent.add(obj("id", Integer.parseInt(e.id), "gift_id", e.gift, "User_id", user, "integral", String.valueOf(e.integral),
					"remaker", "兑换" + gift, "sortID", e.id, "Hotel_id", e.hotel == null ? "" : e.hotel, "pubdate", e.time));
		}
		Map<String, Object> m = earned.isEmpty() && spent.isEmpty() ? ret("101", "没有积分记录", earned) : ret("200", "成功", earned);
		m.put("Lists", spent);
		m.put("Countjf", st.points(user));
		return m;
	}

	// ---- integralshop.aspx: look (gifts, JiFenSC names) and exchange ----
	private Object shop(String op, NineServer.Req r) {
		if (op.equals("look")) {
			List<Object> list = new ArrayList<Object>();
			for (State.Gift g : st.gifts) list.add(obj("id", g.id, "gift_name", g.name, "integral", g.integral, "imgurl", g.img));
			return list.isEmpty() ? ret("101", "暂无礼品", list) : ret("200", "成功", list);
		}
		if (op.equals("exchange")) {
			String user = r.p("userid");
			State.Gift gift = null;
			for (State.Gift g : st.gifts) if (g.id.equals(r.p("giftid"))) gift = g;
			if (st.user(user) == null || gift == null) return ret("201", "用户或礼品不存在");
			int have = st.points(user);
			if (have < gift.integral) return ret("201", "积分不足，当前积分" + have + "，需要" + gift.integral);
			State.Exchange e = new State.Exchange();
			e.id = st.nextId();
			e.user = user;
			e.gift = gift.id;
			e.integral = gift.integral;
			e.hotel = "";
			e.time = State.now();
			st.exchanges.add(e);
			return ret("200", "兑换成功");
		}
		return null;
	}
}
