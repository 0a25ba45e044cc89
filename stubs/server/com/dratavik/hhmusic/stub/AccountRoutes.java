package com.dratavik.hhmusic.stub;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Account routes: SMS captcha (type 1 register, 2 forgotten password), register, login by phone
 * or by a sign-in platform, logout, passwords, feedback, invitation codes, profile edit.
 */
final class AccountRoutes {
    private static final int MIN_PASSWORD = 6;

    /** A code sent to a phone, and whether it has been checked. */
    private static final class Captcha {
        String type;
        String msgId;
        String code;
        boolean verified;
    }

    private static final class InvitationCode {
        String code;
        int usedBy;
    }

    private final ApiServer server;
    private final Store store;
    private final Map<String, Captcha> captchas = new HashMap<String, Captcha>();
    private final List<InvitationCode> invitationCodes;
    private final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();

    private AccountRoutes(ApiServer server) {
        this.server = server;
        this.store = server.store;
        invitationCodes = store.seed("invitationCodes", new TypeToken<List<InvitationCode>>() {}.getType());
    }

    static void install(ApiServer server) {
        AccountRoutes a = new AccountRoutes(server);
        server.route("User/captcha", a::captcha);
        server.route("User/verifyCaptcha", a::verifyCaptcha);
        server.route("User/register", a::register);
        server.route("User/login", a::login);
        server.route("User/oauth", a::oauth);
        server.route("User/logout", a::logout);
        server.route("User/setPassword", a::setPassword);
        server.route("User/changePassword", a::changePassword);
        server.route("User/feedback", a::feedback);
        server.route("User/invitationCode", a::invitationCode);
        server.route("User/edit", a::edit);
    }

    /** phone, type -> data: the message id. */
    private Reply captcha(Request r) {
        String phone = r.get("phone").trim();
        String type = r.get("type");
        if (phone.isEmpty()) {
            return Reply.fail("电话号码不能为空");
        }
        if (!"1".equals(type) && !"2".equals(type)) {
            return Reply.fail("验证码类型错误");
        }
        boolean known = store.userByPhone(phone) != null;
        if ("1".equals(type) && known) {
            return Reply.fail("该手机号已注册");
        }
        if ("2".equals(type) && !known) {
            return Reply.fail("该手机号未注册");
        }
        Captcha captcha = new Captcha();
        captcha.type = type;
        captcha.msgId = Store.randomHex(8);
        captcha.code = String.valueOf(100000 + Store.RANDOM.nextInt(900000));
        captchas.put(phone, captcha);
        store.sms(phone, captcha.code);
        return Reply.ok("验证码已发送", captcha.msgId);
    }

    /** msgId (may be empty), phone, captcha. */
    private Reply verifyCaptcha(Request r) {
        Captcha captcha = captchas.get(r.get("phone").trim());
        String msgId = r.get("msgId");
        if (captcha == null || !(msgId.isEmpty() || msgId.equals(captcha.msgId))
                || !captcha.code.equals(r.get("captcha").trim())) {
            return Reply.fail("验证码错误");
        }
        captcha.verified = true;
        return Reply.ok("验证成功", null);
    }

    /** True when the phone's captcha of this type has been checked. */
    private boolean verified(String phone, String type) {
        Captcha captcha = captchas.get(phone);
        return captcha != null && captcha.verified && type.equals(captcha.type);
    }

    /** phone, password, nickname -> data: the account (logged in). */
    private Reply register(Request r) {
        String phone = r.get("phone").trim();
        String password = r.get("password");
        String nickname = r.get("nickname").trim();
        if (!verified(phone, "1")) {
            return Reply.fail("请先验证手机号");
        }
        if (store.userByPhone(phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (nickname.isEmpty()) {
            return Reply.fail("昵称不能为空");
        }
        if (password.length() < MIN_PASSWORD) {
            return Reply.fail("请输入6位以上的密码");
        }
        captchas.remove(phone);
        Store.User user = store.addUser();
        user.phone = phone;
        user.username = nickname;
        user.avator = "";
        store.setPassword(user, password);
        return Reply.ok("注册成功", person(user, store.login(user)));
    }

    /** phone, password -> data: the account with a new token. */
    private Reply login(Request r) {
        Store.User user = store.userByPhone(r.get("phone").trim());
        if (user == null) {
            return Reply.fail("账号不存在");
        }
        if (!store.checkPassword(user, r.get("password"))) {
            return Reply.fail("密码错误");
        }
        return Reply.ok("登录成功", person(user, store.login(user)));
    }

    /** type, uid, name, gender, icon -> data: the platform's account, made on its first login. */
    private Reply oauth(Request r) {
        String type = r.get("type");
        String uid = r.get("uid");
        if (type.isEmpty() || uid.isEmpty()) {
            return Reply.fail("第三方登录失败");
        }
        Store.User user = null;
        for (Store.User u : store.users) {
            if ((type + ":" + uid).equals(u.platform)) {
                user = u;
            }
        }
        if (user == null) {
            user = store.addUser();
            user.platform = type + ":" + uid;
            user.regType = type;
            user.username = r.get("name");
            user.gender = r.get("gender");
            user.avator = r.get("icon");
        }
        return Reply.ok("登录成功", person(user, store.login(user)));
    }

    private Reply logout(Request r) {
        store.tokens.remove(r.get("token"));
        return Reply.ok("已退出登录", null);
    }

    /** phone, password: a forgotten password, after the phone's type 2 captcha was checked. */
    private Reply setPassword(Request r) {
        String phone = r.get("phone").trim();
        Store.User user = store.userByPhone(phone);
        if (!verified(phone, "2") || user == null) {
            return Reply.fail("请先验证手机号");
        }
        if (r.get("password").length() < MIN_PASSWORD) {
            return Reply.fail("请输入6位以上的密码");
        }
        captchas.remove(phone);
        store.setPassword(user, r.get("password"));
        return Reply.ok("密码已重置", null);
    }

    /** oldPwd, newPwd (its width: a non-ASCII character counts 2), confirmPwd of the logged-in account. */
    private Reply changePassword(Request r) {
        Store.User user = r.user();
        String newPwd = r.get("newPwd");
        if (!store.checkPassword(user, r.get("oldPwd"))) {
            return Reply.fail("当前密码错误");
        }
        if (!newPwd.equals(r.get("confirmPwd"))) {
            return Reply.fail("两次输入的新密码不一致");
        }
        if (newPwd.length() + newPwd.replaceAll("\\p{ASCII}", "").length() < MIN_PASSWORD) {
            return Reply.fail("密码长度6-20个字符");
        }
        store.setPassword(user, newPwd);
        return Reply.ok("修改成功", null);
    }

    /** content, contact. */
    private Reply feedback(Request r) {
        if (r.get("content").trim().isEmpty()) {
            return Reply.fail("意见反馈还没写喔！");
        }
        Map<String, Object> entry = new LinkedHashMap<String, Object>();
        Store.User user = store.userByToken(r.get("token"));
        entry.put("userId", user == null ? 0 : user.id);
        entry.put("content", r.get("content"));
        entry.put("contact", r.get("contact"));
        feedback.add(entry);
        System.out.println("[feedback] " + entry);
        return Reply.ok("反馈成功", null);
    }

    /** code: a seeded invitation code, once. */
    private Reply invitationCode(Request r) {
        Store.User user = r.user();
        for (InvitationCode code : invitationCodes) {
            if (code.code.equalsIgnoreCase(r.get("code").trim())) {
                if (code.usedBy != 0) {
                    return Reply.fail("邀请码已被使用");
                }
                code.usedBy = user.id;
                return Reply.ok("邀请码添加成功", null);
            }
        }
        return Reply.fail("邀请码不存在");
    }

    /** userId, avator, username, gender, area, summary of the logged-in account -> data: {avator}. */
    private Reply edit(Request r) {
        Store.User user = r.user();
        if (!r.get("userId").isEmpty() && !r.get("userId").equals(String.valueOf(user.id))) {
            return Reply.fail("只能修改自己的资料");
        }
        if (r.get("username").trim().isEmpty()) {
            return Reply.fail("昵称不能为空");
        }
        user.username = r.get("username").trim();
        if (!r.get("avator").isEmpty()) {
            user.avator = r.get("avator");
        }
        user.gender = r.get("gender");
        user.area = r.get("area");
        user.summary = r.get("summary");
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("avator", server.fileUrl(user.avator));
        return Reply.ok("修改成功", data);
    }

    private Map<String, Object> person(Store.User user, String token) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("id", user.id);
        data.put("username", user.username);
        data.put("avator", server.fileUrl(user.avator));
        data.put("token", token);
        data.put("regType", user.regType);
        return data;
    }
}
