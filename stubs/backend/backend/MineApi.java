/*
 * Part of the back end stand-in: the endpoints of one area of the app, over the shared State.
 *
 * Mine: the pay password (whether set, set, change, check of phone/code/birthday, reset), the
 * phone change (codes, release of the old phone, binding of the new one) and the login password.
 * The app sends these as form posts with the camel-case names its fragments put in the map.
 */
package backend;

import static backend.BackendServer.BAD_BIRTHDAY;
import static backend.BackendServer.BAD_PARAM;
import static backend.BackendServer.BAD_SMS_CODE;
import static backend.BackendServer.MEMBER;
import static backend.BackendServer.MOBILE_TAKEN;
import static backend.BackendServer.err;
import static backend.BackendServer.ok;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import backend.State.Member;

final class MineApi {
    /** isSetPayKey answers this when a pay password is set (and OK when none is). */
    static final String PAY_KEY_SET = "400801";
    static final String BAD_PASSWORD = "400802";
    static final String NOT_VERIFIED = "400803";
    static final String NO_MEMBER = "400804";

    private MineApi() {
    }

    static void register(BackendServer server) {
        State state = server.state;
        SecureRandom random = new SecureRandom();
        // Members who passed the phone/code/birthday check, until they set the new phone / pay password.
        // Kept by the Member itself, so a reset of the back end forgets them.
        Set<Member> released = new HashSet<>();
        Set<Member> verified = new HashSet<>();

        // ---------------------------------------------------------------- pay password
        server.route(MEMBER + "/member/isSetPayKey.act", r -> {
            Member m = state.member(r.p("member_id"));
            if (m == null) return err(NO_MEMBER, "会员不存在");
            return m.payPwd == null ? ok(null) : err(PAY_KEY_SET, "已设置支付密码");
        });
        server.route(MEMBER + "/member/setPayPassword.act", r -> {
            Member m = state.member(r.p("memberId"));
            if (m == null) return err(NO_MEMBER, "会员不存在");
            if (r.p("payPwd").isEmpty()) return err(BAD_PARAM, "支付密码不能为空");
            if (m.payPwd != null) return err(PAY_KEY_SET, "已设置支付密码");
            m.payPwd = r.p("payPwd");
            return ok(null);
        });
        server.route(MEMBER + "/member/updatePayPassword.act", r -> {
            Member m = state.member(r.p("memberId"));
            if (m == null) return err(NO_MEMBER, "会员不存在");
            if (r.p("oldPay").isEmpty() || r.p("newPay").isEmpty()) return err(BAD_PARAM, "支付密码不能为空");
            if (m.payPwd == null || !m.payPwd.equalsIgnoreCase(r.p("oldPay"))) {
                return err(BAD_PASSWORD, "原支付密码错误");
            }
            m.payPwd = r.p("newPay");
            return ok(null);
        });
        // The first step of a reset: the member's phone, the code sent to it and the birthday.
        server.route(MEMBER + "/member/verifyPayPassword.act", r -> {
            Member m = state.member(r.p("memberId"));
            if (m == null) return err(NO_MEMBER, "会员不存在");
            Object bad = checkOwner(server, m, r);
            if (bad != null) return bad;
            verified.add(m);
            return ok(flag());
        });
        server.route(MEMBER + "/member/resetPayPassword.act", r -> {
            Member m = state.member(r.p("memberId"));
            if (m == null) return err(NO_MEMBER, "会员不存在");
            if (r.p("newPayKey").isEmpty()) return err(BAD_PARAM, "支付密码不能为空");
            if (!verified.remove(m)) return err(NOT_VERIFIED, "请先验证手机号和生日");
            m.payPwd = r.p("newPayKey");
            return ok(null);
        });

        // ---------------------------------------------------------------- phone and login password
        // One code per phone: to the member's own phone (type 3: change phone, reset pay password),
        // or to a phone no one has (type 4: the new phone).
        server.route(MEMBER + "/member/updateMobileSms.act", r -> {
            String phone = r.p("phone");
            if (phone.isEmpty()) return err(BAD_PARAM, "手机号不能为空");
            String code = String.format("%06d", random.nextInt(1000000));
            server.smsCodes.put(phone + "|" + (state.members.containsKey(phone) ? "3" : "4"), code);
            System.out.println("SMS to " + phone + ": " + code);
            return ok(Collections.singletonMap("verifiCode", code));
        });
        server.route(MEMBER + "/member/releasePhone.act", r -> {
            Member m = state.member(r.p("memberId"));
            if (m == null) return err(NO_MEMBER, "会员不存在");
            Object bad = checkOwner(server, m, r);
            if (bad != null) return bad;
            released.add(m);
            return ok(flag());
        });
        server.route(MEMBER + "/member/updatePhone.act", r -> {
            Member m = state.member(r.p("memberId"));
            String phone = r.p("phone");
            if (m == null) return err(NO_MEMBER, "会员不存在");
            if (!released.contains(m)) return err(NOT_VERIFIED, "请先验证原手机号");
            if (phone.length() != 11) return err(BAD_PARAM, "请输入11位手机号");
            if (state.members.containsKey(phone)) return err(MOBILE_TAKEN, "该手机号已注册");
            String code = server.smsCodes.get(phone + "|4");
            if (code == null || !code.equals(r.p("verifiCode"))) return err(BAD_SMS_CODE, "验证码错误");
            released.remove(m);
            server.smsCodes.remove(phone + "|4");
            state.members.remove(m.mobile);
            m.mobile = phone;
            state.members.put(phone, m);
            return ok(flag());
        });
        server.route(MEMBER + "/member/updatePassword.act", r -> {
            Member m = state.member(r.p("memberId"));
            if (m == null) return err(NO_MEMBER, "会员不存在");
            if (r.p("oldPassword").isEmpty() || r.p("newPassword").isEmpty()) return err(BAD_PARAM, "密码不能为空");
            if (!m.pwd.equalsIgnoreCase(r.p("oldPassword"))) return err(BAD_PASSWORD, "原密码错误");
            m.pwd = r.p("newPassword");
            return ok(flag());
        });
    }

    /** Null when phone, code (type 3) and birthday are the member's; else the answer to give. */
    private static Object checkOwner(BackendServer server, Member m, BackendServer.Req r) {
        String phone = r.p("phone");
        if (!m.mobile.equals(phone)) return err(BAD_PARAM, "手机号码错误");
        String code = server.smsCodes.get(phone + "|3");
        if (code == null || !code.equals(r.p("verifiCode"))) return err(BAD_SMS_CODE, "验证码错误");
        if (!m.birth.equals(r.p("birthday"))) return err(BAD_BIRTHDAY, "生日不正确");
        server.smsCodes.remove(phone + "|3");
        return null;
    }

    private static Object flag() {
        return Collections.singletonMap("flag", "1");
    }
}
