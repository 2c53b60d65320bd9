// Part of the backend replacement for the app's HTTP server: accounts (login, registration by SMS code, passwords, phone), feedback and the update check.
package com.ixvoro.nine.server;

import static com.ixvoro.nine.server.NineServer.obj;
import static com.ixvoro.nine.server.NineServer.ret;

import com.ixvoro.nine.server.State.User;

import java.util.Collections;

/** login, users, feedback and Checkforupdates. Passwords are kept and compared as lower-case MD5 hex, as the app sends them. */
class AccountHandler implements NineServer.Handler {
	private final NineServer server;
	private final State st;

	AccountHandler(NineServer s) {
		server = s;
		st = s.st;
	}

	public Object handle(String page, String op, NineServer.Req r) {
		if (page.equals("login")) return login(op, r);
		if (page.equals("users")) return users(op, r);
		if (page.equals("feedback") && op.equals("add")) {
			if (r.p("contents").isEmpty()) return ret("201", "反馈内容不能为空");
			st.feedback.add(new String[] { r.p("userid"), r.p("contents"), State.now() });
			return ret("200", "感谢您的反馈");
		}
		if (page.equals("checkforupdates") && op.equals("update")) {
			if (r.i("versionnumber", 0) < st.latestVersion) return ret("200", r.base + st.apk);
			return ret("101", "当前是最新版本");
		}
		return null;
	}

	// ---- login.aspx: login → List[0] {UserID, UserName, Password}; update (change password) ----
	private Object login(String op, NineServer.Req r) {
		if (op.equals("login")) {
			User u = st.userByPhone(r.p("username"));
			if (u == null || !u.password.equalsIgnoreCase(r.p("password"))) return ret("201", "用户名或密码错误");
			return ret("200", "登录成功", Collections.singletonList(obj("UserID", u.id, "UserName", u.phone, "Password", u.password)));
		}
		if (op.equals("update")) {
			User u = st.user(r.p("userid"));
			if (u == null) u = st.userByPhone(r.p("username"));
			if (u == null || !u.password.equalsIgnoreCase(r.p("olderpwd"))) return ret("201", "旧密码错误");
			if (r.p("password").isEmpty()) return ret("202", "新密码不能为空");
			u.password = r.p("password").toLowerCase();
			return ret("200", "修改成功");
		}
		return null;
	}

	// ---- users.aspx: register/forgetpwd send a code; add registers; updatepwd resets; look changes the phone (register sends the new phone its code) ----
	private Object users(String op, NineServer.Req r) {
		if (op.equals("register")) {
			String phone = r.p("telphone");
			if (!phone.matches("1\\d{10}")) return ret("201", "手机号格式错误");
			if (st.userByPhone(phone) != null) return ret("201", "该手机号已注册");
			server.sendSms(phone);
			return ret("200", "验证码已发送");
		}
		if (op.equals("add")) {
			String phone = r.p("phone");
			if (st.userByPhone(phone) != null) return ret("201", "该手机号已注册");
			if (r.p("pwd").isEmpty()) return ret("201", "密码不能为空");
			if (!server.takeSms(phone, r.p("code"))) return ret("201", "验证码错误");
			User u = new User();
			u.id = st.nextId();
			u.phone = phone;
			u.password = r.p("pwd").toLowerCase();
			st.users.add(u);
			return ret("200", "注册成功");
		}
		if (op.equals("forgetpwd")) {
			String phone = r.p("telphone");
			if (st.userByPhone(phone) == null) return ret("201", "该手机号未注册");
			server.sendSms(phone);
			return ret("200", "验证码已发送");
		}
		if (op.equals("updatepwd")) {
			User u = st.userByPhone(r.p("telphone"));
			if (u == null) return ret("201", "该手机号未注册");
			if (r.p("passwork").isEmpty()) return ret("201", "密码不能为空");
			if (!server.takeSms(u.phone, r.p("code"))) return ret("201", "验证码错误");
			u.password = r.p("passwork").toLowerCase();
			return ret("200", "重置成功");
		}
		if (op.equals("look")) {
			User u = st.user(r.p("userid"));
			String phone = r.p("phone");
			if (u == null) return ret("201", "用户不存在");
			if (!phone.matches("1\\d{10}")) return ret("201", "手机号格式错误");
			User other = st.userByPhone(phone);
			if (other != null && other != u) return ret("201", "该手机号已被使用");
			if (!server.takeSms(phone, r.p("code"))) return ret("201", "验证码错误");
			u.phone = phone;
			return ret("200", "修改成功");
		}
		return null;
	}
}
