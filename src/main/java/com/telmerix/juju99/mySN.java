/*
 * Holds the signed-in account in public fields and persists it as one pipe-delimited line under
 * the "coolstr" key of the "user_sn" preferences. getCoolStr loads the stored line at start and
 * parseSnStr takes the line the server returns, while setCoolStr, clearSN and setWord2 change
 * fields and rewrite the whole line. setBobo must be called first, because every preferences
 * access goes through the activity. checkWebOK sends the user ID, password and device ID to the
 * account check from the main thread; the same preferences also keep the device ID and the group
 * settings.
 */
package com.telmerix.juju99;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * 用户帐号: 手机号、呢称、密码、VIP级别与效期, 存于 "user_sn".
 * 帐号串: uid|niname|mid$date|sn|vip|w1|w2|money|vipEnd|
 * VIP级别与效期只由服务器的帐号串设定, 过期时 clearSN 取消之.
 */
public class mySN {
	private bobo16Activity mbobo = null;

	public String userID = "";		// 手机号
	public String niName = "";		// 呢称
	public String sn = "";			// 密码
	public int mVip = 0;			// VIP级别
	public int mWord2 = 0;			// 生词数

	String mMid = "";				// mid$date
	int mWord1 = 0;
	float mMoney = 0;
	String mVipEnd = "0000-00-00";	// VIP效期

	public mySN() {
	}

	public void setBobo(bobo16Activity inbobo) {
		mbobo = inbobo;
	}

	SharedPreferences getUser() {
		return mbobo.getSharedPreferences("user_sn", 0);
	}

	// 读出已存帐号
	public synchronized void getCoolStr() {
		String s = getUser().getString("coolstr", "");
		// An empty stored line means no account was saved, and the fields keep their defaults.
		if (!s.equals(""))
			readCoolStr(s);
	}

	// 设置并保存帐号
	public synchronized void setCoolStr(String uid, String nick, String inMid, String insn,
			int a, int b, int c, float money, String vipEnd) {
		userID = uid;
		niName = nick;
		mMid = inMid;
		sn = insn;
		mVip = a;
		mWord1 = b;
		mWord2 = c;
		mMoney = money;
		mVipEnd = vipEnd;
		saveCoolStr();
	}

	// 服务器帐号串
	public synchronized void parseSnStr(String result) {
		// A line that fails to parse leaves both the fields and the saved line unchanged.
		if (readCoolStr(result.trim()))
			saveCoolStr();
	}

	// VIP过期: 取消VIP级别与效期
	public synchronized void clearSN() {
		mVip = 0;
		mVipEnd = "0000-00-00";
		saveCoolStr();
	}

	public synchronized void setWord2(int count) {
		mWord2 = count;
		saveCoolStr();
	}

	boolean readCoolStr(String s) {
		try {
			// Splits exactly nine fields, each ended by a "|", and ignores any text after the
			// ninth bar. The numbers are parsed before any field is assigned, so a bad value or
			// too few bars returns false with the account untouched. For example,
			// "139|x|m|pw|4|0|12|0.0|2999-12-31|" gives vip 4, word2 12 and vipEnd 2999-12-31.
			String[] v = new String[9];
			int p0 = 0;
			for (int i = 0; i < 9; i++) {
				int p1 = s.indexOf("|", p0);
				if (p1 < 0) return false;
				v[i] = s.substring(p0, p1);
				p0 = p1 + 1;
			}
			int vip = Integer.parseInt(v[4]);
			int w1 = Integer.parseInt(v[5]);
			int w2 = Integer.parseInt(v[6]);
			float money = Float.parseFloat(v[7]);
			userID = v[0];
			niName = v[1];
			mMid = v[2];
			sn = v[3];
			mVip = vip;
			mWord1 = w1;
			mWord2 = w2;
			mMoney = money;
			mVipEnd = v[8];
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	void saveCoolStr() {
		// Writes the fields in the order readCoolStr reads them, with a closing bar, so the line
		// reads back as it was written; commit writes synchronously.
		String s = userID + "|" + niName + "|" + mMid + "|" + sn + "|" + mVip + "|"
				+ mWord1 + "|" + mWord2 + "|" + mMoney + "|" + mVipEnd + "|";
		SharedPreferences.Editor editor = getUser().edit();
		editor.putString("coolstr", s);
		editor.commit();
	}

	// 联网验证帐号, 结果到 bobo16Activity.receivePhp("checkuser")
	public void checkWebOK() {
		final String url;
		// The lock is held only while the URL is built; the request itself is posted to the main
		// looper, where myPostPhp is created and executed.
		synchronized (this) {
			url = "http://vip.regserver.example/oss/coolCheckSN.php?userid=" + userID
					+ "&sn=" + sn + "&mid=" + getMID();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new myPostPhp(mbobo).execute("checkuser", url);
			}
		});
	}

	// 本机ID (随机生成, 保存)
	public synchronized String getMID() {
		SharedPreferences user = getUser();
		String mid = user.getString("mid", "");
		// The first call makes a 32-hex-digit ID from a random UUID with its dashes removed and
		// stores it, so later calls return the same value.
		if (mid.equals("")) {
			mid = UUID.randomUUID().toString().replace("-", "");
			SharedPreferences.Editor editor = user.edit();
			editor.putString("mid", mid);
			editor.commit();
		}
		return mid;
	}

	public synchronized String getTempUserId() {
		return userID;
	}

	// QQ群
	public String getQQgroup() {
		return getUser().getString("qqgroup", "");
	}

	public String getNamegroup() {
		return getUser().getString("namegroup", "");
	}

	public void saveQQgroup(String value) {
		saveStr("qqgroup", value);
	}

	public void saveNamegroup(String value) {
		saveStr("namegroup", value);
	}

	public void saveQQpic(String value) {
		saveStr("qqpic", value);
	}

	public void saveQQlink(String value) {
		saveStr("qqlink", value);
	}

	void saveStr(String key, String value) {
		SharedPreferences.Editor editor = getUser().edit();
		editor.putString(key, value);
		editor.commit();
	}
}
