// Backend stand-in (test-only): login and account (SMS/graphic captcha, SMS and password login, register, user info, phone and password change).
package com.cynelin.cosmetology.server;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Users live in the table "users" (see {@link Auth}); the session token is set as the "token" cookie. */
final class LoginArea extends Area {

    LoginArea(StandInServer srv) {
        super(srv);
    }

    @Override
    protected void routes() {
        Auth auth = srv.auth();
        open("admin/common/mobile/captcha", r -> {
            // a code to bind a new number (type updateCaptcha) is no registration
            auth.sendSms(r.need("mobile"), r.str("captcha"), r.cookies.get(Auth.CAPTCHA_COOKIE),
                    !"updateCaptcha".equals(r.str("type")));
            // adding a family member by phone: who the code went to (FamilyAddUserBean)
            if ("addFamilyUserCaptcha".equals(r.str("type", ""))) {
                JsonObject u = auth.userByPhone(r.need("mobile"));
                return u == null ? null : J.o("nick", J.str(u, "nick", ""), "picture", J.str(u, "picture", ""));
            }
            return null;
        });
        open("admin/common/captcha.jpg", r -> {
            String[] c = auth.newCaptcha();
            r.setCookie(Auth.CAPTCHA_COOKIE + "=" + c[0] + "; Path=/");
            return new StandInServer.Raw(200, "image/jpeg", captchaImage(c[1]));
        });
        open("admin/sms/login", r -> {
            String phone = r.need("mobile");
            JsonObject u = auth.userByPhone(phone);
            auth.useSms(phone, r.str("smsCode"));
            // a phone seen for the first time gets its account with the verified code
            if (u == null) u = auth.register(phone);
            return session(r, u);
        });
        open("admin/login", r -> {
            JsonObject u = auth.userByPhone(r.need("username"));
            String pwd = r.str("password", "");
            if (u == null || pwd.isEmpty() || !pwd.equals(J.str(u, "password"))) throw new ApiError("账号或密码错误");
            return session(r, u);
        });
        open("admin/register", r -> {
            String phone = r.need("mobile");
            if (auth.userByPhone(phone) != null) throw new ApiError("该手机号已注册");
            auth.useSms(phone, r.str("volidateCode"));
            JsonObject u = auth.register(phone);
            // the bean is modular_login.bean.User: an envelope of its own around the user
            return J.o("data", session(r, u), "state", 200, "message", "注册成功", "reason", "", "success", true);
        });
        on("app/baseUser/getUserInfo", r -> userInfo(r.user));
        on("app/updateContactPhone", r -> {
            String oldPhone = r.need("oldPhone");
            String newPhone = r.need("newPhone");
            if (!oldPhone.equals(J.str(r.user, "mobile"))) throw new ApiError("原手机号不正确");
            if (auth.userByPhone(newPhone) != null) throw new ApiError("该手机号已被绑定");
            auth.useSms(newPhone, r.str("volidateCode"));
            r.user.addProperty("mobile", newPhone);
            return userInfo(r.user);
        });
        on("app/baseUser/updatePassword", r -> {
            String phone = r.str("moblie", r.str("mobile"));
            if (phone == null || !phone.equals(J.str(r.user, "mobile"))) throw new ApiError("手机号不正确");
            String pwd = r.need("password");
            if (pwd.length() < 6 || pwd.length() > 20) throw new ApiError("密码长度不正确");
            auth.useSms(phone, r.str("volidateCode"));
            r.user.addProperty("password", pwd);
            return userInfo(r.user);
        });
    }

    /** Opens a session: the token goes out as a cookie; the user info is the answer. */
    private JsonObject session(Req r, JsonObject u) {
        String token = srv.auth().login(u);
        r.setCookie(StandInServer.cookie(token));
        JsonObject info = userInfo(u);
        info.addProperty("token", token);
        return info;
    }

    /** UserInfo as the app reads it: the user row less the password. */
    static JsonObject userInfo(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }

    static byte[] captchaImage(String text) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x333366));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(text, 18, 34);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
